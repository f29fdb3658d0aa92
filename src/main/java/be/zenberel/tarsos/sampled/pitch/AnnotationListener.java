/*
 * Receives pitch annotations one by one, plus signals around an extraction run.
 */
package be.zenberel.tarsos.sampled.pitch;

public interface AnnotationListener {

	void addAnnotation(Annotation annotation);

	void clearAnnotations();

	void annotationsAdded();

	void extractionStarted();

	void extractionFinished();

}
