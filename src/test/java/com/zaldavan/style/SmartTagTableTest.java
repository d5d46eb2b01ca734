/*
 * Checks that a smart tag added after the table was written still finds its property name and
 * value in the string table, whose order the write has changed.
 */
package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

/** Smart tags of a binary document: the factoid data table and its string table. */
class SmartTagTableTest {

    private static ListUtil tag(String name, String value) {
        ListUtil tag = new ListUtil(new Context());
        tag.setUri("urn:test");
        tag.setElement("place");
        tag.getProperties().add(new XmlAttribute(name, "", value));
        return tag;
    }

    @Test
    void aTagAddedAfterTheTableWasWrittenNamesItsOwnStrings() throws Exception {
        SmartTagTable table = new SmartTagTable();
        table.addSmartTag(0, tag("z", "y"));
        // Writing sorts the strings: y, z.
        table.write(new StreamContext(), new BinaryWriter(new ByteBuffer2()));
        // The name and value are swapped from the first tag's, so an index left over from before
        // the sort would give back the other string.
        table.addSmartTag(1, tag("y", "z"));

        PairTable added = table.smartTagRecord(1);
        assertEquals("y", table.stringAt(added.firstValues[0]));
        assertEquals("z", table.stringAt(added.secondValues[0]));
    }
}
