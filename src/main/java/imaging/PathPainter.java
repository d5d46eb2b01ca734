package imaging;

/**
 * Provides drawing commands
 * using the specified painter.
 */
public interface PathPainter {
	
	/**
	 * Paints a content on the specified target surface.
	 * @param target The target to paint on.
	 * @param evaluator Projector transformation.
	 * @param glyphX X-offset of the current glyph.
	 * @param glyphY Y-offset of the current glyph.
	 * @param currentIndex Current index of the character.
	 */
	void paint(PaintTarget target, Evaluator evaluator, double glyphX, double glyphY, int currentIndex);
	
	/**
	 * Sets and reads the current painter position.
	 */
	public void setX(double value);
	public void setY(double value);
	double getX();
	
	/**
	 * Sets the number of steps used when painting.
	 */
	void setSteps(int value);
}
