package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import imaging.ByteBuffer2;
import imaging.OleStorage;
import imaging.PropertyItem;
import imaging.PropertySection;
import imaging.PropertySetReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The \u0005SummaryInformation and \u0005DocumentSummaryInformation property sets of a DOC file
 * (MS-OLEPS, MS-OSHARED): built-in properties by PID, custom ones by name in the user-defined
 * section, where PID | 0x01000000 holds the link source of a linked property.
 */
class DocPropertiesHandlerTest {

    private final List<String> warnings = new ArrayList<>();
    private final Builder builtIn = new Builder();
    private final AttributeBuilder custom = new AttributeBuilder();

    private void read(OleStorage storage) throws Exception {
        new DocPropertiesHandler(info -> warnings.add(info.getDescription())).read(storage, builtIn, custom);
    }

    private static OleStorage written(Builder builtIn, AttributeBuilder custom) throws Exception {
        OleStorage storage = new OleStorage();
        new DocPropertiesHandler().write(builtIn, custom, storage);
        return storage;
    }

    @Test
    void builtInPropertiesComeBackWithTheirTypes() throws Exception {
        Builder source = new Builder();
        source.addProperty("Title", "Report");
        source.addProperty("Pages", 3);
        // PIDSI_REVNUMBER is a string and PIDSI_EDITTIME a FILETIME span.
        source.addProperty("RevisionNumber", 12);
        source.addProperty("TotalEditingTime", 90);
        source.addProperty("Company", "Acme");
        // Kept as _PID_LINKBASE in the user-defined section.
        source.setHyperlinkBase("http://example.com/docs/");
        read(written(source, new AttributeBuilder()));

        assertEquals("Report", builtIn.get("Title").getValue());
        assertEquals(3, builtIn.get("Pages").getValue());
        assertEquals(12, builtIn.get("RevisionNumber").getValue());
        assertEquals(90, builtIn.get("TotalEditingTime").getValue());
        assertEquals("Acme", builtIn.get("Company").getValue());
        assertEquals("http://example.com/docs/", builtIn.getHyperlinkBase());
    }

    @Test
    void customPropertiesKeepTheirNamesValuesAndLinkSources() throws Exception {
        AttributeBuilder source = new AttributeBuilder();
        source.put("Checked by", "Ann").setStringValue("Reviewer");
        source.put("Count", 7);
        read(written(new Builder(), source));

        assertEquals("Ann", custom.get("Checked by").getValue());
        assertEquals("Reviewer", custom.get("Checked by").getStringValue());
        assertEquals(7, custom.get("Count").getValue());
        assertEquals("", custom.get("Count").getStringValue());
    }

    @Test
    void valuesOfTheWrongTypeAreLeftOut() throws Exception {
        PropertySetReader set = new PropertySetReader();
        PropertySection section = new PropertySection(PropertySection.SUMMARY_FORMAT_ID, 1252);
        section.getProperties().add(new PropertyItem(2, null, 5));        // title as a number
        section.getProperties().add(new PropertyItem(9, null, "twelve")); // revision
        section.getProperties().add(new PropertyItem(10, null, "1h"));    // editing time
        section.getProperties().add(new PropertyItem(14, null, 4));       // pages
        set.getSections().add(section);
        ByteBuffer2 stream = new ByteBuffer2();
        set.writeTo(stream);
        OleStorage storage = new OleStorage();
        storage.addStream("\u0005SummaryInformation", stream);
        read(storage);

        assertNull(builtIn.get("Title"));
        assertNull(builtIn.get("RevisionNumber"));
        assertNull(builtIn.get("TotalEditingTime"));
        assertEquals(4, builtIn.get("Pages").getValue());
        assertEquals(List.of("Invalid revision number.", "Invalid DateTime property, ignored."), warnings);
    }
}
