/*
 * A filler that marks a tab, built from table-cell state. Its alignment comes from the state's
 * index, its leader from the span offset, and its inherited value from leaderCode of the default
 * span.
 */
package com.zaldavan.style;

class TabRun extends FillerRun {

  private int alignment;
  private int leader;

  static TabRun fromNode(TableCellState state) {
    // alignmentCode accepts only 0 to 2 and leaderCode only 0 to 4; other inputs throw
    // IllegalStateException.
    TabRun result = new TabRun(alignmentCode(state.getIndex()),
          state.getSpanOffset());

    result.setValue(leaderCode(state.getDefaultSpan()));
    return result;
  }

  private TabRun(int alignment, int leader) {
    this.alignment = alignment;
    this.leader = leader;
  }

  @Override
  boolean isTab() {
    return true;
  }

  int getAlignment() {
    return alignment;
  }

  int getLeader() {
    return leader;
  }

  @Override
  LayoutElement copyInto(LayoutElement md) throws Exception {
    if (md == null) {
      // The copy keeps alignment and leader, and FillerRun.copyInto then copies the value.
      md = new TabRun(alignment, leader);
    }

    return super.copyInto(md);
  }

  static int leaderCode(int alignmentCode) {
    int result = 0;
    // 0 gives 1, 1 gives 2, 2 gives 5, 3 gives 0 and 4 gives 3.
    switch (alignmentCode) { // leader code
    case 0:
      result = 1;
      break;
    case 1:
      result = 2;
      break;
    case 2:
      result = 5;
      break;
    case 3:
      result = 0;
      break;
    case 4:
      result = 3;
      break;
    default:
      throw new IllegalStateException("Unexpected leader character value.");
    }

    return result;
  }

  static int alignmentCode(int alignment) {
    switch (alignment) {
    case 0:
      return 0;
    case 1:
      return 1;
    case 2:
      return 2;
    default:
      throw new IllegalStateException("Unexpected alignment value.");
    }
  }
}
