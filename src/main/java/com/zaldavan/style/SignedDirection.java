/*
 * Steps the cursor by rows: parent direction 2 moves by -1, direction 3 moves by +1, and any other
 * direction calls throwUnknownDirection.
 */
package com.zaldavan.style;

class SignedDirection extends TypedHandler {
  private int direction;

  SignedDirection(final TokenSource parent) {
    super(parent);
    switch (parent.getDirection()) {
      case 2:
        direction = -1;
        break;
      case 3:
        direction = 1;
        break;
      default:
        throwUnknownDirection();
    }
  }

  @Override
  protected boolean advance() {
    return cursor.moveRow(direction);
  }
}
