/*
 * Mutable state for one touch particle or star, read and advanced by the renderer each frame;
 * defaults are the origin, full scale and no motion.
 */
package com.belrabex.livewallpaper.naruto;

class Particle {
	
	final BackgroundRenderer renderer;
	float x; // 当前x坐标
	float y; // 当前y坐标
	float scale; // 缩放系数
	int color; 
	int frame;
	int angle; // 旋转角度
	float stepX; //X轴步长
	float stepY; //Y轴步长
	
	public Particle(BackgroundRenderer renderer) {
		super();
		this.renderer = renderer;
		x = 0.0F;
		y = 0.0F;
		scale = 1.0F;
		color = 0;
		frame = 0;
		angle = 0;
		stepX = 0.0f;
		stepY = 0.0f;
	}

}
