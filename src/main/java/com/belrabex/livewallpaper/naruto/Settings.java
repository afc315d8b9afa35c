/*
 * Sets up a preference screen whose values are stored in the private "setting_config" preferences.
 * It fills the background list from the renderer's backgroundIds, using each resource's name as
 * the label and its id as the value. Between onCreate and onDestroy it keeps a
 * SettingsChangeListener registered on those same preferences.
 */
package com.belrabex.livewallpaper.naruto;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * 设置界面，写入 WallpaperEngine.loadPreferences 读取的 "setting_config"
 * 
 */
public class Settings extends PreferenceActivity {

	ListPreference moveIconPreference;
	ListPreference touchIconPreference;
	CheckBoxPreference autoChangeBgPreference;
	/**
	 * Registered listeners are held weakly, so the screen keeps this one alive.
	 */
	private SettingsChangeListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager manager = getPreferenceManager();
		// The name and mode must be set before addPreferencesFromResource, or the preferences bind
		// to the app's default shared preferences instead of this file.
		manager.setSharedPreferencesName("setting_config");
		manager.setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.settings);
		// These keys must match R.xml.settings; a key of a different preference type makes the
		// cast throw.
		moveIconPreference = (ListPreference) findPreference("move_icon");
		touchIconPreference = (ListPreference) findPreference("touch_icon");
		autoChangeBgPreference = (CheckBoxPreference) findPreference("auto_change_bg");

		// 背景列表：值为资源id的十进制字符串，按 backgroundIds 顺序，标签为资源名
		ArrayList<Integer> ids = BackgroundRenderer.getInstance(this).backgroundIds;
		String[] names = new String[ids.size()];
		String[] values = new String[ids.size()];
		// Label and value share an index, so choosing label "bg5" stores that drawable's id as
		// decimal text.
		for (int i = 0; i < ids.size(); i++) {
			names[i] = getResources().getResourceEntryName(ids.get(i));
			values[i] = String.valueOf(ids.get(i));
		}
		ListPreference backgroundPreference = (ListPreference) findPreference("background_resId");
		backgroundPreference.setEntries(names);
		backgroundPreference.setEntryValues(values);

		// The field holds the one instance that is registered here and unregistered in onDestroy.
		listener = new SettingsChangeListener(this);
		manager.getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the same instance before the activity goes, so no listener is left on the
		// preferences.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
		super.onDestroy();
	}
}
