/*
 * Runs CompareTask on a WAV file against the dolphin's stored histogram, checking that coeff
 * scales the resulting percentage and that a missing file scores zero. The helper starts the task,
 * then polls the main looper until the listener has delivered a value or 20 seconds have passed.
 */
package com.lorrovo.audiogame.compare;

import static be.zenberel.tarsos.sampled.pitch.TarsosPitchDetectionTest.tones;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrovo.audiogame.crazyoceanparty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CompareTaskTest {

	private int score(File sound, int coeff) throws Exception {
		// -1 means no result yet; the listener overwrites it with the percentage.
		final int[] percent = { -1 };
		CompareTask.Params params = new CompareTask.Params();
		params.context = RuntimeEnvironment.getApplication();
		params.soundFile = sound;
		params.histoResourceId = R.raw.dolphin_mpm;
		params.coeff = coeff;
		params.listener = p -> percent[0] = p;
		new CompareTask().execute(params);
		// Idling the main looper lets the task's result reach the listener.
		for (long end = System.currentTimeMillis() + 20000; percent[0] < 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return percent[0];
	}

	@Test
	public void scalesTheScoreByCoeffAndScoresAFailureZero() throws Exception {
		File sound = File.createTempFile("sound", ".wav");
		// a WAV header, then one tone; the dolphin sings two
		byte[] tone = tones(440);
		// The 44 header bytes stay zero, and the tone's bytes follow them.
		byte[] wav = new byte[44 + tone.length];
		System.arraycopy(tone, 0, wav, 44, tone.length);
		Files.write(sound.toPath(), wav);
		int full = score(sound, 100);
		// One tone against the dolphin's two gives a partial match.
		assertTrue(full > 0 && full < 100);
		// Integer scaling: a full score of 57 gives 90 * 57 / 100 = 51.
		assertEquals(90 * full / 100, score(sound, 90));
		sound.delete();
		// With the file deleted, the task still reports, with a score of 0.
		assertEquals(0, score(sound, 100));
	}
}
