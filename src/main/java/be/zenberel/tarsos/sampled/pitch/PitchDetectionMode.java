package be.zenberel.tarsos.sampled.pitch;

/**
 * The pitch detection algorithms, named as annotation files name them.
 */
public enum PitchDetectionMode {

	/**
	 * The McLeod pitch method.
	 */
	TARSOS_MPM

}
