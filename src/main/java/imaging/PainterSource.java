package imaging;

/**
 * Represents a builder
 * that provides drawing commands.
 */
interface PainterSource {

	/**
	 * Streams the content of the graphical object using the specified painter.
	 * @param painter The painter to handle the list of commands.
	 */
	void draw(PathPainter painter) throws Exception;

	/**
	 * Gets the geometry path.
	 */
	Outlinable getPath();
}
