/*
 * ContourEndPoints subclass whose overrides only call super; toIntArray returns super.toArray()
 * whatever type is passed.
 */
package imaging;

public class IntListView extends ContourEndPoints {
	@Override
	public void add(int i) {
		super.add(i);
	}

	@Override
	public void removeAt(int i) {
		super.removeAt(i);
	}

	@Override
	public int size() {
		return super.size();
	}

	public int[] toIntArray(Class type) {
		return super.toArray();
	}
}
