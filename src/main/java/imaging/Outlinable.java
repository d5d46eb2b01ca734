package imaging;

import java.util.ArrayList;

/**
 * A text outline laid out along a path: its segments (runs and line breaks) and the span style that
 * gives the brush, baseline, offset, gap and step count of its lines.
 */
interface Outlinable {

	/**
	 * Holds the outline's runs and line breaks, in order.
	 */
	ArrayList getSegments();

	/**
	 * Gives the brush, baseline, offset, gap and step count of the lines.
	 */
	AxisSpan getStyle();
}
