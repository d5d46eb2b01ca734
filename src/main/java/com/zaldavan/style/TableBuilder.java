/*
 * Builds a table into a Section through nested calls, with state 0 outside a table, 1 in a table,
 * 2 in a row and 3 in a cell. Each start method needs the state of the level above and each end
 * method the state of its own level, else it throws IllegalStateException. endRow and endTable
 * first close any inner levels still open. startCell gives the cell a frame and makes the Section
 * insert into it, and endTable moves insertion to the node after the table.
 */
package com.zaldavan.style;

class TableBuilder {
  private Section builder;
  private int state;
  private Block2 currentTable;
  private FieldNode3 currentRow;

  TableBuilder(Section builder) {
    if (builder == null) {
      throw new IllegalArgumentException("Parameter name: builder");
    }
    this.builder = builder;
  }

  Block2 startTable() throws Exception {
    if (state != 0) {
      throw new IllegalStateException("Cannot start a table in this state.");
    }
    if (!builder.hasOpenBlock()) {
      builder.appendEmptyBlock();
    }
    currentTable = new Block2(builder.getDocument());
    builder.appendBlock(currentTable);
    state = 1;
    return currentTable;
  }

  Block2 endTable() throws Exception {
    if (state == 3) {
      endCell();
    }
    if (state == 2) {
      endRow();
    }
    if (state != 1) {
      throw new IllegalStateException("Cannot end a table in this state.");
    }
    // The node after the table must be a Document3 for this cast to succeed.
    Document3 frame = (Document3) currentTable.getNextSibling();
    builder.insertNode(frame, 0);
    state = 0;
    Block2 table = currentTable;
    currentTable = null;
    return table;
  }

  /** The table being built, null outside startTable/endTable. */
  Block2 getTable() {
    return currentTable;
  }

  FieldNode3 startRow() throws Exception {
    if (state != 1) {
      throw new IllegalStateException("Cannot start a row in this state.");
    }
    // Later rows start from a copy of the previous row's properties with the table defaults copied
    // over them; the first row uses the defaults as returned.
    FieldNode3 lastRow = currentTable.getLastRow();
    TableStyle rowStyle;
    if (lastRow != null) {
      rowStyle = lastRow.getProperties().copy();
      builder.getTableDefaults().copyTo((PropertyCollection) rowStyle);
    } else {
      rowStyle = builder.getTableDefaults();
    }
    currentRow = new FieldNode3(builder.getDocument(), rowStyle);
    currentTable.appendChild(currentRow);
    state = 2;
    return currentRow;
  }

  FieldNode3 endRow() throws Exception {
    if (state == 3) {
      endCell();
    }
    if (state != 2) {
      throw new IllegalStateException("Cannot end a row in this state.");
    }
    state = 1;
    FieldNode3 row = currentRow;
    currentRow = null;
    return row;
  }

  /**
   * Ends the row and gives it the row properties, which a binary document only states at the row
   * end.
   */
  FieldNode3 endRow(TableStyle rowStyle) throws Exception {
    // Fails like endRow when no row is open, before any properties are set.
    FieldNode3 row = endRow();
    row.setProperties(rowStyle);
    return row;
  }

  /** Reports a structure problem to the document's warning callback. */
  void reportIssue(int type, String message) {
    ReportLogger.addMessage(builder.getDocument().getPrintOptions(), type, WarningSource.UNKNOWN, message);
  }

  StyledNode startCell() throws Exception {
    if (state != 2) {
      throw new IllegalStateException("Cannot start a cell in this state.");
    }
    StyledNode cell = new StyledNode(builder.getDocument(), builder.getCellDefaults());
    currentRow.appendChild(cell);
    Document3 frame = new Document3(builder.getDocument(), builder.getFrameProperties(), builder.getFrameStyle());
    cell.appendChild(frame);
    builder.insertNode(frame, 0);
    state = 3;
    return cell;
  }

  void endCell() throws Exception {
    if (state != 3) {
      throw new IllegalStateException("Cannot end a cell in this state.");
    }
    // The state goes back to in-row before the Section finishes the cell.
    state = 2;
    builder.finishCell();
  }

  int getState() {
    return state;
  }
}
