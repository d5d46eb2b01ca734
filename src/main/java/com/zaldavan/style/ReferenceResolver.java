/*
 * Evaluates a cell reference or a range taken from formula text. resolve first tries the text as a
 * single reference and then as a range; either step may return a parse error. evaluate reads one
 * cell or walks the range, turns each cell's text into a number, and either returns a single value
 * or collects the values into a padding holder.
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import imaging.TextBuilders;
import java.util.Iterator;

class ReferenceResolver implements Evaluable {
    
    
    /*package*/ ReferenceResolver(RangeIterable bounds, ParentRef sheet, boolean singlePt) {
        // The range is kept in the field named sheet and the parent reference in the field named
        // workbook. The flag controls which defaults and errors evaluate produces.
        this.sheet = bounds;
        this.workbook = sheet;
        this.fromCell = singlePt;
    }

    /*package*/ static Evaluable resolve(ParentRef sheet, String A1, boolean R1C1) throws Exception {
        Evaluable refResolver = resolveFirst(sheet, A1);
        return refResolver != null ? refResolver : resolveRange(sheet, A1, true, R1C1);
    }

    private static Evaluable resolveFirst(ParentRef sheet, String ref) {
        ReferenceSource[] area=null;
        // The parser fills the one-element array as an out parameter; an error result wins, and a
        // null area means the text is not a single reference.
        FormatBase pError = TokenSource.parseReference(sheet, ref, area = new ReferenceSource[] { null });
        RangeIterable bounds = area[0];
        return pError != null ? pError : (bounds != null ? new ReferenceResolver(bounds, sheet, false) : null);
    }

    /*package*/ static Evaluable resolveRange(ParentRef sheet, String A1, boolean allowS, boolean R1C1) throws Exception {
        RangeIterable[] area=null;
        // Same out-parameter pattern; ranges built here keep the caller's R1C1 flag in fromCell.
        FormatBase pError = AreaRange.resolve(sheet, A1, allowS, area = new RangeIterable[] { null });
        RangeIterable bounds = area[0];
        return pError != null ? pError : (bounds != null ? new ReferenceResolver(bounds, sheet, R1C1) : null);
    }

    //
    // function overrides:
    //
    
    @Override
    public FormatBase evaluate(StateStack stack) throws Exception {
        FormatBase result;
        // A single-cell reference returns one value instead of a collection.
        if (sheet.isSingleCell()) {
            if (sheet.getStart().getCell() != null) {
                Signum number = extractValue(sheet.getStart().getCell(), true).getValue();
                // With no number in the cell, fromCell chooses the shared zero format; otherwise a
                // Signum of 0.0 is returned.
                result = number != null ? number : fromCell ? ZeroFormat.instance : new Signum(0.0);
            }
            else {
                // A reference outside the table gives the shared NineFormat when fromCell is set,
                // or else a parse error naming the start cell.
                result = fromCell ? NineFormat.instance : new ParseErrorField(StringUtils2.format("!{0} Is Not In Table", new Object[] {sheet.getStart()})); // value not in table
            }
        }
        else {
            boolean innerCell = false;
            boolean isCached = false;
            PaddingValueHolder temp = new PaddingValueHolder();
            Iterator<StyledNode> iterator = sheet.iterator();
            while (iterator.hasNext()) {
                StyledNode cell = iterator.next();
                // Text is compiled into a constant only until some cell has parsed directly as a
                // number. After that, only ranges that evaluate text compile it.
                ValueResult result2 = extractValue(cell, !innerCell);
                // Once true, the flag stays true for the rest of the walk.
                innerCell = innerCell || result2.isFromCell();
                if (result2.getValue() != null) {
                    temp.getPadding().add(result2.getValue());
                    isCached = true;
                    continue;
                }

                // Ranges that skip empty cells continue past them, whatever came before.
                if (sheet.skipsEmptyCells()) {
                    continue;
                }

                // stop at the first empty cell after a value
                if (isCached) {
                    // For cells [empty, 5, empty, 7] this gives [emptyValue, 5]. The leading gap
                    // is filled, and the walk stops at the second empty cell.
                    break;
                }
                // Empty cells before the first value are filled with the range's empty value.
                temp.getPadding().add(sheet.getEmptyValue());
            }
            
            result = temp;
        }
        return result;
    }

    private ValueResult extractValue(StyledNode cell, boolean allowStr) throws Exception {
        // Cells without children count as empty: no value and not taken from the cell.
        if (!cell.hasChildren()) {
            return ValueResult.EMPTY;
        }

        StringBuilder result = new StringBuilder();
        // Gathers the cell's parts of type 8 and joins their text, with a space after each piece.
        NodeList4<Document3> list = cell.createRange(8, /*fBoth*/true);
        Iterator<Document3> iter = list.iterator();
        while (iter.hasNext()) {
            Document3 value = iter.next();
            if (!value.hasChildren()) {
                continue;
            }
            String str = value.getTextContent();
            str = TextExtractor.extract(value.getFirstChild(), true, value.getLastChild(), true, true);

            // texts are separated by a space
            TextBuilders.appendIfNotNull(TextBuilders.appendIfNotNull(result, str), " ");
        }
        String value = result.toString();
        // Text that parses directly as a number is marked as coming from the cell.
        Signum number = Signum.parse(value);
        if (number != null) {
            return new ValueResult(number, true);
        }

        // Otherwise the text is compiled as a constant against the parent reference, but only when
        // allowed. The result may still be null.
        if (allowStr || sheet.evaluatesText()) {
            number = FormulaCompiler.compileToConstant(workbook, value);
        }

        // Returns a null value when neither parsing nor compiling produced a number.
        return new ValueResult(number, false);
    }

    private ParentRef workbook;
    private RangeIterable sheet;
    private boolean fromCell;
};
