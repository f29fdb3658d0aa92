/*
 * Drives the game end to end under Robolectric with the Start fixture and MenuTest helpers: each
 * test launches the app, taps views by resource name and inspects the activity on top. The private
 * fields scores and mPlayerC are read by reflection, so renaming them breaks these tests. Before
 * every test the firstGame preference, the key of Property.FIRST_GAME, is set to false.
 */
package com.lorrovo.audiogame;

import static com.lorrovo.audiogame.MenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.lorrovo.audiogame.score.HighScore;
import com.lorrovo.audiogame.score.HighScoreHelper;
import com.lorrovo.audiogame.score.LockedUtils;
import com.lorrovo.audiogame.score.Score;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A party: recording and its score, the score screen and its buttons, the shake screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets a fresh fixture.
	 */
	private final Start phone = new Start();

	@Before
	public void notTheFirstGame() {
		// commit() writes synchronously, so the value is stored before the app is launched.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("firstGame", false).commit();
	}

	/** Trains on the k-th item of the grid with that item's own sound as the player's voice. */
	private Activity record(int k, String code) throws Exception {
		phone.serve("src/main/res/raw/" + code + "_sound.wav");
		phone.launch();
		phone.play("buttonTr");
		phone.play("selectionImg#" + k);
		phone.play("selectionPlay");
		phone.play("imageMicro");
		return phone.top();
	}

	private List<Score> scores(Activity game) {
		// Reads the private field; the list type is inferred from the assignment.
		return ReflectionHelpers.getField(game, "scores");
	}

	@Test
	public void recordingIsScoredAgainstTheItem() throws Exception {
		Activity game = record(2, "orca");
		// orca lasts 2500 ms: 22050 samples a second, 2 bytes each, after the 44-byte header
		assertTrue(new File(game.getCacheDir(), "sound.wav").length() >= 44 + 2500 * 22050 * 2 / 1000);
		Score score = scores(game).get(0);
		assertEquals("orca", score.itemCode);
		// its own call scores near 100, scaled by orca's coeff of 90
		assertTrue(score.score > 80 && score.score <= 90);
	}

	@Test
	public void duelScoresGetTrophyBadgeAndSavedName() throws Exception {
		phone.serve("src/main/res/raw/dolphin_sound.wav");
		phone.launch();
		phone.play("buttonD");
		Activity game = phone.top();
		// Each player in turn goes through the same shake, hand and microphone taps, after a check
		// that the shake screen shows that player's picture.
		for (String player : new String[] { "joueur1", "joueur2" }) {
			assertEquals(id("drawable", player), image(phone, "joueurshake"));
			phone.play("imagehand");
			phone.play("imageMicro");
		}
		List<Score> scores = scores(game);
		ListView list = (ListView) game.findViewById(id("id", "listViewScore"));
		// One row for each player's score.
		assertEquals(2, list.getChildCount());
		int top = Math.max(scores.get(0).score, scores.get(1).score);
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			// The trophy goes to every row whose score equals the top one, so a tie would show it
			// on both rows.
			assertEquals(scores.get(i).score == top, row.findViewById(id("id", "trophy")).isShown());
			assertTrue(row.findViewById(id("id", "new_highscore")).isShown());
		}
		// each player's item had no high score: a name dialog each, the latest on top
		Score last = scores.get(shown(phone, "askHSPlayerX").equals(text("ask_player").replace("X", "1")) ? 0 : 1);
		phone.play("ask_player_input=Bob");
		phone.play("button1");
		HighScore saved = HighScoreHelper.getHighScore(app(), last.itemCode);
		assertEquals("Bob", saved.playerName);
		// The saved high score must carry the named player's own score.
		assertEquals(last.score, saved.value);
		// a replay starts a new party with a new calculation loop
		MediaPlayer loop = ReflectionHelpers.getField(game, "mPlayerC");
		phone.tap(game.findViewById(id("id", "scoreBtnReplay")));
		phone.settle();
		// END is the state after release(), so the old loop was released, not just paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());
		// The same activity object is checked, so the replay reuses it and returns to the shake
		// layout.
		assertEquals(GameActivity.LAYOUT.SHAKE, ((GameActivity) game).currentLayout);
	}

	@Test
	public void scoreButtonsShareReplayAndGoBack() throws Exception {
		// catfish, unlocked earlier
		LockedUtils.getSharedPreferences(app()).edit().putBoolean("catfish", true).commit();
		best("catfish", 100);
		Activity game = record(11, "catfish");
		phone.play("scoreBtnShare");
		// Advances 400 ms before the next started activity is read.
		phone.pass(400);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// the private file goes out through the app's provider, readable by the receiver
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// Masks out the other flags; only the read grant is required.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Reading through the content Uri must give the same bytes as the screenshot file in
		// getFilesDir(), the file ScreenshotProvider serves for any Uri.
		assertArrayEquals(Files.readAllBytes(new File(game.getFilesDir(), "screenshot.jpg").toPath()),
				game.getContentResolver().openInputStream(stream).readAllBytes());
		phone.play("scoreBtnReplay");
		assertTrue(phone.top() instanceof SelectionActivity);
		// The selection screen shows the item's label followed by a space, so the replay comes
		// back to the same item.
		assertEquals(text("label_catfish") + " ", shown(phone, "selectionTextItem"));
		phone.play("selectionPlay");
		phone.play("imageMicro");
		game = phone.top();
		MediaPlayer loop = ReflectionHelpers.getField(game, "mPlayerC");
		phone.play("scoreBtnMenu");
		assertTrue(phone.top() instanceof MenuActivity);
		// Going back to the menu also releases the calculation loop.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());
	}

	@Test
	public void tournamentShakeScreenAndBackAsksToConfirm() throws Exception {
		phone.serve("");
		phone.launch();
		phone.play("buttonT");
		assertTrue(phone.find("selectT").isShown());
		phone.play("selectT3");
		// Choosing selectT3 sets three players on the GameActivity.
		assertEquals(3, ((GameActivity) phone.top()).nbPlayers);
		assertEquals(id("drawable", "joueur1"), image(phone, "joueurshake"));
		// Tapping the shake picture moves on to the microphone screen.
		phone.play("joueurshake");
		assertTrue(phone.find("imageMicro").isShown());
		phone.play("back");
		// Back does not leave at once but shows the back_confirm question; button1 confirms and
		// returns to the menu.
		assertEquals(text("back_confirm"), shown(phone, "askConfirmation"));
		phone.play("button1");
		assertTrue(phone.top() instanceof MenuActivity);
	}
}
