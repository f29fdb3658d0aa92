/*
 * Checks the training screen opened by the menu's buttonTr: the grid of item cells, the details of
 * a tapped cell, the score resets and a game started from a cell. Before each test the dolphin has
 * a best of 50 and the whale 30, so the dolphin cell shows its status mark and the whale cell does
 * not. The helpers come from MenuTest, and the Start harness runs the taps and waits.
 */
package com.lorrovo.audiogame;

import static com.lorrovo.audiogame.MenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import com.lorrovo.audiogame.score.HighScoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Training: the grid of items, their details, the resets, and a game started from there. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

	private final Start phone = new Start();

	@Before
	public void open() throws Exception {
		// Scores are saved before launch so the screen reads them when it opens.
		best("dolphin", 50);
		best("whale", 30);
		phone.serve("");
		phone.launch();
		phone.play("buttonTr");
	}

	@Test
	public void gridShowsItemsLocksAndEmptyCells() {
		GridView grid = (GridView) phone.find("selectionTL");
		assertTrue(phone.top() instanceof SelectionActivity);
		// Twenty cells in all, holding items, locked items and unused fillers.
		assertEquals(20, grid.getChildCount());
		// Cell 0 is the dolphin, cell 10 locked, cell 19 an unused filler.
		assertEquals(id("raw", "dolphin_thumb_mini"), image(phone, "selectionImg#0"));
		assertEquals(id("drawable", "lock_thumb_mini"), image(phone, "selectionImg#10"));
		assertEquals(id("drawable", "notused_thumb_mini"), image(phone, "selectionImg#19"));
		// the status shows for a best score of 48 or more only
		assertEquals(grid.getChildAt(0), phone.find("selectionImgStatus").getParent());
		// The whale's 30 leaves its status view hidden.
		assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(id("id", "selectionImgStatus")).getVisibility());
	}

	@Test
	public void tappedCellShowsDetailsLockOrComingSoon() throws Exception {
		phone.play("selectionImg#0");
		assertEquals(id("raw", "dolphin"), image(phone, "selectionImagePlayer"));
		// The item's label is followed by one space.
		assertEquals(text("label_dolphin") + " ", shown(phone, "selectionTextItem"));
		assertEquals("Ann", shown(phone, "selectionTextPlayer"));
		// The dolphin's best of 50 shows as five stars.
		assertEquals(5f, ((RatingBar) phone.find("selectionScoreValue")).getRating(), 0.01f);
		phone.play("selectionImg#11");
		// A locked cell shows its unlock text in place of details; cell 12 shows the coming-soon
		// text.
		assertEquals(text("locked_catfish"), shown(phone, "selectionFirstText"));
		phone.play("selectionImg#12");
		assertEquals(text("selection_comingsoon"), shown(phone, "selectionFirstText"));
	}

	@Test
	public void resetsEraseAfterConfirmation() throws Exception {
		phone.play("selectionImg#0");
		// selectionReset erases only the chosen item's score, once confirmed.
		phone.play("selectionReset");
		assertEquals(text("highscore_animal_reset_confirm"), shown(phone, "askConfirmation"));
		phone.play("button1");
		assertNull(HighScoreHelper.getHighScore(app(), "dolphin"));
		// The whale's score survives the dolphin's reset.
		assertNotNull(HighScoreHelper.getHighScore(app(), "whale"));
		phone.play("resetScore");
		assertEquals(text("highscore_reset_confirm"), shown(phone, "askConfirmation"));
		// button2 cancels the erasing of all scores.
		phone.play("button2");
		assertNotNull(HighScoreHelper.getHighScore(app(), "whale"));
		phone.play("resetScore");
		// Confirmed with button1, resetScore erases the whale's score too.
		phone.play("button1");
		assertNull(HighScoreHelper.getHighScore(app(), "whale"));
	}

	@Test
	public void playStartsTheItemWithSoundHelpAndBest() throws Exception {
		phone.play("selectionImg#0");
		phone.play("selectionPlay");
		Activity game = phone.top();
		assertTrue(game instanceof GameActivity);
		// The game shows the stored best with its player's name.
		assertEquals(text("highscore_best") + " Ann", shown(phone, "highScoreName"));
		// After 600 ms the item's own sound is playing.
		phone.pass(600);
		MediaPlayer sound = ReflectionHelpers.getField(game, "mPlayer");
		assertTrue(sound.isPlaying());
		assertEquals(id("raw", "dolphin_sound"), shadowOf(sound).getSourceResId());
		// the first game ever shows the help by itself; the sound has ended meanwhile
		phone.pass(2000);
		assertEquals(text("help_p1"), shown(phone, "helpText"));
		assertFalse(sound.isPlaying());
		// button2 closes the help, and tapping the item plays its sound again.
		phone.play("button2");
		phone.play("imageitem");
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(game, "mPlayer")).isPlaying());
		phone.play("helpButton");
		// The help opened by hand goes through three pages with button1 to reach a fourth.
		for (String page : new String[] { "help_p1", "help_p2", "help_p3" }) {
			assertEquals(text(page), shown(phone, "helpText"));
			phone.play("button1");
		}
		assertEquals(text("help_p4"), shown(phone, "helpText"));
	}
}
