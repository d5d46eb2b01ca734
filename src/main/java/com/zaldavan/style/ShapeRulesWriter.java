/*
 * Writes connector rules as an o:shapelayout and o:rules block inside w:hdrShapeDefaults or
 * w:shapeDefaults, one o:r per shape in the chosen list, each naming its connector shape and the
 * start and end shapes found through the RuleProxy stored on it.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;
import java.util.ArrayList;

class ShapeRulesWriter {
  static void writeShapeDefaults(XmlWriter writer, ImageOptions options, boolean header) {
    ArrayList list = header ? options.footers : options.headers;
    String tag = header ? "w:hdrShapeDefaults" : "w:shapeDefaults";
    // An empty list writes nothing at all, not even the wrapping element.
    if (list.size() == 0)
      return;
    writer.openElement(tag);
    writer.openElement("o:shapelayout");
    writer.openElement("o:rules");
    int i = 1;
    for (Container shape : (ArrayList<Container>) list) {
      RuleProxy proxy = (RuleProxy) shape.getAttributes().get(4156);
      writer.openElement("o:r");
      // Rule ids count from 1 in list order: V:Rule1, V:Rule2 and so on.
      writer.writeAttributeString("id", StringUtils2.format("V:Rule{0}", new Object[] { Integer.valueOf(i) }));
      writer.writeAttributeString("type", "connector");
      writer.writeAttributeString("idref", shapeReference(shape));
      writer.openElement("o:proxy");
      writer.writeAttribute("start", "");
      writer.writeAttributeString("idref", shapeReference((Container)options.headerStyles.get(proxy.startShape)));
      writer.writeIntAttr("connectloc", proxy.startLoc);
      writer.closeElement("o:proxy");
      writer.openElement("o:proxy");
      writer.writeAttribute("end", "");
      writer.writeAttributeString("idref", shapeReference((Container) options.headerStyles.get(proxy.endShape)));
      writer.writeIntAttr("connectloc", proxy.endLoc);
      writer.closeElement("o:proxy");
      writer.closeElement("o:r");
      i++;
    }
    writer.closeElement("o:rules");
    writer.closeElement("o:shapelayout");
    writer.closeElement(tag);
  }

  private static String shapeReference(Container shape) {
    // Uses attribute 896 when it has text, else OfficeValueFormat.formatShapeId; either is
    // prefixed with #, so an id x gives #x.
    String id = (String)shape.getAttributes().get(896);
    return StringUtils2.format("#{0}", new Object[] { Checks.hasText(id) ? id : OfficeValueFormat.formatShapeId(shape) });
  }
}
