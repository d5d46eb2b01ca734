package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Reads an extension list (extLst): each ext element is kept as its XML text, so that it can be
 * written back unchanged by ExtLstWriter.
 */
class ExtLstReader {

    static ArrayList<String> readExtList(XmlReader reader) {
        ArrayList<String> extensions = new ArrayList<String>();
        // Reads to the end of extLst; children other than ext are skipped and not kept, so
        // ExtLstWriter cannot write them back.
        while (reader.seekElement("extLst")) {
            if ("ext".equals(reader.getName()))
                extensions.add(reader.readElementText());
            else
                reader.skipElement();
        }
        return extensions;
    }
}
