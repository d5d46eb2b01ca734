package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Destination that builds math elements from the current group.
 */
class MergeFieldHandler extends RtfMainDestination {
    /**
     * True while a slot of the current element sits on the output above the element itself. Each
     * math group gets its own handler from createChild, so the flag covers one element only.
     */
    private boolean mergeOpen = false;
    /**
     * The handlers below switch on each keyword's position in this list (\mnum is 0, \mdeg is 7),
     * so inserting or reordering names shifts every case label.
     */
    private static final AttributeIndex mergeFieldNames =
        new AttributeIndex("\\mnum", "\\mden", "\\mfName", "\\me", "\\mlim",
                           "\\msup", "\\msub", "\\mdeg");

    /**
     * Creates a new MergeFieldHandler instance.
     * @param context the reader context
     */
    MergeFieldHandler(RtfReaderContext context) {
        super(context);
    }

    /**
     * Inserts the math element that belongs to the current group.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    @Override
    void beginControl(RtfToken token) throws Exception {
        // Dispatches on the keyword code of the open group, not on the token. Each code listed
        // pushes exactly one element onto the output, which endControl pops again. Other codes go
        // to the base destination.
        switch (openWriter()) {

        case 135:
            insertElement(new EmptyProperty());
            break;

        case 134:
            insertElement(new IndexProperty());
            break;

        case 192:
            insertElement(new AccentProperties());
            break;

        case 193:
            insertElement(new IndexProperties());
            break;

        case 194:
            insertElement(new FlagProperties());
            break;

        case 195:
            insertElement(new ParagraphProperty());
            break;

        case 203:
            insertElement(new LineProperty());
            break;

        case 204:
            insertElement(new SpacingProperties());
            break;

        case 205:
            insertElement(new SizeProperty());
            break;

        case 206:
            insertElement(new RowProperty());
            break;

        case 207:
            insertElement(new SpacingProperty());
            break;

        case 208:
            insertElement(new LimitLowerElement());
            break;

        case 209:
            insertElement(new LimitUpperElement());
            break;

        case 210:
            insertElement(new MathMatrix());
            break;

        case 211:
            insertElement(new WrapProperty());
            break;

        case 212:
            insertElement(new FrameProperty());
            break;

        case 219:
            insertElement(new StrikeProperty());
            break;

        case 220:
            insertElement(new ShadowProperty());
            break;

        case 221:
            insertElement(new ItalicProperty());
            break;

        case 222:
            insertElement(new UnderlineProperty());
            break;

        case 223:
            insertElement(new BoldProperty());
            break;

        case 224:
            insertElement(new FlagProperty());
            break;

        default:
            super.beginControl(token);
        }
    }

    /**
     * Closes the math element of the current group.
     * @throws Exception if something goes wrong
     */
    @Override
    void endControl() throws Exception {
        // This list must hold the same codes as beginControl, or the output stack loses its
        // balance. With a slot open there are two entries to remove, and the slot goes first
        // because it was pushed last.
        switch (openWriter()) {
        case 210:
        case 224:
        case 192:
        case 220:
        case 221:
        case 222:
        case 223:
        case 134:
        case 135:
        case 193:
        case 194:
        case 195:
        case 203:
        case 204:
        case 205:
        case 206:
        case 207:
        case 208:
        case 209:
        case 211:
        case 212:
        case 219:
            if (mergeOpen) { // close the open slot as well
                getOutput().pop();
            }
            getOutput().pop();
            break;
        default:
            super.endControl();
        }
    }

    /**
     * Dispatches slot keywords to the handler of the current element.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    @Override
    void handleControl(RtfToken token) throws Exception {
        // Chooses which slot keywords the current element accepts, and a keyword it does not
        // accept goes to the base destination. Codes 134 and 210 open no slots here and go
        // straight to the base.
        switch (openWriter()) {
        case 205:
            handleUnknownToken(token);
            break;
        case 206:
            handleListToken(token);
            break;
        case 193:
        case 194:
        case 195:
        case 203:
        case 207:
        case 212:
        case 224:
        case 192:
        case 135:
        case 204:
            emitFirstMergeValue(token);
            break;
        case 211:
            emitFieldSetting(token);
            break;
        case 219:
            emitPrefixSetting(token);
            break;
        case 223:
            emitMappedSetting(token);
            break;
        case 220:
            emitAddressSetting(token);
            break;
        case 221:
            emitSalutationSetting(token);
            break;
        case 222:
            emitBarcodeSetting(token);
            break;
        case 208:
        case 209:
            handleTextValue(token);
            break;
        default:
            super.handleControl(token);
        }
    }

    /**
     * Chooses the destination for a nested group.
     * @param keyword the keyword
     * @return the new destination
     * @throws Exception if something goes wrong
     */
    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception {
        // Element groups and property groups nested in a math group need different destinations.
        // Any other keyword is left to the base.
        switch (keyword.getCode()) {

        case 135:
        case 192:
        case 193:
        case 194:
        case 195:
        case 203:
        case 204:
        case 205:
        case 206:
        case 207:
        case 208:
        case 209:
        case 210:
        case 211:
        case 212:
        case 219:
        case 220:
        case 221:
        case 222:
        case 223:
        case 224:
            // A fresh handler for each nested element keeps its slot flag apart from the enclosing
            // element's, so closing an inner slot never pops an outer one.
            return new MergeFieldHandler(writer);
        case 136:
        case 137:
        case 138:
        case 147:
        case 152:
        case 158:
        case 160:
        case 161:
        case 164:
        case 165:
        case 166:
        case 171:
        case 177:
        case 179:
        case 180:
        case 181:
        case 183:
        case 184:
        case 185:
        case 186:
        case 189:
        case 191:
        case 196:
        case 213:
        case 225:
            return new MathPropertyHandler(writer);
        default:
            return super.createChild(keyword);
        }
    }

    /**
     * Inserts an element.
     * @param element the element
     */
    private void insertElement(StyleProperties2 element) throws Exception {
        // Every push here is matched by a pop in endControl or emitMergeValue.
        getOutput().push(new Paragraph(writer.getDocument(), element,
                                               new BorderProperties()));
    }

    /**
     * Returns the keyword code of the current group.
     * @return the keyword code
     */
    private int openWriter() {
        // Reads the innermost open group from the reader's group stack, so one handler acts
        // differently in each nested group it serves.
        return writer.getGroupStack().current().getControlWord().getCode();
    }

    /**
     * Opens a slot for \mnum or \mden.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void handleUnknownToken(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 0: // \mnum
        case 1: // \mden
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }
    }

    /**
     * Opens a slot for \mfName or \me.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void handleListToken(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 2: // \mfName
        case 3: // \me
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }
    }

    /**
     * Opens a slot for \me or \mlim.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void handleTextValue(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 3: // \me
        case 4: // \mlim
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }
    }

    /**
     * Opens a slot for \me, \msup or \msub.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void emitFieldSetting(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 3: // \me
        case 5: // \msup
        case 6: // \msub
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }

    }

    /**
     * Opens a slot for \me or \mdeg.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void emitPrefixSetting(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 3: // \me
        case 7: // \mdeg
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }
    }

    /**
     * Opens a slot for \me, \msup or \msub.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void emitAddressSetting(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 3: // \me
        case 5: // \msup
        case 6: // \msub
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }

    }

    /**
     * Opens a slot for \me or \msub.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void emitSalutationSetting(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 3: // \me
        case 6: // \msub
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }

    }

    /**
     * Opens a slot for \me, \msup or \msub.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void emitBarcodeSetting(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 3: // \me
        case 5: // \msup
        case 6: // \msub
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }

    }

    /**
     * Opens a slot for \me, \msup or \msub.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void emitMappedSetting(RtfToken token) throws Exception {
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 3: // \me
        case 5: // \msup
        case 6: // \msub
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }
    }

    /**
     * Closes any open slot and opens a new one for the token's keyword.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void emitMergeValue(RtfToken token) throws Exception {
        // Only one slot is on the stack at a time. For \mnum followed by \mden, the \mnum slot is
        // popped before the \mden slot is pushed, leaving the element with the \mden slot above
        // it.
        if (mergeOpen) { // close the previous slot
            getOutput().pop();
        }

        // The slot kind comes from the keyword text itself, so this one method serves every slot
        // keyword.
        insertElement(new LevelProperties(
                            RtfKeywordTables2.parseMathProperty(token.readText())));
        // Stays true until the group ends, so endControl pops the last slot together with the
        // element.
        mergeOpen = true;
    }

    /**
     * Opens a slot for \me.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void emitFirstMergeValue(RtfToken token) throws Exception {
        // These elements accept only \me, and any other keyword goes to the base destination.
        switch (mergeFieldNames.indexOf(token.readText())) {
        case 3: // \me
            emitMergeValue(token);
            break;
        default:
            super.handleControl(token);
        }
    }
}
