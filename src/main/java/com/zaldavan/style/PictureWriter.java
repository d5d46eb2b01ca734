/*
 * Writes a picture DmlNode as a pic element and throws IllegalArgumentException for any node whose
 * kind is not 2. The children are written in a fixed order: non-visual properties, blip fill,
 * shape properties, then the style reference.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class PictureWriter {
   static void writePicture(Container ctx, DmlContext dst) throws Exception {
      DmlNode n = ctx.getDmlNode();
      if (n.getKind() != 2) {
         throw new IllegalArgumentException("Unexpected Dml node type.");
      } else {
         String prefix = "pic";
         Container node = imaging.Cast.as(ctx.getParent(), Container.class);
         // Under a parent container of kind 5, the element and its children use the prefix a
         // instead of pic.
         if (node != null && node.getDmlNode().getKind() == 5) {
            prefix = "a";
         }

         String tag = StringUtils2.format("{0}:pic", new Object[]{prefix});
         PictureNode picture = (PictureNode) n;
         XmlWriter writer = dst.getWriter();
         writer.writeStartElement(tag);
         writer.writeAttribute("xmlns:pic", DmlNamespaces.getUri(picture.getKind()));
         NonVisualWriter.writeNonVisualProps(prefix, picture, dst);
         FillWriter.writeBlipFill(prefix, picture.getBlip(), dst);
         ShapePropertiesWriter.writeProperties(prefix, picture, dst);
         StyleRefWriter.writeStyleRef(picture, dst);
         writer.writeEndElement(tag);
      }
   }
}
