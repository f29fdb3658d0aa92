/*
 * Compares a sound file with a reference histogram read from a raw resource, using MyAudioCompare,
 * and returns its percentage.
 */
package com.lorrovo.audiogame.compare;

import android.content.Context;

import be.zenberel.tarsos.exp.ui.fingerprinter.MyAudioCompare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import sound.AudioFormat;
import sound.UnsupportedAudioFileException;

public class CompareTools {

	private static final int SOUND_HEADER_SIZE = 44;

	public static int compare(Context context, File soundFile, int histoResourceId, int sampleRate,
			MyAudioCompare.AudioCompareScoreListener listener) throws UnsupportedAudioFileException,
			IOException {
		MyAudioCompare com = new MyAudioCompare(context.getResources().openRawResource(
				histoResourceId));
		return getResult(context, com, soundFile,sampleRate, listener);
	}

	private static int getResult(Context context, MyAudioCompare com, File soundFile,int sampleRate,
			MyAudioCompare.AudioCompareScoreListener listener)
			throws UnsupportedAudioFileException, IOException {
		// read the sample data after the header
		byte[] data = new byte[(int) soundFile.length() - SOUND_HEADER_SIZE];
		FileInputStream fis = new FileInputStream(soundFile);
		// Skips the 44-byte header so that only sample data is read into the buffer, which is
		// sized to the file length minus that header.
		fis.skip(SOUND_HEADER_SIZE);
		fis.read(data);
		fis.close();
		AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sampleRate, 16,
				1, 2, sampleRate, false);
		// Each sample is two bytes, so length / 2 is the sample count: a 44144-byte file leaves
		// 44100 bytes, 22050 samples, one second at 22050 Hz.
		return com.getPourcent(data, audioFormat, data.length / 2, listener);

	}

}
