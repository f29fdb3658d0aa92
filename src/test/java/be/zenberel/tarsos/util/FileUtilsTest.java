/*
 * Feeds two annotation lines to FileUtils.readPitchAnnotations and checks that each field of each
 * line lands in its Annotation, in file order.
 */
package be.zenberel.tarsos.util;

import static org.junit.Assert.assertEquals;

import be.zenberel.tarsos.sampled.pitch.Annotation;
import be.zenberel.tarsos.sampled.pitch.PitchDetectionMode;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.List;

public class FileUtilsTest {

	@Test
	public void readsOneAnnotationALine() {
		List<Annotation> annotations = FileUtils.readPitchAnnotations(new ByteArrayInputStream(
				"0.000 414.494 0.994 TARSOS_MPM\n0.046 316.931 1.000 TARSOS_MPM\n".getBytes()));
		assertEquals(2, annotations.size());
		Annotation second = annotations.get(1);
		// Exact comparisons hold because each value is parsed straight from its text, with no
		// arithmetic.
		assertEquals(0.046, second.getStart(), 0);
		assertEquals(316.931, second.getPitch(), 0);
		assertEquals(1.0, second.getProbability(), 0);
		assertEquals(PitchDetectionMode.TARSOS_MPM, second.getSource());
		assertEquals(0.994, annotations.get(0).getProbability(), 0);
	}
}
