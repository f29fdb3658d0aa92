/*
 * Wraps another stream and ends it after frameLength frames of the format's frame size, counting
 * down the bytes left on each read; reads pass through to the wrapped stream and close closes it.
 * For example, 22050 frames of 2 bytes allow 44100 bytes, then -1.
 */
package sound;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream of sampled sound in a given format that ends after a given number of frames.
 */
public class AudioInputStream extends InputStream {

	private final InputStream stream;
	private final AudioFormat format;
	private final long frameLength;
	private long bytesLeft;

	public AudioInputStream(InputStream stream, AudioFormat format, long frameLength) {
		this.stream = stream;
		this.format = format;
		this.frameLength = frameLength;
		// The budget is in bytes; a frameLength of 0 ends the stream at once.
		this.bytesLeft = frameLength * format.getFrameSize();
	}

	public AudioFormat getFormat() {
		return format;
	}

	public long getFrameLength() {
		return frameLength;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (bytesLeft <= 0) {
			return -1;
		}
		// Never asks for more than the bytes left, so a read can return fewer than len; the cast
		// fits an int because the minimum is at most len.
		int read = stream.read(b, off, (int) Math.min(len, bytesLeft));
		if (read > 0) {
			// A -1 or 0 from the wrapped stream leaves the budget unchanged.
			bytesLeft -= read;
		}
		return read;
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

}
