/*
 * Reads and writes boolean settings in the app's default shared preferences, keyed by each
 * Property's key.
 */
package com.lorrovo.audiogame.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {
	
	public static boolean getBooleanValue(Context context,Property property,boolean defaultValue){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean(property.getKey(),defaultValue);
	}
	
	public static void save(Context context,Property property,boolean value){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(property.getKey(), value);
        // commit writes to storage before returning, and its success result is ignored.
        editor.commit();
	}

}
