/*
 * Checks the score MyAudioCompare gives a recording against stored annotation files, and which
 * scores its listener lets through. Recordings come from the tone generator in
 * TarsosPitchDetectionTest and stored tunes from notes(), so each test states both sides as
 * frequencies.
 */
package be.zenberel.tarsos.exp.ui.fingerprinter;

import static be.zenberel.tarsos.sampled.pitch.TarsosPitchDetectionTest.FORMAT;
import static be.zenberel.tarsos.sampled.pitch.TarsosPitchDetectionTest.tones;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyAudioCompareTest {

	/** Keeps every score that reaches the listener. */
	public static class Scores extends MyAudioCompare.AudioCompareScoreListener {
		/**
		 * Filled in call order, so a test can check both which scores arrived and in what order.
		 */
		public final List<Integer> seen = new ArrayList<Integer>();

		public void scoreChange(int score) {
			seen.add(score);
		}

		public void stepChange(String s) {
		}
	}

	private final Scores listener = new Scores();

	/** An annotation file with one line for each pitch. */
	private static InputStream notes(double... hz) {
		StringBuilder lines = new StringBuilder();
		for (double f : hz) {
			// Every line gets the same start and probability; only the pitch varies.
			lines.append("0.046 ").append(f).append(" 1.000 TARSOS_MPM\n");
		}
		return new ByteArrayInputStream(lines.toString().getBytes());
	}

	private int score(byte[] audio, InputStream... originals) {
		// audio.length / 2 is the frame count, because FORMAT has 2-byte mono frames.
		return new MyAudioCompare(originals).getPourcent(audio, FORMAT, audio.length / 2, listener);
	}

	@Test
	public void scoresTheBestOfTheStoredHistograms() {
		byte[] sine = tones(440);
		// a single note matches one note a fifth away fully, two notes by 1/sqrt(2)
		assertEquals(71, score(sine, notes(440, 659)));
		// With two stored tunes the better one decides, whichever order they are given in, as the
		// next line also checks.
		assertEquals(100, score(sine, notes(440, 659), notes(659)));
		assertEquals(100, score(sine, notes(659), notes(440, 659)));
		// tones(0) is silence, and it scores 0 rather than failing.
		assertEquals(0, score(tones(0), notes(440)));
	}

	@Test
	public void theListenerSeesOnlyIncreases() {
		for (int s : new int[] { 0, 30, 30, 20, 50, -5 }) {
			// Only scores that rise above the highest one so far should reach scoreChange: 0, the
			// repeated 30, 20 and -5 are all dropped.
			listener.setScore(s);
		}
		assertEquals("[30, 50]", listener.seen.toString());
	}
}
