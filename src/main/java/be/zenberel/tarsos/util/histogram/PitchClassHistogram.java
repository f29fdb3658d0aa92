package be.zenberel.tarsos.util.histogram;

import be.zenberel.tarsos.exp.ui.fingerprinter.MyAudioCompare;

/**
 * Counts over the pitch classes of an octave, one bin a cent.
 */
public class PitchClassHistogram {

	private final double[] counts;

	public PitchClassHistogram(double[] counts) {
		this.counts = counts;
	}

	/**
	 * Shifts the other histogram circularly by every displacement from 0 to 1199 cents and
	 * correlates it with this one, sum(a * b) / sqrt(sum(a * a) * sum(b * b)). Each better
	 * correlation goes to the listener as a percentage.
	 * @return The best displacement in cents and its correlation, from 0 (nothing alike, or no
	 *         pitch at all) to 1 (the same shape).
	 */
	public double[] displacementForOptimalCorrelation(PitchClassHistogram other,
			MyAudioCompare.AudioCompareScoreListener listener) {
		double[] best = { 0, 0 };
		double norm = Math.sqrt(sumOfSquares(counts) * sumOfSquares(other.counts));
		if (norm == 0) {
			return best;
		}
		int size = counts.length;
		for (int displacement = 0; displacement < size; displacement++) {
			double sum = 0;
			for (int i = 0; i < size; i++) {
				sum += counts[i] * other.counts[(i + displacement) % size];
			}
			if (sum / norm > best[1]) {
				best[0] = displacement;
				best[1] = sum / norm;
				listener.setScore((int) Math.round(best[1] * 100));
			}
		}
		return best;
	}

	private static double sumOfSquares(double[] values) {
		double sum = 0;
		for (double value : values) {
			sum += value * value;
		}
		return sum;
	}

}
