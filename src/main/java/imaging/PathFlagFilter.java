/*
 * An ImageEncoder2 that accepts only formats 6 and 9 and passes its constructor arguments straight
 * to the superclass.
 */
package imaging;

class PathFlagFilter extends ImageEncoder2
{

	public PathFlagFilter(int format, Paint2 paint, int mask) {
		super(format, paint, mask);
	}

	@Override
	boolean allowsFormat(int format) {
		switch (format) {
			case 6:
			case 9:
				return true;
			default:
				return false;
		}
	}

}
