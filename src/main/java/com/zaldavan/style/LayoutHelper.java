/*
 * Static helpers that place and format output lines with a Section cursor; they keep no state
 * between calls. buildPage and applyStyles move the cursor to a field's end and prepare a
 * paragraph. applyStyles and applyFonts reset formatting but keep right-to-left settings when the
 * document is bidi. adjustColumnWidth and placeLabel add tab stops. placeLabel measures the label
 * text and then walks level styles through resolveExtent and getOrCreateFrame to find the next
 * usable position.
 */
package com.zaldavan.style;

import imaging.CharUtil;
import imaging.Units;

class LayoutHelper {
    
    /**
     * The keys passed to copyKeysTo in applyStyles; only these properties of the field start's
     * paragraph carry over to the formatted paragraph.
     */
    private static int[] stepIds = {1292, 1302, 1340, 1310, 1420, 1520, 1500, 1490, 1330, 1320, 1430, 1290, 1300, 1480, 1660};
    
    static Section buildPage(FieldBase step) throws Exception {
        Section page = new Section(step.getDocument());
        // When the result is not inline, a paragraph is inserted first: at the separator's
        // paragraph if separator and end have different parents, otherwise at the end. Either way
        // the cursor finishes at the field end.
        if (!step.getStart().hasInlineResult()) {
            
            if (step.getSeparator().getParent() != step.getEnd().getParent()) {
                page.moveTo(step.getSeparator().getParentParagraph());
            } else {
                page.moveTo(step.getEnd());
            }
            
            page.insertParagraph();
        }
        page.moveTo(step.getEnd());
        return page;
    }
    
    static void applyStyles(FieldBase step, Section page, int level) throws Exception {
        page.moveTo(step.getEnd());
        page.insertParagraph();
        
        // Formatting goes to the paragraph before the one the cursor is in after the insert, not
        // to the cursor's own paragraph.
        page.moveTo(page.getCurrentParagraph().getPrevSibling());
        CharacterRun run = step.getStart().getRootChild().getParagraphFormat();
        boolean bidi = page.getDocument().getSettings().isBidi();
        // Right-to-left is read before clearFormatting and set again after applyStyle, so bidi
        // documents keep the run direction; in other documents the flag is dropped.
        boolean hadFlag = bidi ? page.getFont().isRightToLeft() : false;
        page.getFont().clearFormatting();
        page.applyStyle(level);
        if (hadFlag) {
            page.getFont().setRightToLeft(true);
        }
        
        boolean hadOther = bidi ? page.getCurrentParagraph().getBreakFont().isBidi() : false;
        page.getCurrentParagraph().getBreakFont().clearAttributes();
        if (hadOther) {
            page.getCurrentParagraph().getBreakFont().setBidi(true);
        }
        
        run.copyKeysTo(stepIds, page.getCurrentParagraph().getParagraphFormat());
    }
    
    static void applyFonts(Context ctx, IndexedStore store) throws Exception {
        boolean bidi = ctx.getSettings().isBidi;
        
        if (ctx.getLayout() != null) {
            // With a layout present, font references are built from numeric codes, otherwise from
            // the names Calibri and Arial; slots 270 and 235 are set only for bidi documents.
            store.storeAt(230, FontRef.create(131076));
            store.storeAt(240, FontRef.create(131076));
            if (bidi) {
                store.storeAt(270, FontRef.create(131074));
                store.storeAt(235, FontRef.create(131075));
            }
        } else {
            store.storeAt(230, FontRef.create("Calibri"));
            store.storeAt(240, FontRef.create("Calibri"));
            if (bidi) {
                store.storeAt(270, FontRef.create("Arial"));
                store.storeAt(235, FontRef.create("Calibri"));
            }
        }
        
        store.storeAt(190, 22);
        if (bidi) {
            store.storeAt(350, 22);
        }
        
        store.storeAt(440, FontSupport.DEFAULT);
    }
    
    static void adjustColumnWidth(Section page) throws Exception {
        TabStopMap tabs = page.getCurrentParagraph().getRun(0).getTabStops();
        // A tab is added only when the first run has no tab stops, or its last stop is not
        // right-aligned.
        if (tabs == null || tabs.getCount() == 0 || tabs.getTab(tabs.getCount() - 1).getAlignment() != TabAlignment.RIGHT) {
            
            ElementWrapper section = page.getCurrentSection();
            int count = section.getProperties().getColumnCount();
            double first = section.getProperties().getTextWidth();
            double position = first;
            
            if (count > 1) {
                double second = Units.pixelsFromCentimetres(section.getProperties().getColumnGap());
                // With several columns the position is one column's width. Example: text width
                // 600, a converted gap of 20 and 3 columns give (600 - 40) / 3 ≈ 186.67, and the
                // stop goes 0.5 before that.
                position = (first - second * (count - 1)) / count;
            }
            addMarkerIfAbsent(page.getCurrentParagraph(), position - 0.5, 2, 1);
        }
    }
    
    private static void addMarkerIfAbsent(Document3 frame, double position, int kind, int level) {
        StyleOutput out = frame.getFormat();
        // The stop is looked up among the style's tab stops but added to the paragraph's own, so a
        // stop the style already has is not added again.
        if (out.getStyle().getFormat().getTabStops().getTabAt(position) == null) {
            out.getTabStops().addTab(position, kind, level);
        }
    }
    
    /** Gives target a copy of the paragraph properties of source (an index heading takes its paragraph's). */
    static void copyFormat(Document3 source, Document3 target) throws Exception {
        target.setParagraphFormat((CharacterRun) source.getParagraphFormat().copyAttributes());
    }
    
    static BookmarkElement newGroupNode(Section page) {
        TextElement2 run = new TextElement2(page.getDocument());
        page.getCurrentParagraph().appendChild(run);
        return run;
    }
    
    /**
     * Returns -1 for null and -2 for empty so callers can tell these from any character code;
     * otherwise returns the upper-cased first char.
     */
    static int firstCharCode(String s) {
        if (s == null) {
            return -1;
        } else if (s.length() == 0) {
            return -2;
        } else {
            return CharUtil.toUpperChar(s.charAt(0));
        }
    }
    
    static void placeLabel(TextElement2 run, int level) throws Exception {
        String s = TextExtractor.extract(new ListItemSource(run.getFirstChild().getFirstChild(), true, run, false), true);
        // The label is measured with the run's font and widened to the next usable position; that
        // position becomes a tab stop on the run's first child before fonts are applied to the
        // run.
        double extent = measureLabelExtent(run.getContext(), run.getCursor(), s, level);
        addMarkerIfAbsent(run.getFirstChild(), extent, 0, 0);
        applyFonts(run.getContext(), run);
    }
    
    private static double measureLabelExtent(Context context, CharacterFormat format, String s, int level) throws Exception {
        // Width is the rendered string width plus 11; the search starts at first-line indent plus
        // left indent plus that width.
        double textWidth = imaging.FontFactory.getInstance().getFont(format.getPrimaryFontName(), (float) format.getFontSize(), format.getFontStyleFlags()).stringWidth(s) + 11;
        StyleOutput out = getOrCreateFrame(level, context);
        double margin = out.getFirstLineIndent();
        return resolveExtent(level, margin + out.getLeftIndent() + textWidth, context, level);
    }
    
    // Moves the position on to the next tab stop or hanging indent, trying deeper levels when none fits.
    private static double resolveExtent(int level, double pos, Context context, int startLevel) throws Exception {
        int maxLevel = 9;
        StyleOutput out = getOrCreateFrame(level, context);
        double margin = out.getFirstLineIndent();
        double extent = out.getLeftIndent();
        double result = 0;
        TabStopMap tabs = out.getTabStops();
        TabStop tab = tabs != null ? tabs.findNextTab(pos) : null;
        double overflow = 0;
        // A negative first-line indent makes the left indent a candidate stop; overflow is how far
        // that indent lies ahead of pos.
        if (margin < 0) {
            overflow = extent - pos;
        }
        // A left tab is used only at the starting level, and a nearer hanging indent wins.
        // Example: pos 50, a left tab at 80 and a left indent of 60 give min(30, 10) = 10, so 60
        // is returned.
        boolean exact = tab != null && tab.getAlignment() == TabAlignment.LEFT && level == startLevel;
        if (exact) {
            result = tab.getPosition() - pos;
            if (tab.getAlignment() != TabAlignment.LIST && overflow > 0) {
                if (overflow < result) {
                    result = overflow;
                }
            }
        } else if (overflow > 0) {
            result = overflow;
        }
        if (result > 0) {
            return pos + result;
        }
        // If nothing fits at this level, the next level's left indent is taken when it lies beyond
        // pos; otherwise the search recurses one level deeper up to level 9, and then returns pos
        // unchanged.
        if (level < maxLevel && result <= 0) {
            StyleOutput next = getOrCreateFrame(level + 1, context);
            if (next.getLeftIndent() - pos > 0) {
                return next.getLeftIndent();
            }
        }
        if (level < maxLevel) {
            return resolveExtent(level + 1, pos, context, startLevel);
        }
        return pos;
    }
    
    private static StyleOutput getOrCreateFrame(int level, Context context) throws Exception {
        // A missing level style is created from the built-ins with a left indent of 11 per level
        // below the first, so level 3 gets 22.
        double unit = 11;
        int code = TocField.styleIdForLevel(level);
        ListNode2 existing = context.getStyles().findByIdentifier(code);
        if (existing != null) {
            return existing.getFormat();
        } else {
            ListNode2 created = context.getStyles().getBuiltIns().create(code);
            StyleOutput out = new StyleOutput(created, context.getStyles());
            out.setLeftIndent((level - 1) * unit);
            return out;
        }
    }
}
