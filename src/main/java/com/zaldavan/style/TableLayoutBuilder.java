/*
 * Builds a table block from a TableLayout. Top captions go first, then every body row cell by
 * cell, then bottom captions; after that the table is registered, its body-row borders recorded,
 * its indents or padding sized, and an empty outer border row dropped. Captions become full-width
 * rows made of one start cell and horizontally merged continuation cells. Cell borders come from
 * plain edge declarations when the table is separated, or from a contest between applier, row,
 * row-group, column and column-group borders when it is collapsed. The currentRow,
 * applyingFirstRow and rightToLeft fields are set inside layoutTable and read by the per-row and
 * per-cell helpers, and element pushes on options are always paired with pops.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;
import imaging.Units;
import java.util.ArrayList;
import java.util.Iterator;

class TableLayoutBuilder {
   private Section context;
   private LayoutContext options;
   private BorderResolver borderResolver;
   private TableLayout table;
   /**
    * Set only while layoutRow runs; buildRowBorders and buildRowGroupBorders read it and return
    * empty sets when it is null.
    */
   private ElementList3 currentRow;
   /**
    * Stays true only while the rows at the top of the table belong to header groups.
    */
   private boolean applyingFirstRow;
   /**
    * When true, the left and right edges from declarations are written to the opposite physical
    * border.
    */
   private boolean rightToLeft;

   TableLayoutBuilder(Section context, LayoutContext options, BorderResolver borderResolver) {
      this.context = context;
      this.options = options;
      this.borderResolver = borderResolver;
   }

   /**
    * Returns null without starting a table when there are no rows or the widest row has no
    * columns. startTable must come before any cell is created and endTable after sizing, because
    * the cell and row calls work on the context's current table.
    */
   Block2 layoutTable(TableLayout table, ArrayList hiddenBookmarks) throws Exception {
      this.table = table;
      if (this.table.getRowCount() != 0 && this.table.getMaxColumnCount() != 0) {
         Block2 box = this.context.startTable();
         this.rightToLeft = this.options.isRightToLeft();
         this.context.getBuilderFont().reset();
         int leadingCaptions = 0;

         int row;
         TableRowEntry entry;
         for(row = 0; row < this.table.getCaptionCount(); ++row) {
            entry = this.table.getCaption(row);
            if (entry.isTop()) {
               ++leadingCaptions;
               this.layoutRowGroup(entry);
            }
         }

         // Only body rows can be marked as heading rows; top captions, already laid out, are not
         // considered.
         this.applyingFirstRow = true;

         for(row = 0; row < this.table.getRowCount(); ++row) {
            this.layoutRow(row, hiddenBookmarks);
         }

         int trailingCaptions = 0;

         for(row = 0; row < this.table.getCaptionCount(); ++row) {
            entry = this.table.getCaption(row);
            if (!entry.isTop()) {
               ++trailingCaptions;
               this.layoutRowGroup(entry);
            }
         }

         box.setLaidOut(true);
         this.options.registerTable(box, leadingCaptions, trailingCaptions);
         // The caption counts let registerCellBorders skip caption rows at both ends.
         this.registerCellBorders(box, leadingCaptions, trailingCaptions);
         this.applyTableSizing(box);
         this.context.endTable();
         // removeEmptyBox returns false only after it has removed the whole box, so a removed or
         // nested table is never initialized.
         if (removeEmptyBox(box) && !box.isNestedTable()) {
            box.initialize();
         }

         return box;
      } else {
         return null;
      }
   }

   /**
    * When the first row has border style other than 2 and zero border width, a table with at most
    * one row is removed entirely (result false); otherwise only that first row is removed. In
    * every other case the box is kept and the result is true.
    */
   private static boolean removeEmptyBox(Block2 box) {
      FieldNode3 field = box.getFirstRow();
      TableStyle props = field.getProperties();
      if (props.getBorderStyle() != 2 && props.getBorderWidth() == (double)0.0F) {
         if (box.getRows().getCount() <= 1) {
            box.remove();
            return false;
         }

         field.remove();
      }

      return true;
   }

   /**
    * The row group's element and then the row's owner are pushed so that appliers see their
    * declarations. Both are popped even when suppression skips the row, which then gets no cells
    * and no closeRow or endRow.
    */
   private void layoutRow(int rowIdx, ArrayList hiddenBookmarks) throws Exception {
      this.currentRow = this.table.getRow(rowIdx);
      this.options.pushElement(this.currentRow.getParent().getElement());
      this.options.pushElement(this.currentRow.getOwner());
      if (this.options.getSuppressionDepth() == 0) {
         for(int col = 0; col < this.currentRow.size(); ++col) {
            this.layoutCell(this.currentRow.getElement(col), rowIdx, col, hiddenBookmarks);
         }

         this.context.closeRow();
         FieldNode3 field = this.context.getCurrentTable().getLastRow();
         this.notifyListeners(field);
         // The row's last value raises the row border width when it exceeds the current width,
         // unless MathUtil.isMaxNegative flags it. For example, 3.0 against a width of 1 sets the
         // width to 3 and the border style to 0.
         if (!MathUtil.isMaxNegative(this.currentRow.getLastValue()) && this.currentRow.getLastValue() > field.getProperties().getBorderWidth()) {
            field.getProperties().setBorderWidth(MathUtil.roundToInt(this.currentRow.getLastValue()));
            field.getProperties().setBorderStyle(0);
         }

         // Once a row from a non-header group is seen, the flag is cleared for good, so a header
         // group further down is not marked as a heading.
         if (this.applyingFirstRow) {
            if (this.currentRow.getParent().isHeader()) {
               field.getProperties().setHeadingFormat(true);
            } else {
               this.applyingFirstRow = false;
            }
         }

         this.context.endRow();
      }

      this.options.popElement();
      this.options.popElement();
      this.currentRow = null;
   }

   /**
    * Captions pass -1 for both indices and a null bookmark list. The bookmark loop is reached only
    * for the first body cell, so the null list is never read. A cell without an element gets no
    * style or border resolution; only the builder font is reset.
    */
   private void layoutCell(TableCell cell, int rowIdx, int colIdx, ArrayList hiddenBookmarks) throws Exception {
      if (cell.getElement() != null) {
         this.options.pushElement(cell.getElement());
      }

      StyledNode node = this.context.createCell();
      cell.setNode(node);
      if (!node.getDefaultStyle().isInitialized()) {
         node.getDefaultStyle().setInitialized(true);
      }

      this.context.getCellFormat().clearAttributes();
      // The cell format receives the horizontal merge as its mode, the vertical merge as its state
      // and phase 1, after earlier attributes are cleared.
      this.context.getCellFormat().setMode(cell.getHorizontalMerge());
      this.context.getCellFormat().setState(cell.getVerticalMerge());
      this.context.getCellFormat().setPhase(1);
      if (cell.getElement() != null) {
         this.applyCellStyle(node, rowIdx);
      }

      // A merged continuation cell copies all four borders from its start cell, checking the
      // horizontal merge start before the vertical one.
      TableCell sibling = cell.getHorizontalMergeStart();
      if (sibling == null) {
         sibling = cell.getVerticalMergeStart();
      }

      if (sibling != null) {
         copyBorders(sibling.getNode().getBorderHelper().getBorders(), node.getBorderHelper().getBorders());
      }

      if (cell.getElement() != null) {
         this.borderResolver.resolve(cell.getElement());
         this.options.popElement();
      } else {
         this.context.getBuilderFont().reset();
      }

      // Move leading bookmark start/end nodes of the first cell out of it
      if (rowIdx == 0 && colIdx == 0 && node.getDefaultStyle().getFirstChild() instanceof Document3) {
         Document3 firstField = (Document3)node.getDefaultStyle().getFirstChild();

         // Leading bookmark start and end nodes (types 9 and 10) are moved one by one, and the
         // loop stops at the first whose name is not in hiddenBookmarks.
         while(firstField.getFirstChild() != null && (firstField.getFirstChild().getNodeType() == 9 || firstField.getFirstChild().getNodeType() == 10)) {
            String name;
            switch (firstField.getFirstChild().getNodeType()) {
               case 9:
                  name = ((NamedNode)firstField.getFirstChild()).getName();
                  break;
               case 10:
                  name = ((BookmarkEnd)firstField.getFirstChild()).getName();
                  break;
               default:
                  name = "";
                  break;
            }

            if (!hiddenBookmarks.contains(name)) {
               break;
            }

            com.zaldavan.style.BookmarkElement field = firstField.getFirstChild();
            field.remove();
            node.getFirstChild().insertChild(field, null, true);
         }

      }
   }

   /**
    * A caption spans the whole table. With 3 columns, the caption cell gets horizontal merge 1 and
    * two extra cells get merge 2 pointing back to it, so layoutCell copies the caption's borders
    * into both. With one column, no merge is set.
    */
   private void layoutRowGroup(TableRowEntry group) throws Exception {
      TableCell cell = new TableCell(group.getCell());
      if (this.table.getMaxColumnCount() > 1) {
         cell.setHorizontalMerge(1);
      }

      this.layoutCell(cell, -1, -1, null);

      for(int j = 1; j < this.table.getMaxColumnCount(); ++j) {
         TableCell extra = new TableCell();
         extra.setHorizontalMerge(2);
         extra.setHorizontalMergeStart(cell);
         this.layoutCell(extra, -1, -1, null);
      }

      this.context.closeRow();
      this.context.endRow();
   }

   /**
    * Copies each side in a fixed order: top, right, bottom, left.
    */
   private static void copyBorders(CellBorders3 source, CellBorders3 dest) throws Exception {
      copyBorderSide(source.getTop(), dest.getTop());
      copyBorderSide(source.getRight(), dest.getRight());
      copyBorderSide(source.getBottom(), dest.getBottom());
      copyBorderSide(source.getLeft(), dest.getLeft());
   }

   /**
    * Each property is written only when it differs; widths are compared approximately, so tiny
    * floating differences leave the destination untouched.
    */
   private static void copyBorderSide(LineFormat2 source, LineFormat2 dest) throws Exception {
      if (dest.getType() != source.getType()) {
         dest.setType(source.getType());
      }

      if (!MathUtil.isApproximatelyEqual(dest.getWidth(), source.getWidth())) {
         dest.setWidth(source.getWidth());
      }

      if (!ArgbColor.sameColor(dest.getColor(), source.getColor())) {
         dest.setColor(source.getColor());
      }

   }

   /**
    * Runs after closeRow, so every applier's applyGo receives the row that was just completed.
    */
   private void notifyListeners(FieldNode3 container) throws Exception {
      Iterator store = this.options.getAppliers().iterator();

      while(store.hasNext()) {
         ((PropertyApplier)store.next()).applyGo(container);
      }

   }

   /**
    * Borders are resolved first, then each applier renders onto the cell's border helper, and then
    * horizontal box sizing runs. The sizing uses the column's style when a column exists at the
    * cell index, or empty declarations otherwise.
    */
   private void applyCellStyle(StyledNode node, int rowIdx) throws Exception {
      if (this.table.isCollapsed()) {
         this.resolveBorderConflicts(node, rowIdx);
      } else {
         this.applyBorderEdges(node.getBorderHelper().getBorders());
      }

      Iterator appliers = this.options.getAppliers().iterator();

      while(appliers.hasNext()) {
         ((PropertyApplier)appliers.next()).applyRender(node.getBorderHelper());
      }

      StyleDeclarations rules = this.table.getColumnCount() > node.getIndex() ? this.table.getColumn(node.getIndex()).getStyle() : new StyleDeclarations();
      WidthResolver.applyHorizontalBox(this.options.getAppliers(), rules, node.getBorderHelper());
   }

   /**
    * Edges left unset keep the cell's existing border. Under right-to-left the declared left edge
    * lands on the physical right border, and the right edge on the left.
    */
   private void applyBorderEdges(CellBorders3 borders) throws Exception {
      EdgeSet edges = EdgeSet.fromDeclarations(this.options.getAppliers());
      if (!edges.getTop().isUnset()) {
         edges.getTop().write(borders.getTop());
      }

      if (!edges.getBottom().isUnset()) {
         edges.getBottom().write(borders.getBottom());
      }

      if (!edges.getLeft().isUnset()) {
         edges.getLeft().write(this.rightToLeft ? borders.getRight() : borders.getLeft());
      }

      if (!edges.getRight().isUnset()) {
         edges.getRight().write(this.rightToLeft ? borders.getLeft() : borders.getRight());
      }

   }

   /**
    * Captions (negative row index) take the applier declarations directly. For body cells, each
    * edge runs a contest in the order applier, row, row group, column, column group. A later
    * candidate replaces the winner only when it compares strictly greater, so a tie keeps the
    * earlier candidate. Edge indices are 0 top, 1 right, 2 bottom and 3 left, with 1 and 3
    * mirrored under right-to-left, and an unset winner writes nothing.
    */
   private void resolveBorderConflicts(StyledNode node, int rowIdx) throws Exception {
      EdgeSet ruleSet = EdgeSet.fromDeclarations(this.options.getAppliers());
      if (rowIdx < 0) {
         ruleSet.applyTo(node.getBorderHelper().getBorders());
      } else {
         EdgeSet rowSet = this.buildRowBorders(node.getIndex());
         EdgeSet groupSet = this.buildRowGroupBorders(node.getIndex(), rowIdx);
         EdgeSet columnSet = this.buildColumnBorders(node.getIndex(), rowIdx);
         EdgeSet cellSet = this.buildCellBorders(node.getIndex(), rowIdx);

         for(int i = 0; i < ruleSet.edgeCount(); ++i) {
            BorderSpec[] competitors = new BorderSpec[]{ruleSet.edge(i), rowSet.edge(i), groupSet.edge(i), columnSet.edge(i), cellSet.edge(i)};
            BorderSpec winner = competitors[0];

            for(int j = 1; j < competitors.length; ++j) {
               if (winner.compareTo(competitors[j]) < 0) {
                  winner = competitors[j];
               }
            }

            LineFormat2 dest = null;
            switch (i) {
               case 0:
                  dest = node.getBorderHelper().getBorders().getTop();
                  break;
               case 1:
                  dest = this.rightToLeft ? node.getBorderHelper().getBorders().getLeft() : node.getBorderHelper().getBorders().getRight();
                  break;
               case 2:
                  dest = node.getBorderHelper().getBorders().getBottom();
                  break;
               case 3:
                  dest = this.rightToLeft ? node.getBorderHelper().getBorders().getRight() : node.getBorderHelper().getBorders().getLeft();
            }

            if (!winner.isUnset()) {
               winner.write(dest);
            }
         }
      }

   }

   /**
    * Records the borders of body rows only. With 1 top caption, 4 body rows and 1 bottom caption
    * there are 6 rows, so i runs from 1 to 6 - 1 - 1 = 4.
    */
   private void registerCellBorders(Block2 block, int start, int remove) throws Exception {
      int begin = start;
      int end = block.getRows().getCount() - remove - 1;

      for(int i = begin; i <= end; ++i) {
         FieldNode3 layout = block.getRows().get(i);
         CellBorders3 borders = layout.getProperties().getBorders();
         this.table.getBorders().add(borders);
      }

   }

   /**
    * An auto-fitted table with a parent stores its four indents in twips on the first row; the
    * start and end indents are clamped at zero, while before and after are not. Any other table
    * sets its right padding to the start indent, or the end indent when bidi. For a non-nested
    * table with a parent, the first cell's width converted to pixels is added, plus half the body
    * border width when the body type is non-zero. The padding is rewritten only when it differs
    * approximately.
    */
   private void applyTableSizing(Block2 block) throws Exception {
      if (block.isAutoFitted()) {
         if (block.getParent() != null) {
            TableStyle table = block.getFirstRow().getProperties();
            table.setIntProperty(4210, Math.max(Units.pointsToTwips(this.options.getIndents().getStart()), 0));
            table.setIntProperty(4270, Math.max(Units.pointsToTwips(this.options.getIndents().getEnd()), 0));
            table.setIntProperty(4220, Units.pointsToTwips(this.options.getIndents().getBefore()));
            table.setIntProperty(4280, Units.pointsToTwips(this.options.getIndents().getAfter()));
         }
      } else {
         double computed = block.isBidi() ? this.options.getIndents().getEnd() : this.options.getIndents().getStart();
         if (block.getParent() != null && !block.isNestedTable()) {
            Settings section = block.getFirstRow().getFirstCell().getProperties();
            computed += Units.pixelsFromCentimetres(section.getWidth());
            if (section.getBody() != null && section.getBody().getType() != 0) {
               computed += section.getBody().getWidth() / (double)2.0F;
            }
         }

         if (!MathUtil.isApproximatelyEqual(block.getRightPadding(), computed)) {
            block.setRightPadding(computed);
         }
      }

   }

   /**
    * Borders come from the cell column's group. Top applies only on the first row and bottom only
    * on the last row. Right and left are dropped when the neighbouring column belongs to the same
    * group, so only the outer sides of a group draw. Columns beyond the declared ones give an
    * empty set.
    */
   private EdgeSet buildCellBorders(int colIdx, int rowIdx) {
      EdgeSet set;
      if (this.table.getColumnCount() > colIdx) {
         TableColumn col = this.table.getColumn(colIdx);
         TableColumn colPrev = colIdx != 0 ? this.table.getColumn(colIdx - 1) : null;
         // The last cell of the row has no next column, so its right edge always comes from the
         // group.
         TableColumn colNext = colIdx != this.currentRow.size() - 1 && this.table.getColumnCount() > colIdx + 1 ? this.table.getColumn(colIdx + 1) : null;
         EdgeSet source = col.getColumnGroup().getBorders();
         BorderSpec top = rowIdx == 0 ? source.getTop() : BorderSpec.create();
         BorderSpec right = colNext != null && col.getColumnGroup() == colNext.getColumnGroup() ? BorderSpec.create() : source.getRight();
         BorderSpec bottom = rowIdx == this.table.getRowCount() - 1 ? source.getBottom() : BorderSpec.create();
         BorderSpec left = colPrev != null && col.getColumnGroup() == colPrev.getColumnGroup() ? BorderSpec.create() : source.getLeft();
         set = new EdgeSet(top, right, bottom, left);
      } else {
         set = EdgeSet.empty();
      }

      return set;
   }

   /**
    * Row top and bottom apply to every cell, the right edge only to the last cell and the left
    * edge only to the first.
    */
   private EdgeSet buildRowBorders(int colIdx) {
      EdgeSet set;
      if (this.currentRow != null) {
         EdgeSet source = this.currentRow.getContext();
         BorderSpec top = source.getTop();
         BorderSpec right = colIdx == this.currentRow.size() - 1 ? source.getRight() : BorderSpec.create();
         BorderSpec bottom = source.getBottom();
         BorderSpec left = colIdx == 0 ? source.getLeft() : BorderSpec.create();
         set = new EdgeSet(top, right, bottom, left);
      } else {
         set = EdgeSet.empty();
      }

      return set;
   }

   /**
    * Column left and right apply on every row; top only on the first row and bottom only on the
    * last row.
    */
   private EdgeSet buildColumnBorders(int colIdx, int rowIdx) {
      EdgeSet set;
      if (this.table.getColumnCount() > colIdx) {
         TableColumn col = this.table.getColumn(colIdx);
         EdgeSet source = col.getBorders();
         BorderSpec top = rowIdx == 0 ? source.getTop() : BorderSpec.create();
         BorderSpec right = source.getRight();
         BorderSpec bottom = rowIdx == this.table.getRowCount() - 1 ? source.getBottom() : BorderSpec.create();
         BorderSpec left = source.getLeft();
         set = new EdgeSet(top, right, bottom, left);
      } else {
         set = EdgeSet.empty();
      }

      return set;
   }

   /**
    * The group's top applies when the row is first in the table or the previous row belongs to
    * another group, and the bottom likewise with the next row. Left and right apply only at the
    * ends of the row.
    */
   private EdgeSet buildRowGroupBorders(int colIdx, int rowIdx) {
      EdgeSet set;
      if (this.currentRow != null && this.currentRow.getParent() != null) {
         EdgeSet source = this.currentRow.getParent().getRowStyle();
         BorderSpec top = rowIdx != 0 && this.table.getRow(rowIdx - 1).getParent() == this.currentRow.getParent() ? BorderSpec.create() : source.getTop();
         BorderSpec right = colIdx == this.currentRow.size() - 1 ? source.getRight() : BorderSpec.create();
         BorderSpec bottom = rowIdx != this.table.getRowCount() - 1 && this.table.getRow(rowIdx + 1).getParent() == this.currentRow.getParent() ? BorderSpec.create() : source.getBottom();
         BorderSpec left = colIdx == 0 ? source.getLeft() : BorderSpec.create();
         set = new EdgeSet(top, right, bottom, left);
      } else {
         set = EdgeSet.empty();
      }

      return set;
   }
}
