/*
 * Checks under Robolectric that LockedUtils.checkUnlock unlocks entries as saved scores change,
 * and that isLocked then reports them as unlocked. Each check counts the entries listed in the
 * unlock popup. Shared preferences and the config cache are reset at the end.
 */
package com.lorrovo.audiogame.score;

import static com.lorrovo.audiogame.score.HighScoreHelperTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Gallery;

import com.lorrovo.audiogame.config.ConfigUtils;
import com.lorrovo.audiogame.crazyoceanparty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockedUtilsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Compares the dialog count before and after checkUnlock, so an older popup is not counted
	 * again. If no new dialog appears, the result is 0; otherwise it is the item count of the
	 * gallery adapter in the newest dialog.
	 */
	private int unlockedNow() {
		int shown = ShadowDialog.getShownDialogs().size();
		LockedUtils.checkUnlock(activity);
		if (ShadowDialog.getShownDialogs().size() == shown) {
			return 0;
		}
		return ((Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.unlockedGallery)).getAdapter().getCount();
	}

	@Test
	public void unlocksByCountOfMaximalScoresAndByTeam() {
		ConfigUtils.refresh(activity);
		// catfish: CompletedTeam:dolphin+whale, wave: Completed:3
		save(activity, "dolphin", 48);
		save(activity, "whale", 47);
		assertEquals(0, unlockedNow());
		save(activity, "whale", 48);
		// Only once whale reaches 48 like dolphin does the count go from 0 to 1, and catfish
		// becomes unlocked.
		assertEquals(1, unlockedNow());
		assertFalse(LockedUtils.isLocked(activity, "catfish"));
		assertTrue(LockedUtils.isLocked(activity, "wave"));
		// the popup lists only what was just unlocked
		save(activity, "orca", 48);
		assertEquals(1, unlockedNow());
		assertFalse(LockedUtils.isLocked(activity, "wave"));
		// the config cache outlives the test: leave it locked again
		LockedUtils.getSharedPreferences(activity).edit().clear().commit();
		ConfigUtils.refresh(activity);
	}
}
