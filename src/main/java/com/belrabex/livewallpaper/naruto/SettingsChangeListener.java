/*
 * Pushes preference changes from the Settings screen into the shared renderer as they happen. The
 * key tells which setting changed, and the new value is read from the matching preference on
 * settings, not from the SharedPreferences argument. The values 1 to 3 for move_icon and 1 to 4
 * for touch_icon each map to one drawable, and any other value leaves the icon unchanged. Settings
 * is passed to getInstance as the Context, which only matters if the renderer does not exist yet.
 */
package com.belrabex.livewallpaper.naruto;

import android.content.SharedPreferences;
import android.util.Log;

class SettingsChangeListener implements
		android.content.SharedPreferences.OnSharedPreferenceChangeListener {

	final Settings settings;

	SettingsChangeListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if (key.equals("move_icon")) {
			if ("1".equals(settings.moveIconPreference.getValue())) {
				BackgroundRenderer.getInstance(settings).setMoveIcon(
						R.drawable.stars);
			} else if ("2".equals(settings.moveIconPreference.getValue())) {
				BackgroundRenderer.getInstance(settings).setMoveIcon(
						R.drawable.snow2);
			} else if ("3".equals(settings.moveIconPreference.getValue())) {
				BackgroundRenderer.getInstance(settings).setMoveIcon(
						R.drawable.rain);
			}

		}

		if (key.equals("touch_icon")) {
			if ("1".equals(settings.touchIconPreference.getValue())) {
				BackgroundRenderer.getInstance(settings).setTouchIcon(
						R.drawable.love);
			} else if ("2".equals(settings.touchIconPreference.getValue())) {
				BackgroundRenderer.getInstance(settings).setTouchIcon(
						R.drawable.heart);
			} else if ("3".equals(settings.touchIconPreference.getValue())) {
				BackgroundRenderer.getInstance(settings).setTouchIcon(
						R.drawable.snow);
			} else if ("4".equals(settings.touchIconPreference.getValue())) {
				BackgroundRenderer.getInstance(settings).setTouchIcon(
						R.drawable.smoke);
			}
		}
		
		if (key.equals("auto_change_bg")) {
			Log.e("Settings","auto_change_bg --!value = " + settings.autoChangeBgPreference.isChecked());
			BackgroundRenderer.getInstance(settings)
					.setAutoChangeBg(settings.autoChangeBgPreference.isChecked());
		} 

	}

}
