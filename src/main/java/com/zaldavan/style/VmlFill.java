/*
 * Collects one shape's fill attributes by integer key and converts each to its written text as it
 * arrives. writeFillColor then writes filled and fillcolor as attributes, and writeFill emits a
 * v:fill child when anything else was set. Every setAttribute call must come before the write
 * methods. The depth counter decides whether v:fill is needed: keys whose values belong on the
 * shape itself, or need no element, cancel their own increment. Picture bytes are held for
 * getPictureData, and the identifier is written under an attribute name chosen by the ImageSource.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class VmlFill {
   private XmlWriter writer;
   private Container shape;
   private ImageSource idResolver;
   // Number of set attributes that need a v:fill element
   private int depth = 0;
   private byte[] pictureData;
   private String identifier = null;
   private boolean gradientCenter = false;
   private boolean gradientUnscaled = false;
   private String fillType = null;
   private String fillColor = null;
   private String opacity = null;
   private String secondColor = null;
   private String secondOpacity = null;
   private String title = null;
   private String angle = null;
   private String focus = null;
   private String focusX = null;
   private String focusY = null;
   private String elevation = null;
   private String rotationAngle = null;
   private String skew = null;
   private String skewOffset = null;
   private String transformMatrix = null;
   private String shadowOffset = null;
   private String aspect = null;
   private String colors = null;
   private String originX = null;
   private String originY = null;
   private String positionX = null;
   private String positionY = null;
   private String method = null;
   private String recolor = null;
   private String rotate = null;
   private String filled = null;
   private String stroked = null;
   private String shadowed = null;
   private String alignment = null;
   private String detectMouseClick = null;

   VmlFill(Container shape, XmlWriter writer, ImageSource idResolver) {
      this.writer = writer;
      this.shape = shape;
      this.idResolver = idResolver;
   }

   void setAttribute(int key, Object value) {
      // The increment comes before the switch and there is no default. Keys not listed, as well as
      // listed keys that store nothing, therefore still make writeFill emit v:fill.
      ++this.depth;
      switch(key) {
      case 384:
         this.fillType = FormulaNames.formatFillStyle(((Integer)value).intValue());
         // Type 5 writes type "gradientRadial" plus an o:fill child of type gradientCenter, and
         // type 10 writes "gradient" plus gradientUnscaled. The flags are only ever set, so a
         // later call with another type keeps them.
         if(((Integer)value).intValue() == 5) {
            this.gradientCenter = true;
         } else if(((Integer)value).intValue() == 10) {
            this.gradientUnscaled = true;
         }
         break;
      case 385:
         this.fillColor = PathFormat.formatColor((ArgbColor)value);
         // The fill color is written by writeFillColor on the shape, so on its own it does not
         // call for v:fill.
         --this.depth;
         break;
      case 386:
         this.opacity = OfficeValueFormat.formatIntObject(value);
         break;
      case 387:
         this.secondColor = PathFormat.formatColor((ArgbColor)value);
         break;
      case 388:
         this.secondOpacity = OfficeValueFormat.formatIntObject(value);
         break;
      case 389:
      // These keys are accepted but not stored, and their increment stays.
      case 392:
      case 393:
      case 394:
      case 416:
      case 418:
      case 419:
      case 420:
      case 423:
      case 4122:
         break;
      case 391:
         this.title = (String)value;
         break;
      case 395:
         this.angle = OfficeValueFormat.formatIntObject(value);
         break;
      case 396:
         this.focus = OfficeValueFormat.formatPercent((Integer)value);
         break;
      case 397:
         this.focusX = OfficeValueFormat.formatIntObject(value);
         break;
      case 398:
         this.focusY = OfficeValueFormat.formatIntObject(value);
         break;
      case 399:
         this.elevation = OfficeValueFormat.formatIntObject(value);
         break;
      case 400:
         this.rotationAngle = OfficeValueFormat.formatIntObject(value);
         break;
      case 401:
         this.skew = OfficeValueFormat.formatIntObject(value);
         break;
      case 402:
         this.skewOffset = OfficeValueFormat.formatIntObject(value);
         break;
      case 403:
         this.transformMatrix = OfficeValueFormat.formatIntObject(value);
         break;
      case 404:
         this.shadowOffset = OfficeValueFormat.formatIntObject(value);
         break;
      case 405:
         // Key 405 is written as a measure rule: 8 gives "atLeast", 4 gives "atMost" and anything
         // else an empty string.
         this.aspect = FormulaNames.formatMeasureRule(((Integer)value).intValue());
         break;
      case 407:
         this.colors = OfficeValueFormat.formatGridColumns((LabeledValue[])value);
         break;
      case 408:
         this.originX = OfficeValueFormat.formatIntObject(value);
         break;
      case 409:
         this.originY = OfficeValueFormat.formatIntObject(value);
         break;
      case 410:
         this.positionX = OfficeValueFormat.formatIntObject(value);
         break;
      case 411:
         this.positionY = OfficeValueFormat.formatIntObject(value);
         break;
      case 412:
         // Only this exact value selects "linear sigma", and every other value writes "none".
         if(((Integer)value).intValue() == 1073741835) {
            this.method = "linear sigma";
         } else {
            this.method = "none";
         }
         break;
      case 414:
         // Keys 414, 415 and 422 only cancel their increment and store nothing.
         --this.depth;
         break;
      case 415:
         --this.depth;
         break;
      case 422:
         --this.depth;
         break;
      case 441:
         // A true value is stored and counts toward depth; false is dropped and cancels the
         // increment, so false alone does not produce v:fill.
         if(((Boolean)value).booleanValue()) {
            this.recolor = OfficeValueFormat.formatBooleanObject(value);
         } else {
            --this.depth;
         }
         break;
      case 442:
         if(((Boolean)value).booleanValue()) {
            this.rotate = OfficeValueFormat.formatBooleanObject(value);
         } else {
            --this.depth;
         }
         break;
      case 443:
         // filled is written by writeFillColor, so, like the other shape flags below, it cancels
         // its increment.
         this.filled = OfficeValueFormat.formatBooleanObject(value);
         --this.depth;
         break;
      case 444:
         this.stroked = OfficeValueFormat.formatBooleanObject(value);
         --this.depth;
         break;
      case 445:
         this.shadowed = OfficeValueFormat.formatBooleanObject((Boolean)value);
         --this.depth;
         break;
      case 446:
         this.alignment = OfficeValueFormat.formatBooleanObject(value);
         --this.depth;
         break;
      case 447:
         this.detectMouseClick = OfficeValueFormat.formatBooleanObject(value);
         break;
      case 4111:
         this.pictureData = (byte[])value;
         break;
      }

   }

   void writeFillColor() {
      // Shapes whose type is 20 get no filled attribute, while fillcolor is written for every
      // shape.
      if(this.shape.getShapeType() != 20) {
         this.writer.writeAttributeString("filled", this.filled);
      }

      this.writer.writeAttributeString("fillcolor", this.fillColor);
   }

   void writeFill() {
      if(this.depth > 0) {
         this.writer.startElement("v:fill");
         // The identifier's attribute name comes from the ImageSource, and o:title follows only
         // when an identifier was set through setIdentifier.
         this.writer.writeAttributeString(this.idResolver.getSourceAttributeName(), this.identifier);
         if(this.identifier != null) {
            this.writer.writeAttribute("o:title", this.title);
         }

         this.writer.writeAttributeString("opacity", this.opacity);
         this.writer.writeAttributeString("color2", this.secondColor);
         this.writer.writeAttributeString("o:opacity2", this.secondOpacity);
         this.writer.writeAttributeString("aspect", this.aspect);
         this.writer.writePair("origin", this.originX, this.originY);
         this.writer.writePair("position", this.positionX, this.positionY);
         this.writer.writeAttributeString("recolor", this.recolor);
         this.writer.writeAttributeString("rotate", this.rotate);
         this.writer.writeAttributeString("angle", this.angle);
         this.writer.writeAttributeString("colors", this.colors);
         // focusposition and an empty focussize are written together, and only when at least one
         // focus coordinate is set.
         if(this.focusX != null || this.focusY != null) {
            this.writer.writePair("focusposition", this.focusX, this.focusY);
            this.writer.writeAttribute("focussize", "");
         }

         this.writer.writeAttributeString("method", this.method);
         this.writer.writeAttributeString("focus", this.focus);
         this.writer.writeAttributeString("type", this.fillType);
         this.writer.writeAttributeString("o:detectmouseclick", this.detectMouseClick);
         if(this.gradientCenter || this.gradientUnscaled) {
            // When both flags are set, gradientCenter wins; this happens, for example, with type 5
            // followed by type 10.
            this.writer.writeGroup("o:fill", new Object[]{"v:ext", "view", "type", this.gradientCenter?"gradientCenter":"gradientUnscaled"});
         }

         this.writer.endElement();
      }
   }

   /**
    * Returns the bytes stored under key 4111, or null if that key was never set.
    */
   byte[] getPictureData() {
      return this.pictureData;
   }

   void setIdentifier(String identifier) {
      // Takes effect only if called before writeFill; a null identifier also suppresses o:title.
      this.identifier = identifier;
   }
}
