package be.zenberel.tarsos.sampled.pitch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sound.AudioFormat;
import sound.AudioInputStream;

/**
 * Detects pitch in 16-bit signed PCM with the McLeod pitch method, one annotation for each frame of
 * FRAME_SIZE samples that has a pitch. Frames follow each other without overlap.
 */
public class TarsosPitchDetection implements PitchDetector {

	private static final int FRAME_SIZE = 1024;

	/**
	 * The first key maximum of at least this part of the highest one gives the period.
	 */
	private static final double CUTOFF = 0.93;

	private final AudioInputStream stream;
	private final PitchDetectionMode mode;
	private final List<Annotation> annotations = new ArrayList<Annotation>();
	private double progress;

	public TarsosPitchDetection(AudioInputStream stream, PitchDetectionMode mode) {
		this.stream = stream;
		this.mode = mode;
	}

	@Override
	public List<Annotation> executePitchDetection() {
		AudioFormat format = stream.getFormat();
		int frameSize = format.getFrameSize();
		byte[] bytes = new byte[FRAME_SIZE * frameSize];
		double[] samples = new double[FRAME_SIZE];
		annotations.clear();
		long done = 0;
		try {
			while (readFully(bytes)) {
				// the first channel of each frame
				for (int i = 0; i < FRAME_SIZE; i++) {
					int high = format.isBigEndian() ? i * frameSize : i * frameSize + 1;
					int low = format.isBigEndian() ? high + 1 : high - 1;
					samples[i] = ((bytes[high] << 8) | (bytes[low] & 0xFF)) / 32768.0;
				}
				detect(samples, done / format.getSampleRate(), format.getSampleRate());
				done += FRAME_SIZE;
				progress = Math.min(1.0, done / (double) stream.getFrameLength());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		progress = 1.0;
		return annotations;
	}

	/**
	 * @return False when the stream ends before the buffer is full.
	 */
	private boolean readFully(byte[] bytes) throws IOException {
		int total = 0;
		while (total < bytes.length) {
			int read = stream.read(bytes, total, bytes.length - total);
			if (read < 0) {
				return false;
			}
			total += read;
		}
		return true;
	}

	/**
	 * Adds an annotation when the normalised square difference function of the frame has a key
	 * maximum.
	 */
	private void detect(double[] x, double time, float sampleRate) {
		int lags = x.length / 2;
		double[] nsdf = new double[lags];
		for (int tau = 0; tau < lags; tau++) {
			double acf = 0;
			double m = 0;
			for (int j = 0; j + tau < x.length; j++) {
				acf += x[j] * x[j + tau];
				m += x[j] * x[j] + x[j + tau] * x[j + tau];
			}
			if (m == 0) {
				// no energy, no pitch
				return;
			}
			nsdf[tau] = 2 * acf / m;
		}
		// key maxima: the highest point between each rise above zero and the next fall below it,
		// after the lobe around lag 0
		List<Integer> maxima = new ArrayList<Integer>();
		int tau = 1;
		while (tau < lags && nsdf[tau] > 0) {
			tau++;
		}
		int peak = -1;
		double highest = 0;
		for (; tau < lags - 1; tau++) {
			if (nsdf[tau] > 0 && (peak < 0 || nsdf[tau] > nsdf[peak])) {
				peak = tau;
			} else if (nsdf[tau] <= 0 && peak >= 0) {
				maxima.add(peak);
				peak = -1;
			}
		}
		if (peak >= 0 && peak < lags - 2) {
			maxima.add(peak);
		}
		for (int i : maxima) {
			highest = Math.max(highest, nsdf[i]);
		}
		for (int i : maxima) {
			if (nsdf[i] >= CUTOFF * highest) {
				// parabola through the maximum and its neighbours
				double a = nsdf[i - 1];
				double b = nsdf[i];
				double c = nsdf[i + 1];
				double curve = a - 2 * b + c;
				double shift = curve == 0 ? 0 : (a - c) / (2 * curve);
				double clarity = b - (a - c) * shift / 4;
				annotations.add(new Annotation(time, sampleRate / (i + shift), Math.min(1.0, clarity),
						mode));
				return;
			}
		}
	}

	@Override
	public List<Annotation> getAnnotations() {
		return annotations;
	}

	@Override
	public double progress() {
		return progress;
	}

	@Override
	public String getName() {
		return "McLeod pitch method";
	}

}
