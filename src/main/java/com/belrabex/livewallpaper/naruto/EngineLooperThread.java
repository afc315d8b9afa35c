/*
 * Starts a message loop on a new thread and publishes a Handler bound to it as the engine's
 * handler, where frames are then posted.
 */
package com.belrabex.livewallpaper.naruto;

import android.os.Handler;
import android.os.Looper;

class EngineLooperThread extends Thread {
	
	final WallpaperEngine engine;
	
	EngineLooperThread(WallpaperEngine engine) {
		super();
		this.engine = engine;
	}

	public void run() {
        Looper.prepare();
        engine.handler = new Handler();
        Looper.loop();
    }
}
