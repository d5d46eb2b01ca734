/*
 * Builds numbering labels for auto-number and list-number fields during a walk over a document's
 * nodes, and stores each result in the Context. prepare runs before each paragraph: it sets the
 * heading level, selects a per-scope slot and resets per-paragraph state. processNode then builds
 * a result only for the outermost field, and finishElement and finishBlock lower the nesting depth
 * again. Heading counters move on once per paragraph, at its first field. List-number fields
 * resolve a list style, advance the scope's ListCounter and remember the style for later fields.
 * New styles are cached by key or name and chained through styleCache.
 */
package com.zaldavan.style;

import imaging.Checks;

import java.util.HashMap;
import imaging.ArgumentChecks;
import imaging.Cast;
import imaging.Conversions;
import imaging.FontCache;
import imaging.SparseArray;
import imaging.ObjectUtils;

class ListWriter {
    private Context context;
    private ListEntry styleCache;

    /**
     * Nesting count of fields being visited; only a field met at depth 0 gets a result.
     */
    private int depth;
    private ListCounterCache currentScope;
    private ScopeSlot currentSlot;
    /**
     * Zero-based heading level of the current paragraph, or -1 when its style index is not a
     * heading level.
     */
    private int level = -1;
    private boolean mainDocument;
    /**
     * Whether ensureStarted has already counted the current paragraph.
     */
    private boolean started;
    /**
     * Set once something that breaks the sequence lies between list-number fields in a paragraph;
     * only prepare clears it.
     */
    private boolean skipping;
    /**
     * End of the previous list-number field in this paragraph; scanForDeferred walks back to it.
     */
    private BookmarkElement lastNode;
    private Glyph savedStyle;
    /**
     * Per-paragraph map from a style's index to a marker whose position in markers is the stored
     * level.
     */
    private SparseArray valueMap = new SparseArray();
    private FontCache namedStyles;
    private HashMap scopeSlots = new HashMap();
    private HashMap keyedStyles;
    /**
     * Slot 0 counts paragraphs without a heading level and slot n+1 counts heading level n.
     */
    private int[] counters;
    /**
     * Level of the last main-document paragraph that started field processing, recorded when the
     * next paragraph is prepared.
     */
    private int restartLevel = -1;

    // One marker object per level; the marker's index encodes the stored level.
    private static Object[] markers = new Object[9];

    static {
        for (int i = 0; i < markers.length; i++)
            markers[i] = new Object();
    }

    /**
     * Property keys copied from a level's character properties when its number style is 23.
     */
    private static int[] attributeCodes = new int[]{230, 235, 240, 270};

    ListWriter(Context context) {

        this.context = context;
        this.context.initialize();
    }

    void prepare(Document3 value, boolean firstTime, boolean isMain, ListCounterCache scope) throws Exception {
        // updateLevel must run before selectScope, because it writes the finished paragraph's
        // level into the previous scope's slot.
        updateLevel(value);
        selectScope(scope);
        mainDocument = isMain;
        started = false;
        skipping = false;
        lastNode = null;
        savedStyle = null;
        clearValues();
        // On a first call the paragraph's own list style becomes the saved and slot style, and its
        // list level plus one is stored, so level 0 stores 1.
        if (firstTime) {
            savedStyle = value.getListFormat().getList();
            currentSlot.setStyle(savedStyle);
            if (savedStyle != null) {
                storeValue(savedStyle, value.getListFormat().getLevel() + 1);
            }
        }
    }

    private void updateLevel(Document3 value) {
        // A level of -1 means nothing to store, and it also covers the first call, when
        // currentSlot is still null.
        if (level != -1) {
            currentSlot.setIndex(level);
            if (mainDocument && started) {
                restartLevel = level;
            }
        }
        int newLevel = value.getParagraphFormat().getStyleIndex();
        // If isHeadingLevel accepts style index n, the level becomes n-1; otherwise -1.
        level = StyleIds.isHeadingLevel(newLevel) ? newLevel - 1 : -1;
    }

    private void selectScope(ListCounterCache scope) {
        if (currentScope == scope) return;
        currentSlot = (ScopeSlot) scopeSlots.get(scope);
        if (currentSlot == null) {
            currentSlot = new ScopeSlot();
            scopeSlots.put(scope, currentSlot);
        }
        currentScope = scope;
    }

    private void clearValues() {
        if (valueMap.size() == 0) return;
        valueMap.clear();
    }

    private void storeValue(Glyph symbolCharacter, int level) {
        // Levels above 8 clamp to the last marker, so 12 is stored as 8.
        level = Math.min(level, markers.length - 1);
        valueMap.put(symbolCharacter.getStyleIndex(), markers[level]);
    }

    private int lookupValue(Glyph symbolCharacter) {
        Object value = valueMap.get(symbolCharacter.getStyleIndex());
        if (value == null) return -1;
        return ArgumentChecks.indexOf(markers, value, 0, markers.length);
    }

    void processNode(CellField node) throws Exception {
        if (node.isSkipped()) return;
        // Post-increment counts every non-skipped node, so fields nested inside a field get no
        // result of their own until depth falls back to 0.
        if (depth++ == 0) {
            if (FieldValues.isFieldType(node.getIndex())) {
                context.storeLayout(node, buildNode(node));
            }
        }
    }

    private LayoutResult buildNode(CellField node) throws Exception {
        ensureStarted();
        switch (node.getIndex()) {
            case FieldType.FIELD_AUTO_NUM_OUTLINE:
                return createResult(2, '.', true, 0);
            case FieldType.FIELD_AUTO_NUM_LEGAL: {
                StyleAttributeElement v = (StyleAttributeElement) node.getTarget();
                int fallback = v.getFormatter().getFormatSwitches().findFormatCode();
                return createResult(3, v.getSpacingChar(), !v.isEnabled(), fallback);
            }
            case FieldType.FIELD_AUTO_NUM: {
                SymbolField u = (SymbolField) node.getTarget();
                int fallback = u.getFormatter().getFormatSwitches().findFormatCode();
                return createResult(1, u.getSymbolChar(), true, fallback);
            }
            case FieldType.FIELD_LIST_NUM:
                return handleElement((RangeField) node.getTarget());
            default:
                throw new IllegalStateException();
        }
    }

    private void ensureStarted() {
        if (started) return;
        if (mainDocument) {
            if (counters == null) {
                counters = new int[10];
            }
            // For level 1: counters[2]++, then counters[0] and counters[3..9] are zeroed; for
            // level -1 only counters[0]++ happens, with no resets.
            counters[level + 1]++;
            if (level != -1) {
                counters[0] = 0;
                for (int i = level + 1; i < 9; i++) {
                    counters[i + 1] = 0;
                }
            }
        }
        started = true;
    }

    private LayoutResult createResult(int type, char delim, boolean useSymbol, int codepage) throws Exception {
        // Outside the main document every auto-number field gets this fixed text, and the counters
        // stay untouched.
        if (!mainDocument) return textResult("Main Document Only.");
        return finishResult(buildMetrics(obtainStyle(type, delim, useSymbol, codepage)));
    }

    private Glyph obtainStyle(int type, char delim, boolean useSymbol, int codepage) {
        // An outline label without a heading level falls back to type 1.
        if (type == 2 && level == -1) {
            type = 1;
        }
        int formatType = FieldFormatter.toFormatType(codepage);
        // A format type of 255 from toFormatType is mapped to 0.
        if (formatType == 255) {
            formatType = 0;
        }
        StyleKey key = new StyleKey(type, delim, useSymbol, formatType);
        Glyph existing = keyedStyles != null ? ((Glyph) keyedStyles.get(key)) : null;
        if (existing != null) return existing;
        Glyph created = StyleFactory2.createSymbolStyle(context, styleCache, type, delim, useSymbol, formatType);
        // styleCache becomes the new style's resolved properties; createBaseStyle uses a non-null
        // owner as it is, so later styles build on it.
        styleCache = created.resolveProperties();
        if (keyedStyles == null) {
            keyedStyles = new HashMap();
        }
        keyedStyles.put(key, created);
        return created;
    }

    private ListCounter buildMetrics(Glyph styleDefinition) {
        // For level 2: counterCount 2, all[0..1]=counters[1..2], all[2]=counters[3]. For level -1
        // with restartLevel 1: effective level 2, all[0..1]=counters[1..2], all[2]=counters[0].
        int actualLevel = effectiveLevel(restartLevel);
        int counterCount = Math.min(actualLevel, 8);
        int[] all = new int[9];
        all[counterCount] = counters[level + 1];
        for (int i = 0; i < counterCount; i++) {
            all[i] = counters[i + 1];
        }
        return new ListCounter(styleDefinition, counterCount, all);
    }


    private int effectiveLevel(int restartLevel) {
        if (level != -1) {
            return level;
        }
        // A paragraph without a heading level uses one past the restart level, or 0 if none was
        // recorded.
        return restartLevel != -1 ? (restartLevel + 1) : 0;
    }

    private LayoutResult textResult(String text) {
        BorderProperties props = new BorderProperties();
        props.setFlagA(FontSupport.TRUE);
        if (context.getSettings().isBidi()) {
            props.setFlagE(FontSupport.TRUE);
        }
        return new LayoutResult(text, props);
    }

    private LayoutResult finishResult(ListCounter metrics) throws Exception {
        String labelText = ListLabelFormatter.getLabelText(metrics, false);
        BorderProperties props = null;
        ListLevelStyle levelStyle = metrics.currentLevel();
        // Only number style 23 gets copied run properties; otherwise the result carries none.
        if (levelStyle.getNumberStyle() == 23) {
            props = new BorderProperties();
            levelStyle.getCharacterProps().copyKeysTo(attributeCodes, props);
        }

        return new LayoutResult(labelText, props, metrics);
    }

    private LayoutResult handleElement(RangeField range) throws Exception {
        // The scan runs first so skipping is settled before computeMetrics and recordStyle read
        // it.
        scanForDeferred(range.getStart());

        Glyph style = styleFor(range.getListName());
        ListCounter metrics = computeMetrics(range, style);
        recordStyle(range.getEnd(), style);
        return finishResult(metrics);
    }

    private void scanForDeferred(CellField node) {
        if (skipping) return;
        BookmarkElement cur = node.getPrevSibling();
        // Walks back from the field start's previous sibling and stops at the first breaking node
        // or at lastNode.
        while (cur != lastNode) {
            if (isBreaking(cur)) {
                skipping = true;
                return;
            }
            cur = cur.getPrevSibling();
        }
    }

    private static boolean isBreaking(BookmarkElement value) {
        // Types 9 and 10 never break, type 21 breaks only when its text is not blank, and any
        // other type breaks.
        switch (value.getNodeType()) {
            case 9:
            case 10:
                return false;
            case 21:
                return !Checks.isBlank(value.getTextContent());
            default:
                return true;
        }
    }

    /**
     * Tried in order: an explicit name, the paragraph's saved style, the scope slot's style, then
     * the NumberDefault list.
     */
    private Glyph styleFor(String start) {
        if (Checks.hasText(start)) {
            return cachedStyle(start);
        } else if (savedStyle != null) {
            return savedStyle;
        } else {
            Glyph style = currentSlot.getStyle();
            if (style != null) return style;
            else {
                return cachedStyle("NumberDefault");
            }
        }
    }

    private Glyph cachedStyle(String name) {
        Glyph style = namedStyles != null ? ((Glyph) namedStyles.get(name)) : null;
        if (style != null) return style;
        // The three default names, matched case-insensitively, create a new style of kind 1 to 3.
        // Any other name is looked up among the document's lists and falls back to NumberDefault
        // when missing. The result is cached under the name as given.
        int kind = styleIndex(name);
        if (kind == 0) {
            style = context.getLists().findListByName(name);
            if (style == null)
                style = cachedStyle("NumberDefault");
        } else {
            style = StyleFactory2.createStyle(context, styleCache, kind);
            styleCache = style.resolveProperties();
        }

        if (namedStyles == null) {
            namedStyles = new FontCache(false);
        }
        namedStyles.put(name, style);
        return style;
    }

    private static int styleIndex(String name) {
        if (Checks.equalsIgnoreCase(name, "NumberDefault")) return 1;
        if (Checks.equalsIgnoreCase(name, "OutlineDefault")) return 2;
        if (Checks.equalsIgnoreCase(name, "LegalDefault")) return 3;
        return 0;
    }

    private ListCounter computeMetrics(RangeField range, Glyph style) throws Exception {
        ListCounter metrics = currentScope.getCounter(style);
        int stored = lookupValue(style);
        // A style not yet stored in this paragraph is on its first visit.
        boolean firstVisit = stored == -1;
        int target = range.getLetterStartIndex();
        // A negative letter start index means the target level is taken from the stored level,
        // then, on a first visit with style index -1 and a first flag or no slot style, from the
        // slot's last heading level, else from the counter's last level.
        if (target < 0) {
            if (!firstVisit) {
                target = stored;
            } else if (style.getStyleIndex() == -1 && ((range.isFirstFlag() || currentSlot.getStyle() == null))) {
                target = effectiveLevel(currentSlot.getIndex());
            } else {
                target = metrics.getLastLevel();
            }
        }
        // When not skipping, target+1 is stored, so target 2 stores 3 and the next field of that
        // style in the paragraph moves to level 3. While skipping, only a first visit stores the
        // target as it is.
        if (!skipping || firstVisit) storeValue(style, !skipping ? (target + 1) : target);
        metrics.advanceTo(style, target, !skipping);

        // A non-negative truncateSeq result overrides the counter's current value.
        int filtered = range.truncateSeq();
        if (filtered >= 0) {
            metrics.setCurrent(filtered);
        }
        return metrics;
    }

    private void recordStyle(Drawable target, Glyph style) {
        lastNode = target;
        // While skipping, savedStyle is set only if none exists and the slot style is left
        // unchanged.
        if (!skipping || savedStyle == null) savedStyle = style;
        if (!skipping) currentSlot.setStyle(style);
    }

    void finishElement(NestedField field) {
        if (field.isSkipped()) return;
        decrementDepth();
    }

    private void decrementDepth() {
        depth--;
    }

    void finishBlock(Drawable target) {
        if (target.isSkipped()) return;
        // Blocks whose flag is set leave the depth as it is.
        if (!target.getFlag()) decrementDepth();
    }


    /**
     * Cache key for keyedStyles. equals compares all four fields, while hashCode packs symbol,
     * bold at bit 16 and type from bit 17 and leaves size out, so keys that differ only in size
     * share a hash.
     */
    private class StyleKey {
        private int type;
        private char symbol;
        private boolean bold;
        private int size;

        StyleKey(int type, char symbol, boolean bold, int size) {
            this.type = type;
            this.symbol = symbol;
            this.bold = bold;
            this.size = size;
        }

        private boolean matches(ListWriter.StyleKey other) {
            if (ObjectUtils.isSameReference(other, null)) return false;
            if (ObjectUtils.isSameReference(other, this)) return true;
            if (other.type != type) return false;
            if (other.symbol != symbol) return false;
            if (other.bold != bold) return false;
            if (other.size != size) return false;
            return true;
        }

        @Override
        public boolean equals(Object value) {
            return matches(Cast.cast(value, ListWriter.StyleKey.class));
        }

        @Override
        public int hashCode() {
            return symbol
                    | (Conversions.toInt(Boolean.valueOf(bold)) << 16)
                    | (type << 17);
        }
    }

    /**
     * Per-ListCounterCache state: the last style used and the last heading level, which starts at
     * -1.
     */
    private class ScopeSlot {
        private Glyph style;
        private int index = -1;

        Glyph getStyle() {
            return style;
        }

        void setStyle(Glyph style) {
            this.style = style;
        }

        int getIndex() {
            return index;
        }

        void setIndex(int index) {
            this.index = index;
        }
    }
}
