/*
 * Robolectric tests of the engine on its own, covering background and star drawing, taps, star
 * wrap-around, the hidden state, frame pacing and shutdown. Each test clears the renderer
 * singleton, starts a new engine and destroys it afterwards. Particles read through the renderer's
 * private lists get fixed positions so that movement can be checked.
 */
package com.belrabex.livewallpaper.naruto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private WallpaperEngine engine;

	@Before
	public void start() throws Exception {
		Host.newProcess();
		engine = Host.start();
	}

	@After
	public void stop() {
		engine.onDestroy();
	}

	@Test
	public void visibleWallpaperDrawsStretchedBackgroundAndDriftingStars() throws Exception {
		// Starting the engine creates 30 stars.
		assertEquals(30, Host.list("stars").size());
		Particle star = (Particle) Host.list("stars").get(0);
		// From 100,100 with angle 0, one frame must move the star down and right and raise its
		// angle to exactly 1.
		star.x = 100;
		star.y = 100;
		star.angle = 0;
		Host.frames(engine, 1);

		int background = Host.colourOf(R.drawable.bg11);
		assertEquals(background, Host.Surface.frame.getPixel(0, 0));
		// Both corners match, so the background covers the full surface.
		assertEquals(background, Host.Surface.frame.getPixel(479, 799));
		assertTrue(Host.count(Host.colourOf(R.drawable.stars)) > 0);
		assertTrue(star.x > 100 && star.y > 100);
		assertEquals(1, star.angle);
	}

	@Test
	public void tapAddsTouchIconCentredThereThatIsGoneAfterFifteenFrames() throws Exception {
		int love = Host.colourOf(R.drawable.love);
		// The tap counts at the up point, 240,400. Subtracting 16 from each gives 224,384, which
		// centres a 32-pixel icon there; colourOf reads 16,16 as the centre.
		Host.touch(engine, 250, 410, 240, 400);
		Particle particle = (Particle) Host.list("particles").get(0);
		assertEquals(224, particle.x, 0);
		assertEquals(384, particle.y, 0);
		Host.frames(engine, 1);
		assertTrue(Host.count(love) > 0);

		// The particle is still listed after 15 frames and is removed on the 16th, leaving no love
		// pixels.
		Host.frames(engine, 14);
		assertEquals(1, Host.list("particles").size());
		Host.frames(engine, 1);
		assertEquals(0, Host.list("particles").size());
		assertEquals(0, Host.count(love));
	}

	@Test
	public void dragAddsNothing() throws Exception {
		// A 200-pixel vertical drag is not a tap.
		Host.touch(engine, 100, 100, 100, 300);
		assertEquals(0, Host.list("particles").size());
	}

	@Test
	public void starLeavingTheSurfaceComesBackAtTheTop() throws Exception {
		Particle star = (Particle) Host.list("stars").get(0);
		// A y equal to the height counts as off-surface: y resets to 0 and x is picked again
		// within 0 to 479.
		star.y = 800;
		Host.frames(engine, 1);
		assertEquals(0, star.y, 0);
		assertTrue(star.x >= 0 && star.x < 480);
	}

	@Test
	public void hiddenWallpaperDrawsNothing() throws Exception {
		engine.onVisibilityChanged(false);
		// Erasing the frame first means any drawing while hidden would show up.
		Host.Surface.frame.eraseColor(0);
		Host.frames(engine, 2);
		assertEquals(0, Host.count(Host.colourOf(R.drawable.bg11)));
	}

	@Test
	public void surfaceChangeKeepsOneFrameEveryFiftyMilliseconds() throws Exception {
		Host.resize(engine);
		Particle star = (Particle) Host.list("stars").get(0);
		star.angle = 0;
		// Two frames give exactly two angle steps, so the resize did not start a second loop.
		Host.frames(engine, 2);
		assertEquals(2, star.angle);
	}

	@Test
	public void destroyedEngineStopsItsLoopAndThread() throws Exception {
		// The looper thread is read before destroy; join waits up to a second for it to end.
		Thread thread = engine.handler.getLooper().getThread();
		engine.onDestroy();
		thread.join(1000);
		assertFalse(thread.isAlive());
	}
}
