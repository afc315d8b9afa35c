/*
 * Runs one engine frame each time it is posted to the engine's handler.
 */
package com.belrabex.livewallpaper.naruto;

class DrawRunnable implements Runnable {
	
    final WallpaperEngine engine;
	DrawRunnable(WallpaperEngine engine) {
		super();
		this.engine = engine;
	}

	public void run() {
		engine.drawFrame();
	}

}
