/*
 * Runs the pitch detector over a generated sine and checks the count, pitch, mode and timing of
 * its annotations. The tone generator and FORMAT are also used by the other tests.
 */
package be.zenberel.tarsos.sampled.pitch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import sound.AudioFormat;
import sound.AudioInputStream;

public class TarsosPitchDetectionTest {

	/**
	 * 22050 Hz, 16-bit signed, one channel, 2-byte frames, little-endian: the layout that tones()
	 * writes.
	 */
	public static final AudioFormat FORMAT = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 22050, 16, 1, 2, 22050, false);

	/** One second at 22050 Hz, 16-bit little-endian, the tones one after the other (0 is silence). */
	public static byte[] tones(double... hz) {
		ByteBuffer bytes = ByteBuffer.allocate(44100).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 22050; i++) {
			// Each tone gets an equal share of the 22050 samples: with two tones, i * 2 / 22050 is
			// 0 up to sample 11024 and 1 from 11025 on. An amplitude of 10000 stays inside the
			// short range.
			bytes.putShort((short) (10000 * Math.sin(2 * Math.PI * hz[i * hz.length / 22050] * i / 22050)));
		}
		return bytes.array();
	}

	@Test
	public void findsThePitchOfASine() {
		byte[] sine = tones(440);
		TarsosPitchDetection detector = new TarsosPitchDetection(
				new AudioInputStream(new ByteArrayInputStream(sine), FORMAT, sine.length / 2), PitchDetectionMode.TARSOS_MPM);
		List<Annotation> annotations = detector.executePitchDetection();
		// one a frame of 1024 samples
		assertEquals(21, annotations.size());
		for (Annotation annotation : annotations) {
			assertEquals(440, annotation.getPitch(), 3);
			assertEquals(PitchDetectionMode.TARSOS_MPM, annotation.getSource());
		}
		// The second frame starts 1024 samples in, about 0.0464 s.
		assertEquals(1024 / 22050.0, annotations.get(1).getStart(), 1e-6);
	}
}
