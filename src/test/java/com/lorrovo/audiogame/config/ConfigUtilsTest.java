/*
 * Reads the item config both as all items and as unlocked items only, and checks that unlocking
 * catfish through LockedUtils' preferences moves it into the unlocked map. The config is cached
 * between calls, so each change to the preferences is followed by ConfigUtils.refresh, and the
 * test clears the preferences at the end to leave catfish locked.
 */
package com.lorrovo.audiogame.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lorrovo.audiogame.crazyoceanparty.R;
import com.lorrovo.audiogame.score.LockedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

	@Test
	public void splitsAllFromUnlockedItems() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Refreshing first keeps a cache left by earlier code from deciding the counts.
		ConfigUtils.refresh(activity);
		HashMap<String, ConfigItem> all = ConfigUtils.readConfigFile(activity, true);
		assertEquals(12, all.size());
		// Twelve items, two of them locked, catfish among those.
		assertEquals(10, ConfigUtils.readConfigFile(activity, false).size());
		assertFalse(ConfigUtils.readConfigFile(activity, false).containsKey("catfish"));
		assertEquals(100, all.get("dolphin").coeff);
		assertEquals(90, all.get("orca").coeff);
		assertEquals(R.raw.orca_mpm, all.get("orca").resourceIdHistogram);
		assertEquals(90, all.get("catfish").coeff);
		// A locked item keeps its lock rule as text; once unlocked it has none.
		assertEquals("CompletedTeam:dolphin+whale", all.get("catfish").locked);
		assertEquals(0, all.get("dolphin").pos);
		// pos is the index within the map asked for: catfish is 11 among all twelve items.
		assertEquals(11, all.get("catfish").pos);

		// commit() writes at once, so the refresh below sees the flag.
		LockedUtils.getSharedPreferences(activity).edit().putBoolean("catfish", true).commit();
		ConfigUtils.refresh(activity);
		HashMap<String, ConfigItem> unlocked = ConfigUtils.readConfigFile(activity, false);
		assertEquals(11, unlocked.size());
		// Unlocked, catfish takes index 10 among eleven items, keeps its coeff and loses its lock
		// rule.
		assertEquals(10, unlocked.get("catfish").pos);
		assertEquals(90, unlocked.get("catfish").coeff);
		assertNull(unlocked.get("catfish").locked);
		// The full map keeps its twelve items.
		assertEquals(12, ConfigUtils.readConfigFile(activity, true).size());
		// the cache outlives the test: leave it locked again
		LockedUtils.getSharedPreferences(activity).edit().clear().commit();
		ConfigUtils.refresh(activity);
	}
}
