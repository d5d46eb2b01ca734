/*
 * Keeps the chain of nested ListNodes for the current run of list paragraphs, so that each list
 * paragraph becomes a ListItemNode at its level.
 */
package com.zaldavan.style;

import imaging.ListItemNode;
import imaging.ListNode;
import imaging.StructNode;

class NestingTracker {

  private int depth;
  private ListNode current;
  private ListItemNode lastBlock;
  private StructNode root;

  public NestingTracker(StructNode root) {
    this.root = root;
    reset();
  }

  /**
   * A depth of -1 means no list is open, so the next list paragraph starts a new ListNode under
   * the root.
   */
  public void reset() {
    depth = -1;
    current = null;
    lastBlock = null;
  }

  /**
   * Walks one level at a time until depth matches. For example, from depth -1 a paragraph at level
   * 1 creates a ListNode under the root (depth 0) and one inside it (depth 1). A later level-0
   * paragraph climbs back to the parent, and its item lands there.
   */
  public void track(ParagraphInfo info) {
    if (isSimple(info) || info.getListId() == 0) {
      reset();
      return;
    }
    while (depth != info.getLevel()) {
      if (depth > info.getLevel()) {
        current = (ListNode) current.getParent();
        depth--;
      }
      else {
        final ListNode newNode = new ListNode();
        if (current != null)
          current.add(newNode);
        else
          root.add(newNode);
        current = newNode;
        depth++;
      }
    }
    lastBlock = new ListItemNode();
    current.add(lastBlock);
  }

  /**
   * Style kinds 0 through 5 inclusive are never treated as list paragraphs.
   */
  private static boolean isSimple(ParagraphInfo info) {
    return info.getStyleKind() >= 0 && info.getStyleKind() <= 5;
  }

  public boolean hasOpen() {
    return depth != -1;
  }

  public ListItemNode getLast() {
    return lastBlock;
  }

}
