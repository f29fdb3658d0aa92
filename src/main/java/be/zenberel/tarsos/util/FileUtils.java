package be.zenberel.tarsos.util;

import be.zenberel.tarsos.sampled.pitch.Annotation;
import be.zenberel.tarsos.sampled.pitch.PitchDetectionMode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads annotation files.
 */
public class FileUtils {

	/**
	 * Reads pitch annotations, one a line: time in seconds, pitch in Hz, probability and the name
	 * of the detection mode, separated by spaces, e.g. "0.046 440.120 0.970 TARSOS_MPM". The
	 * stream is closed.
	 */
	public static List<Annotation> readPitchAnnotations(InputStream in) {
		List<Annotation> annotations = new ArrayList<Annotation>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				annotations.add(new Annotation(Double.parseDouble(fields[0]),
						Double.parseDouble(fields[1]), Double.parseDouble(fields[2]),
						PitchDetectionMode.valueOf(fields[3])));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return annotations;
	}

	/**
	 * Reads the pitch annotations of a file, none when it can not be opened.
	 */
	public static List<Annotation> readPitchAnnotations(String fileName) {
		try {
			return readPitchAnnotations(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new ArrayList<Annotation>();
		}
	}

}
