/*
 * Checks HighScoreHelper's count of maximal scores, its test that two items both hold one, and how
 * a batch of new scores becomes name dialogs and saved scores. Each test builds its own activity,
 * and scores are stored through saveHighScore before the helper reads them.
 */
package com.lorrovo.audiogame.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.lorrovo.audiogame.crazyoceanparty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HighScoreHelperTest {

	/**
	 * A plain activity that gives the helper a context and a window for its dialogs.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	static void save(Activity activity, String code, int value) {
		HighScore highScore = new HighScore();
		highScore.itemCode = code;
		highScore.value = value;
		highScore.playerName = "Ann";
		highScore.date = new Date();
		HighScoreHelper.saveHighScore(activity, highScore);
	}

	@Test
	public void scoresFrom48AreMaximal() {
		save(activity, "dolphin", 48);
		save(activity, "whale", 47);
		save(activity, "orca", 90);
		// 48 and 90 count as maximal and 47 does not, so the count is two.
		assertEquals(2, HighScoreHelper.countScoreMax(activity));
		assertTrue(HighScoreHelper.hasScoreMaxOn(activity, "orca", "dolphin"));
		// The whale's 47 makes this pair fail.
		assertFalse(HighScoreHelper.hasScoreMaxOn(activity, "dolphin", "whale"));
		// each stored score counts once
		assertFalse(HighScoreHelper.hasScoreMaxOn(activity, "dolphin", "dolphin"));
	}

	@Test
	public void oneNameDialogPerItemForItsHighestNewScore() {
		save(activity, "dolphin", 50);
		// Against the dolphin's stored 50 these bring 50, 60 and 70; the whale has no stored score
		// before its 30.
		Score equal = new Score(1, "dolphin", "", 0, 50, 100, 0);
		Score higher = new Score(2, "dolphin", "", 0, 60, 100, 0);
		Score highest = new Score(3, "dolphin", "", 0, 70, 100, 0);
		Score first = new Score(4, "whale", "", 0, 30, 100, 0);
		HighScoreHelper.testHighScore(activity, Arrays.asList(equal, higher, highest, first));
		// A score equal to the stored best is not new.
		assertEquals(0, equal.isNewHighscore);
		// The highest of the dolphin's scores is flagged, and the dolphin gets a single dialog.
		assertEquals(1, highest.isNewHighscore);
		// A score for an item with none stored is new.
		assertEquals(1, first.isNewHighscore);
		// One dialog for the dolphin and one for the whale.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// Types a name into each dialog and confirms it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			((EditText) dialog.findViewById(R.id.ask_player_input)).setText("Bob");
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Runs what the clicks posted to the main looper before the scores are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The dolphin's best becomes 70 with the typed name, and the whale's first score of 30 is
		// stored.
		assertEquals(70, HighScoreHelper.getHighScore(activity, "dolphin").value);
		assertEquals("Bob", HighScoreHelper.getHighScore(activity, "dolphin").playerName);
		assertEquals(30, HighScoreHelper.getHighScore(activity, "whale").value);
	}
}
