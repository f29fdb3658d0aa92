package be.zenberel.tarsos.sampled.pitch;

import java.util.List;

/**
 * Common contract for pitch detection algorithms. Run executePitchDetection before relying on
 * getAnnotations or on progress reaching 1.
 */
public interface PitchDetector {
	
	/**
	 * Executes pitch detection.
	 * @return List of annotations containing detected pitches.
	 */	
	public abstract List<Annotation> executePitchDetection();
	
	
	/**
	 * Get the annotations, maybe none if executePitchDetection is not started.
	 * @return The list of annotations.
	 */
	public abstract List<Annotation> getAnnotations(); 
	
	/**
	 * Returns a value between 0 and 1 indicating the progress of the pitch
	 * detection process, '1' meaning it's finished and '0' meaning it's not
	 * started yet.
	 */
	public double progress();
	
	/**
	 * @return The name of the pitch detection algoritm.
	 */
	public String getName();
	
}
