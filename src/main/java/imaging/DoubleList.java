/*
 * Growable list of primitive doubles backed by an array: add grows the array by doubling, removeAt
 * shifts later elements left, and indexed reads are checked against count rather than the array
 * length.
 */
package imaging;

public class DoubleList {
  private double[] elements;

  private int count;

  /**
   * Shared zero-length array used for an empty capacity, so the no-argument constructor allocates
   * nothing until the first add grows it to 4.
   */
  private static double[] EMPTY = new double[0];

  /**
   * Never assigned, so it holds 0.0 and removed slots are reset to zero.
   */
  private static double clearedValue;

  public static DoubleList create() {
    return new DoubleList(16);
  }

  public DoubleList() {
    this.elements = EMPTY;
  }

  public DoubleList(int capacity) {
    Checks.checkNonNegative(capacity, "capacity");
    this.elements = new double[capacity];
  }

  public void add(double value) {
    ensureCapacity(this.count + 1);
    this.elements[this.count++] = value;
  }

  private void checkIndex(int index) {
    Checks.checkRange(index, 0, this.count - 1, "index");
  }

  private void ensureCapacity(int min) {
    if (this.elements.length >= min)
      return;
    int num = (this.elements.length == 0) ? 4 : (this.elements.length * 2);
    if (num < min)
      num = min;
    setCapacity(num);
  }

  public void removeAt(int index) {
    checkIndex(index);
    // count drops first so it names the new last slot; removing index 1 of 5 copies the 3 elements
    // at 2..4 down to 1..3 and clears slot 4.
    this.count--;
    if (index < this.count)
      System.arraycopy(this.elements, index + 1, this.elements, index, this.count - index);
    this.elements[this.count] = clearedValue;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < this.count; i++) {
      if (i != 0)
        TextBuilders.appendIfNotNull(sb, " ");
      sb.append(this.elements[i]);
    }
    return sb.toString();
  }

  public void setCapacity(int value) {
    // Returning before the checks means asking for the current capacity never throws.
    if (value == this.elements.length)
      return;
    Checks.checkNonNegative(value, "value");
    if (value < this.count)
      throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
    if (value > 0) {
      double[] newElements = new double[value];
      if (this.count > 0)
        System.arraycopy(this.elements, 0, newElements, 0, this.count);
      this.elements = newElements;
    } else {
      this.elements = EMPTY;
    }
  }

  public int getCount() {
    return this.count;
  }

  public double get(int index) {
    checkIndex(index);
    return this.elements[index];
  }
}
