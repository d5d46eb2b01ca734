/*
 * Parses four RTF group types, codes 228 to 231, taken from the innermost group on the writer's
 * group stack. For 228, 229 and 230, beginControl snapshots the relevant property collection into
 * storeRecord, clears it and creates a sub-handler. Every control word inside the group then goes
 * to that sub-handler first. endControl merges the result, restores held-back values and attaches
 * RevisionProperties built from the snapshot, the document title and the code page. Group 231
 * swallows every control word and changes nothing. openReader and openWriter delegate to the
 * reader state, and this object is passed to the sub-handlers as their StreamFactory.
 */
package com.zaldavan.style;

class OleDocumentHandler extends RtfMainDestination implements StreamFactory
{
    /**
     * Values held out of the collection while a 228 or 230 group is parsed; each is put back at
     * the end only if it is not null.
     */
    private Object secondaryValue30;
    private Object secondaryValue40;
    private Object secondaryValue12;
    private Object secondaryValue14;
    private Object linkedProp1125;
    private Object linkedProp1580;
    /**
     * A single snapshot field used by all three group types; each begin overwrites it and the
     * matching end reads it.
     */
    private PropertyCollection storeRecord;
    private RtfSectionTokenHandler pictureHandler;
    private ParagraphControlHandler linkHandler;
    private RtfControlReader propertyHandler;

    OleDocumentHandler(RtfReaderContext context)
    {
        super(context);
    }

    @Override
    void beginControl(RtfToken token) throws Exception
    {
        switch (currentType())
        {
            case 228:
                startTableRow();
                break;

            case 229:
                captureNativeObject();
                break;

            case 230:
                captureLinkProperties();
                break;

            case 231:
                break;

            default:
                super.beginControl(token);
                break;
        }
    }

    @Override
    void handleControl(RtfToken token) throws Exception
    {
        // The sub-handler of the current group gets the token first; the superclass sees it only
        // if that returns false.
        if (!handleUnknownToken(token))
            super.handleControl(token);
    }

    @Override
    void endControl() throws Exception
    {
        switch (currentType())
        {
            case 228:
                writeProperties();
                break;

            case 229:
                writeNativeObject();
                break;

            case 230:
                writeLinkProperties();
                break;

            case 231:
                break;

            default:
                super.endControl();
                break;
        }
    }

    private void startTableRow() throws Exception
    {
        // Each value is saved and then removed, so the sub-handler starts without these four keys.
        secondaryValue14 = openReader().getObject(14);
        openReader().removeKey(14);

        secondaryValue12 = openReader().getObject(12);
        openReader().removeKey(12);

        secondaryValue40 = openReader().getObject(40);
        openReader().removeKey(40);

        secondaryValue30 = openReader().getObject(30);
        openReader().removeKey(30);

        // Snapshot then clear, so that at the end the reader holds only what was set inside the
        // group.
        storeRecord = openReader().copyAttributes();
        openReader().clear();

        propertyHandler = new RtfControlReader(writer, this);
    }

    private void writeProperties() throws Exception
    {
        // Values for these keys set inside the group are dropped; only the saved ones are restored
        // below.
        openReader().removeKey(14);
        openReader().removeKey(12);
        openReader().removeKey(40);
        openReader().removeKey(30);

        // The group's result is captured before the snapshot is restored, then copied last, so it
        // is applied after the snapshot on shared keys.
        BorderProperties borderProps = (BorderProperties)openReader().copyAttributes();
        storeRecord.copyTo(openReader());
        borderProps.copyTo((PropertyCollection)openReader());

        if (secondaryValue14 != null)
            openReader().setValue(14, secondaryValue14);
        if (secondaryValue12 != null)
            openReader().setValue(12, secondaryValue12);
        if (secondaryValue40 != null)
            openReader().setValue(40, secondaryValue40);
        if (secondaryValue30 != null)
            openReader().setValue(30, secondaryValue30);

        // The revision properties record the pre-group snapshot, not the merged result.
        openReader().setRevisionProps(new RevisionProperties((BorderProperties)storeRecord, writer.getDocumentTitle(), writer.getCodePage()));
    }

    private void captureLinkProperties() throws Exception
    {
        linkedProp1125 = openWriter().get(1125);
        openWriter().removeKey(1125);

        linkedProp1580 = openWriter().get(1580);
        openWriter().removeKey(1580);

        storeRecord = openWriter().copyAttributes();
        openWriter().clear();

        linkHandler = new ParagraphControlHandler(writer, this);
    }

    private void writeLinkProperties() throws Exception
    {
        SectionDefaults.apply((CharacterRun)storeRecord);

        // When the writer has key 1000 but the snapshot lacks it, the snapshot gets an explicit
        // value from getOrDefault.
        boolean docHasColor = openWriter().get(1000) != null;
        boolean subHasColor = storeRecord.get(1000) != null;

        if (docHasColor && !subHasColor)
            storeRecord.setValue(1000, storeRecord.getOrDefault(1000));

        // Nothing is removed first here, so a value the group set for 1125 or 1580 stays when no
        // earlier value was saved.
        if (linkedProp1125 != null)
            openWriter().setValue(1125, linkedProp1125);
        if (linkedProp1580 != null)
            openWriter().setValue(1580, linkedProp1580);

        openWriter().setRevisionProps(new RevisionProperties((CharacterRun)storeRecord, writer.getDocumentTitle(), writer.getCodePage()));
    }

    private void captureNativeObject() throws Exception
    {
        storeRecord = currentObject().copyAttributes();
        currentObject().clear();

        pictureHandler = new RtfSectionTokenHandler(writer, currentObject());
    }

    private void writeNativeObject() throws Exception
    {
        // Key 2030 defaults to 2 when neither the group nor any earlier step set it.
        if (currentObject().get(2030) == null)
            currentObject().setValue(2030, 2);

        // The snapshot is copied onto the section properties after the group's values were parsed
        // into them.
        storeRecord.copyTo(currentObject());
        currentObject().setRevisionProps(new RevisionProperties((DataStyle)storeRecord, writer.getDocumentTitle(), writer.getCodePage()));
    }

    private boolean handleUnknownToken(RtfToken token) throws Exception
    {
        //Route the token to the handler of the current group type.
        switch (currentType())
        {
            case 228:
                return propertyHandler.handleCommand(token);

            case 229:
                return pictureHandler.handle(token);

            case 230:
                return linkHandler.handleCommand(token);

            case 231:
                // Returning true swallows every control word in a 231 group.
                return true;

            default:
                return false;
        }
    }

    @Override
    public BorderProperties openReader() throws Exception
    {
        return getState().openReader();
    }

    @Override
    public CharacterRun openWriter() throws Exception
    {
        return getState().openWriter();
    }

    private DataStyle currentObject() throws Exception
    {
        return getState().getSectionProps();
    }

    private int currentType()
    {
        // Reads the code of the innermost open group, not the keyword of this destination.
        return writer.getGroupStack().current().getControlWord().getCode();
    }
}
