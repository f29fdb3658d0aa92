package be.zenberel.tarsos.sampled.pitch;

/**
 * One detected pitch: when it starts, its frequency, how sure the detector is and which detector
 * found it.
 */
public class Annotation {

	/**
	 * The frequency of pitch class 0 (a C, MIDI note 0) in Hz.
	 */
	private static final double REFERENCE_FREQUENCY = 440.0 * Math.pow(2, -69 / 12.0);

	private final double start;
	private final double pitch;
	private final double probability;
	private final PitchDetectionMode source;

	/**
	 * @param start The time in seconds.
	 * @param pitch The frequency in Hz.
	 * @param probability Between 0 and 1.
	 * @param source The mode that detected it.
	 */
	public Annotation(double start, double pitch, double probability, PitchDetectionMode source) {
		this.start = start;
		this.pitch = pitch;
		this.probability = probability;
		this.source = source;
	}

	public double getStart() {
		return start;
	}

	public double getPitch() {
		return pitch;
	}

	public double getProbability() {
		return probability;
	}

	public PitchDetectionMode getSource() {
		return source;
	}

	/**
	 * @return The pitch folded into one octave, in cents from 0 to 1200 above a C.
	 */
	public double getPitchClass() {
		double cents = 1200 * Math.log(pitch / REFERENCE_FREQUENCY) / Math.log(2);
		return (cents % 1200 + 1200) % 1200;
	}

}
