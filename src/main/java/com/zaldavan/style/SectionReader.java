/*
 * Reads a block of tagged records into a KeyMapCustomizations. After a leading 0xFF byte, it reads
 * one tag byte per record until the block's end and sends each tag to a reader. The readers
 * collect raw name, font and style entries in lists, fill a string table and an id-keyed string
 * pool, or decode extra data directly into the document. Only after the loop do the resolve steps
 * turn the collected entries into the document's lists by looking up their strings. This way the
 * string data can come after the entries that refer to it. An unrecognised tag consumes only its
 * own byte.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.DictStore;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class SectionReader
{
    private BinaryReader input;
    private KeyMapCustomizations document;
    private ArrayList styleEntries = new ArrayList();
    private ArrayList nameEntries = new ArrayList();
    private ArrayList fontEntries = new ArrayList();
    private SttbTable stringTable = new SttbTable();
    private DictStore stringPool = new DictStore();

    /**
     * Reads nothing when the length is 0. If the first byte is not 0xFF, the rest is skipped and
     * the document is left unchanged.
     */
    void read(BinaryReader input, int length, KeyMapCustomizations document) throws Exception
    {
        if(length != 0)
        {
            this.input = input;
            this.document = document;
            int start = (int)input.getStream().position();
            if((input.readUnsignedByte() & 255) == 255)
            {
                // The end is counted from the position before the 0xFF byte, so the length
                // includes that byte.
                int end = start + length;

                while(input.getStream().position() < (long)end)
                {
                    switch(input.readUnsignedByte() & 255)
                    {
                    case 1:
                        this.readNames();
                        break;
                    case 2:
                        this.readFonts();
                        break;
                    case 3:
                    // Tags 3 and 4 both add entries to the same style list.
                    case 4:
                        this.readStyles();
                        break;
                    case 16:
                        this.readStringTable();
                        break;
                    case 17:
                        this.readStrings();
                        break;
                    case 18:
                        this.readExtra();
                        break;
                    default:
                        break;
                    }
                }

                this.resolveNames();
                this.resolveFonts();
                this.resolveStyles();
            }

        }
    }

    private void readNames() throws Exception
    {
        // Each record holds an int count followed by that many entries, and each entry reads
        // itself from the input. Repeated records append to the same list.
        int count = this.input.readInt();

        for(int i = 0; i < count; ++i)
        {
            ListUtils.addAndGetIndex(this.nameEntries, new MacroEntry(this.input));
        }

    }

    private void readFonts() throws Exception
    {
        int count = this.input.readInt();

        for(int i = 0; i < count; ++i)
        {
            ListUtils.addAndGetIndex(this.fontEntries, new PageRule3(this.input));
        }

    }

    private void readStyles() throws Exception
    {
        int count = this.input.readInt();

        for(int i = 0; i < count; ++i)
        {
            ListUtils.addAndGetIndex(this.styleEntries, new KeyMapEntry(this.input));
        }

    }

    private void readStringTable() throws Exception
    {
        // Lets the table read from the current position with no upper limit, so the table itself
        // decides how much it consumes.
        this.stringTable.readFrom(this.input, (int)this.input.getStream().position(), Integer.MAX_VALUE);
    }

    private void readStrings() throws Exception
    {
        // The count is an unsigned 16-bit value, so at most 65535 strings follow. Each is an id
        // plus a prefixed string.
        int count = this.input.readUnsignedShort() & '\uffff';

        for(int i = 0; i < count; ++i)
        {
            this.readString();
        }

    }

    private void readString() throws Exception
    {
        int id = this.input.readUnsignedShort() & '\uffff';
        String value = PayloadIo.readPrefixedString(this.input, true, true);
        this.stringPool.put(id, value);
    }

    private void readExtra() throws Exception
    {
        // Step back over the marker byte so the codec reads the whole block.
        this.input.getStream().setPosition(this.input.getStream().position() - 1L);
        ExtraDataCodec codec = new ExtraDataCodec();
        this.document.setToolbarData(codec.decode(this.input));
    }

    /**
     * Replaces the document's names only when entries were read; otherwise the existing names stay
     * as they are. Each entry's string offset is looked up in the string table.
     */
    private void resolveNames()
    {
        if(this.nameEntries.size() != 0)
        {
            this.document.setNames(new ArrayList());
            Iterator iterator = this.nameEntries.iterator();

            while(iterator.hasNext())
            {
                MacroEntry entry = (MacroEntry)iterator.next();
                ListUtils.addAndGetIndex(this.document.getNames(), this.stringTable.getString(entry.stringOffset));
            }

        }
    }

    private void resolveFonts()
    {
        if(this.fontEntries.size() != 0)
        {
            this.document.setAcds(new ArrayList());
            Iterator iterator = this.fontEntries.iterator();

            while(iterator.hasNext())
            {
                PageRule3 rule = (PageRule3)iterator.next();
                IndexedBytes item;
                // An empty rule still adds a default item, so the list keeps one item per entry
                // read.
                if(!rule.isEmpty)
                {
                    item = new IndexedBytes(rule.index, this.stringTable.getBytes(rule.offset));
                }
                else
                {
                    item = new IndexedBytes();
                }

                ListUtils.addAndGetIndex(this.document.getAcds(), item);
            }

        }
    }

    private void resolveStyles()
    {
        if(this.styleEntries.size() != 0)
        {
            this.document.setKeyMaps(new ArrayList());
            Iterator iterator = this.styleEntries.iterator();

            while(iterator.hasNext())
            {
                // Styles resolve their strings through the id-keyed pool filled by the string
                // records.
                KeyMapData style = ((KeyMapEntry)iterator.next()).toKeyMapData(this.stringPool);
                ListUtils.addAndGetIndex(this.document.getKeyMaps(), style);
            }

        }
    }
}
