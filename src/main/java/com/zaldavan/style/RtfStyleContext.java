package com.zaldavan.style;

import imaging.Cast;

class RtfStyleContext implements StreamFactory {
    private RtfReaderContext context;
    private RtfStyleContext parent;
    private RtfKeyword controlWord;
    private RtfDestination handler;
    private BorderProperties paragraphProps;
    private CharacterRun charProps;
    private DataStyle sectionProps;
    private RtfStateTracker pending = new RtfStateTracker();
    /**
     * -1 means no index is set; a child starts with its parent's value.
     */
    private int index = -1;
    private boolean flag;

    RtfStyleContext(RtfReaderContext context) {
        this.context = context;
        controlWord = RtfKeywordTable.getKeyword("\\rtf");
        handler = new DocumentHandler(context);
    }

    RtfStyleContext(RtfReaderContext context, RtfStyleContext parent, RtfKeyword keyword) throws Exception {
        this.context = context;
        this.parent = parent;
        index = parent.getIndex();

        // A null keyword, or codes 106 and 107, keep the parent's keyword and handler. Any other
        // keyword asks the parent's handler for a child, and that child can be null.
        if (isSeparateKeyword(keyword)) {
            this.controlWord = keyword;
            handler = this.parent.getHandler().createChild(this.controlWord);
        } else {
            this.controlWord = this.parent.getControlWord();
            handler = this.parent.getHandler();
        }
    }

    private static boolean isSeparateKeyword(RtfKeyword keyword) {
        if (keyword == null) {
            return false;
        }

        switch (keyword.getCode()) {
            case 106:
            case 107:
                return false;
            default:
                return true;
        }
    }

    void applyIndex() throws Exception {
        // Stores the font table's code-page value as the index and sets the mapped font name on
        // the set returned by openReader.
        index = context.getFontTable().getCodePage();
        openReader().setFontName(context.mapControlWord(index));
    }

    void clearIndex() {
        index = -1;
    }

    BorderProperties buildParagraphProps() throws Exception {
        // Style lookup uses the openReader set's style index with 10. A type-2 style adds its
        // properties unless its index value is 10; any other type removes key 50 from the result.
        // The style at the openWriter set's index with 0 then adds its properties before
        // mergeExcept combines them, leaving out 50.
        BorderProperties ou = (BorderProperties) openReader().copyAttributes();
        BorderProperties ou1 = new BorderProperties();
        ListNode2 t = getDocument().getStyles().getStyleAt(openReader().getStyleIndex(), 10);
        if (t.getType() == 2) {
            if (t.getIndexValue() != 10) {
                t.getCharProps().copyTo(ou1);
            }
        } else {
            ou.removeKey(50);
        }

        getDocument().getStyles().getStyleAt(openWriter().getStyleIndex(), 0).getCharProps().copyTo(ou1);
        ou.mergeExcept(ou1, 50);
        return ou;
    }

    CharacterRun buildCharProps(boolean b) throws Exception {
        ListNode2 t = getDocument().getStyles().getStyleAt(openWriter().getStyleIndex(), 0);
        // SectionDefaults is applied before the copy, so the returned run includes whatever it
        // sets.
        SectionDefaults.apply(openWriter());
        CharacterRun tn = (CharacterRun) openWriter().copyAttributes();
        CharacterRun tn1 = new CharacterRun();
        // When b is true, the default style's paragraph properties are added to the overrides
        // first, and the current style's properties after them.
        if (b) {
            int i = getDocument().getStyles().getDefaultEntry().getIndexValue();
            Sheet hn1 = Cast.cast(getDocument().getStyles().get(i, false), Sheet.class);
            if (hn1 != null) {
                hn1.getParagraphProps().copyTo(tn1);
            }
        }

        t.getParagraphProps().copyTo(tn1);
        getDocument().getAnnotations().attachNode(tn, tn1);
        tn.mergeExcept(tn1, 1000);
        tn.removeKey(1620);
        tn.removeKey(1630);
        tn.removeKey(1610);
        return tn;
    }

    private BorderProperties parentParagraphProps() {
        // Walks up the parents to the nearest group that has created this set; the result is null
        // when none has.
        if (paragraphProps != null) {
            return paragraphProps;
        } else {
            return parent != null ? parent.parentParagraphProps() : null;
        }
    }

    private CharacterRun parentCharProps() {
        if (charProps != null) {
            return charProps;
        } else {
            return parent != null ? parent.parentCharProps() : null;
        }
    }

    private DataStyle parentSectionProps() {
        if (sectionProps != null) {
            return sectionProps;
        } else {
            return parent != null ? parent.parentSectionProps() : null;
        }
    }

    RtfKeyword getControlWord() {
        return controlWord;
    }

    RtfDestination getHandler() {
        return handler;
    }

    @Override
    public BorderProperties openReader() throws Exception {
        // On first access this takes copyAttributes of the nearest ancestor's set and drops key
        // 265. If no ancestor has one, it starts empty with keys 190 and 350 set to 24.
        if (paragraphProps == null) {
            BorderProperties ou = parentParagraphProps();
            if (ou != null) {
                paragraphProps = (BorderProperties) ou.copyAttributes();
                paragraphProps.removeKey(265);
            } else {
                paragraphProps = new BorderProperties();
                paragraphProps.setValue(190, Integer.valueOf(24));
                paragraphProps.setValue(350, Integer.valueOf(24));
            }
        }

        return paragraphProps;
    }

    @Override
    public CharacterRun openWriter() throws Exception {
        if (charProps == null) {
            CharacterRun tn = parentCharProps();
            if (tn != null) {
                charProps = (CharacterRun) tn.copyAttributes();
            } else {
                charProps = new CharacterRun();
                RtfKeywordTables2.reserveTabStops(charProps, false);
            }
        }

        return charProps;
    }

    DataStyle getSectionProps() throws Exception {
        if (sectionProps == null) {
            DataStyle nd = parentSectionProps();
            sectionProps = nd != null ? nd.copyAttributes() : new DataStyle();
        }

        return sectionProps;
    }

    boolean isChanged() {
        // True for the root, or when this group has a different keyword or handler from its
        // parent; codes 106 and 107 never cause a change.
        return parent == null || controlWord != parent.getControlWord() || handler != parent.getHandler();
    }

    RtfStateTracker getPending() {
        return pending;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int i) {
        index = i;
    }

    private Context getDocument() {
        return context.getDocument();
    }

    RtfStyleContext getParent() {
        return parent;
    }

    boolean isFlagged() {
        return flag;
    }

    void setFlag(boolean b) {
        flag = b;
    }
}
