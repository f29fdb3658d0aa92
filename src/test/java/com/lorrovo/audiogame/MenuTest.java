/*
 * Drives the launcher's menu activity through the Start harness, which stands in for the speaker,
 * microphone, sensors and background threads, and checks music, help, credits, quitting and unlock
 * pop-ups. Each test gets a new Start with a silent microphone and a freshly launched menu, so
 * only what the app saves carries over, such as high scores and the music setting. The static
 * helpers look up resources and shown views by name and store high scores, and SelectionTest
 * imports them too. Media players are read from the activity's fields by name, so they follow
 * whatever the current activity holds.
 */
package com.lorrovo.audiogame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrovo.audiogame.font.SoundUtil;
import com.lorrovo.audiogame.score.HighScore;
import com.lorrovo.audiogame.score.HighScoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/** The menu's jobs, from the launcher and the taps of a player. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * A new harness per test, whose activity stack starts empty.
	 */
	private final Start phone = new Start();
	private Activity menu;

	@Before
	public void open() throws Exception {
		// An empty name gives a microphone that returns nothing but silence.
		phone.serve("");
		// Kept so player() can read this activity's fields; a test that launches again must
		// reassign it.
		menu = phone.launch();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static int id(String type, String name) {
		// Returns 0 when the name is not a resource of the app's package.
		return app().getResources().getIdentifier(name, type, app().getPackageName());
	}

	static String text(String name) {
		return app().getString(id("string", name));
	}

	static String shown(Start phone, String name) {
		// find() searches only the shown views of the top dialog or activity, and throws when none
		// has that id.
		return ((TextView) phone.find(name)).getText().toString();
	}

	/** The resource that the image shown was made from. */
	static int image(Start phone, String name) {
		// Robolectric's shadow records which resource id the drawable was created from.
		return shadowOf(((ImageView) phone.find(name)).getDrawable()).getCreatedFromResId();
	}

	/** A high score kept from earlier games. */
	static void best(String code, int value) {
		HighScore score = new HighScore();
		score.itemCode = code;
		score.value = value;
		score.playerName = "Ann";
		score.date = new Date();
		// Stored through the same helper that the app reads scores with.
		HighScoreHelper.saveHighScore(app(), score);
	}

	private MediaPlayer player(String name) {
		// Read by reflection, so a renamed field fails here only at run time.
		return ReflectionHelpers.getField(menu, name);
	}

	@Test
	public void menuPlaysIntroThenLoop() {
		assertTrue(menu instanceof MenuActivity);
		assertTrue(player("mPlayer").isPlaying());
		assertFalse(player("mPlayer2").isPlaying());
		// serve() gives every media file a length of 2000 ms, so 2100 ms carries the intro past
		// its end.
		phone.pass(2100);
		assertFalse(player("mPlayer").isPlaying());
		assertTrue(player("mPlayer2").isPlaying());
	}

	@Test
	public void musicOffIsKeptForTheNextLaunch() throws Exception {
		// play() waits for the background tasks it started and follows started or finished
		// activities before returning.
		phone.play("boutonmusique");
		assertEquals(id("drawable", "musique_off"), image(phone, "boutonmusique"));
		assertFalse(player("mPlayer").isPlaying());
		// The menu launched again reads the saved setting; reassigning menu makes player() look at
		// the new activity.
		menu = phone.launch();
		assertEquals(id("drawable", "musique_off"), image(phone, "boutonmusique"));
		assertFalse(player("mPlayer").isPlaying());
	}

	@Test
	public void helpGoesOnWithOkAndEndsWithCancel() throws Exception {
		phone.play("microtitle");
		// The title opens the first help page; button1 and button2 are the dialog's standard
		// buttons.
		assertEquals(text("helpmenu_p1"), shown(phone, "helpText"));
		phone.play("button1");
		assertEquals(text("helpmenu_p2"), shown(phone, "helpText"));
		phone.play("button2");
		assertNull(phone.dialog());
	}

	@Test
	public void creditsScrollByThemselvesUntilQuitOrBack() throws Exception {
		// reached with a d-pad, the button holds focus
		shadowOf(menu).setCurrentFocus(phone.find("buttonA"));
		// Runs twice, so the credits must scroll and switch music again after either way of
		// closing them.
		for (String close : new String[] { "creditQuit", "back" }) {
			// a tap, not play(): play would wait for the scrolling task, which runs until the dialog closes
			phone.tap(phone.find("buttonA"));
			// Gives the scrolling task time to start before the first position is read.
			phone.pass(100);
			ScrollView scroll = (ScrollView) phone.find("creditScroll");
			int top = scroll.getScrollY();
			phone.pass(500);
			// Half a second later the scroll position has moved down.
			assertTrue(scroll.getScrollY() > top);
			// The credits play their own music while the menu music is stopped.
			assertTrue(player("mPlayer3").isPlaying());
			assertFalse(player("mPlayer").isPlaying());
			phone.play(close);
			// dialog() returns null once no shown dialog is still showing.
			assertNull(phone.dialog());
			assertFalse(player("mPlayer3").isPlaying());
			assertTrue(player("mPlayer").isPlaying());
		}
	}

	@Test
	public void quitClosesTheMenu() throws Exception {
		phone.play("boutonquitter");
		assertTrue(menu.isFinishing());
		// follow(), run at the end of play(), removes finishing activities, so nothing is left on
		// the stack.
		assertTrue(phone.stack.isEmpty());
		for (String name : new String[] { "mPlayer", "mPlayer2", "mPlayer3" }) {
			// END is the state that a released MediaPlayer reaches, so all three players were
			// released.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(name)).getState());
		}
	}

	@Test
	public void unlockedItemsPopUpOnceOnTheMenu() throws Exception {
		best("dolphin", 50);
		best("whale", 48);
		best("orca", 60);
		// A new launch is needed for the menu to read the scores saved above.
		phone.launch();
		// wave (three items at 48 or more) and catfish (dolphin and whale)
		assertEquals(2, ((Gallery) phone.find("unlockedGallery")).getCount());
		phone.play("button1");
		// Once the pop-up is closed with button1, the next launch shows none.
		phone.launch();
		assertNull(phone.dialog());
	}

	@Test
	public void customViewsTakeTheirTags() throws Exception {
		// A plain tap, as in the credits test, because play() would wait on the scrolling task.
		phone.tap(phone.find("buttonA"));
		phone.pass(100);
		// The sound pool is a static field; reporting the sound as loaded lets the credits play
		// it.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundUtil.class, "soundPool");
		shadowOf(pool).notifyResourceLoaded(id("raw", "ting"), true);
		assertTrue(shadowOf(pool).wasResourcePlayed(id("raw", "ting")));
		// The scroll view's child holds the credits; its second child is the algorithm credit.
		ViewGroup credits = (ViewGroup) ((ScrollView) phone.find("creditScroll")).getChildAt(0);
		Spanned link = (Spanned) ((TextView) credits.getChildAt(1)).getText();
		// The text equals the string resource and keeps its link span.
		assertEquals(menu.getText(id("string", "credit_algo")).toString(), link.toString());
		assertEquals("https://en.wikipedia.org/wiki/Pitch_detection_algorithm",
				link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
		phone.play("creditQuit");
		TextView duel = (TextView) phone.find("buttonD");
		// The button's typeface comes from the font asset of that name.
		assertEquals("DejaVuSans-Bold.ttf", shadowOf(duel.getTypeface()).getFontDescription().getFamilyName());
		phone.play("buttonD");
		// After tapping buttonD, the view whose tag asks for a font and a rotation carries a
		// RotateAnimation.
		assertTrue(phone.window().findViewWithTag("font=DejaVuSans-Bold.ttf;rotate=-8,0.5,0.5;").getAnimation() instanceof RotateAnimation);
	}
}
