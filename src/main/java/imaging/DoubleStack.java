/*
 * Array-backed LIFO stack of doubles; peek and pop throw IllegalStateException on an empty stack,
 * and push grows the array from 0 to 4 slots, then doubles it, copying the live elements.
 */
package imaging;

public class DoubleStack {
  private double[] values = EMPTY;

  private int size;

  private static double[] EMPTY = new double[0];

  private static double clearedValue;

  private void checkNotEmpty() {
    if (this.size == 0)
      throw new IllegalStateException("The stack is empty.");
  }

  public double peek() {
    checkNotEmpty();
    return this.values[this.size - 1];
  }

  public double pop() {
    checkNotEmpty();
    double result = this.values[--this.size];
    // The vacated slot is reset to clearedValue, which is never assigned and so is 0.0.
    this.values[this.size] = clearedValue;
    return result;
  }

  public void push(double value) {
    if (this.size == this.values.length) {
      double[] newVals = new double[this.values.length == 0 ? 4 : (this.values.length * 2)];
      System.arraycopy(this.values, 0, newVals, 0, this.size);
      this.values = newVals;
    }
    this.values[this.size++] = value;
  }

  public int getSize() {
    return this.size;
  }
}
