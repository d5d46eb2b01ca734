package imaging;

public class IntListView extends IntegerList {
	@Override
	public void add(int i) {
		super.add(i);
	}

	@Override
	public void remove(int i) {
		super.remove(i);
	}

	@Override
	public int size() {
		return super.size();
	}

	/**
	 * The type argument is ignored.
	 */
	public int[] toIntArray(Class type) {
		return super.toArray();
	}
}
