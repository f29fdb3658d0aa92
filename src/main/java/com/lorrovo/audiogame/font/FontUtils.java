/*
 * Loads typefaces from asset paths and keeps each one in a static map for reuse.
 */
package com.lorrovo.audiogame.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {
	
	private static final Map<String,Typeface> faces = new HashMap<String, Typeface>();

	public static Typeface getFont(Context conext,String typeFace) {
		// Only the first request for a given path reads the asset. Later requests return the same
		// cached Typeface.
		if (!faces.containsKey(typeFace)){
			Typeface face = Typeface.createFromAsset(conext.getAssets(), typeFace);
			faces.put(typeFace, face);
		}
		return faces.get(typeFace);
	}
	
}
