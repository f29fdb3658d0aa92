package com.lorrovo.audiogame.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone as 16-bit mono PCM into a WAV file: a 44-byte header, whose sizes are
 * written by stop(), then the little-endian samples. A thread of its own reads the microphone
 * between start() and stop().
 */
public class ExtAudioRecorder {

	private static final String TAG = "ExtAudioRecorder";
	private static final int SAMPLE_RATE = 22050;
	private static final int HEADER_SIZE = 44;

	private final int sampleRate;
	private final AudioRecord audioRecord;
	private final short[] buffer;
	private String filePath;
	private RandomAccessFile file;
	private Thread thread;
	private volatile boolean recording;
	private int payloadSize;

	/**
	 * Only the uncompressed recorder exists, so recordingCompressed is not read. A null sampleRate
	 * records at 22050 Hz, the rate CompareTools reads.
	 */
	public static ExtAudioRecorder getInstance(Boolean recordingCompressed, Integer sampleRate) {
		return new ExtAudioRecorder(sampleRate == null ? SAMPLE_RATE : sampleRate);
	}

	private ExtAudioRecorder(int sampleRate) {
		this.sampleRate = sampleRate;
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		buffer = new short[bufferSize / 2];
	}

	public void setOutputFile(String path) {
		filePath = path;
	}

	/**
	 * Opens the output file and reserves the header.
	 */
	public void prepare() {
		try {
			file = new RandomAccessFile(filePath, "rw");
			file.setLength(0);
			file.write(new byte[HEADER_SIZE]);
			payloadSize = 0;
		} catch (IOException e) {
			Log.e(TAG, "prepare", e);
		}
	}

	public void start() {
		recording = true;
		audioRecord.startRecording();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ByteBuffer bytes = ByteBuffer.allocate(buffer.length * 2).order(ByteOrder.LITTLE_ENDIAN);
				while (recording) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					if (read > 0) {
						bytes.clear();
						bytes.asShortBuffer().put(buffer, 0, read);
						try {
							file.write(bytes.array(), 0, read * 2);
							payloadSize += read * 2;
						} catch (IOException e) {
							Log.e(TAG, "write", e);
						}
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Ends the recording and writes the header with the final sizes.
	 */
	public void stop() {
		recording = false;
		try {
			thread.join();
			audioRecord.stop();
			ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
			header.put("RIFF".getBytes()).putInt(36 + payloadSize).put("WAVEfmt ".getBytes());
			// PCM, mono, 2 bytes a frame, 16 bits a sample
			header.putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate)
					.putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
			header.put("data".getBytes()).putInt(payloadSize);
			file.seek(0);
			file.write(header.array());
			file.close();
		} catch (Exception e) {
			Log.e(TAG, "stop", e);
		}
	}

	public void release() {
		audioRecord.release();
	}

}
