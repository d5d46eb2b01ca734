/*
 * Keeps a table's grid column widths as ContourEndPoints lists under key 5103 on table style
 * properties, reading them from w:tblGrid, writing them back, and keeping a revision copy
 * alongside. Reading stores a second copy under 5107 once the element is done. applyGridRevisions
 * recomputes the current and revised grids with ColumnGrid and stores per-row and per-cell span
 * state, while adjustTableGrid uses that state to set each cell's width as the sum of the grid
 * columns it spans.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ContourEndPoints;
import imaging.DateTimeValue;
import imaging.Intent;
import imaging.ListUtils;
import java.util.ArrayList;

class TableGrid {
  private static final AttributeIndex GRID_TAGS = new AttributeIndex("gridCol", "tblGridChange", "tblGrid");

  static void writeTableGrid(XmlWriter writer, Block2 block) {
    TableStyle style = block.getExtraProperties();
    ContourEndPoints grid = getGridWidths(style.getCellOrSelf());
    // The grid from the style itself is written as the revision grid only when hasContent() is
    // true.
    ContourEndPoints changeGrid = style.hasContent() ? getGridWidths(style) : null;
    writer.openElement("w:tblGrid");
    for (int i = 0; i < grid.size(); i++)
      writer.writeGroup("w:gridCol", new Object[] { "w:w", Integer.valueOf(grid.get(i)) });
    if (changeGrid != null) {
      writer.openElement("w:tblGridChange");
      writer.openElement("w:tblGrid");
      for (int i = 0; i < changeGrid.size(); i++)
        writer.writeGroup("w:gridCol", new Object[] { "w:w", Integer.valueOf(changeGrid.get(i)) });
      // These close the inner w:tblGrid and w:tblGridChange; the last endElement below closes the
      // outer w:tblGrid.
      writer.endElement();
      writer.endElement();
    }
    writer.endElement();
  }

  static void readTableGrid(XmlReader reader, TableStyle style) {
    ContourEndPoints grid = new ContourEndPoints();
    // The list is attached before the children are read, so readGridChange can pass this same list
    // to the revision properties before its nested read attaches a new one.
    style.setValue(5103, grid);
    while (reader.seekElement("tblGrid")) {
      switch (GRID_TAGS.indexOf(reader.getName())) {
        case 0:
          // A gridCol without a w attribute still adds a column of width 0.
          int width = 0;
          while (reader.hasAttributesExcludingXmlns()) {
            if ("w".equals(reader.getName()))
              width = reader.readTwipsValue();
          }
          grid.add(width);
          continue;
        case 1:
          readGridChange(reader, style);
          continue;
      }
      reader.skipElement();
    }
    saveGridSnapshot(grid, style);
  }

  private static void saveGridSnapshot(ContourEndPoints grid, TableStyle style) {
    // A separate copy, so later edits to the 5103 list leave the 5107 snapshot as it was.
    ContourEndPoints copy = new ContourEndPoints(grid.size());
    copy.addAll(grid);
    style.setValue(5107, copy);
  }

  static void applyGridRevisions(Block2 table) throws Exception {
    TableGridColumns columns = table.getExtraProperties().getLayoutHandler();
    if (columns != null && columns.getMode() == 3)
      return;
    ColumnGrid grid = new ColumnGrid(table, false);
    ColumnGrid gridChanged = new ColumnGrid(table, true);
    table.getExtraProperties().setValue(5103, new ContourEndPoints(grid.getWidths()));
    // startRow must run before storeGridState and nextSpan, and nextSpan is called once per cell
    // in order, each result stored under 3900.
    for (FieldNode3 row : table.getRows()) {
      grid.startRow(row);
      storeGridState(row.getProperties(), grid);
      for (StyledNode cell : row.getCells())
        cell.getProperties().setValue(3900, Integer.valueOf(grid.nextSpan()));
    }
    // Identical grids mean no revision: clearFirst is called on the table properties instead of
    // storing a revised grid.
    if (java.util.Arrays.equals(grid.getWidths(), gridChanged.getWidths())) {
      table.getExtraProperties().clearFirst();
    } else {
      // If the table has no revision content yet, one is created with an empty author and
      // DateTimeValue.MIN_VALUE.
      if (table.getExtraProperties().getRevisionProps() == null)
        table.getExtraProperties().setRevisionProps(new RevisionProperties(new TableStyle(), "", DateTimeValue.MIN_VALUE));
      table.getExtraProperties().getCellOrSelf().setValue(5103, new ContourEndPoints(gridChanged.getWidths()));
      for (FieldNode3 row : table.getRows()) {
        TableStyle rowStyle = row.getProperties().getCellOrSelf();
        gridChanged.startRow(row);
        storeGridState(rowStyle, gridChanged);
        for (StyledNode cell : row.getCells())
          cell.getProperties().getRoot().setValue(3900, Integer.valueOf(gridChanged.nextSpan()));
      }
    }
  }

  static void adjustTableGrid(FieldNode3 row, ArrayList list) throws Exception {
    Block2 table = row.getBlock();
    // A table without usable widths has them taken from its first row and is added to the list.
    if (!hasGridWidths(table.getExtraProperties())) {
      captureGridWidths(table);
      ListUtils.addAndGetIndex(list, table);
    }
    // The non-revised pass runs only when the table properties have content; the revised pass
    // always runs.
    if (table.getExtraProperties().hasContent())
      distributeColumnWidths(row, false);
    distributeColumnWidths(row, true);
  }

  private static boolean hasGridWidths(TableStyle style) {
    ContourEndPoints widths = (ContourEndPoints) style.getOwnValue(5103);
    // Null, empty, or a sum of 0 or less counts as no grid: [0, 0] gives false.
    if (widths == null || widths.size() == 0)
      return false;
    int total = 0;
    for (int i = 0; i < widths.size(); i++)
      total += widths.get(i);
    return (total > 0);
  }

  private static void storeGridState(TableStyle style, ColumnGrid grid) {
    style.setValue(5104, Integer.valueOf(grid.getFirstIndex()));
    style.setValue(5105, Integer.valueOf(grid.getRemaining()));
    style.setColumnIndex(grid.getColumnCount());
    style.setRowIndex(grid.getTrailingSpan());
  }

  private static void distributeColumnWidths(FieldNode3 row, boolean revised) throws Exception {
    TableStyle rowStyle = (TableStyle) copyForRevision(row.getProperties(), revised);
    ContourEndPoints widths = (ContourEndPoints) ((TableStyle) copyForRevision(row
        .getBlock().getExtraProperties(), revised)).getObject(5103);
    if (row.isFirstRow())
      expandGridForCells(widths, row, revised);
    // column starts at the row's 5104 value and keeps advancing across cells, so each cell
    // continues where the previous one stopped.
    int column = ((Integer) rowStyle.getOrDefault(5104)).intValue();
    setTableOffset(widths, rowStyle, row, revised);
    if (widths.size() > 0) {
      // Each cell gets the summed width of the grid columns it spans.
      for (StyledNode cell : row.getCells()) {
        Settings cellProps;
        int span = ((Integer) copyForRevision(cellProps = cell.getProperties(), revised).getOrDefault(3900)).intValue();
        int width = 0;
        // Spans past the grid are clipped: with widths [100, 200, 300], column 1 and spans 1 then
        // 5, the cells get 200 and 300.
        int end = Math.min(column + span, widths.size());
        while (column < end)
          width += widths.get(column++);
        // The revised width goes to getRoot() unconditionally; the non-revised width only replaces
        // an existing value.
        if (revised) {
          cellProps.getRoot().setTimeout(width);
          continue;
        }
        if (cellProps.hasTimeout())
          cellProps.setTimeout(width);
      }
    }
  }

  private static void expandGridForCells(ContourEndPoints widths, FieldNode3 row, boolean revised) throws Exception {
    TableStyle rowStyle = (TableStyle) copyForRevision(row.getProperties(), revised);
    int count = ((Integer) rowStyle.getOrDefault(5104)).intValue() + ((Integer) rowStyle.getOrDefault(5105)).intValue();
    for (StyledNode cell : row.getCells())
      count += ((Integer) copyForRevision(cell.getProperties(), revised).getOrDefault(3900)).intValue();
    // The grid needs at least as many columns as the row spans.
    if (count > widths.size())
      if (row.getProperties().isNoWrap()) {
        // For no-wrap rows the existing total is spread evenly with integer division, so 1000 over
        // 3 columns gives 333 each; otherwise missing columns are added at 360 each.
        int total = 0;
        int i;
        for (i = 0; i < widths.size(); i++)
          total += widths.get(i);
        widths.clear();
        for (i = 0; i < count; i++)
          widths.add(total / count);
      } else {
        while (count > widths.size())
          widths.add(360);
      }
  }

  private static ElementContainer copyForRevision(ElementContainer container, boolean revised) throws Exception {
    if (revised) {
      ElementContainer copy = (ElementContainer) container.copyAttributes();
      copy.clearAll3();
      return copy;
    }
    return container;
  }

  private static void setTableOffset(ContourEndPoints widths, TableStyle rowStyle, FieldNode3 row, boolean revised) {
    int offsetColumns = ((Integer) rowStyle.getOrDefault(5104)).intValue();
    int offset = 0;
    // Offset is the width of the first 5104 columns, ignoring indices beyond the grid: 2 columns
    // over [100] give 100.
    for (int i = 0; i < offsetColumns; i++) {
      if (widths.size() > i)
        offset += widths.get(i);
    }
    TableStyle target = row.getProperties();
    // In the revised pass a row with content gets the offset on its nested revision properties
    // instead.
    if (row.getProperties().hasContent() && revised)
      target = (TableStyle) row.getProperties().getRevisionProps().getRevisionProps();
    target.setValue(4250, offset);
  }

  private static void captureGridWidths(Block2 table) {
    ContourEndPoints widths = new ContourEndPoints();
    table.getExtraProperties().setValue(5103, widths);
    for (StyledNode cell : table.getFirstRow().getCells()) {
      // scheduleRefresh is called on each cell before its getTimeout value is read as that
      // column's width.
      cell.getProperties().scheduleRefresh();
      widths.add(cell.getProperties().getTimeout());
    }
  }

  private static void readGridChange(XmlReader reader, TableStyle style) {
    while (reader.seekElement("tblGridChange")) {
      switch (GRID_TAGS.indexOf(reader.getName())) {
        case 2:
          // The grid read so far becomes the revision grid, with revision properties created as in
          // applyGridRevisions when absent, before the nested tblGrid is read.
          ContourEndPoints widths = (ContourEndPoints) style.getObject(5103);
          if (style.getRevisionProps() == null)
            style.setRevisionProps(new RevisionProperties(new TableStyle(), "", DateTimeValue.MIN_VALUE));
          style.getRevisionProps().getRevisionProps().setValue(5103, widths);
          readTableGrid(reader, style);
          continue;
      }
      reader.skipElement();
    }
  }

  private static ContourEndPoints getGridWidths(ElementContainer container) {
    return (ContourEndPoints) container.getObject(5103);
  }
}
