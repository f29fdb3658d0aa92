/*
 * Holds one shared integer constant, fixed at -1.
 */
package sound;

public class AudioSystem {

	public static final int NOT_SPECIFIED = -1;

}
