/*
 * Base class for RTF reading destinations. It offers hooks for a group's start and end, for
 * control words, for text values, for reset and for finish, and each does nothing by default, so
 * subclasses override only what they use. createChild returns null here, meaning no nested
 * destination is supplied. The helpers reach shared reader state: the keyword of the group on top
 * of the group stack, the document and the field state.
 */
package com.zaldavan.style;

abstract class RtfDestination
{
    /**
     * Reader context shared with every subclass; the getters below all read through it.
     */
    protected RtfReaderContext writer;

    RtfDestination(RtfReaderContext writer)
    {
        this.writer = writer;
    }

    void beginControl(RtfToken token) throws Exception
    {
    }

    void endControl() throws Exception
    {
    }

    void reset()
    {
    }

    void finish() throws Exception
    {
    }

    void handleControl(RtfToken token) throws Exception
    {
    }

    void handleValue(RtfToken token) throws Exception
    {
    }

    RtfDestination createChild(RtfKeyword keyword) throws Exception
    {
        return null;
    }

    protected RtfKeyword currentKeyword()
    {
        return getState().getControlWord();
    }

    Context getProperties()
    {
        return writer.getDocument();
    }

    FieldState getOutput()
    {
        return writer.getFieldState();
    }

    RtfStyleContext getState()
    {
        return writer.getGroupStack().current();
    }

    boolean isTableLevel()
    {
        return false;
    }
}
