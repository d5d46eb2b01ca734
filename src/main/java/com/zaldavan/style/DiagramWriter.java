/*
 * Gathers diagram attributes one key at a time and turns each into text as it arrives. Later it
 * writes them as a single o:diagram element, with an o:relationtable of o:rel children when
 * relations were given. All setAttribute calls must come before writeDiagram, which reads only the
 * stored strings and the depth counter. The diagram type is kept apart: it does not count toward
 * depth and is only handed back by getDiagramType. Shape identifiers in relations are turned into
 * names through the ImageSource given to the constructor.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

class DiagramWriter {
   private XmlWriter writer;
   private ImageSource idMap;
   private String diagramType = null;
   // Number of set attributes that need an o:diagram element
   private int depth = 0;
   private String diagramStyle;
   private String scaleX;
   private String scaleY;
   private String fontSize;
   private String constrainBounds;
   private String autoFormat;
   private String reverse;
   private ShapeRelation[] relations;

   DiagramWriter(ImageSource idMap, XmlWriter writer) {
      this.writer = writer;
      this.idMap = idMap;
   }

   /**
    * Every call raises depth before the switch, and only key 1280 takes it back. Any other key,
    * even one the switch ignores, therefore makes writeDiagram emit the element; for example, keys
    * 1280 then 1285 leave depth at 1.
    */
   void setAttribute(int key, Object value) {
      ++this.depth;
      switch(key) {
      case 1280:
         // The number is stored as its name from the diagram type table, so 3 becomes "cycle".
         this.diagramType = FormulaNames.formatDiagramType(((Integer)value).intValue());
         --this.depth;
         break;
      case 1281:
         this.diagramStyle = NumberFormat2.formatInt(((Integer)value).intValue());
         break;
      case 1284:
         this.relations = (ShapeRelation[])value;
         break;
      case 1285:
         this.scaleX = NumberFormat2.formatInt(((Integer)value).intValue());
         break;
      case 1286:
         this.scaleY = NumberFormat2.formatInt(((Integer)value).intValue());
         break;
      case 1287:
         this.fontSize = NumberFormat2.formatInt(((Integer)value).intValue());
         break;
      case 1288:
         this.constrainBounds = BorderTypeMapper.formatIntArray((int[])value);
         break;
      case 1340:
         this.autoFormat = OfficeValueFormat.formatBooleanObject(value);
         break;
      case 1341:
         this.reverse = OfficeValueFormat.formatBooleanObject(value);
         break;
      default:
      }

   }

   void writeDiagram() {
      if(this.depth > 0) {
         this.writer.startElement("o:diagram");
         this.writer.writeAttributeString("v:ext", "edit");
         this.writer.writeAttributeString("dgmstyle", this.diagramStyle);
         this.writer.writeAttributeString("dgmscalex", this.scaleX);
         this.writer.writeAttributeString("dgmscaley", this.scaleY);
         this.writer.writeAttributeString("dgmfontsize", this.fontSize);
         this.writer.writeAttributeString("constrainbounds", this.constrainBounds);
         this.writer.writeAttributeString("autoformat", this.autoFormat);
         this.writer.writeAttributeString("reverse", this.reverse);
         // A null or empty relation array writes no relation table.
         if(this.relations != null && this.relations.length > 0) {
            this.writer.startElement("o:relationtable");
            this.writer.writeAttributeString("v:ext", "edit");
            ShapeRelation[] items = this.relations;
            int count = items.length;

            for(int index = 0; index < count; ++index) {
               ShapeRelation relation = items[index];
               this.writer.startElement("o:rel");
               this.writer.writeAttributeString("v:ext", "edit");
               // Each relation field is resolved to a shape name through idMap, and idcntr takes
               // the one held in length.
               this.writer.writeAttributeString("idsrc", this.idMap.getShapeName(relation.start));
               this.writer.writeAttributeString("iddest", this.idMap.getShapeName(relation.end));
               this.writer.writeAttributeString("idcntr", this.idMap.getShapeName(relation.length));
               this.writer.endElement();
            }

            // Closes o:relationtable before the o:diagram element is closed below, which keeps the
            // nesting intact.
            this.writer.endElement();
         }

         this.writer.endElement();
      }

   }

   String getDiagramType() {
      return this.diagramType;
   }
}
