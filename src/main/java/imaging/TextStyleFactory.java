package imaging;

/**
 * Creates the font face for a family name and style flags; the alternate name is tried when the
 * family itself cannot be found.
 */
public abstract class TextStyleFactory {
	public abstract Font2 createFace(String name, int style, String alternateName) throws Exception;
}
