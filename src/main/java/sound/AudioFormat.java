package sound;

/**
 * The layout of sampled sound. Only 16-bit signed PCM is read, so encoding and sample size are
 * not kept, and the channels and frame rate follow from the frame size and the sample rate.
 */
public class AudioFormat {

	/**
	 * The way the samples are coded.
	 */
	public enum Encoding {
		PCM_SIGNED
	}

	private final float sampleRate;
	private final int frameSize;
	private final boolean bigEndian;

	public AudioFormat(Encoding encoding, float sampleRate, int sampleSizeInBits, int channels,
			int frameSize, float frameRate, boolean bigEndian) {
		this.sampleRate = sampleRate;
		this.frameSize = frameSize;
		this.bigEndian = bigEndian;
	}

	public float getSampleRate() {
		return sampleRate;
	}

	/**
	 * @return The number of bytes of one frame, one sample for each channel.
	 */
	public int getFrameSize() {
		return frameSize;
	}

	public boolean isBigEndian() {
		return bigEndian;
	}

}
