package imaging;

/**
 * Represents a font instance which can render the glyphs.
 */
public interface FontSource extends Drawable2, Renderable {
}
