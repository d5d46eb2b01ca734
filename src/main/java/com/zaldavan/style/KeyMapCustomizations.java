package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The toolbar and key customizations of a document: the block that SectionReader reads from a
 * binary document (a 255 marker, tagged sections, a closing 64), SectionWriter writes back, and
 * KeyMapCustomizationsWriter saves as customizations.xml.
 */
class KeyMapCustomizations
{
    /**
     * All lists start null; each has method treats null and empty alike.
     */
    private ArrayList names;
    private ArrayList acds;
    private ArrayList keyMaps;
    private byte[] toolbarData;

    ArrayList getNames()
    {
        return this.names;
    }

    void setNames(ArrayList value)
    {
        this.names = value;
    }

    /** The allocated commands (IndexedBytes); an index of 0 marks an empty entry. */
    ArrayList getAcds()
    {
        return this.acds;
    }

    void setAcds(ArrayList value)
    {
        this.acds = value;
    }

    boolean hasAcds()
    {
        return this.acds != null && this.acds.size() != 0;
    }

    /** The key assignments (KeyMapData). */
    ArrayList getKeyMaps()
    {
        return this.keyMaps;
    }

    void setKeyMaps(ArrayList value)
    {
        this.keyMaps = value;
    }

    boolean hasKeyMaps()
    {
        return this.keyMaps != null && this.keyMaps.size() != 0;
    }

    /** The toolbar block (tag 18), kept as its bytes; saved as attachedToolbars.bin. */
    byte[] getToolbarData()
    {
        // Returned as stored, not copied.
        return this.toolbarData;
    }

    void setToolbarData(byte[] value)
    {
        this.toolbarData = value;
    }

    boolean hasAttachedToolbars()
    {
        // A zero-length array counts as no toolbars, the same as null.
        return this.toolbarData != null && this.toolbarData.length != 0;
    }

    /** Whether there are key maps, commands or toolbars. */
    boolean hasSectionData()
    {
        // Names are left out: names alone do not count as section data.
        return this.hasKeyMaps() || this.hasAcds() || this.hasAttachedToolbars();
    }

    boolean hasNamedData()
    {
        return this.names != null && this.names.size() != 0;
    }
}
