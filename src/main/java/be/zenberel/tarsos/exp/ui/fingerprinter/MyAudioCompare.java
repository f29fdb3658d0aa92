/*
 * Builds reference pitch-class histograms from pitch annotation files, grouped by the detection
 * mode named in each file, then scores an audio input against them. For each stored mode,
 * getPourcent runs pitch detection on the audio from its start and builds a histogram the same
 * way. It compares that histogram with every reference of that mode and returns the best value as
 * a rounded percentage. The listener receives a text message around each step.
 */
package be.zenberel.tarsos.exp.ui.fingerprinter;

import be.zenberel.tarsos.sampled.pitch.Annotation;
import be.zenberel.tarsos.sampled.pitch.PitchDetectionMode;
import be.zenberel.tarsos.sampled.pitch.TarsosPitchDetection;
import be.zenberel.tarsos.util.FileUtils;
import be.zenberel.tarsos.util.KernelDensityEstimate;
import be.zenberel.tarsos.util.histogram.HistogramFactory;
import be.zenberel.tarsos.util.histogram.PitchClassHistogram;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sound.AudioFormat;
import sound.AudioInputStream;

public class MyAudioCompare {

	/**
	 * Filled only by the constructors; each mode key holds one histogram per reference file using
	 * that mode.
	 */
	final Map<PitchDetectionMode, List<PitchClassHistogram>> originals = new HashMap<PitchDetectionMode, List<PitchClassHistogram>>();

	public MyAudioCompare(InputStream... originalsFile) {
		for (InputStream in : originalsFile) {
			List<Annotation> annots = FileUtils.readPitchAnnotations(in);
			// The first annotation decides the mode for the whole file, so each file must hold at
			// least one annotation.
			PitchDetectionMode mode = annots.get(0).getSource();
			// The same 7.0 is used in createHistogramFromWAV, so references and input are built
			// alike.
			KernelDensityEstimate kde = HistogramFactory
					.createPichClassKDE(annots, 7.0);
			PitchClassHistogram histo = HistogramFactory
					.createPitchClassHistogram(kde);
			List<PitchClassHistogram> list = originals.get(mode);
			if (list == null) {
				list = new LinkedList<PitchClassHistogram>();
				originals.put(mode, list);
			}
			list.add(histo);
		}
	}
	
	/**
	 * Same steps as the stream constructor, but each annotation file is read from a path.
	 */
	public MyAudioCompare(String... originalsFile) {
		for (String f : originalsFile) {
			List<Annotation> annots = FileUtils.readPitchAnnotations(f);
			PitchDetectionMode mode = annots.get(0).getSource();
			KernelDensityEstimate kde = HistogramFactory
					.createPichClassKDE(annots, 7.0);
			PitchClassHistogram histo = HistogramFactory
					.createPitchClassHistogram(kde);
			List<PitchClassHistogram> list = originals.get(mode);
			if (list == null) {
				list = new LinkedList<PitchClassHistogram>();
				originals.put(mode, list);
			}
			list.add(histo);
		}
	}

	public int getPourcent(InputStream inputBytes, AudioFormat format,
			long frameLength, AudioCompareScoreListener listener) {
		// Starting at 0 means an empty map, or only negative values, gives 0.
		double pourcent = 0.0;
		// Each mode reads the audio from its start: the stream goes back to this mark after each.
		inputBytes.mark(Integer.MAX_VALUE);
		for (PitchDetectionMode mode : originals.keySet()) {
			AudioInputStream in = null;
			try {
				in = new AudioInputStream(inputBytes, format, frameLength);
				listener.stepChange("Avant createHistogramFromWAV");
				PitchClassHistogram histo = createHistogramFromWAV(in, mode);
				listener.stepChange("Après createHistogramFromWAV");
				for (PitchClassHistogram original : originals.get(mode)) {
					listener.stepChange("Avant correlationWithDisplacement");
					// The second element of the result is scaled to a percentage, e.g. 0.876
					// becomes 87.6.
					double value = histo.displacementForOptimalCorrelation(
							original, listener)[1] * 100;
					listener.stepChange("Apres correlationWithDisplacement");
					if (value > pourcent) {
						pourcent = value;
					}
				}
			} finally {
				if (in != null) {
					try {
						in.close();
						// Rewinds to the mark for the next mode; this is skipped if close throws.
						inputBytes.reset();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// For example, a best value of 87.6 returns 88.
		return (int) Math.round(pourcent);
	}

	public int getPourcent(byte[] bytes, AudioFormat format, long frameLength,
			AudioCompareScoreListener listener) {
		// ByteArrayInputStream supports the mark and reset that getPourcent relies on.
		return getPourcent(new ByteArrayInputStream(bytes), format, frameLength,
				listener);
	}

	private PitchClassHistogram createHistogramFromWAV(AudioInputStream in,
			PitchDetectionMode detec) {
		TarsosPitchDetection detector = new TarsosPitchDetection(in, detec);
		detector.executePitchDetection();

		KernelDensityEstimate kde = HistogramFactory.createPichClassKDE(
				detector.getAnnotations(), 7.0);
		return HistogramFactory.createPitchClassHistogram(kde);
	}

	/**
	 * setScore forwards only increases: for scores 40, 30 and 55, scoreChange gets 40, then 55.
	 */
	public abstract static class AudioCompareScoreListener {

		private int score = 0;

		public void setScore(int s) {
			if (s > score) {
				score = s;
				scoreChange(score);
			}
		}

		public abstract void scoreChange(int score);
		
		public abstract void stepChange(String s);

	}
}
