package be.zenberel.tarsos.util.histogram;

import be.zenberel.tarsos.sampled.pitch.Annotation;
import be.zenberel.tarsos.util.KernelDensityEstimate;

import java.util.List;

/**
 * Builds pitch class estimates and histograms from annotations.
 */
public class HistogramFactory {

	/**
	 * @param width The width of the kernel added at the pitch class of each annotation, in cents.
	 */
	public static KernelDensityEstimate createPichClassKDE(List<Annotation> annotations,
			double width) {
		KernelDensityEstimate kde = new KernelDensityEstimate(width);
		for (Annotation annotation : annotations) {
			kde.add(annotation.getPitchClass());
		}
		return kde;
	}

	public static PitchClassHistogram createPitchClassHistogram(KernelDensityEstimate kde) {
		return new PitchClassHistogram(kde.getEstimate());
	}

}
