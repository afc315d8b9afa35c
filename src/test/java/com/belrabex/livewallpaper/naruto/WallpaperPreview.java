/*
 * Writes preview images of the wallpaper and the settings screen as PNG files under target. The
 * wallpaper gets two taps and five frames on the shared 480x800 surface, and its engine is
 * destroyed before the last frame is saved. The settings activity is then opened through the
 * wallpaper's meta-data, and its decor view is drawn into a bitmap of the view's own size.
 */
package com.belrabex.livewallpaper.naruto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the wallpaper in Robolectric as a device would and writes target/wallpaper.png
 * and target/settings.png. Run by mvn test -Dtest=WallpaperPreview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreview {

	@Test
	public void preview() throws Exception {
		WallpaperEngine engine = Host.start();
		Host.touch(engine, 120, 200, 120, 200);
		Host.touch(engine, 360, 600, 360, 600);
		Host.frames(engine, 5);
		engine.onDestroy();
		save(Host.Surface.frame, "wallpaper.png");

		View screen = Host.openSettings().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		save(shot, "settings.png");
	}

	private static void save(Bitmap bitmap, String name) throws Exception {
		// The target directory must already exist, or FileOutputStream throws.
		File file = new File("target", name).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file);
	}
}
