/*
 * Segment stream, size, count and format, with settable width and offset.
 */
package imaging;

interface SegmentState {
	Descriptor getStream() throws Exception;

	void setOffset(double value);

	double getWidth();

	int getCount();

	Rect2 getFormat();

	double getHeight();

	void setWidth(double value);
}
