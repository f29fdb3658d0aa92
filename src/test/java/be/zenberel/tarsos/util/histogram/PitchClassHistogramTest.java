/*
 * Builds pitch class histograms from notes given in Hz and checks the correlation search: a
 * transposed copy matches fully at the shift, a different shape does not, and an empty histogram
 * matches nothing. The kernel width is 7 cents.
 */
package be.zenberel.tarsos.util.histogram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import be.zenberel.tarsos.exp.ui.fingerprinter.MyAudioCompareTest;
import be.zenberel.tarsos.sampled.pitch.Annotation;
import be.zenberel.tarsos.sampled.pitch.PitchDetectionMode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PitchClassHistogramTest {

	private final MyAudioCompareTest.Scores listener = new MyAudioCompareTest.Scores();

	/** A histogram of the notes, each note given as its frequency in Hz times the semitone shift. */
	private static PitchClassHistogram tune(int semitones, double... hz) {
		List<Annotation> annotations = new ArrayList<Annotation>();
		for (double f : hz) {
			// 3 semitones multiplies by 2^(1/4), about 1.189, which is 300 cents higher.
			annotations.add(new Annotation(0, f * Math.pow(2, semitones / 12.0), 1, PitchDetectionMode.TARSOS_MPM));
		}
		return HistogramFactory.createPitchClassHistogram(HistogramFactory.createPichClassKDE(annotations, 7.0));
	}

	@Test
	public void correlationIgnoresTransposition() {
		double[] best = tune(0, 440, 440, 440, 494, 494, 587).displacementForOptimalCorrelation(
				tune(3, 440, 440, 440, 494, 494, 587), listener);
		// Within one cent, since a kernel peak can fall between two bins.
		assertEquals(300, best[0], 1);
		assertEquals(1, best[1], 0.001);
		assertEquals(100, (int) listener.seen.get(listener.seen.size() - 1));
		// another shape does not correlate fully
		best = tune(0, 440, 587).displacementForOptimalCorrelation(tune(5, 440), listener);
		// One kernel against two equal ones about 500 cents apart, far beyond the 21-cent reach,
		// so they do not overlap: the best is K² / sqrt(2K² * K²) = 1 / sqrt(2).
		assertEquals(Math.sqrt(0.5), best[1], 0.01);
	}

	@Test
	public void noPitchCorrelatesWithNothing() {
		assertArrayEquals(new double[] { 0, 0 }, tune(0).displacementForOptimalCorrelation(tune(0, 440), listener), 0);
		assertArrayEquals(new double[] { 0, 0 }, tune(0, 440).displacementForOptimalCorrelation(tune(0), listener), 0);
		// No score reaches the listener, because the zero norm returns before the displacement
		// loop.
		assertEquals(0, listener.seen.size());
	}
}
