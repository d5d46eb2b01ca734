/*
 * Reads a DrawingML effect list into effect objects. readEffects walks each child of the current
 * element. readEffect maps the child's name through one name table to a reader for blur, fill
 * overlay, glow, inner, outer or preset shadow, reflection or soft edge. Unknown names are
 * rejected and yield null, which readEffects skips. Most readers take their numbers from
 * attributes first and then step to the child element to read a colour. The same table also
 * indexes fill element names, attribute names and alignment keywords, so every case number is a
 * position in it.
 */
package com.zaldavan.style;


class EffectListReader extends BaseXmlParser {
   /**
    * Reader context holding the XML reader; the helpers reach it through reader().
    */
   private ReaderContext reader;
   /**
    * Positions matter: 0 to 8 are effect elements, 9 to 14 fill elements, 15 to 29 attribute names
    * and 30 to 39 alignment keywords.
    */
   private static final imaging.AttributeIndex effectNames = new imaging.AttributeIndex("blur", "fillOverlay", "glow", "innerShdw", "shadow", "outerShdw", "prstShdw", "reflection", "softEdge", "blipFill", "gradFill", "grpFill", "pattFill", "noFill", "solidFill", "blurRad", "dist", "dir", "sx", "sy", "kx", "ky", "algn", "rotWithShape", "prst", "stA", "stPos", "endA", "endPos", "fadeDir", "tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br", "none");

   private EffectListReader(ReaderContext reader) {
      this.reader = reader;
   }

   static void readEffects(EffectStack effects, ReaderContext context) throws Exception {
      // The parent element's name is taken once and handed to seekElement on every pass to reach
      // the next child.
      String elementName = context.getReader().getName();

      while(context.getReader().seekElement(elementName)) {
         ScaleBase effect = readEffect(context);
         if (effect != null) {
            effects.add(effect);
         }
      }

   }

   static ScaleBase readEffect(ReaderContext context) throws Exception {
      EffectListReader effectReader = new EffectListReader(context);
      // Both shadow and outerShdw are read as an outer shadow.
      switch(effectNames.indexOf(context.getReader().getName())) {
      case 0:
         return effectReader.readBlur();
      case 1:
         return effectReader.readFillOverlay();
      case 2:
         return effectReader.readGlow();
      case 3:
         return effectReader.readInnerShadow();
      case 4:
      case 5:
         return effectReader.readOuterShadow();
      case 6:
         return effectReader.readPresetShadow();
      case 7:
         return effectReader.readReflection();
      case 8:
         return effectReader.readSoftEdge();
      default:
         // An unknown element is rejected and yields null, so callers must allow for no effect.
         rejectAttribute(context.getReader());
         return null;
      }
   }

   private BlurEffect readBlur() {
      BlurEffect effect = new BlurEffect();
      // The radius (EMU) is cast to int, so its fractional part is dropped (12.7
      // becomes 12). A missing "rad" gives 0.
      effect.setRadius((int)this.reader().getDoubleAttribute("rad", 0.0D));
      // grow defaults to true when the attribute is absent.
      effect.setGrow(this.reader().getBooleanAttribute("grow", true));
      return effect;
   }

   private FillStyleEntry readFillOverlay() throws Exception {
      FillStyleEntry effect = new FillStyleEntry();
      // A missing blend attribute is passed to the parser as an empty string.
      effect.setBlendMode(EnumLookup.parseBlendMode(this.reader().getAttributeValue("blend", "")));

      while(true) {
         while(this.reader().seekElement("fillOverlay")) {
            switch(effectNames.indexOf(this.reader().getName())) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
               // Each of the six fill kinds is parsed by FillParser from the reader context; a
               // later fill replaces an earlier one.
               effect.setFill(FillParser.parse(this.reader));
               break;
            default:
               rejectAttribute(this.reader());
            }
         }

         return effect;
      }
   }

   private GlowEffect readGlow() {
      GlowEffect effect = new GlowEffect();
      // Unlike blur, the glow radius keeps its fractional part; a missing rad gives 0.
      effect.setRadius(this.reader().getDoubleAttribute("rad", 0.0D));
      // Steps from the attributes to the child element, so ColorReader reads the colour from
      // there.
      this.reader().hasNext();
      effect.setColor(ColorReader.readColor(this.reader()));
      return effect;
   }

   private ScaleBase readInnerShadow() {
      ArrowSpec effect = new ArrowSpec();

      // blurRad sets the line width, dist the length and dir the offset angle; any other attribute
      // is reported as unexpected.
      while(this.reader().hasAttributesExcludingXmlns()) {
         switch(effectNames.indexOf(this.reader().getName())) {
         case 15:
            effect.setLineWidth(this.reader().getValueAsDouble());
            break;
         case 16:
            effect.setLength(this.reader().getValueAsDouble());
            break;
         case 17:
            effect.setOffset(new Angle(this.reader().getValueAsDouble()));
            break;
         default:
            reportUnexpectedTag(this.reader());
         }
      }

      // After the attributes, the reader moves to the child and that colour is stored as the
      // outline.
      this.reader().hasNext();
      effect.setOutline(ColorReader.readColor(this.reader()));
      return effect;
   }

   private ArcStyle readOuterShadow() {
      ArcStyle effect = new ArcStyle();

      // blurRad and dist become the inner and outer radius, dir the rotation, kx and ky the tilts,
      // and rotWithShape the visibility flag.
      while(this.reader().hasAttributesExcludingXmlns()) {
         switch(effectNames.indexOf(this.reader().getName())) {
         case 15:
            effect.setInnerRadius(this.reader().getValueAsDouble());
            break;
         case 16:
            effect.setOuterRadius(this.reader().getValueAsDouble());
            break;
         case 17:
            effect.setRotation(new Angle(this.reader().getValueAsDouble()));
            break;
         case 18:
            // sx and sy pass through emuToScale before being stored.
            effect.setScaleX(PercentUtils.emuToScale(this.reader().getValueAsDouble()));
            break;
         case 19:
            effect.setScaleY(PercentUtils.emuToScale(this.reader().getValueAsDouble()));
            break;
         case 20:
            effect.setTiltX(new Angle(this.reader().getValueAsDouble()));
            break;
         case 21:
            effect.setTiltY(new Angle(this.reader().getValueAsDouble()));
            break;
         case 22:
            // algn becomes an index through alignmentIndex, where unknown keywords give 0.
            effect.setEdgeType(alignmentIndex(this.reader().getValue()));
            break;
         case 23:
            effect.setVisible(this.reader().getValueAsBoolean());
            break;
         default:
            reportUnexpectedTag(this.reader());
         }
      }

      this.reader().hasNext();
      effect.setOutline(ColorReader.readColor(this.reader()));
      return effect;
   }

   private PointStyle readPresetShadow() {
      PointStyle effect = new PointStyle();

      // Only dist, dir and prst are handled here; blurRad, the scale attributes and the rest are
      // reported as unexpected.
      while(this.reader().hasAttributesExcludingXmlns()) {
         switch(effectNames.indexOf(this.reader().getName())) {
         case 16:
            effect.setWeight(this.reader().getValueAsDouble());
            break;
         case 17:
            effect.setFill(new Angle(this.reader().getValueAsDouble()));
            break;
         case 24:
            // The prst value is parsed into a shadow preset and stored through setCap.
            effect.setCap(EnumLookup.parseShadowPreset(this.reader().getValue()));
            break;
         default:
            reportUnexpectedTag(this.reader());
         }
      }

      this.reader().hasNext();
      effect.setOutline(ColorReader.readColor(this.reader()));
      return effect;
   }

   private ScaleBase readReflection() {
      GlowStyle effect = new GlowStyle();

      // stA and endA give the start and end opacity, stPos the offset, endPos the reflection
      // height and fadeDir the rotation angle.
      while(this.reader().hasAttributesExcludingXmlns()) {
         switch(effectNames.indexOf(this.reader().getName())) {
         case 15:
            effect.setBlurRadius(this.reader().getValueAsDouble());
            break;
         case 16:
            effect.setDistance(this.reader().getValueAsDouble());
            break;
         case 17:
            effect.setDirection(new Angle(this.reader().getValueAsDouble()));
            break;
         case 18:
            effect.setScaleX(PercentUtils.emuToScale(this.reader().getValueAsDouble()));
            break;
         case 19:
            effect.setScaleY(PercentUtils.emuToScale(this.reader().getValueAsDouble()));
            break;
         case 20:
            effect.setHorizontalSkew(new Angle(this.reader().getValueAsDouble()));
            break;
         case 21:
            effect.setVerticalSkew(new Angle(this.reader().getValueAsDouble()));
            break;
         case 22:
            effect.setAlignment(alignmentIndex(this.reader().getValue()));
            break;
         case 23:
            effect.setRotateWithShape(this.reader().getValueAsBoolean());
            break;
         case 25:
            // All five percentage attributes of the reflection pass through emuToScale.
            effect.setStartOpacity(PercentUtils.emuToScale(this.reader().getValueAsDouble()));
            break;
         case 26:
            effect.setOffset(PercentUtils.emuToScale(this.reader().getValueAsDouble()));
            break;
         case 27:
            effect.setEndOpacity(PercentUtils.emuToScale(this.reader().getValueAsDouble()));
            break;
         case 28:
            effect.setReflectionHeight(PercentUtils.emuToScale(this.reader().getValueAsDouble()));
            break;
         case 29:
            effect.setRotationAngle(new Angle(this.reader().getValueAsDouble()));
            break;
         default:
            reportUnexpectedTag(this.reader());
         }
      }

      // The reader still steps to the next node, but no colour is read for a reflection.
      this.reader().hasNext();
      return effect;
   }

   private ScaleSpec readSoftEdge() {
      ScaleSpec effect = new ScaleSpec();
      // The soft-edge radius stays a double, and is 0 when rad is missing.
      effect.setScale(this.reader().getDoubleAttribute("rad", 0.0D));
      return effect;
   }

   // Maps an alignment keyword (tl, t, tr, ..., none) to its index; unknown values map to 0.
   private static int alignmentIndex(String value) {
      // Example: "ctr" sits at position 34 and returns 4, while "blur" sits at 0, falls to the
      // default and returns 0 just like "tl".
      switch(effectNames.indexOf(value)) {
      case 30:
         return 0;
      case 31:
         return 1;
      case 32:
         return 2;
      case 33:
         return 3;
      case 34:
         return 4;
      case 35:
         return 5;
      case 36:
         return 6;
      case 37:
         return 7;
      case 38:
         return 8;
      case 39:
         return 9;
      default:
         return 0;
      }
   }

   private XmlReader reader() {
      return this.reader.getReader();
   }
}
