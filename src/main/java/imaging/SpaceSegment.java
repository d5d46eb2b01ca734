/*
 * Column segment of kind 1; RunBuilder groups kind 1 items into it.
 */
package imaging;

class SpaceSegment extends ColumnSegment {

	public SpaceSegment() {
	}

	@Override
	public int getCount() {
		return 1;
	}

}
