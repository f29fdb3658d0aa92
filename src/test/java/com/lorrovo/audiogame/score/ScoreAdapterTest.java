/*
 * Builds a ScoreAdapter over one Score per given value and renders every row. Each row's visible
 * award icons are encoded as letters, and the tests check how awards change with the number of
 * scores.
 */
package com.lorrovo.audiogame.score;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.lorrovo.audiogame.crazyoceanparty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreAdapterTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The award on each row, t for trophy, g, s, b for the medals, - for none; rows are recycled. */
	private String awards(int... values) {
		List<Score> scores = new ArrayList<Score>();
		for (int value : values) {
			scores.add(new Score(scores.size() + 1, "dolphin", "Dolphin", 0, value, 100, 0));
		}
		ScoreAdapter adapter = new ScoreAdapter(activity, scores);
		StringBuilder awards = new StringBuilder();
		View row = null;
		for (int i = 0; i < values.length; i++) {
			// Passing back the previous row means every row after the first reuses the same view.
			// An icon left visible from an earlier row would show up in later letters.
			row = adapter.getView(i, row, null);
			String shown = "";
			int[] ids = { R.id.trophy, R.id.gold, R.id.silver, R.id.bronze };
			for (int k = 0; k < ids.length; k++) {
				shown += row.findViewById(ids[k]).getVisibility() == View.VISIBLE ? "tgsb".charAt(k) : "";
			}
			awards.append(shown.isEmpty() ? "-" : shown);
		}
		return awards.toString();
	}

	@Test
	public void awardsDependOnTheNumberOfPlayers() {
		assertEquals("-", awards(90));
		assertEquals("t-", awards(40, 20));
		assertEquals("tt", awards(40, 40));
		// Traced per value: 10 gives b, both 50s give g, both 40s give s and 5 gives none. Equal
		// values share the same medal.
		assertEquals("bggs-s", awards(10, 50, 50, 40, 5, 40));
	}
}
