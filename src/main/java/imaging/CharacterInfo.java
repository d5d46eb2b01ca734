package imaging;

/**
 * Provides additional information about
 * a character in a text that is being processed.
 */
public interface CharacterInfo {

	/**
	 * Checks whether the character allows wrapping the line.
	 */
	boolean isBreakable();

	/**
	 * The actual character.
	 */
	char getCharacter();
}
