/*
 * Creates a new WallpaperEngine for each engine request, passing this service for both constructor
 * arguments.
 */
package com.belrabex.livewallpaper.naruto;

import android.service.wallpaper.WallpaperService;

/**
 * 动态壁纸服务，系统绑定后为每个壁纸窗口创建一个引擎
 * 
 */
public class Wallpaper extends WallpaperService {

	static final String TAG = "Wallpaper";

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this, this);
	}
}
