package be.zenberel.tarsos.util;

/**
 * A circular density estimate over the 1200 cents of an octave, one bin a cent: each value adds a
 * Gaussian kernel that wraps around the octave.
 */
public class KernelDensityEstimate {

	public static final int SIZE = 1200;

	private final double[] estimate = new double[SIZE];
	private final double width;

	/**
	 * @param width The standard deviation of the kernel in cents.
	 */
	public KernelDensityEstimate(double width) {
		this.width = width;
	}

	/**
	 * Adds a kernel centred on a value in cents, up to three widths on each side.
	 */
	public void add(double value) {
		int reach = (int) Math.ceil(3 * width);
		int centre = (int) Math.round(value);
		for (int i = centre - reach; i <= centre + reach; i++) {
			double d = i - value;
			estimate[(i % SIZE + SIZE) % SIZE] += Math.exp(-d * d / (2 * width * width));
		}
	}

	public double[] getEstimate() {
		return estimate;
	}

}
