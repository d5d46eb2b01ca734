package imaging;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for working with lists and arrays.
 */
public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * The index of the appended item, assuming add appends at the end as List.add does.
	 */
	public static int addAndGetIndex(List list, Object item) {
		list.add(item);
		return list.size() - 1;
	}

	public static boolean add(List list, Object item) {
		return list.add(item);
	}

	/**
	 * Appends the items of a collection or array; any other value is appended as one item.
	 */
	public static void addAllList(List list, Object items) {
		// Collection is tested before Object[]; a primitive array or null is appended as a single
		// item.
		if (items instanceof Collection) {
			list.addAll((Collection) items);
		} else if (items instanceof Object[]) {
			addAllArray(list, (Object[]) items);
		} else {
			list.add(items);
		}
	}

	public static void addAllArray(List list, Object[] items) {
		Collections.addAll(list, items);
	}

	/**
	 * The array has exactly items.size() slots of the given component type, so toArray fills it; a
	 * primitive type fails the cast.
	 */
	public static Object[] toTypedArray(Collection items, Class type) {
		return items.toArray((Object[]) Array.newInstance(type, items.size()));
	}

	public static Object[] toArray(Collection items, Class type) {
		return toTypedArray(items, type);
	}

	public static <T> ArrayList<T> toArrayList(Collection<T> items) {
		return new ArrayList<T>(items);
	}

	public static <T> ArrayList<T> fromArray(T[] items) {
		ArrayList<T> list = new ArrayList<T>(items.length);
		Collections.addAll(list, items);
		return list;
	}

	public static ArrayList<Integer> fromInts(int[] items) {
		ArrayList<Integer> list = new ArrayList<Integer>(items.length);
		for (int item : items) {
			list.add(item);
		}
		return list;
	}

	public static ArrayList<Long> fromLongs(long[] items) {
		ArrayList<Long> list = new ArrayList<Long>(items.length);
		for (long item : items) {
			list.add(item);
		}
		return list;
	}

	public static void copyToArray(List list, Object[] array) {
		copyToArrayAt(list, array, 0);
	}

	/**
	 * array must hold arrayIndex + list.size() slots, else ArrayIndexOutOfBoundsException is
	 * thrown after earlier slots are already written.
	 */
	public static void copyToArrayAt(List list, Object[] array, int arrayIndex) {
		for (int i = 0; i < list.size(); i++) {
			array[arrayIndex + i] = list.get(i);
		}
	}

	/**
	 * index + count must not exceed the size; copying detaches the result from the subList view.
	 */
	public static <T> ArrayList<T> copyRange(List<T> list, int index, int count) {
		return new ArrayList<T>(list.subList(index, index + count));
	}

	public static void removeRange(List list, int index, int count) {
		// Clearing the subList view removes the range from list itself.
		list.subList(index, index + count).clear();
	}

	public static void reverseRange(List list, int index, int count) {
		Collections.reverse(list.subList(index, index + count));
	}
}
