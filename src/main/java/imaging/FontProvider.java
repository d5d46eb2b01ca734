package imaging;

import java.awt.Font;

/**
 * Gives the JRE font for a font that is not installed on the system, such as one read from the
 * document's own font data; null when it has none.
 */
public interface FontProvider {
	/**
	 * Null means there is no font for these settings, not an error.
	 */
	Font provide(FontSettings fontSpec) throws Exception;
}
