package com.zaldavan.style;

import java.util.List;

/**
 * Writes an extension list (extLst) from the ext elements ExtLstReader kept as XML text. An empty
 * or missing list writes nothing.
 */
class ExtLstWriter {

    static void writeExtLst(List extensions, DmlContext context) {
        // Writes the list as a:extLst.
        writeExtLstNamed("a", extensions, context);
    }

    static void writeExtLstNamed(String prefix, List extensions, DmlContext context) {
        if (extensions == null || extensions.isEmpty()) return;
        DmlWriter writer = context.getWriter();
        writer.writeStartElement(prefix + ":extLst");
        for (Object extension : extensions)
            writer.writeRaw((String) extension);
        writer.writeEndElement();
    }
}
