/*
 * Builds a TableNode with RowNodes and CellNodes from the group, list and item events of the
 * outermost group. depth counts open groups: list and item events at depth 1 act here, and events
 * in deeper groups go to the current cell's DispatchingHandler, which keeps its own tracker.
 */
package com.zaldavan.style;

import imaging.CellNode;
import imaging.RowNode;
import imaging.StructNode;
import imaging.TableNode;

class ScopeTracker {

  private ParserState source;
  private StructNode target;
  private TableNode group;
  private RowNode list;
  private CellNode item;
  private DispatchingHandler delegate;
  private int depth;

  public ScopeTracker(ParserState source, StructNode target) {
    this.source = source;
    this.target = target;
  }

  public void beginGroup(ContainerElement info) {
    // Post-increment, so only the first open group builds a table. A group opened inside it goes
    // to the delegate, which requires an open spanning item.
    if (depth++ > 0) {
      delegate.beginGroup(info);
      return;
    }
    group = new TableNode(info.getKey());
    target.add(group);
  }

  public void endGroup(ContainerElement info) {
    // Mirrors beginGroup, checking depth before the decrement.
    if (depth-- > 1) {
      delegate.endGroup(info);
      return;
    }
    group = null;
  }

  public void beginList(FrameNode info) {
    // At depth 1 the table built by beginGroup must exist, since the row is added to it.
    if (depth > 1) {
      delegate.beginList(info);
      return;
    }
    list = new RowNode();
    group.add(list);
  }

  public void endList(FrameNode info) {
    if (depth > 1) {
      delegate.endList(info);
      return;
    }
    list = null;
  }

  public void beginItem(XObjectElement info) {
    if (depth > 1) {
      delegate.beginItem(info);
      return;
    }
    // Items of kinds 0 and 3, and of unknown kinds, create no cell and no delegate.
    if (!isSpanning(info))
      return;
    item = new CellNode();
    list.add(item);
    // A fresh handler rooted in the new cell, so paragraphs and nested groups inside the cell
    // build under it.
    delegate = new DispatchingHandler(source, item);
  }

  private boolean isSpanning(XObjectElement info) {
    switch (info.getKind()) {
    case 1:
    case 2:
    case 4:
      return true;
    case 0:
    case 3:
      return false;
    }
    return false;
  }

  public void endItem(XObjectElement info) {
    if (depth > 1) {
      delegate.endItem(info);
      return;
    }
    if (!isSpanning(info))
      return;
    item = null;
    delegate = null;
  }

  public boolean isNested() {
    return depth > 0;
  }

  public DispatchingHandler getDelegate() {
    return delegate;
  }

}
