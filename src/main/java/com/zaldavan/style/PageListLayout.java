package com.zaldavan.style;

import java.util.List;

/**
 * Page-based layout holding a linked range from firstPage to lastPage and a cursor-based PageList
 * in the same order.
 */
class PageListLayout extends AbstractPart {

  private PageList pageSet = new PageList();
  private SectionBreak firstPage;
  private SectionBreak lastPage;

  PageListLayout(PartSource source) {
    super(source);
  }

  @Override
  int getType() {
    return 1;
  }

  @Override
  DocumentPart getFirstChild() {
    return firstPage;
  }

  @Override
  void setFirstChild(DocumentPart theFirstItem) {
    this.firstPage = (SectionBreak)theFirstItem;
  }

  @Override
  DocumentPart getLastChild() {
    return lastPage;
  }

  @Override
  void setLastChild(DocumentPart theLastItem) {
    this.lastPage = (SectionBreak)theLastItem;
  }

  @Override
  LayoutView createView(DocumentPart item) {
    // This layout creates no views.
    return null;
  }

  @Override
  void insertBetween(DocumentPart before, DocumentPart after, DocumentPart item, boolean ignored) {
    SectionBreak page = (SectionBreak)item;
    // A page becomes first if the layout is empty or it precedes the current first page; the same
    // holds for last.
    if (null == getFirstPage() || page.getNext() == getFirstPage()) {
      setFirstPage(page);
    }
    if (null == getLastPage() || page.getPrevious() == getLastPage()) {
      setLastPage(page);
    }

    // Inserted before its successor if there is one; otherwise after its predecessor, or at the
    // cursor's current spot when there is neither.
    if (page.getNext() != null) {
      getPageSet().seek(page.getNext());
      getPageSet().insertBefore(page);
    }
    else {
      if (page.getPrevious() != null) {
        getPageSet().seek(page.getPrevious());
      }
      getPageSet().insertAfter(page);
    }

    // Any insertion or removal makes the layout recompute.
    invalidate();
  }

  @Override
  void removeItem(DocumentPart item) {
    // The ends are moved before removal so first and last never point at a removed page.
    if (getFirstPage() == item) {
      setFirstPage(getFirstPage().getNext());
    }
    if (getLastPage() == item) {
      setLastPage(getLastPage().getPrevious());
    }

    // A page missing from the set is ignored, but the layout is still invalidated.
    if (getPageSet().seek(item)) {
      getPageSet().removeCurrent();
    }
    invalidate();
  }

  @Override
  void attachOwner(LayoutOwner owner) throws Exception {
    SectionLayout section = (SectionLayout)owner;
    DirtyMarker.refreshCurrent(section);
    // A standalone pending part is disposed of; otherwise the section's content is appended to the
    // first page, which must exist.
    if (null != section.getPendingPart()) {
      if (section.getPendingPart().isStandalone()) {
        section.getPendingPart().dispose();
      }
      else {
        getFirstPage().append(section.getFirstItem());
      }
    }
    // Runs last, so validation and the pending part are handled before the owner is attached.
    super.attachOwner(owner);
  }

  @Override
  List getItems(DocumentPart start, DocumentPart end) {
    // Pages are reached through getPageSet; this list access always throws.
    throw new IllegalStateException("Use GetPages instead.");
  }

  @Override
  boolean isStandalone() {
    return true;
  }

  /**
   * The document-wide frame properties: those the story's final mark carries (PartKey.copyTo hands
   * them on when that mark changes), or the frozen defaults when it carries none.
   */
  FrameProperties getFrameProperties() {
    ListCursor cursor = getContent().copyCursor();
    FrameProperties properties = null;
    if (cursor.moveLast() && cursor.getCurrent() instanceof PartKey) {
      properties = ((PartKey)cursor.getCurrent()).getHeaderFooter();
    }
    return FrameProperties.freeze(properties);
  }

  /**
   * The main story's part of a commit (StoryTracker.commit): like the other stories it is marked
   * for layout again; the final commit of a document (complete) also drops its validity, so the
   * pages are numbered afresh.
   */
  void commit(boolean complete) {
    if (complete) {
      invalidate();
    }
    else {
      setDirty(true);
    }
  }

  /**
   * The start node (type 22) of the field with the given start in the laid-out story; null when the
   * field is not in it. Its page gives the field's page number (FieldNode4.countFields).
   */
  FieldNode4 findPage(CellField start) throws Exception {
    ListCursor cursor = getContent().copyCursor();
    cursor.reset();
    while (cursor.moveNext()) {
      Object element = cursor.getCurrent();
      if (element instanceof FieldNode4 && ((FieldNode4) element).getNodeData() == start) {
        return (FieldNode4) element;
      }
    }
    return null;
  }

  PageList getPageSet() {
    return pageSet;
  }

  SectionBreak getFirstPage() {
    return (SectionBreak)getFirstChild();
  }

  void setFirstPage(SectionBreak theFirstPage) {
    setFirstChild(theFirstPage);
  }

  SectionBreak getLastPage() {
    return (SectionBreak)getLastChild();
  }

  void setLastPage(SectionBreak theLastPage) {
    setLastChild(theLastPage);
  }

}
