/*
 * Column segment of kind 0; RunBuilder puts items of kind 0 or 3 into it.
 */
package imaging;

class WordSegment extends ColumnSegment {

	public WordSegment() {
	}

	@Override
	public int getCount() {
		return 0;
	}

}
