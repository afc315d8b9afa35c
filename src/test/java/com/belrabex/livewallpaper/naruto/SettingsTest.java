/*
 * Robolectric tests that change choices through the Settings screen while an engine is running,
 * then check the drawn 480x800 frame for the colours of placeholder drawables. Each test clears
 * the renderer singleton and starts a new engine first, then destroys the engine afterwards. The
 * assertions pin down when each kind of change reaches the drawing: on the next frame, at the next
 * surface change, or on a later start.
 */
package com.belrabex.livewallpaper.naruto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private WallpaperEngine engine;
	private Settings settings;

	@Before
	public void start() throws Exception {
		// Clears the renderer singleton so backgrounds, particles and timers from an earlier test
		// do not carry over.
		Host.newProcess();
		engine = Host.start();
		settings = Host.openSettings();
	}

	@After
	public void stop() {
		engine.onDestroy();
	}

	private void pickBackground(String name) {
		ListPreference background = (ListPreference) settings.findPreference("background_resId");
		// Finds the index by label, and Settings sets each label to the resource name.
		background.setValueIndex(Arrays.asList(background.getEntries()).indexOf(name));
	}

	private void minutes(int minutes) throws InterruptedException {
		// Lets timed posts up to that many minutes fall due, then runs one frame so the result is
		// drawn.
		ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
		Host.frames(engine, 1);
	}

	private void assertBackground(int resId) {
		// The background is stretched over the whole frame, so the top-left pixel shows which one
		// is drawn.
		assertEquals(Host.colourOf(resId), Host.Surface.frame.getPixel(0, 0));
	}

	private boolean shows(int resId) {
		return Host.count(Host.colourOf(resId)) > 0;
	}

	@Test
	public void movingIconPickReachesRunningWallpaper() throws Exception {
		// Value "3" is expected to replace the default stars with rain by the very next frame.
		settings.moveIconPreference.setValue("3");
		Host.frames(engine, 1);
		assertTrue(shows(R.drawable.rain));
		assertFalse(shows(R.drawable.stars));
	}

	@Test
	public void touchIconPickReachesRunningWallpaper() throws Exception {
		settings.touchIconPreference.setValue("4");
		// Down and up at the same point count as a tap at the centre of the surface.
		Host.touch(engine, 240, 400, 240, 400);
		Host.frames(engine, 1);
		assertTrue(shows(R.drawable.smoke));
	}

	@Test
	public void autoChangeShowsTheNextBackgroundEveryThirtyMinutesAndWraps() throws Exception {
		// Steps 1, 2, 37 and 38 show bg11, bg2, bg37 and bg11 again, so the test expects a
		// 37-background cycle that begins at bg11.
		settings.autoChangeBgPreference.setChecked(true);
		minutes(30);
		assertBackground(R.drawable.bg11);
		minutes(30);
		assertBackground(R.drawable.bg2);
		minutes(35 * 30);
		assertBackground(R.drawable.bg37);
		minutes(30);
		assertBackground(R.drawable.bg11);
	}

	@Test
	public void backgroundPickShowsAtTheNextSurfaceChange() throws Exception {
		// A new background choice does not show on the next frame; it shows only after the surface
		// changes.
		pickBackground("bg5");
		Host.frames(engine, 1);
		assertBackground(R.drawable.bg11);
		Host.resize(engine);
		Host.frames(engine, 1);
		assertBackground(R.drawable.bg5);
	}

	@Test
	public void savedChoicesApplyWhenTheWallpaperStartsAgain() throws Exception {
		settings.moveIconPreference.setValue("2");
		settings.touchIconPreference.setValue("2");
		// Destroying the engine and clearing the singleton leaves only the saved setting_config,
		// so snow2 and heart must come from the choices loaded at start.
		stop();
		Host.newProcess();
		engine = Host.start();
		Host.touch(engine, 240, 400, 240, 400);
		Host.frames(engine, 1);
		assertTrue(shows(R.drawable.snow2));
		assertTrue(shows(R.drawable.heart));
	}

	@Test
	public void valueOutsideTheListLeavesTheIconAsItWas() throws Exception {
		settings.moveIconPreference.setValue("2");
		// ListPreference saves "9" even though it is not an entry; after reloading, the engine
		// keeps snow2.
		settings.moveIconPreference.setValue("9");
		Host.resize(engine);
		Host.frames(engine, 1);
		assertTrue(shows(R.drawable.snow2));
	}

	@Test
	public void switchingAutoChangeOffLetsTheQueuedStepLapse() throws Exception {
		pickBackground("bg5");
		Host.resize(engine);
		settings.autoChangeBgPreference.setChecked(true);
		// Switching on queues a 30-minute step; switching off before it falls due means bg5 is
		// still shown afterwards.
		settings.autoChangeBgPreference.setChecked(false);
		minutes(30);
		assertBackground(R.drawable.bg5);
	}

	@Test
	public void emptyBackgroundLeavesTheBackgroundAsItWas() throws Exception {
		pickBackground("bg5");
		Host.resize(engine);
		// Writes the value directly because no list entry has an empty value.
		settings.findPreference("background_resId").getSharedPreferences().edit()
				.putString("background_resId", "").commit();
		Host.resize(engine);
		Host.frames(engine, 1);
		assertBackground(R.drawable.bg5);
	}

	@Test
	public void surfaceChangeRestartsTheCycleInsteadOfAddingOne() throws Exception {
		settings.autoChangeBgPreference.setChecked(true);
		// Steps fall at 30 and 60 minutes. The resize at 65 restarts the timer, so at 92 the frame
		// still shows bg2 instead of stepping at 90. At 95 it shows bg11, the cycle's first step.
		minutes(65);
		Host.resize(engine);
		minutes(27);
		assertBackground(R.drawable.bg2);
		minutes(3);
		assertBackground(R.drawable.bg11);
	}
}
