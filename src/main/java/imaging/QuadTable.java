/*
 * A growable table of four-long rows stored by ElementArray with an element size of 4. buildTable
 * turns the table into a ValueList of x, y and z per row by handing over its storage.
 */
package imaging;

public class QuadTable extends ElementArray {

  public QuadTable() {
  }

  public QuadTable(int initialCapacity) {
    super(initialCapacity);
  }

  public void addValues(long z1, long z2, long z3, long z4) {
    append(z1);
    append(z2);
    append(z3);
    append(z4);
  }

  public void setRow(int index, long z1, long z2, long z3, long z4) {
    // An index equal to size() appends a new row; a smaller index overwrites that row in place.
    if (index == size()) {
      addValues(z1, z2, z3, z4);
      return;
    }

    setAt(index, 0, z1);
    setAt(index, 1, z2);
    setAt(index, 2, z3);
    setAt(index, 3, z4);
  }

  public void setCol0(int index, long value) {
    setAt(index, 0, value);
  }

  public void setCol1(int index, long value) {
    setAt(index, 1, value);
  }

  public void setCol2(int index, long value) {
    setAt(index, 2, value);
  }

  public void setCol3(int index, long value) {
    setAt(index, 3, value);
  }

  public long getCol0(int index) {
    return getAt(index, 0);
  }

  public long getCol1(int index) {
    return getAt(index, 1);
  }

  public long getCol2(int index) {
    return getAt(index, 2);
  }

  public long getCol3(int index) {
    return getAt(index, 3);
  }

  ValueList buildTable() {
    ValueList result = new ValueList();

    // result takes over this table's buffer, so rows are read and rewritten in the same storage,
    // in ascending order.
    PointList src = getBuffer(result);
    PointList dst = getBuffer(this);
    setBuffer(result, dst);

    for (int i = 0; i < size(); i++) {
      result.setX(i, getCol0(i));
      // y is the midpoint of columns 1 and 2; columns 0 and 3 pass through unchanged as x and z.
      result.setY(i, CurveMath.midpoint(getCol1(i), getCol2(i)));
      result.setZ(i, getCol3(i));
    }

    int byteLen = size() * elementSizeOf(result);
    dst.setLength(byteLen, dst.size() - byteLen);
    // Afterwards this table holds result's former buffer, so its own rows are gone after the call.
    setBuffer(this, src);
    return result;
  }

  protected int getElementSize() {
    return 4;
  }

}
