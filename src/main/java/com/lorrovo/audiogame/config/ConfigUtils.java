/*
 * Loads the item list from the config.csv asset once and caches it in two static maps keyed by
 * code: every valid row, and only the unlocked rows. readConfigFile builds both on its first call
 * and afterwards returns one of them; refresh discards both and rebuilds. Resource ids for each
 * item are found from its code by naming convention.
 */
package com.lorrovo.audiogame.config;

import android.app.Activity;

import com.lorrovo.audiogame.score.LockedUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ConfigUtils {

	private static HashMap<String, ConfigItem> CACHE_UNLOCKED = null;
	private static HashMap<String, ConfigItem> CACHE_ALL = null;

	public static void refresh(Activity activity)
	{
		CACHE_UNLOCKED = null;
		CACHE_ALL = null;
		readConfigFile(activity, true);
	}
	
	public static HashMap<String, ConfigItem> readConfigFile(Activity activity, boolean withLocked) {
		// If either cache is missing, both are rebuilt; a read that fails partway still leaves
		// them non-null, keeping the rows read before it until refresh.
		if (CACHE_ALL == null || CACHE_UNLOCKED == null) {
			CACHE_ALL = new HashMap<String, ConfigItem>();
			CACHE_UNLOCKED = new HashMap<String, ConfigItem>();
			String PCK = activity.getApplication().getPackageName();
			BufferedReader br = null;
			int count = 0;
			int countL = 0;
			try {
				br = new BufferedReader(new InputStreamReader(activity.getAssets().open(
						"config.csv")));
				// skip the header line
				br.readLine();
				for (String line = null; (line = br.readLine()) != null;) {
					String[] values = line.split(",");
					// Columns are code, length, histogram name, optional coefficient (default 100)
					// and optional lock marker; rows with fewer than 3 or more than 5 are skipped,
					// and a,30,a_histo,90,x fills all five.
					if (values.length >= 3 && values.length <= 5) {
						String code = values[0];
						int length = Integer.parseInt(values[1]);
						String histogram = values[2];
						int coeff = 100;
						if (values.length >= 4) {
							coeff = Integer.parseInt(values[3]);
						}
						int idResourceName = activity.getResources().getIdentifier(
								"label_" + code, "string", PCK);
						int idResourceImage = activity.getResources().getIdentifier(code, "raw",
								PCK);
						int idResourceMP3 = activity.getResources().getIdentifier(code + "_sound",
								"raw", PCK);
						int idResourceHisto = activity.getResources().getIdentifier(histogram,
								"raw", PCK);
						int idResourceThumb = activity.getResources().getIdentifier(code + "_thumb",
								"raw", PCK);
						int idResourceThumbMini = activity.getResources().getIdentifier(
								code + "_thumb_mini", "raw", PCK);
						String locked = null;
						if (values.length == 5) {
							locked = values[4];
						}
						CACHE_ALL.put(code, new ConfigItem(count, code, length,
								idResourceHisto, idResourceName, idResourceImage, idResourceMP3,
								idResourceThumb, idResourceThumbMini, coeff, locked));
						// Rows with no lock marker, or not reported locked, also go to the
						// unlocked map with their own sequential position and a null marker.
						if (locked == null || locked.isEmpty()
								|| !LockedUtils.isLocked(activity, code)) {
							CACHE_UNLOCKED.put(code, new ConfigItem(countL, code, length,
									idResourceHisto, idResourceName, idResourceImage,
									idResourceMP3, idResourceThumb, idResourceThumbMini, coeff,
									null));
							countL++;
						}
						count++;
					}
				}
			} catch (Exception e) {

			} finally {
				try {
					br.close();
				} catch (Exception e) {

				}
			}
		}
		// Returns the cached map itself, not a copy.
		return withLocked ? CACHE_ALL : CACHE_UNLOCKED;
	}

}
