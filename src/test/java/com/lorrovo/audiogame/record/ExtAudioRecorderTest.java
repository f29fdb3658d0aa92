/*
 * Records about 200 ms from a fake microphone with ExtAudioRecorder and checks the WAV file
 * written: a 44-byte header for 16-bit mono PCM at 22050 Hz, followed by every sample the
 * microphone gave, in order.
 */
package com.lorrovo.audiogame.record;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExtAudioRecorderTest {

	/**
	 * Counts the samples handed out, which gives the expected data length.
	 */
	private int given;

	@After
	public void clearSource() {
		// The source provider is static, so it is cleared for the tests that follow.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void writesAWavOfWhatTheMicrophoneGave() throws Exception {
		// a microphone that gives 0, 1000, 2000, ... (wrapping to negative values), a read every 20 ms
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i++) {
					// 1000 * given wraps when cast to short: sample 33 gives 33000 - 65536 =
					// -32536.
					data[offset + i] = (short) (1000 * given++);
				}
				return size;
			}
		});
		File file = File.createTempFile("sound", ".wav");
		ExtAudioRecorder recorder = ExtAudioRecorder.getInstance(false, null);
		recorder.setOutputFile(file.getPath());
		recorder.prepare();
		recorder.start();
		Thread.sleep(200);
		recorder.stop();
		recorder.release();

		// The file is read after stop() and release() have both returned.
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		file.delete();
		// Two bytes per 16-bit sample.
		int data = given * 2;
		assertEquals(44 + data, wav.capacity());
		assertEquals("RIFF", new String(wav.array(), 0, 4));
		// The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
		assertEquals(36 + data, wav.getInt(4));
		assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
		assertEquals(16, wav.getInt(16));
		// Format 1 is PCM; offset 22 holds the channel count of 1.
		assertEquals(1, wav.getShort(20));
		assertEquals(1, wav.getShort(22));
		assertEquals(22050, wav.getInt(24));
		// Byte rate: 22050 samples × 1 channel × 2 bytes = 44100, with a block of 2 bytes.
		assertEquals(44100, wav.getInt(28));
		assertEquals(2, wav.getShort(32));
		assertEquals(16, wav.getShort(34));
		assertEquals("data", new String(wav.array(), 36, 4));
		assertEquals(data, wav.getInt(40));
		for (int i = 0; i < given; i++) {
			// Each sample must equal what the source gave at that position.
			assertEquals((short) (1000 * i), wav.getShort(44 + 2 * i));
		}
	}
}
