/*
 * Walks a document once to apply list numbering, keeping a stack of counter caches chosen by the
 * kind of element being entered. Containers push one of six caches on visit and pop it on leave,
 * sections reset every cache, and each Document3 frame may be numbered against the cache on top
 * before it goes to a ListWriter. A second stack tracks open CellField and NestedField elements,
 * whose presence blocks numbering unless the innermost one has node type 23.
 */
package com.zaldavan.style;

import imaging.ReversedStack;

class ListNumberingVisitor
  extends ElementVisitor
{
  private ReversedStack elementStack = new ReversedStack();
  /**
   * pushLevel uses indices 0 to 5, so this must stay at least six.
   */
  private static int levelCount = 6;

  private Context document;
  private ListCounterCache[] levels = new ListCounterCache[levelCount];
  private ListCounterCache currentLevel;
  private ReversedStack levelStack = new ReversedStack();
  private ListWriter writer;
  private boolean restart;

  static void applyTo(Context document)
    throws Exception
  {
    apply(document, true);
  }

  static void apply(Context document, boolean restart)
    throws Exception
  {
    // Any result other than -1 reports a list definition problem, and the walk never starts.
    if (document.getLists().checkListDefinitions(-1) != -1)
    {
      throw new IllegalStateException("The document has a list definition issue. The operation can not be completed."); }
    document.accept(new ListNumberingVisitor(document, restart));
  }

  private ListNumberingVisitor(Context document, boolean restart) {
    this.restart = restart;
    this.document = document;
    this.writer = new ListWriter(this.document);

    for (int i = 0; i < levelCount; i++) {
      this.levels[i] = new ListCounterCache();
    }
    // Always levels[0]; visit(Document3) tells the writer whether the frame's cache is this one.
    this.currentLevel = this.levels[0];
  }

  @Override
  public int visit(RangeHolder range)
  {
    pushLevel(0);
    return 0;
  }

  @Override
  public int leave(RangeHolder range)
  {
    popLevel();
    return 0;
  }

  @Override
  public int visit(CellRange cells)
  {
    pushLevel(1);
    return 0;
  }

  @Override
  public int leave(CellRange cells)
  {
    popLevel();
    return 0;
  }

  @Override
  public int visit(ListItem3 item)
  {
    // Item type 0 uses cache 2 and type 1 uses cache 3; any other type throws and aborts the walk.
    switch (item.getType()) {
    case 0:
      pushLevel(2);
      break;
    case 1:
      pushLevel(3);
      break;
    default:
      throw new IllegalArgumentException();
    }

    return 0;
  }

  @Override
  public int leave(ListItem3 item)
  {
    popLevel();
    return 0;
  }

  @Override
  public int visit(FieldNode field)
  {
    pushLevel(5);
    return 0;
  }

  @Override
  public int leave(FieldNode field)
  {
    popLevel();
    return 0;
  }

  @Override
  public int visit(Block block)
  {
    pushLevel(4);
    return 0;
  }

  @Override
  public int leave(Block block)
  {
    popLevel();
    return 0;
  }

  @Override
  public int visit(ElementWrapper section)
  {
    ListCounterCache[] allLevels;
    int count = (allLevels = this.levels).length; for (int i = 0; i < count; i++) { ListCounterCache level = allLevels[i];
      level.resetAll(); }

    return 0;
  }

  @Override
  public int visit(Document3 frame)
    throws Exception
  {
    ListCounterCache level = peekLevel();
    boolean numbered = false;

    // Numbering runs outside any tracked element, or when the innermost one has node type 23;
    // otherwise numbered stays false and the writer still gets the frame.
    if ((!hasListContext()) || (inRestartList())) {
      numbered = ListLabelFormatter.applyNumbering(this.document, frame, level, this.restart);
    }

    boolean isCurrentLevel = level == this.currentLevel;

    this.writer.prepare(frame, numbered, isCurrentLevel, level);
    return 0;
  }

  @Override
  public int visit(CellField cellField) throws Exception
  {
    this.elementStack.push(cellField);
    this.writer.processNode(cellField);

    return 0;
  }

  @Override
  public int visit(NestedField nestedField)
  {
    // A nested field is tracked and finished only while another element is already on the stack;
    // otherwise it is ignored.
    if (currentElement() != null) {
      this.elementStack.push(nestedField);
      this.writer.finishElement(nestedField);
    }

    return 0;
  }

  @Override
  public int visit(Drawable drawable)
  {
    // elements of type 23 carry an extra entry on the stack
    if ((currentElement() != null) && (currentElement().getNodeType() == 23)) {
      this.elementStack.pop();
    }

    // Then drop the element the drawable closes, if any, before finishing the block.
    if (currentElement() != null) {
      this.elementStack.pop();
    }

    this.writer.finishBlock(drawable);
    return 0;
  }

  private void pushLevel(int index) {
    this.levelStack.push(this.levels[index]);
  }

  private void popLevel() {
    this.levelStack.pop();
  }

  private ListCounterCache peekLevel() {
    return (ListCounterCache)this.levelStack.peek();
  }

  private boolean hasListContext() {
    return this.elementStack.getCount() > 0;
  }

  private boolean inRestartList() {
    return (hasListContext()) && (currentElement().getNodeType() == 23);
  }

  private LinkedElement currentElement() {
    return hasListContext() ? (LinkedElement)this.elementStack.peek() : null;
  }
}
