/*
 * Holds one anchor's id, its lazily created attribute run and some bookkeeping values, and is
 * linked to an AnchorTree when registered. AnchorTree.buildRecord reads the line value as the id
 * of the next anchor in a chain. hasOwnerLink searches the owning tree for a node whose line
 * equals this id.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;

class AnchorNode implements Cloneable
{
    private int id;
    private int line;
    private CharacterRun attributes;
    private int state = 0;

    private int endOffset;

    private AnchorTree owner;

    /**
     * Values under these keys are cast to Integer in initDefaults, so each must resolve to an
     * Integer.
     */
    private static int[] attributeKeys = {
        1592,
        1593,
        1594,
        1595
    };

    AnchorNode(int id)
    {
        this.id = id;
    }

    int getId()
    {
        return id;
    }

    int getLine()
    {
        return line;
    }

    void setLine(int value)
    {
        line = value;
    }

    int getEndOffset()
    {
        return endOffset;
    }

    void setEndOffset(int value)
    {
        endOffset = value;
    }

    /**
     * Creates the run on first use, so this never returns null, and even a plain read leaves an
     * empty run in place.
     */
    CharacterRun getAttributes()
    {
        if (attributes == null)
            attributes = new CharacterRun();

        return attributes;
    }

    int getState()
    {
        return state;
    }

    void setState(int value)
    {
        state = value;
    }

    boolean hasOwnerLink()
    {
        if (owner == null) return false;

        for (int i = 0; i < owner.size(); i++)
            if (owner.getAnchorAt(i).getLine() == getId())
                return true;

        return false;
    }

    // drops attributes that only hold zero or default values
    void initDefaults()
    {
        for (int id : attributeKeys)
            if (((Integer)getAttributes().getOrDefault(id)).intValue() == 0)
                getAttributes().removeKey(id);

        for (Object key : CharacterRun.defaults.keys())
            if (ObjectUtils.equalsNullSafe(getAttributes().getObject((Integer)key), DefaultMarker.VALUE))
                getAttributes().removeKey((Integer)key);
    }

    void setOwner(AnchorTree value)
    {
        owner = value;
    }
}
