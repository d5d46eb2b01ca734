/*
 * Computes a table's column widths from its cells through a TableGridBuilder. computeLayout runs
 * four passes in fixed order. First, single-column cells set each column's minimum, maximum and
 * preferred width; next, multi-column cells collected in that pass are spread over the columns
 * they span. The totals then become the table's minimum (widthLimit, returned by getWidth) and
 * maximum (rightOffset, returned by getHeight), and finally the width is distributed and each
 * cell's spanned width stored. computeBaseLayout stops before distribution. In these passes
 * topBorder holds a column's preferred width, while bottomBorder, leftMargin and rightMargin hold
 * its working preferred, minimum and maximum widths.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Collections;

class TableLayoutEngine {
  private TableGridBuilder layoutState;

  TableLayoutEngine(TableBlock table) throws Exception {
    layoutState = new TableGridBuilder(table);
  }

  int getColumnCount() {
    return layoutState.getColumnCount();
  }

  ColumnMetrics getColumn(int index) {
    return layoutState.getColumn(index);
  }

  int getWidth() {
    return layoutState.widthLimit;
  }

  int getHeight() {
    return layoutState.rightOffset;
  }

  void computeLayout() throws Exception {
    computeColumnWidths(layoutState);
    resolveSpans(layoutState);
    computeTotals(this, layoutState);
    assignCellPositions(layoutState);
  }

  void computeBaseLayout() {
    computeColumnWidths(layoutState);
    resolveSpans(layoutState);
    computeTotals(this, layoutState);
  }

  /**
   * Rebuilds the list of spanning cells. For each column it folds each single-column cell's
   * minimum and maximum into width and maxWidth, with a floor of 20, and its preferred width into
   * topBorder; a percent width also sets autoFit. Only cells whose hasContent flag is false are
   * counted.
   */
  private static void computeColumnWidths(TableGridBuilder grid) {
    grid.rowsData = new ArrayList();
    boolean allFixed = true;
    for (int col = 0; col < grid.getColumnCount(); col++) {
      ColumnMetrics column = grid.getColumn(col);
      CellPosition fixedCell = null;
      CellPosition maxCell = null;
      for (int row = 0; row < grid.getRowCount(); row++) {
        CellPosition cell = grid.getCellAt(row, -col);
        if (null != cell && !cell.hasContent) {
          column.width = Math.max(column.width, 20);
          column.maxWidth = Math.max(column.maxWidth, 20);
          if (1 >= cell.width) {
            column.width = Math.max(cell.minWidth, column.width);
            if (cell.maxWidth > column.maxWidth) {
              column.maxWidth = cell.maxWidth;
              maxCell = cell;
            }
            PreferredWidth shading = cell.shading;
            // Preferred widths above 31680 are capped there, and negative ones count as automatic.
            if (shading.getRawValue() > 31680) {
              shading = PreferredWidth.fromRaw(31680);
            }
            if (shading.getRawValue() < 0) {
              shading = PreferredWidth.AUTO;
            }
            switch (shading.getType()) {
            case PreferredWidthType.PERCENT:
              grid.autoFit = true;
              if (0 < shading.getRawValue() && (!column.topBorder.isPercent() || shading.getRawValue() > column.topBorder.getRawValue())) {
                column.topBorder = shading;
              }
              break;
            case PreferredWidthType.POINTS:
              if (shading.getRawValue() > 0 && !column.topBorder.isPercent()) {
                // A point width is raised to the cell's margins: preferred 100 with margins
                // max(200/2, 60) + max(100/2, 80) = 180 becomes 180.
                int max = Math.max(shading.getRawValue(), Math.max(cell.leftHalfMargin / 2, cell.leftMargin)
                    + Math.max(cell.rightHalfMargin / 2, cell.rightMargin));
                // Ties go to the cell that also set the column maximum, so the check after the row
                // loop keeps its width.
                if (!column.topBorder.isPoints() || max > column.topBorder.getRawValue() || max == column.topBorder.getRawValue() && maxCell == cell) {
                  column.topBorder = PreferredWidth.fromRaw(max);
                  fixedCell = cell;
                }
              }
              break;
            }
          } else {
            ListUtils.addAndGetIndex(grid.rowsData, cell);
          }
        }
      }
      // A point width smaller than the content maximum is dropped unless the same cell set both.
      if (column.topBorder.isPoints() && column.topBorder.getRawValue() < column.maxWidth && fixedCell != maxCell) {
        column.topBorder = PreferredWidth.AUTO;
      }
      column.maxWidth = Math.max(column.maxWidth, column.width);
      if (column.topBorder.isPoints() && column.topBorder.getRawValue() > column.maxWidth) {
        column.maxWidth = column.topBorder.getRawValue();
      }
      if (!column.topBorder.isPoints() || 0 >= column.topBorder.getRawValue()) {
        allFixed = false;
      }
    }
    // When every column has a positive point width, each maximum grows to at least that width.
    if (allFixed) {
      for (int col = 0; col < grid.getColumnCount(); col++) {
        ColumnMetrics column = grid.getColumn(col);
        column.maxWidth = Math.max(column.maxWidth, column.topBorder.getAmount());
        column.maxWidth = Math.max(column.maxWidth, column.width);
      }
    }
  }

  /**
   * Spreads each spanning cell over its columns in the list's natural sort order, starting from
   * working sizes copied from the first pass.
   */
  private static void resolveSpans(TableGridBuilder grid) {
    int total = 0;
    copyBaseSizes(grid);
    Collections.sort(grid.rowsData);
    ParseFlags flags = new ParseFlags();
    for (int i = 0; i < grid.rowsData.size(); i++) {
      CellPosition cell = (CellPosition) grid.rowsData.get(i);
      // A zero preferred width counts as automatic.
      if (0 == cell.shading.getRawValue()) {
        cell.shading = PreferredWidth.AUTO;
      }
      int start = cell.position;
      int end = start + cell.width;
      measureSpan(grid, cell, flags);
      if (cell.shading.isPercent()) {
        int[] totalRef = {total};
        alignSpan(grid, cell, start, end, flags.width, flags.cursorY, flags.visible, flags.spacing, totalRef);
        total = totalRef[0];
      }
      // If measureSpan left wrapEnabled set, minimums are shared out by point width; otherwise,
      // once a type-1 column was seen, the columns are grown to meet the span minimum.
      if (flags.wrapEnabled) {
        shrinkColumns(grid, start, end, flags.cursorX, flags.indent, flags.height);
      } else if (flags.dirty) {
        growUnsizedColumns(grid, start, end, flags.cursorX, flags.cursorY, flags.indent, flags.height);
      }
      if (cell.shading.isPercent()) {
        for (int c = start; c < end; c++) {
          grid.getColumn(c).updateMaxWidth();
        }
      } else if (flags.width > flags.cursorY) {
        for (int c = start; flags.cursorY >= 0 && c < end; c++) {
          ColumnMetrics column = grid.getColumn(c);
          int max = Math.max(column.rightMargin, (int) (0 != flags.cursorY ? (float) flags.width * column.rightMargin / flags.cursorY : flags.width));
          flags.cursorY -= column.rightMargin;
          flags.width -= max;
          column.rightMargin = max;
        }
      }
    }
    // The table maximum needed by percent spans, capped.
    grid.rightOffset = Math.min(total, 31680);
  }

  /**
   * Sums the working minima and maxima. With any percent column, the maximum is raised so that
   * each percent column, and the other columns together, fit their share of 100 × 50 units.
   */
  private static void computeTotals(TableLayoutEngine engine, TableGridBuilder grid) {
    int previousRight = grid.rightOffset;
    grid.rightOffset = 0;
    grid.widthLimit = 0;
    int maxPercentWidth = 0;
    int nonPercentWidth = 0;
    boolean hasPercentFlag = false;
    int minDivisor = 1;
    int scaleFactor = 50;
    int remainingPercent = 100 * scaleFactor;
    for (int col = 0; col < grid.getColumnCount(); col++) {
      if (grid.getColumn(col).bottomBorder.isPercent()) {
        hasPercentFlag = true;
      }
    }
    for (int col = 0; col < grid.getColumnCount(); col++) {
      ColumnMetrics column = grid.getColumn(col);
      grid.widthLimit += column.leftMargin;
      grid.rightOffset += column.rightMargin;
      if (hasPercentFlag) {
        if (column.bottomBorder.isPercent()) {
          int min = Math.min(column.bottomBorder.getRawValue(), remainingPercent);
          // A column with maximum 1000 and percent 2500 needs 1000 × 5000 / 2500 = 2000; each
          // percent is limited to the budget still left.
          maxPercentWidth = Math.max((int) (column.rightMargin * 100.0 * scaleFactor / Math.max(min, minDivisor)), maxPercentWidth);
          remainingPercent -= min;
        } else {
          nonPercentWidth += column.rightMargin;
        }
      }
    }
    if (hasPercentFlag) {
      int min = Math.min((int) (nonPercentWidth * 100.0 * scaleFactor / Math.max(remainingPercent, minDivisor)), 31680);
      int min1 = Math.min(maxPercentWidth, 31680);
      grid.rightOffset = Math.max(grid.rightOffset, min);
      grid.rightOffset = Math.max(grid.rightOffset, min1);
    }
    // Never below the span total set by resolveSpans.
    grid.rightOffset = Math.max(grid.rightOffset, previousRight);
    int leftOffset = grid.leftOffset;
    grid.widthLimit += leftOffset;
    grid.rightOffset += leftOffset;
    PreferredWidth rowSpacing = grid.rowSpacing;
    // A positive point row width sets a minimum and makes the maximum equal to it.
    if (rowSpacing.isPoints() && rowSpacing.isPositive()) {
      grid.widthLimit = Math.max(grid.widthLimit, rowSpacing.getRawValue());
      grid.rightOffset = grid.widthLimit;
    }
  }

  /**
   * Chooses a width from the minimum and maximum, distributes it into each column's rowIndex, then
   * stores each cell's spanned width in spanCount.
   */
  private static void assignCellPositions(TableGridBuilder grid) throws Exception {
    int width = grid.computeWidth(grid.widthLimit, grid.rightOffset);
    new ColumnWidthCalculator().distribute(grid, grid.autoFit, width);
    for (int row = 0; row < grid.getRowCount(); row++) {
      for (int col = 0; col < grid.getColumnCount(); col++) {
        CellPosition cell = grid.getCellAt(row, -col);
        if (cell != null) {
          cell.spanCount = Math.min(getSpanWidth(grid, cell), 31680);
        }
      }
    }
  }

  /**
   * Sums rowIndex over the columns a cell spans; a single-column cell reads its own column.
   */
  private static int getSpanWidth(TableGridBuilder grid, CellPosition cell) {
    if (1 >= cell.width) {
      return grid.getColumn(cell.position).rowIndex;
    }
    int total = 0;
    for (int i = 0; i < cell.width; i++) {
      total += grid.getColumn(cell.position + i).rowIndex;
    }
    return total;
  }

  /**
   * Runs only when the span minimum (indent) exceeds the columns' summed minimum (cursorX) and
   * shares it by point width: 3000 over point widths 1000 and 2000 gives minima of at least 1000
   * and 2000.
   */
  private static void shrinkColumns(TableGridBuilder grid, int start, int end, int cursorX, int indent, int height) {
    if (indent > cursorX) {
      for (int c = start; height > 0 && c < end; c++) {
        ColumnMetrics column = grid.getColumn(c);
        int max = Math.max(column.leftMargin, indent * column.topBorder.getRawValue() / height);
        height -= column.topBorder.getRawValue();
        indent -= max;
        column.leftMargin = max;
      }
    }
  }

  /**
   * When the span minimum exceeds the summed minima, point-width columns first take their point
   * width, stopping once the remaining point total exceeds the remaining need. The rest of the
   * need then goes to the other columns in proportion to their maximum, and each is capped at its
   * minimum plus the current shortfall.
   */
  private static void growUnsizedColumns(TableGridBuilder grid, int start, int end, int cursorX, int cursorY, int indent, int height) {
    if (indent > cursorX) {
      for (int c = start; cursorY >= 0 && c < end; c++) {
        ColumnMetrics column = grid.getColumn(c);
        if (column.topBorder.isPoints()) {
          if (height > indent) {
            break;
          }
          int max = Math.max(column.leftMargin, column.topBorder.getRawValue());
          height -= column.topBorder.getRawValue();
          cursorX -= column.leftMargin;
          cursorY -= column.rightMargin;
          indent -= max;
          column.leftMargin = max;
        }
      }
      for (int c = start; c < end && 0 <= cursorY && cursorX < indent; c++) {
        ColumnMetrics column = grid.getColumn(c);
        if (!column.topBorder.isPoints()) {
          if (indent < height) {
            return;
          }
          int max = Math.max(column.leftMargin, (int) (0 != cursorY ? (float) indent * column.rightMargin / cursorY : indent));
          int min = Math.min(column.leftMargin + (indent - cursorX), max);
          cursorY -= column.rightMargin;
          cursorX -= column.leftMargin;
          indent -= min;
          column.leftMargin = min;
        }
      }
    }
  }

  /**
   * Applies only when the percent already held by the spanned columns fits within the cell's
   * percent and measureSpan cleared visible; otherwise the cell's percent is dropped.
   */
  private static void alignSpan(TableGridBuilder grid, CellPosition cell, int start, int end, int width, int cursorY, boolean visible, int spacing,
      int[] totalRef) {
    if (spacing <= cell.shading.getRawValue() && !visible) {
      int max = Math.max(cursorY, width);
      // The table must be wide enough for the span at its percent: maximum 2000 at 2500 gives
      // ceil(2000 × 5000 / 2500) = 4000.
      totalRef[0] = Math.max(totalRef[0], (int) Math.ceil(max * 100.0F * 50.0F / cell.shading.getRawValue()));
      int remaining = cell.shading.getRawValue() - spacing;
      int unsizedWidth = 0;
      for (int c = start; c < end; c++) {
        ColumnMetrics column = grid.getColumn(c);
        if (!column.bottomBorder.isPercent()) {
          unsizedWidth += column.rightMargin;
        }
      }
      // The leftover percent is shared among non-percent columns by their maximum, and a zero
      // share makes the column automatic.
      for (int c = start; c < end && unsizedWidth > 0; c++) {
        ColumnMetrics column = grid.getColumn(c);
        if (!column.bottomBorder.isPercent()) {
          int share = (int) ((float) remaining * column.rightMargin / unsizedWidth);
          unsizedWidth -= column.rightMargin;
          remaining -= share;
          if (share > 0) {
            column.bottomBorder = PreferredWidth.create(PreferredWidthType.PERCENT, share);
          } else {
            column.bottomBorder = PreferredWidth.AUTO;
          }
        }
      }
    } else {
      cell.shading = PreferredWidth.AUTO;
    }
  }

  /**
   * Collects in flags the span's own minimum (indent) and maximum (width), the summed column
   * minima (cursorX) and maxima (cursorY), the summed percent (spacing) and the summed positive
   * type-3 widths (height). It walks at most the span's width and stops at the last column.
   */
  private static void measureSpan(TableGridBuilder grid, CellPosition cell, ParseFlags flags) {
    flags.reset();
    int baseOffset = 0;
    flags.indent = cell.minWidth + baseOffset;
    flags.width = cell.maxWidth + baseOffset;
    int columnCount = grid.getColumnCount();
    int col = cell.position;
    int remaining = cell.width;
    while (col < columnCount && remaining > 0) {
      ColumnMetrics column = grid.getColumn(col);
      switch (column.topBorder.getType()) {
      case 1:
        flags.dirty = true;
        markUnsized(column, flags);
        break;
      case 2:
        flags.spacing += column.topBorder.getRawValue();
        flags.wrapEnabled = false;
        break;
      case 3:
        if (column.topBorder.isPositive()) {
          flags.height += column.topBorder.getRawValue();
          flags.visible = false;
        } else {
          markUnsized(column, flags);
        }
        break;
      default:
        markUnsized(column, flags);
        break;
      }
      remaining--;
      flags.cursorX += column.leftMargin;
      flags.cursorY += column.rightMargin;
      col++;
      flags.indent -= baseOffset;
      flags.width -= baseOffset;
    }
  }

  /**
   * A non-percent column is made automatic and clears visible, while a percent column adds to
   * spacing; either way wrapEnabled is cleared.
   */
  private static void markUnsized(ColumnMetrics column, ParseFlags flags) {
    if (!column.bottomBorder.isPercent()) {
      column.bottomBorder = PreferredWidth.AUTO;
      flags.visible = false;
    } else {
      flags.spacing += column.bottomBorder.getRawValue();
    }
    flags.wrapEnabled = false;
  }

  /**
   * Resets the working sizes from the first-pass results so each resolveSpans starts from them.
   */
  private static void copyBaseSizes(TableGridBuilder grid) {
    int count = grid.getColumnCount();
    for (int i = 0; i < count; i++) {
      ColumnMetrics column = grid.getColumn(i);
      column.bottomBorder = column.topBorder;
      column.leftMargin = column.width;
      column.rightMargin = column.maxWidth;
    }
  }
}
