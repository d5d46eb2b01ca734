package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ArgbColor;
import imaging.SortedArrayMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The border set of a cell: border types mapped to the owner's attribute ids, edits kept in the owner. */
class CellBorders3Test {

    /** A cell's attributes: its own values, over the inherited (style) ones. */
    private static final class Cell implements AttributeHolder {
        final SortedArrayMap<Integer, Integer> keys = new SortedArrayMap<>();
        final HashMap<Integer, Object> own = new HashMap<>();
        final HashMap<Integer, Object> inherited = new HashMap<>();

        Cell() {
            // The cell border ids (as Settings.keyMap): bottom, left, right, top, diagonal down, diagonal up.
            int[][] pairs = { { 0, 3130 }, { 1, 3120 }, { 2, 3140 }, { 3, 3110 }, { 6, 3150 }, { 7, 3160 } };
            for (int[] pair : pairs) {
                keys.put(pair[0], pair[1]);
                inherited.put(pair[1], new LineFormat2());
            }
        }

        @Override public Object getAttribute(int id) { return inherited.get(id); }
        @Override public Object getAttributeValue(int id) { return own.get(id); }
        @Override public void setAttribute(int id, Object value) { own.put(id, value); }
        @Override public SortedArrayMap getAttributeMap() { return keys; }
    }

    @Test
    void aBorderIsKeptUnderItsAttributeIdAndInheritsUntilEdited() throws Exception {
        Cell cell = new Cell();
        LineFormat2 styleTop = new LineFormat2();
        styleTop.setWidth(2.0);
        cell.inherited.put(3110, styleTop);
        CellBorders3 borders = new CellBorders3(cell);

        LineFormat2 top = borders.getTop();
        assertSame(top, cell.own.get(3110));
        assertSame(top, borders.getTop());
        assertEquals(2.0, top.getWidth());
        top.setWidth(0.5);
        assertEquals(0.5, borders.getBorder(BorderTypes.TOP).getWidth());
        assertEquals(2.0, styleTop.getWidth());
        // Positions follow the sorted border types: position 3 is the top border.
        assertSame(top, borders.getBorderAt(3));
        // A paragraph-only border (between) is not among a cell's borders.
        assertThrows(IllegalStateException.class, () -> borders.getBorder(BorderTypes.HORIZONTAL));
    }

    @Test
    void settingsForTheWholeSetLeaveTheDiagonalsAlone() throws Exception {
        CellBorders3 borders = new CellBorders3(new Cell());
        borders.setStyle(1);
        borders.setWidth(1.5);
        borders.setColor(java.awt.Color.RED);
        int[] sides = { BorderTypes.BOTTOM, BorderTypes.LEFT, BorderTypes.RIGHT, BorderTypes.TOP };
        for (int side : sides) {
            LineFormat2 border = borders.getBorder(side);
            assertEquals(1, border.getType());
            assertEquals(1.5, border.getWidth());
            assertEquals(ArgbColor.fromAwtColor(java.awt.Color.RED).getArgb(), border.getFill().getArgb());
        }
        for (int diagonal : new int[] { BorderTypes.DIAGONAL_DOWN, BorderTypes.DIAGONAL_UP }) {
            assertFalse(borders.getBorder(diagonal).isEnabled());
            assertEquals(0.0, borders.getBorder(diagonal).getWidth());
        }
        // The getters read the first border (bottom).
        assertEquals(1, borders.getStyle());
        assertEquals(1.5, borders.getWidth());
    }

    @Test
    void iterationVisitsEveryBorderIncludingTheDiagonals() throws Exception {
        CellBorders3 borders = new CellBorders3(new Cell());
        List<LineFormat2> seen = new ArrayList<>();
        for (LineFormat2 border : borders) {
            seen.add(border);
        }
        assertEquals(6, seen.size());
        assertSame(borders.getBottom(), seen.get(0));
        assertSame(borders.getBorder(BorderTypes.DIAGONAL_UP), seen.get(5));

        assertFalse(borders.hasAnyBorder());
        borders.getBorder(BorderTypes.DIAGONAL_DOWN).setType(1);
        assertTrue(borders.hasAnyBorder());
        borders.reset();
        assertFalse(borders.hasAnyBorder());
    }
}
