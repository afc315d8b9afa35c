/*
 * Keeps one shared drawing state for the wallpaper: a background stretched to the surface,
 * short-lived touch particles and drifting stars. setSize must run before draw, since it fixes
 * width and height, rescales the background and creates the stars. Each draw then paints one frame
 * and advances every particle by one step. setAutoChangeBg starts a chain of delayed CycleHandler
 * messages that call setBackground with the next id every 30 minutes.
 */
package com.belrabex.livewallpaper.naruto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Random;

class BackgroundRenderer {

	private Bitmap background; // 背景
	private Bitmap scaledBackground;
	/**
	 * Both stay -1 until setSize; initParticle and initStars pass them to Random.nextInt, which
	 * needs a positive bound.
	 */
	private int width = -1; // 宽度
	private int height = -1; // 高度
	private Bitmap touchBitmap; // 触摸粒子
	private Bitmap moveBitmap; // 移动粒子
	/**
	 * Touch particles, removed by draw once their scale reaches 0 or below.
	 */
	private ArrayList<Particle> particles = null; // 粒子集合
	/**
	 * Created once by initStars and then respawned in place, so the list keeps its size.
	 */
	private ArrayList<Particle> stars = null; // 粒子集合
	private Context context;
	final boolean enabled = false;
	private static BackgroundRenderer instance;
	private Random random;
	boolean autoChangeBg = false;
	/**
	 * CycleHandler uses the message's what field as an index into this list; the first id matches
	 * the bitmap decoded in the constructor.
	 */
	ArrayList<Integer> backgroundIds;
	/**
	 * Handler() binds to the Looper of the thread that builds the singleton, and that Looper then
	 * delivers the background-change messages.
	 */
	Handler handler = new CycleHandler(this); 

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context当前上下文
	 */
	private BackgroundRenderer(Context context) {
		particles = new ArrayList<>();	
		this.context = context;
		random = new Random();
		touchBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.love);
		moveBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.stars);
		background = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bg11);
		scaledBackground = Bitmap.createBitmap(background);
		backgroundIds = new ArrayList<>();
		backgroundIds.add(R.drawable.bg11);
		backgroundIds.add(R.drawable.bg2);
		backgroundIds.add(R.drawable.bg3);
		backgroundIds.add(R.drawable.bg4);
		backgroundIds.add(R.drawable.bg5);
		backgroundIds.add(R.drawable.bg6);
		backgroundIds.add(R.drawable.bg7);
		backgroundIds.add(R.drawable.bg8);
		backgroundIds.add(R.drawable.bg9);
		backgroundIds.add(R.drawable.bg10);
		backgroundIds.add(R.drawable.bg1);
		backgroundIds.add(R.drawable.bg12);
		backgroundIds.add(R.drawable.bg13);
		backgroundIds.add(R.drawable.bg14);
		backgroundIds.add(R.drawable.bg15);
		backgroundIds.add(R.drawable.bg16);
		backgroundIds.add(R.drawable.bg17);
		backgroundIds.add(R.drawable.bg18);
		backgroundIds.add(R.drawable.bg19);
		backgroundIds.add(R.drawable.bg20);
		backgroundIds.add(R.drawable.bg21);
		backgroundIds.add(R.drawable.bg22);
		backgroundIds.add(R.drawable.bg23);
		backgroundIds.add(R.drawable.bg24);
		backgroundIds.add(R.drawable.bg25);
		backgroundIds.add(R.drawable.bg26);
		backgroundIds.add(R.drawable.bg27);
		backgroundIds.add(R.drawable.bg28);
		backgroundIds.add(R.drawable.bg29);
		backgroundIds.add(R.drawable.bg30);
		backgroundIds.add(R.drawable.bg31);
		backgroundIds.add(R.drawable.bg32);
		backgroundIds.add(R.drawable.bg33);
		backgroundIds.add(R.drawable.bg34);
		backgroundIds.add(R.drawable.bg35);
		backgroundIds.add(R.drawable.bg36);
		backgroundIds.add(R.drawable.bg37);

	}

	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public static BackgroundRenderer getInstance(Context context){
		if(instance == null){
			
			instance =  new BackgroundRenderer(context);
		}
		return instance;
	}

	/**
	 * 初始化一个粒子
	 * 
	 */
	private void initParticle(ArrayList<Particle> particles, int i) {
		// Respawns an existing star at the top edge at a random x. Scale and stepX are floored at
		// 0.1, and stepY adds another value in [0, 1) to stepX, so a star never moves down slower
		// than it moves right. For example, stepX 0.05 becomes 0.1, and a second draw of 0.6 gives
		// stepY 0.7.
		Particle particle = particles.get(i);
		particle.x = random.nextInt(width);
		particle.y = 0;
		particle.angle = random.nextInt(360);
		particle.scale = random.nextFloat();
		if (particle.scale < 0.1f) {
			particle.scale = 0.1f;
		}
		particle.stepX = random.nextFloat();
		if (particle.stepX < 0.1f) {
			particle.stepX = 0.1f;
		}
		particle.stepY = particle.stepX + random.nextFloat();
		particle.color = random.nextInt(0xFFFFFF);
	}
	
	/**
	 * Same randomization as initParticle, but scattered over the whole surface; the null check
	 * means later setSize calls keep the existing stars.
	 */
	private void initStars(int count) {
		//防止重复初始化
		if(stars == null){
			stars = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				Particle particle = new Particle(this);
				particle.x = random.nextInt(width);
				particle.y = random.nextInt(height);
				particle.angle = random.nextInt(360);
				particle.scale = random.nextFloat();
				if (particle.scale < 0.1f) {
					particle.scale = 0.1f;
				}
				particle.stepX = random.nextFloat();
				if (particle.stepX < 0.1f) {
					particle.stepX = 0.1f;
				}
				particle.stepY = particle.stepX + random.nextFloat();
				particle.color = random.nextInt(0xFFFFFF);
				stars.add(particle);
			}
		}
	}



	/**
	 * 获取粒子数
	 * 
	 * @return
	 */
	public int getParticleCount() {
		// The larger of the two sizes; while stars exist it never falls below their count.
		return particles.size() > stars.size() ? particles.size(): stars.size();
	}

	/**
	 * 添加一个新的粒子
	 * 
	 * @param x
	 *            float粒子的x坐标
	 * @param y
	 *            float粒子的y坐标
	 */
	public void addParticle(float x, float y) {

		Particle particle = new Particle(this);
		// Centers the bitmap on the tap: a 64-pixel-wide bitmap tapped at x = 200 starts at x =
		// 168, with scale 1 and angle 0 from the constructor.
		particle.x = x - touchBitmap.getWidth() / 2;
		particle.y = y - touchBitmap.getHeight() / 2;
		particle.color = random.nextInt(0xFFFFFF);
		particles.add(particle);
	}

	/**
	 * 设置背景
	 * 
	 * @param raw
	 *            int 资源id
	 */
	public void setBackground(int raw) {

		// The stretch uses separate x and y factors, so the image fills the surface without
		// keeping its aspect ratio: a 540 by 960 image on a 1080 by 1920 surface is scaled by 2 on
		// each axis.
		background = BitmapFactory.decodeResource(context.getResources(), raw);
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / background.getWidth(),
				(float) height / background.getHeight());
		scaledBackground = Bitmap.createBitmap(background, 0, 0, background.getWidth(),
				background.getHeight(), matrix, true);
		

	}

	/**
	 * 设置尺寸
	 * 
	 * @param width
	 *            int宽度
	 * @param height
	 *            int高度
	 */
	public void setSize(int width, int height) {

		this.width = width;
		this.height = height;
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / background.getWidth(),
				(float) height / background.getHeight());
		scaledBackground = Bitmap.createBitmap(background, 0, 0, background.getWidth(),
				background.getHeight(), matrix, true);
		initStars(30);

	}

	/**
	 * Builds a new transformed bitmap on every call, then offsets it by half the size lost to
	 * scaling so a shrinking image stays centered where the full-size image would be: a 100-pixel
	 * bitmap at scale 0.5 is moved 25 pixels right and down.
	 */
	public void drawScaledRotated(Canvas canvas, Bitmap source, Paint paint,
			float scale, int angle, float x, float y) {

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		Bitmap transformed = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		// 偏移按原始位图尺寸计算
		canvas.drawBitmap(transformed, (1 - scale) * source.getWidth() / 2 + x , (1 - scale) * source.getHeight() / 2 + y, paint);
	}
	
	/**
	 * 绘制背景
	 * 
	 * @param canvas
	 *            当前画布
	 * @param paint
	 *            画笔
	 */
	public void draw(Canvas canvas, Paint paint) {


		canvas.drawColor(Color.BLACK);
		Matrix matrix = new Matrix();
		matrix.postScale(1.0f, 1.0f);
		matrix.postRotate(0.0f);
		canvas.drawBitmap(scaledBackground, matrix, paint);
		// Each frame a touch particle loses 0.07 scale and turns 4 degrees, so one starting at 1
		// is drawn 15 times, down to 0.02, before removal.
		for (int i = 0; i < particles.size(); i++) {
			if (particles.get(i).scale > 0) {
				drawScaledRotated(canvas, touchBitmap, paint, particles.get(i).scale, particles.get(i).angle, particles.get(i).x, particles.get(i).y); 
				particles.get(i).scale -= 0.07f;
				particles.get(i).angle += 4;
			} else {
				// Removal shifts later items left, so i steps back to visit the item now at i.
				particles.remove(i);
				i--;
			}
		}
		for (int i = 0; i < stars.size(); i++) {
			// A star drifts by its steps each frame until it passes the right or bottom edge; in
			// that frame it is respawned instead of drawn.
			if (stars.get(i).x < width && stars.get(i).y < height) {
				drawScaledRotated(canvas, moveBitmap, paint, stars.get(i).scale, stars.get(i).angle, stars.get(i).x, stars.get(i).y);
				stars.get(i).x +=  stars.get(i).stepX;
				stars.get(i).y +=  stars.get(i).stepY;
				stars.get(i).angle += 1;
			} else {
				initParticle(stars, i);
			}
		}
	}
	
	public void setAutoChangeBg(boolean autoChange) {
		autoChangeBg = autoChange;
		if (autoChange) {
			// 1800000 ms is 30 minutes, and the chain starts at index 0. Turning it off leaves the
			// queued message in place; CycleHandler drops it by checking autoChangeBg. Switching on
			// again replaces any queued step, so only one cycle runs.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 1800000);
		}
	}
	
	public void setMoveIcon(int resId) {
		moveBitmap = BitmapFactory.decodeResource(context.getResources(),resId);
	}
	
	public void setTouchIcon(int resId) {
		touchBitmap = BitmapFactory.decodeResource(context.getResources(),resId);
	}
}
