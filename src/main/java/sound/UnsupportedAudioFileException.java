/*
 * Checked exception that callers must catch or declare, created with or without a message.
 */
package sound;

public class UnsupportedAudioFileException extends Exception {

	private static final long serialVersionUID = 721311564300818557L;

	public UnsupportedAudioFileException(){}

	/**
	 * Stores msg through Exception, so getMessage returns it.
	 */
	public UnsupportedAudioFileException(String msg){
		super(msg);
	}

}
