package com.belrabex.livewallpaper.naruto;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test host: does the part of the system that Robolectric lacks. It binds Wallpaper, hands its
 * engine a 480x800 surface (Surface, a shadow of WallpaperService.Engine), drives the engine's
 * callbacks, taps and frames, and opens Settings as the wallpaper's settings button does.
 */
class Host {

	/** The window surface a device gives an engine: its canvas draws on {@link #frame}. */
	@Implements(WallpaperService.Engine.class)
	public static class Surface {
		static Bitmap frame;
		static final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(frame);
			}
		};

		@Implementation
		public SurfaceHolder getSurfaceHolder() {
			return holder;
		}
	}

	/** A new process: the renderer singleton starts again. */
	static void newProcess() throws Exception {
		Field instance = BackgroundRenderer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Binds Wallpaper and brings a new engine up to a visible 480x800 surface. */
	static WallpaperEngine start() throws InterruptedException {
		Surface.frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Wallpaper service = Robolectric.buildService(Wallpaper.class,
				new Intent(WallpaperService.SERVICE_INTERFACE)).create().bind().get();
		WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
		while (engine.handler == null) {
			Thread.sleep(1);
		}
		engine.onCreate(Surface.holder);
		engine.onSurfaceCreated(Surface.holder);
		resize(engine);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** A surface change, and the frame that it posts. */
	static void resize(WallpaperEngine engine) throws InterruptedException {
		engine.onSurfaceChanged(Surface.holder, PixelFormat.RGBA_8888, 480, 800);
		settle(engine);
	}

	/**
	 * Runs n more frames of the engine's 50 ms loop. A frame already running when the clock moves
	 * reposts late, so it settles first.
	 */
	static void frames(WallpaperEngine engine, int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			settle(engine);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			settle(engine);
		}
	}

	/**
	 * Waits until the looper thread, which runs what falls due by itself, has done so: a post
	 * queues behind it.
	 */
	static void settle(WallpaperEngine engine) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		engine.handler.post(done::countDown);
		done.await();
	}

	static void touch(WallpaperEngine engine, float downX, float downY, float upX, float upY) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, upX, upY, 0));
	}

	/** Opens the settings activity that the wallpaper's meta-data names. */
	static Settings openSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo service = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		Intent intent = new Intent().setClassName(context,
				new WallpaperInfo(context, service).getSettingsActivity());
		return Robolectric.buildActivity(Settings.class, intent).setup().get();
	}

	/** The colour at the centre of a drawable: each placeholder is one solid shape. */
	static int colourOf(int resId) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				resId).getPixel(16, 16);
	}

	/** How many pixels of the last frame have exactly this colour. */
	static int count(int colour) {
		int[] pixels = new int[480 * 800];
		Surface.frame.getPixels(pixels, 0, 480, 0, 0, 480, 800);
		int n = 0;
		for (int pixel : pixels) {
			if (pixel == colour) {
				n++;
			}
		}
		return n;
	}

	/** The renderer's private particle list of this name: "particles" or "stars". */
	static ArrayList list(String name) throws Exception {
		Field field = BackgroundRenderer.class.getDeclaredField(name);
		field.setAccessible(true);
		return (ArrayList) field.get(BackgroundRenderer.getInstance(null));
	}
}
