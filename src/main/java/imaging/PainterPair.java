package imaging;

/**
 * Represents a pair of the path painter
 * and the painter state.
 */
public interface PainterPair {
	
	/**
	 * Gets the state of the painter.
	 */
	LineBreaker getState();
	
	/**
	 * Gets the path painter.
	 */
	PathPainter getPainter();
}
