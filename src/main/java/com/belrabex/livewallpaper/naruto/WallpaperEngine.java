/*
 * Runs one live wallpaper instance: a private looper thread draws frames through the shared
 * BackgroundRenderer, while the engine callbacks feed it saved settings, the surface size and
 * taps. onSurfaceChanged loads settings, sizes the renderer and posts the first frame, and
 * drawFrame re-posts itself every 50 ms while the renderer reports particles. Renderer state is
 * changed under the static lock from both threads, and frames are painted only while visible is
 * true.
 */
package com.belrabex.livewallpaper.naruto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * 动态壁纸引擎类，处理动态壁纸逻辑
 * 
 */
class WallpaperEngine extends WallpaperService.Engine {
	
	private Paint paint; // 画笔
	private boolean visible; // 是否显示
	private BackgroundRenderer renderer; // 绘图器
	/**
	 * A release within 20 pixels of the press on both axes counts as a tap.
	 */
	private float upX = -1;
	private float upY = -1;
	private float downX = -1;
	private float downY = -1;
	/**
	 * Set by EngineLooperThread on its own thread, so it is null until that thread has run.
	 */
	Handler handler = null;
	/**
	 * Guards the shared renderer between every engine's drawFrame on its looper thread, setSize in
	 * onSurfaceChanged and taps.
	 */
	private static Object lock = new Object();

	final Wallpaper wallpaper;

	/**
	 * 循环任务
	 */
	private final Runnable drawRunnable = new DrawRunnable(this);

	private Context context;

	public WallpaperEngine(Wallpaper wallpaper, Context context) {
		wallpaper.super();
		this.wallpaper = wallpaper;
		this.context = context;
		
		initPaint();
		new EngineLooperThread(this).start();
	}
	

	/**
	 * 循环绘制
	 */
	final void drawFrame() {

		// If lockCanvas fails, canvas stays null, so nothing is drawn or posted, but the next
		// frame is still scheduled.
		SurfaceHolder surfaceHolder = getSurfaceHolder();
		Canvas canvas = null;

		try {
			try {
				canvas = surfaceHolder.lockCanvas();
			} catch (IllegalArgumentException e) {
				Log.e(Wallpaper.TAG, "IllegalArgumentException --!");
			}

			if (canvas != null) {
				synchronized (lock) {
					if (visible) {
						renderer.draw(canvas, paint);
					}
				}
			}
		} finally {
			if (canvas != null) {
				try {
					surfaceHolder.unlockCanvasAndPost(canvas);
				} catch (IllegalArgumentException e) {
					Log.e(Wallpaper.TAG, "IllegalArgumentException --!");
				}
			}
		}
		// 50 ms between posts gives at most about 20 frames per second.
		if (renderer.getParticleCount() > 0) {
			handler.postDelayed(drawRunnable, 50);
		} else {
			handler.removeCallbacks(drawRunnable);
		}

	}

	private void loadPreferences() {

		SharedPreferences prefs = context.getSharedPreferences(
				"setting_config", Context.MODE_PRIVATE);

		if (prefs != null) {
			Log.e(Wallpaper.TAG, "move_icon = "+ prefs.getString("move_icon", null));
		}
		if ("1".equals(prefs.getString("move_icon", null))) {
			renderer.setMoveIcon(R.drawable.stars);
		} else if ("2".equals(prefs.getString("move_icon", null))) {
			renderer.setMoveIcon(R.drawable.snow2);
		} else if ("3".equals(prefs.getString("move_icon", null))) {
			renderer.setMoveIcon(R.drawable.rain);
		}
		
		// The id is stored as a decimal string; setBackground scales it to the old size, and
		// setSize in onSurfaceChanged rescales it right after.
		if (!TextUtils.isEmpty(prefs.getString("background_resId", null))) {
			renderer.setBackground(Integer.valueOf(prefs.getString(
					"background_resId", null)));
		}

		if ("1".equals(prefs.getString("touch_icon", null))) {
			renderer.setTouchIcon(R.drawable.love);
		} else if ("2".equals(prefs.getString("touch_icon", null))) {
			renderer.setTouchIcon(R.drawable.heart);
		} else if ("3".equals(prefs.getString("touch_icon", null))) {
			renderer.setTouchIcon(R.drawable.snow);
		} else if ("4".equals(prefs.getString("touch_icon", null))) {
			renderer.setTouchIcon(R.drawable.smoke);
		}

		// Runs on every surface change, so an enabled cycle restarts from the first background
		// with a fresh 30-minute wait.
		renderer.setAutoChangeBg(prefs.getBoolean("auto_change_bg", false));
		Log.e(Wallpaper.TAG,"background)resId = " + prefs.getString(
				"background_resId", null));

	}

	/**
	 * 初始化画笔
	 */
	void initPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL);
		visible = false;
		// Every engine gets the same renderer object, which is why the lock is static.
		renderer = BackgroundRenderer.getInstance(context);
		
	}

	@Override
	/**
	 * 当被创建时调用
	 */
	public void onCreate(SurfaceHolder surfaceHolder) {
		// Enabled before super.onCreate so onTouchEvent receives touches.
		this.setTouchEventsEnabled(true);
		super.onCreate(surfaceHolder);
	}

	/**
	 * 当被销毁时调用
	 */
	public void onDestroy() {
		handler.removeCallbacks(drawRunnable);
		// Quitting the looper ends the thread started in the constructor.
		handler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	/**
	 * 改变画布时调用
	 */
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.onSurfaceChanged(holder, format, width, height);
		
		Log.e(Wallpaper.TAG, "onSurfaceChanged --! width = " + width + " height = " + height);
		loadPreferences();
		synchronized (lock) {
			renderer.setSize(width, height);
		}
		// A loop already running is restarted, not doubled.
		handler.removeCallbacks(drawRunnable);
		handler.post(drawRunnable);
		
	}

	@Override
	/**
	 * 当被创建时调用
	 */
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	/**
	 * 当被销毁时调用
	 */
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		visible = false;
		super.onSurfaceDestroyed(holder);
	}

	@Override
	/**
	 * 处理触摸事件
	 */
	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();

			if (Math.abs(downX - upX) < 20 && Math.abs(downY - upY) < 20) {
				synchronized (lock) {
					// A count of 0 means drawFrame stopped re-posting, so the first new particle
					// has to post a frame to restart the loop.
					if (renderer.getParticleCount() == 0) {
						renderer.addParticle(upX, upY);
						handler.post(drawRunnable);
					} else {
						renderer.addParticle(upX, upY);
					}
				}
			}
		case MotionEvent.ACTION_MOVE:
			break;

		}
		super.onTouchEvent(event);
	}

	@Override
	/**
	 * 可见性改变时调用
	 */
	public void onVisibilityChanged(boolean visible) {
		// Only gates painting in drawFrame; the frame loop keeps running while hidden.
		this.visible = visible;
		super.onVisibilityChanged(visible);
	}
}
