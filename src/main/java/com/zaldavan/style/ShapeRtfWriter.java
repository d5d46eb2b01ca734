/*
 * Turns a shape container into RTF shape properties. writeProperties first writes the shape id
 * and, for background or top-level ungrouped shapes, absolute placement control words. It then
 * maps each attribute key it knows to one named \sp property. Finally it adds the shape type,
 * group and relative bounds, background and pseudo-inline markers, picture data and a hyperlink.
 * Every property is an \sp group holding an \sn name and an \sv value; arrays use a "size;count;"
 * header followed by parenthesised points or binary records. The background, pseudoInline and
 * hasFill fields carry state across steps, so call order and key order change the output.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;
import imaging.Conversions;
import imaging.PackedDimension;
import imaging.PackedPoint;
import imaging.Units;
import imaging.UriUtils;

/** Serializes shape containers into RTF {@code \sp} property groups. */
class ShapeRtfWriter {
   /**
    * Holds the output state. Every helper reaches the token writer through getRtfWriter, and
    * writeShapeGeometry reads the export state from it for the \shpz value.
    */
   private RtfWriterContext writer;
   /**
    * True only while writeBackgroundShape runs. It forces absolute placement in writeShapeGeometry
    * and makes writeProperties end with fBackground 1.
    */
   private boolean background;
   /**
    * Copied from shape.isInline() after the geometry is written, so placement never sees it. While
    * it is true, writeFlagProp writes every fLock* key as 0, and writeProperties adds
    * fPseudoInline 1 after the attribute loop.
    */
   private boolean pseudoInline;
   /**
    * Reset to true at the start of each writeProperties call. A fillColor with alpha 0 clears it,
    * and while it is false key 443 writes no fFilled. If key 443 comes before key 385 in the
    * reader, the stored fFilled is written first and then fFilled 0 follows.
    */
   private boolean hasFill;
   static boolean debugLogging = false;

   /**
    * The context is kept rather than the token writer itself, because getRtfWriter asks it for the
    * token writer on every write.
    */
   ShapeRtfWriter(RtfWriterContext writer) {
      this.writer = writer;
   }

   /**
    * Sets background only for the nested call. If writeShapeProps throws, background stays true
    * for later calls on this instance, because no finally block resets it.
    */
   void writeBackgroundShape(Container shape) throws Exception {
      background = true;
      writeShapeProps(shape);
      background = false;
   }

   /**
    * Same as writeProperties with header false, so \shpfhdr is written as 0 whenever placement is
    * written.
    */
   void writeShapeProps(Container shape) throws Exception {
      writeProperties(shape, false);
   }

   /**
    * header only decides the \shpfhdr value written by writeShapeGeometry. Output order is fixed:
    * \shplid and placement first, then one property per recognised attribute in reader order, then
    * the trailing type, bounds, marker, picture and hyperlink properties.
    */
   void writeProperties(Container shape, boolean header) throws Exception {
      // Reset for each shape, so a transparent fill on one shape does not suppress fFilled on the
      // next.
      hasFill = true;
      writeShapeGeometry(shape, header);
      // Set after writeShapeGeometry and before the loop. This way the fLock* cases see this
      // shape's inline state, not the one left by the previous shape.
      pseudoInline = shape.isInline();

      AttributeReader reader = shape.getAttributes();
      // Keys are visited in the reader's index order, and each case writes its output at once, so
      // the \sp groups follow that order. A key with no case falls to the default branch and
      // writes nothing.
      for (int index = 0; index < reader.size(); index++) {
         int key = reader.keyAt(index);
         Object value = reader.valueAt(index);

         switch (key) {
            // Integer and Boolean values are cast directly, so a value of any other type throws
            // ClassCastException. Keys such as 133 go through Conversions.toInt instead and accept
            // whatever that helper converts.
            case 4:
               writeIntProp("rotation", ((Integer) value).intValue());
               break;
            case 119:
               // The fLock* keys go through writeFlagProp rather than writeBoolProp, so an inline
               // shape writes each of them as 0 whatever Boolean is stored.
               writeFlagProp("fLockRotation", ((Boolean) value).booleanValue());
               break;
            case 120:
               writeFlagProp("fLockAspectRatio", ((Boolean) value).booleanValue());
               break;
            case 121:
               writeFlagProp("fLockPosition", ((Boolean) value).booleanValue());
               break;
            case 122:
               writeFlagProp("fLockAgainstSelect", ((Boolean) value).booleanValue());
               break;
            case 123:
               writeFlagProp("fLockCropping", ((Boolean) value).booleanValue());
               break;
            case 124:
               writeFlagProp("fLockVerticies", ((Boolean) value).booleanValue());
               break;
            case 125:
               writeFlagProp("fLockText", ((Boolean) value).booleanValue());
               break;
            case 126:
               writeFlagProp("fLockAdjustHandles", ((Boolean) value).booleanValue());
               break;
            case 127:
               writeFlagProp("fLockAgainstGrouping", ((Boolean) value).booleanValue());
               break;
            case 128:
               writeIntProp("lTxid", ((Integer) value).intValue());
               break;
            case 129:
               writeIntProp("dxTextLeft", ((Integer) value).intValue());
               break;
            case 130:
               writeIntProp("dyTextTop", ((Integer) value).intValue());
               break;
            case 131:
               writeIntProp("dxTextRight", ((Integer) value).intValue());
               break;
            case 132:
               writeIntProp("dyTextBottom", ((Integer) value).intValue());
               break;
            case 133:
               writeIntProp("WrapText", Conversions.toInt(value));
               break;
            case 134:
               writeIntProp("scaleText", ((Integer) value).intValue());
               break;
            case 135:
               writeIntProp("anchorText", Conversions.toInt(value));
               break;
            case 136:
               writeIntProp("txflTextFlow", Conversions.toInt(value));
               break;
            case 137:
               writeIntProp("cdirFont", Conversions.toInt(value));
               break;
            case 138:
               writeIntProp("hspNext", ((Integer) value).intValue());
               break;
            case 187:
               writeBoolProp("fSelectText", ((Boolean) value).booleanValue());
               break;
            case 188:
               writeBoolProp("fAutoTextMargin", ((Boolean) value).booleanValue());
               break;
            case 189:
               writeBoolProp("fRotateText", ((Boolean) value).booleanValue());
               break;
            case 190:
               writeBoolProp("fFitShapeToText", ((Boolean) value).booleanValue());
               break;
            case 191:
               writeBoolProp("fFitTextToShape", ((Boolean) value).booleanValue());
               break;
            case 192:
               // String values go through writeStringProp, which writes no \sp group at all when
               // Checks.hasText rejects the value.
               writeStringProp("gtextUNICODE", (String) value);
               break;
            case 193:
               writeBoolProp("gtextRTF", ((Boolean) value).booleanValue());
               break;
            case 195:
               writeIntProp("gtextSize", ((Integer) value).intValue());
               break;
            case 196:
               writeIntProp("gtextSpacing", ((Integer) value).intValue());
               break;
            case 197:
               writeStringProp("gtextFont", (String) value);
               break;
            case 240:
               writeBoolProp("gtextFReverseRows", ((Boolean) value).booleanValue());
               break;
            case 241:
               writeBoolProp("fGtext", ((Boolean) value).booleanValue());
               break;
            case 242:
               writeBoolProp("gtextFVertical", ((Boolean) value).booleanValue());
               break;
            case 243:
               writeBoolProp("gtextFKern", ((Boolean) value).booleanValue());
               break;
            case 244:
               writeBoolProp("gtextFTight", ((Boolean) value).booleanValue());
               break;
            case 245:
               writeBoolProp("gtextFStretch", ((Boolean) value).booleanValue());
               break;
            case 246:
               writeBoolProp("gtextFShrinkFit", ((Boolean) value).booleanValue());
               break;
            case 247:
               writeBoolProp("gtextFBestFit", ((Boolean) value).booleanValue());
               break;
            case 248:
               writeBoolProp("gtextFNormalize", ((Boolean) value).booleanValue());
               break;
            case 249:
               writeBoolProp("gtextFDxMeasure", ((Boolean) value).booleanValue());
               break;
            case 250:
               writeBoolProp("gtextFBold", ((Boolean) value).booleanValue());
               break;
            case 251:
               writeBoolProp("gtextFItalic", ((Boolean) value).booleanValue());
               break;
            case 252:
               writeBoolProp("gtextFUnderline", ((Boolean) value).booleanValue());
               break;
            case 253:
               writeBoolProp("gtextFShadow", ((Boolean) value).booleanValue());
               break;
            case 254:
               writeBoolProp("gtextFSmallcaps", ((Boolean) value).booleanValue());
               break;
            case 255:
               writeBoolProp("gtextFStrikethrough", ((Boolean) value).booleanValue());
               break;
            case 256:
               writeIntProp("cropFromTop", ((Integer) value).intValue());
               break;
            case 257:
               writeIntProp("cropFromBottom", ((Integer) value).intValue());
               break;
            case 258:
               writeIntProp("cropFromLeft", ((Integer) value).intValue());
               break;
            case 259:
               writeIntProp("cropFromRight", ((Integer) value).intValue());
               break;
            case 263:
               // Colour properties are written as the decimal int that ColorPalette.packArgb makes
               // from the ArgbColor.
               writeColorProp("pictureTransparent", (ArgbColor) value);
               break;
            case 264:
               writeIntProp("pictureContrast", ((Integer) value).intValue());
               break;
            case 265:
               writeIntProp("pictureBrightness", ((Integer) value).intValue());
               break;
            case 266:
               writeIntProp("pictureGamma", ((Integer) value).intValue());
               break;
            case 267:
               writeIntProp("pictureId", ((Integer) value).intValue());
               break;
            case 268:
               writeIntProp("pictureDblCrMod", ((Integer) value).intValue());
               break;
            case 269:
               writeIntProp("pictureFillCrMod", ((Integer) value).intValue());
               break;
            case 270:
               writeIntProp("pictureLineCrMod", ((Integer) value).intValue());
               break;
            case 317:
               writeBoolProp("pictureGray", ((Boolean) value).booleanValue());
               break;
            case 318:
               writeBoolProp("pictureBiLevel", ((Boolean) value).booleanValue());
               break;
            case 319:
               writeBoolProp("pictureActive", ((Boolean) value).booleanValue());
               break;
            case 325:
               // shapePath is written with the fixed value 4 just before the vertices. Each
               // pVerticies property is therefore preceded by its own shapePath entry, and this
               // case writes that entry even if a separate shapePath was set.
               writeIntProp("shapePath", 4);
               writeVerticesProp("pVerticies", (Point2[]) value);
               break;
            case 326:
               // Path commands become a size-2 array whose entries are
               // ShapePathConfigurer.encodeOp values, written by writeSegmentInfo.
               writeSegmentInfo((PathCommand[]) value);
               break;
            case 327:
               writeIntProp("adjustValue", ((Integer) value).intValue());
               break;
            case 328:
               writeIntProp("adjust2Value", ((Integer) value).intValue());
               break;
            case 329:
               writeIntProp("adjust3Value", ((Integer) value).intValue());
               break;
            case 330:
               writeIntProp("adjust4Value", ((Integer) value).intValue());
               break;
            case 331:
               writeIntProp("adjust5Value", ((Integer) value).intValue());
               break;
            case 332:
               writeIntProp("adjust6Value", ((Integer) value).intValue());
               break;
            case 333:
               writeIntProp("adjust7Value", ((Integer) value).intValue());
               break;
            case 334:
               writeIntProp("adjust8Value", ((Integer) value).intValue());
               break;
            case 335:
               writeIntProp("adjust9Value", ((Integer) value).intValue());
               break;
            case 336:
               writeIntProp("adjust10Value", ((Integer) value).intValue());
               break;
            case 337:
               writeVerticesProp("pConnectionSites", (Point2[]) value);
               break;
            case 339:
               writeIntProp("xLimo", ((Integer) value).intValue());
               break;
            case 340:
               writeIntProp("yLimo", ((Integer) value).intValue());
               break;
            case 341:
               // Handles, guides and inscribe rectangles each become an array property. Handles
               // and inscribe rectangles are written as binary records after a short header;
               // guides are written as packed point pairs.
               writeAdjustHandles((HandleSpec[]) value);
               break;
            case 342:
               writeGuides((LayoutFlags[]) value);
               break;
            case 343:
               writeInscribe((Bounds[]) value);
               break;
            case 344:
               writeIntProp("cxk", Conversions.toInt(value));
               break;
            case 378:
               writeBoolProp("fShadowOK", ((Boolean) value).booleanValue());
               break;
            case 379:
               writeBoolProp("f3DOK", ((Boolean) value).booleanValue());
               break;
            case 380:
               writeBoolProp("fLineOK", ((Boolean) value).booleanValue());
               break;
            case 381:
               writeBoolProp("fGtextOK", ((Boolean) value).booleanValue());
               break;
            case 382:
               writeBoolProp("fFillShadeShapeOK", ((Boolean) value).booleanValue());
               break;
            case 383:
               writeBoolProp("fFillOK", ((Boolean) value).booleanValue());
               break;
            case 384:
               writeIntProp("fillType", Conversions.toInt(value));
               break;
            case 385: {
               // A fully transparent fill colour still writes fillColor. It then adds fFilled 0
               // and clears hasFill, so any key 443 later in the reader is ignored for this shape.
               ArgbColor color = (ArgbColor) value;
               writeColorProp("fillColor", color);
               if (color.alpha() == 0) {
                  writeBoolProp("fFilled", false);
                  hasFill = false;
               }
               break;
            }
            case 386:
               writeIntProp("fillOpacity", ((Integer) value).intValue());
               break;
            case 387:
               writeColorProp("fillBackColor", (ArgbColor) value);
               break;
            case 388:
               writeIntProp("fillBackOpacity", ((Integer) value).intValue());
               break;
            case 389:
               writeIntProp("fillCrMod", ((Integer) value).intValue());
               break;
            case 391:
               writeStringProp("fillBlipName", (String) value);
               break;
            case 395:
               writeIntProp("fillAngle", ((Integer) value).intValue());
               break;
            case 396:
               writeIntProp("fillFocus", ((Integer) value).intValue());
               break;
            case 397:
               writeIntProp("fillToLeft", ((Integer) value).intValue());
               break;
            case 398:
               writeIntProp("fillToTop", ((Integer) value).intValue());
               break;
            case 399:
               writeIntProp("fillToRight", ((Integer) value).intValue());
               break;
            case 400:
               writeIntProp("fillToBottom", ((Integer) value).intValue());
               break;
            case 405:
               writeIntProp("fillDztype", Conversions.toInt(value));
               break;
            case 407:
               writeFillShadeColors((LabeledValue[]) value);
               break;
            case 408:
               writeIntProp("fillOriginX", ((Integer) value).intValue());
               break;
            case 409:
               writeIntProp("fillOriginY", ((Integer) value).intValue());
               break;
            case 410:
               writeIntProp("fillShapeOriginX", ((Integer) value).intValue());
               break;
            case 411:
               writeIntProp("fillShapeOriginY", ((Integer) value).intValue());
               break;
            case 412:
               writeIntProp("fillShadeType", Conversions.toInt(value));
               break;
            case 441:
               writeBoolProp("fRecolorFillAsPicture", ((Boolean) value).booleanValue());
               break;
            case 442:
               writeBoolProp("fUseShapeAnchor", ((Boolean) value).booleanValue());
               break;
            case 443:
               // Skipped after a fillColor with alpha 0. Otherwise the stored Boolean is written
               // as fFilled.
               if (hasFill) {
                  writeBoolProp("fFilled", ((Boolean) value).booleanValue());
               }
               break;
            case 444:
               writeBoolProp("fHitTestFill", ((Boolean) value).booleanValue());
               break;
            case 445:
               writeBoolProp("fillShape", ((Boolean) value).booleanValue());
               break;
            case 446:
               writeBoolProp("fillUseRect", ((Boolean) value).booleanValue());
               break;
            case 447:
               writeBoolProp("fNoFillHitTest", ((Boolean) value).booleanValue());
               break;
            case 448:
               writeColorProp("lineColor", (ArgbColor) value);
               break;
            case 449:
               writeIntProp("lineOpacity", ((Integer) value).intValue());
               break;
            case 450:
               writeColorProp("lineBackColor", (ArgbColor) value);
               break;
            case 452:
               writeIntProp("lineType", Conversions.toInt(value));
               break;
            case 454:
               writeStringProp("lineFillBlipName", (String) value);
               break;
            case 456:
               writeIntProp("lineFillWidth", ((Integer) value).intValue());
               break;
            case 457:
               writeIntProp("lineFillHeight", ((Integer) value).intValue());
               break;
            case 458:
               writeIntProp("lineFillDztype", Conversions.toInt(value));
               break;
            case 459:
               writeIntProp("lineWidth", ((Integer) value).intValue());
               break;
            case 460:
               writeIntProp("lineMiterLimit", ((Integer) value).intValue());
               break;
            case 461:
               writeIntProp("lineStyle", Conversions.toInt(value));
               break;
            case 462:
               writeIntProp("lineDashing", Conversions.toInt(value));
               break;
            case 464:
               writeIntProp("lineStartArrowhead", Conversions.toInt(value));
               break;
            case 465:
               writeIntProp("lineEndArrowhead", Conversions.toInt(value));
               break;
            case 466:
               writeIntProp("lineStartArrowWidth", Conversions.toInt(value));
               break;
            case 467:
               writeIntProp("lineStartArrowLength", Conversions.toInt(value));
               break;
            case 468:
               writeIntProp("lineEndArrowWidth", Conversions.toInt(value));
               break;
            case 469:
               writeIntProp("lineEndArrowLength", Conversions.toInt(value));
               break;
            case 470:
               writeIntProp("lineJoinStyle", Conversions.toInt(value));
               break;
            case 471:
               writeIntProp("lineEndCapStyle", Conversions.toInt(value));
               break;
            case 507:
               writeBoolProp("fArrowheadsOK", ((Boolean) value).booleanValue());
               break;
            case 508:
               writeBoolProp("fLine", ((Boolean) value).booleanValue());
               break;
            case 509:
               writeBoolProp("fHitTestLine", ((Boolean) value).booleanValue());
               break;
            case 511:
               writeBoolProp("fNoLineDrawDash", ((Boolean) value).booleanValue());
               break;
            case 512:
               writeIntProp("shadowType", Conversions.toInt(value));
               break;
            case 513:
               writeColorProp("shadowColor", (ArgbColor) value);
               break;
            case 514:
               writeColorProp("shadowHighlight", (ArgbColor) value);
               break;
            case 515:
               writeIntProp("shadowCrMod", ((Integer) value).intValue());
               break;
            case 516:
               writeIntProp("shadowOpacity", ((Integer) value).intValue());
               break;
            case 517:
               writeIntProp("shadowOffsetX", ((Integer) value).intValue());
               break;
            case 518:
               writeIntProp("shadowOffsetY", ((Integer) value).intValue());
               break;
            case 519:
               writeIntProp("shadowSecondOffsetX", ((Integer) value).intValue());
               break;
            case 520:
               writeIntProp("shadowSecondOffsetY", ((Integer) value).intValue());
               break;
            case 521:
               writeIntProp("shadowScaleXToX", ((Integer) value).intValue());
               break;
            case 522:
               writeIntProp("shadowScaleYToX", ((Integer) value).intValue());
               break;
            case 523:
               writeIntProp("shadowScaleXToY", ((Integer) value).intValue());
               break;
            case 524:
               writeIntProp("shadowScaleYToY", ((Integer) value).intValue());
               break;
            case 525:
               writeIntProp("shadowPerspectiveX", ((Integer) value).intValue());
               break;
            case 526:
               writeIntProp("shadowPerspectiveY", ((Integer) value).intValue());
               break;
            case 527:
               writeIntProp("shadowWeight", ((Integer) value).intValue());
               break;
            case 528:
               writeIntProp("shadowOriginX", ((Integer) value).intValue());
               break;
            case 529:
               writeIntProp("shadowOriginY", ((Integer) value).intValue());
               break;
            case 574:
               writeBoolProp("fShadow", ((Boolean) value).booleanValue());
               break;
            case 575:
               writeBoolProp("fShadowObscured", ((Boolean) value).booleanValue());
               break;
            case 576:
               writeIntProp("perspectiveType", Conversions.toInt(value));
               break;
            case 577:
               writeIntProp("perspectiveOffsetX", ((Integer) value).intValue());
               break;
            case 578:
               writeIntProp("perspectiveOffsetY", ((Integer) value).intValue());
               break;
            case 579:
               writeIntProp("perspectiveScaleXToX", ((Integer) value).intValue());
               break;
            case 580:
               writeIntProp("perspectiveScaleYToX", ((Integer) value).intValue());
               break;
            case 581:
               writeIntProp("perspectiveScaleXToY", ((Integer) value).intValue());
               break;
            case 582:
               writeIntProp("perspectiveScaleYToY", ((Integer) value).intValue());
               break;
            case 583:
               writeIntProp("perspectivePerspectiveX", ((Integer) value).intValue());
               break;
            case 584:
               writeIntProp("perspectivePerspectiveY", ((Integer) value).intValue());
               break;
            case 585:
               writeIntProp("perspectiveWeight", ((Integer) value).intValue());
               break;
            case 586:
               writeIntProp("perspectiveOriginX", ((Integer) value).intValue());
               break;
            case 587:
               writeIntProp("perspectiveOriginY", ((Integer) value).intValue());
               break;
            case 639:
               writeBoolProp("fPerspective", ((Boolean) value).booleanValue());
               break;
            case 640:
               writeIntProp("c3DSpecularAmt", ((Integer) value).intValue());
               break;
            case 641:
               writeIntProp("c3DDiffuseAmt", ((Integer) value).intValue());
               break;
            case 642:
               writeIntProp("c3DShininess", ((Integer) value).intValue());
               break;
            case 643:
               writeIntProp("c3DEdgeThickness", ((Integer) value).intValue());
               break;
            case 644:
               writeIntProp("c3DExtrudeForward", ((Integer) value).intValue());
               break;
            case 645:
               writeIntProp("c3DExtrudeBackward", ((Integer) value).intValue());
               break;
            case 646:
               writeIntProp("c3DExtrudePlane", Conversions.toInt(value));
               break;
            case 647:
               writeColorProp("c3DExtrusionColor", (ArgbColor) value);
               break;
            case 648:
               writeIntProp("c3DCrMod", ((Integer) value).intValue());
               break;
            case 700:
               writeBoolProp("f3D", ((Boolean) value).booleanValue());
               break;
            case 701:
               writeBoolProp("fc3DMetallic", ((Boolean) value).booleanValue());
               break;
            case 702:
               writeBoolProp("fc3DUseExtrusionColor", ((Boolean) value).booleanValue());
               break;
            case 703:
               writeBoolProp("fc3DLightFace", ((Boolean) value).booleanValue());
               break;
            case 704:
               writeIntProp("c3DYRotationAngle", ((Integer) value).intValue());
               break;
            case 705:
               writeIntProp("c3DXRotationAngle", ((Integer) value).intValue());
               break;
            case 706:
               writeIntProp("c3DRotationAxisX", ((Integer) value).intValue());
               break;
            case 707:
               writeIntProp("c3DRotationAxisY", ((Integer) value).intValue());
               break;
            case 708:
               writeIntProp("c3DRotationAxisZ", ((Integer) value).intValue());
               break;
            case 709:
               writeIntProp("c3DRotationAngle", ((Integer) value).intValue());
               break;
            case 710:
               writeIntProp("c3DRotationCenterX", ((Integer) value).intValue());
               break;
            case 711:
               writeIntProp("c3DRotationCenterY", ((Integer) value).intValue());
               break;
            case 712:
               writeIntProp("c3DRotationCenterZ", ((Integer) value).intValue());
               break;
            case 713:
               writeIntProp("c3DRenderMode", Conversions.toInt(value));
               break;
            case 714:
               writeIntProp("c3DTolerance", ((Integer) value).intValue());
               break;
            case 715:
               writeIntProp("c3DXViewpoint", ((Integer) value).intValue());
               break;
            case 716:
               writeIntProp("c3DYViewpoint", ((Integer) value).intValue());
               break;
            case 717:
               writeIntProp("c3DZViewpoint", ((Integer) value).intValue());
               break;
            case 718:
               writeIntProp("c3DOriginX", ((Integer) value).intValue());
               break;
            case 719:
               writeIntProp("c3DOriginY", ((Integer) value).intValue());
               break;
            case 720:
               writeIntProp("c3DSkewAngle", ((Integer) value).intValue());
               break;
            case 721:
               writeIntProp("c3DSkewAmount", ((Integer) value).intValue());
               break;
            case 722:
               writeIntProp("c3DAmbientIntensity", ((Integer) value).intValue());
               break;
            case 723:
               writeIntProp("c3DKeyX", ((Integer) value).intValue());
               break;
            case 724:
               writeIntProp("c3DKeyY", ((Integer) value).intValue());
               break;
            case 725:
               writeIntProp("c3DKeyZ", ((Integer) value).intValue());
               break;
            case 726:
               writeIntProp("c3DKeyIntensity", ((Integer) value).intValue());
               break;
            case 727:
               writeIntProp("c3DFillX", ((Integer) value).intValue());
               break;
            case 728:
               writeIntProp("c3DFillY", ((Integer) value).intValue());
               break;
            case 729:
               writeIntProp("c3DFillZ", ((Integer) value).intValue());
               break;
            case 730:
               writeIntProp("c3DFillIntensity", ((Integer) value).intValue());
               break;
            case 763:
               writeBoolProp("fc3DConstrainRotation", ((Boolean) value).booleanValue());
               break;
            case 764:
               writeBoolProp("fC3DRotationCenterAuto", ((Boolean) value).booleanValue());
               break;
            case 765:
               writeBoolProp("fc3DParallel", ((Boolean) value).booleanValue());
               break;
            case 766:
               writeBoolProp("fc3DKeyHarsh", ((Boolean) value).booleanValue());
               break;
            case 767:
               writeBoolProp("fc3DFillHarsh", ((Boolean) value).booleanValue());
               break;
            case 771:
               writeIntProp("cxstyle", Conversions.toInt(value));
               break;
            case 772:
               writeIntProp("bWMode", Conversions.toInt(value));
               break;
            case 773:
               writeIntProp("bWModePureBW", Conversions.toInt(value));
               break;
            case 774:
               writeIntProp("bWModeBW", Conversions.toInt(value));
               break;
            case 777:
               writeIntProp("dgmLayout", Conversions.toInt(value));
               break;
            case 778:
               writeIntProp("dgmNodeKind", Conversions.toInt(value));
               break;
            case 826:
               writeBoolProp("fOleIcon", ((Boolean) value).booleanValue());
               break;
            case 827:
               writeBoolProp("fPreferRelativeResize", ((Boolean) value).booleanValue());
               break;
            case 828:
               writeFlagProp("fLockShapeType", ((Boolean) value).booleanValue());
               break;
            case 830:
               writeBoolProp("fDeleteAttachedObject", ((Boolean) value).booleanValue());
               break;
            case 832:
               writeIntProp("spcot", Conversions.toInt(value));
               break;
            case 833:
               writeIntProp("dxyCalloutGap", ((Integer) value).intValue());
               break;
            case 834:
               writeIntProp("spcoa", Conversions.toInt(value));
               break;
            case 835:
               writeIntProp("spcod", Conversions.toInt(value));
               break;
            case 836:
               writeIntProp("dxyCalloutDropSpecified", ((Integer) value).intValue());
               break;
            case 837:
               writeIntProp("dxyCalloutLengthSpecified", ((Integer) value).intValue());
               break;
            case 889:
               writeBoolProp("fCallout", ((Boolean) value).booleanValue());
               break;
            case 890:
               writeBoolProp("fCalloutAccentBar", ((Boolean) value).booleanValue());
               break;
            case 891:
               writeBoolProp("fCalloutTextBorder", ((Boolean) value).booleanValue());
               break;
            case 892:
               writeBoolProp("fCalloutMinusX", ((Boolean) value).booleanValue());
               break;
            case 893:
               writeBoolProp("fCalloutMinusY", ((Boolean) value).booleanValue());
               break;
            case 894:
               writeBoolProp("fCalloutDropAuto", ((Boolean) value).booleanValue());
               break;
            case 895:
               writeBoolProp("fCalloutLengthSpecified", ((Boolean) value).booleanValue());
               break;
            case 896:
               writeStringProp("wzName", (String) value);
               break;
            case 897:
               writeStringProp("wzDescription", (String) value);
               break;
            case 899:
               writeVerticesProp("pWrapPolygonVertices", (Point2[]) value);
               break;
            case 900:
               // Wrap distances, the pos codes, fAllowOverlap and fBehindDocument are only written
               // for top-level shapes. The same key on a shape in a group produces nothing.
               if (shape.isTopLevel()) {
                  writeIntProp("dxWrapDistLeft", ((Integer) value).intValue());
               }
               break;
            case 901:
               if (shape.isTopLevel()) {
                  writeIntProp("dyWrapDistTop", ((Integer) value).intValue());
               }
               break;
            case 902:
               if (shape.isTopLevel()) {
                  writeIntProp("dxWrapDistRight", ((Integer) value).intValue());
               }
               break;
            case 903:
               if (shape.isTopLevel()) {
                  writeIntProp("dyWrapDistBottom", ((Integer) value).intValue());
               }
               break;
            case 904:
               writeIntProp("lidRegroup", ((Integer) value).intValue());
               break;
            case 909:
               writeStringProp("wzTooltip", (String) value);
               break;
            case 910:
               writeStringProp("wzScript", (String) value);
               break;
            case 911:
               if (shape.isTopLevel()) {
                  // This follows the top-level-only rule of the wrap distances.
                  writeIntProp("posh", Conversions.toInt(value));
               }
               break;
            case 912:
               if (shape.isTopLevel()) {
                  writeIntProp("posrelh", Conversions.toInt(value));
               }
               break;
            case 913:
               if (shape.isTopLevel()) {
                  writeIntProp("posv", Conversions.toInt(value));
               }
               break;
            case 914:
               if (shape.isTopLevel()) {
                  writeIntProp("posrelv", Conversions.toInt(value));
               }
               break;
            case 915:
               writeIntProp("pctHR", ((Integer) value).intValue());
               break;
            case 916:
               writeIntProp("alignHR", Conversions.toInt(value));
               break;
            case 919:
               writeStringProp("wzScriptExtAttr", (String) value);
               break;
            case 920:
               writeIntProp("scriptLang", ((Integer) value).intValue());
               break;
            case 922:
               writeStringProp("wzScriptLangAttr", (String) value);
               break;
            case 923:
               writeColorProp("borderTopColor", (ArgbColor) value);
               break;
            case 924:
               writeColorProp("borderLeftColor", (ArgbColor) value);
               break;
            case 925:
               writeColorProp("borderBottomColor", (ArgbColor) value);
               break;
            case 926:
               writeColorProp("borderRightColor", (ArgbColor) value);
               break;
            case 945:
               writeBoolProp("fIsBullet", ((Boolean) value).booleanValue());
               break;
            case 946:
               writeBoolProp("fStandardHR", ((Boolean) value).booleanValue());
               break;
            case 947:
               writeBoolProp("fNoshadeHR", ((Boolean) value).booleanValue());
               break;
            case 948: {
               // When the flag is true, the shape's height and width are written in twips through
               // Units.toTwips, dxHeightHR before dxWidthHR. When it is false, only fHorizRule 0
               // is written.
               boolean booleanValue = ((Boolean) value).booleanValue();
               writeBoolProp("fHorizRule", booleanValue);
               if (booleanValue) {
                  writeIntProp("dxHeightHR", Units.toTwips(shape.getHeight()));
                  writeIntProp("dxWidthHR", Units.toTwips(shape.getWidth()));
               }
               break;
            }
            case 950:
               if (shape.isTopLevel()) {
                  writeBoolProp("fAllowOverlap", ((Boolean) value).booleanValue());
               }
               break;
            case 952:
               writeBoolProp("fScriptAnchor", ((Boolean) value).booleanValue());
               break;
            case 953:
               writeBoolProp("fEditedWrap", ((Boolean) value).booleanValue());
               break;
            case 954:
               if (shape.isTopLevel()) {
                  writeBoolProp("fBehindDocument", ((Boolean) value).booleanValue());
               }
               break;
            case 955:
               writeBoolProp("fOnDblClickNotify", ((Boolean) value).booleanValue());
               break;
            case 956:
               writeBoolProp("fIsButton", ((Boolean) value).booleanValue());
               break;
            case 957:
               writeBoolProp("fOneD", ((Boolean) value).booleanValue());
               break;
            case 958:
               writeBoolProp("fHidden", ((Boolean) value).booleanValue());
               break;
            case 959:
               writeBoolProp("fPrint", ((Boolean) value).booleanValue());
               break;
            case 1280:
               // Negative values are dropped. For 0 and above, Conversions.toInt of the same value
               // is written as dgmt.
               if (((Integer) value).intValue() >= 0) {
                  writeIntProp("dgmt", Conversions.toInt(value));
               }
               break;
            case 1281:
               writeIntProp("dgmtStyle", ((Integer) value).intValue());
               break;
            case 1284:
               writeRelationTable((ShapeRelation[]) value);
               break;
            case 1285:
               writeIntProp("dgmScaleX", ((Integer) value).intValue());
               break;
            case 1286:
               writeIntProp("dgmScaleY", ((Integer) value).intValue());
               break;
            case 1287:
               writeIntProp("dgmDefaultFontSize", ((Integer) value).intValue());
               break;
            case 1288:
               writeIntArrayProp("dgmConstrainBounds", (int[]) value);
               break;
            case 1340:
               writeBoolProp("fDoFormat", ((Boolean) value).booleanValue());
               break;
            case 1341:
               writeBoolProp("fReverse", ((Boolean) value).booleanValue());
               break;
            case 1342:
               writeBoolProp("fDoLayout", ((Boolean) value).booleanValue());
               break;
            case 1792:
               // The ink bytes are written raw inside a \*\svb group nested in the pInkData value.
               // fInkAnnotation, taken from the shape, and a constant fRenderInk 1 follow right
               // after, so those two appear only when ink data is present.
               beginProp("pInkData");
               getRtfWriter().openGroupWithWord("\\*\\svb");
               getRtfWriter().writeBytes((byte[]) value);
               getRtfWriter().endGroup();
               endProp();
               writeBoolProp("fInkAnnotation", shape.isInkAnnotation());
               writeBoolProp("fRenderInk", true);
               break;
            case 1921:
               writeStringProp("wzSigSetupId", (String) value);
               break;
            case 1922:
               writeStringProp("wzSigSetupProvId", (String) value);
               break;
            case 1923:
               writeStringProp("wzSigSetupSuggSigner", (String) value);
               break;
            case 1924:
               writeStringProp("wzSigSetupSuggSigner2", (String) value);
               break;
            case 1925:
               writeStringProp("wzSigSetupSuggSignerEmail", (String) value);
               break;
            case 1926:
               writeStringProp("wzSigSetupSignInst", (String) value);
               break;
            case 1927:
               writeStringProp("wzSigSetupAddlXml", (String) value);
               break;
            case 1928:
               writeStringProp("wzSigSetupProvUrl", (String) value);
               break;
            case 1980:
               writeBoolProp("fSigSetupShowSignDate", ((Boolean) value).booleanValue());
               break;
            case 1981:
               writeBoolProp("fSigSetupAllowComments", ((Boolean) value).booleanValue());
               break;
            case 1982:
               writeBoolProp("fSigSetupSignInstSet", ((Boolean) value).booleanValue());
               break;
            case 1983:
               writeBoolProp("fIsSignatureLine", ((Boolean) value).booleanValue());
               break;
            case 1984:
               writeIntProp("pctHoriz", ((Integer) value).intValue());
               break;
            case 1985:
               writeIntProp("pctVert", ((Integer) value).intValue());
               break;
            case 1986:
               writeIntProp("pctHorizPos", ((Integer) value).intValue());
               break;
            case 1987:
               writeIntProp("pctVertPos", ((Integer) value).intValue());
               break;
            case 1988:
               writeIntProp("sizerelh", Conversions.toInt(value));
               break;
            case 1989:
               writeIntProp("sizerelv", Conversions.toInt(value));
               break;
            case 4096:
               // Top-level shapes get fFlipH and fFlipV, and shapes in a group get fRelFlipH and
               // fRelFlipV.
               writeFlips(((Integer) value).intValue(), shape.isTopLevel());
               break;
            case 4110:
               // The blip index comes from key 4121 for lineFillBlip and 4122 for fillBlip, looked
               // up by key in the same reader. Because the lookup is by key, the companion can sit
               // before or after this entry. Both companions are in the silent list below, so they
               // produce no output of their own.
               writeBlipProp("lineFillBlip", (byte[]) value, ((Integer) reader.getObject(4121)).intValue());
               break;
            case 4111:
               writeBlipProp("fillBlip", (byte[]) value, ((Integer) reader.getObject(4122)).intValue());
               break;
            case 4125:
               // Group shapes write none of the geo* properties. geoLeft and geoTop are written as
               // stored. geoRight and geoBottom add the shape's origin: originX 100 with a stored
               // 500 gives geoRight 600.
               if (!shape.isGroup()) {
                  writeIntProp("geoLeft", ((Integer) value).intValue());
               }
               break;
            case 4126:
               if (!shape.isGroup()) {
                  writeIntProp("geoTop", ((Integer) value).intValue());
               }
               break;
            case 4127:
               if (!shape.isGroup()) {
                  writeIntProp("geoRight", shape.getOriginX() + ((Integer) value).intValue());
               }
               break;
            case 4128:
               if (!shape.isGroup()) {
                  writeIntProp("geoBottom", shape.getOriginY() + ((Integer) value).intValue());
               }
               break;
            // These keys are consumed with no output, and no "unknown key" handling applies to
            // them. 4121 and 4122 are still read by the blip cases above.
            case 338:
            case 414:
            case 415:
            case 416:
            case 417:
            case 421:
            case 422:
            case 476:
            case 480:
            case 533:
            case 537:
            case 652:
            case 779:
            case 898:
            case 938:
            case 944:
            case 949:
            case 951:
            case 1087:
            case 1282:
            case 1283:
            case 1855:
            case 4097:
            case 4098:
            case 4099:
            case 4102:
            case 4103:
            case 4104:
            case 4106:
            case 4107:
            case 4108:
            case 4109:
            case 4112:
            case 4113:
            case 4121:
            case 4122:
               break;
            default:
               if (debugLogging) {
               }
               break;
         }
      }

      // Written after every attribute property, whatever the key order. writeShapeType may write
      // nothing; see its cases.
      writeShapeType(shape.getShapeType());
      writeGroupBounds(shape);
      if (background) {
         writeBoolProp("fBackground", true);
      }
      // Uses the value captured before the loop from shape.isInline(), so a non-inline shape
      // writes no fPseudoInline at all rather than a 0.
      if (pseudoInline) {
         writeBoolProp("fPseudoInline", true);
      }

      // Picture data and the hyperlink come last, so a reader of the stream meets them after all
      // scalar properties of the shape.
      writePictureData(shape);
      if (shape.hasLink()) {
         writeHyperlink(shape);
      }
   }

   /**
    * Writes a fixed default shape: the \defshp word, the shape's \shplid, shapeType 75 and six
    * boolean properties. It calls writeBoolProp directly, so the pseudoInline field does not
    * override fLockRotation or fLockPosition here. No value except the id depends on the shape.
    */
   void writeShapeDefinition(Container shape) throws Exception {
      getRtfWriter().writeControlWord("\\defshp");
      getRtfWriter().writeControlWithValue("\\shplid", shape.getShapeId());
      writeShapeType(75);
      writeBoolProp("fFlipH", false);
      writeBoolProp("fFlipV", false);
      writeBoolProp("fLockRotation", true);
      writeBoolProp("fLockPosition", true);
      writeBoolProp("fLayoutInCell", true);
      writeBoolProp("fPseudoInline", true);
   }

   /**
    * Shared by all fLock* keys. While pseudoInline is true the stored flag is replaced by false,
    * so an inline shape writes 0 for each lock.
    */
   private void writeFlagProp(String name, boolean flag) throws Exception {
      writeBoolProp(name, pseudoInline ? false : flag);
   }

   /**
    * Only Block shapes carry picture data. Any other container returns here, and no pibName is
    * written for it.
    */
   private void writePictureData(Container shape) throws Exception {
      if (!(shape instanceof Block)) {
         return;
      }

      Block block = (Block) shape;
      StringUtil frame = block.getImageData();
      // With a source name, pibName is the source URL and pibFlags is 14 for remote-only sources
      // or 10 otherwise. Without a source name, pibName is the title and no pibFlags is written.
      if (frame.hasSourceName()) {
         writeStringProp("pibName", frame.getSourceUrl());
         writeIntProp("pibFlags", frame.isRemoteOnly() ? 14 : 10);
      } else {
         writeStringProp("pibName", frame.getTitle());
      }

      // The name properties above are written whether or not bytes exist. The picture bytes
      // themselves are embedded only when they are present and the shape is not in a group.
      if (!frame.hasBytes()) {
         return;
      }
      if (shape.isInGroup()) {
         return;
      }

      // The picture writer is built from the block with first flag false and index 255.
      // writeBlipProp instead builds it from raw bytes, with first flag true and an index from the
      // companion key.
      beginProp("pib");
      new RtfPictureWriter(writer, block).write(false, false, 255);
      endProp();
   }

   /**
    * Wraps one embedded picture in a named \sp group. The bytes and the index are handed unchanged
    * to RtfPictureWriter, which writes inside the open \sv group.
    */
   private void writeBlipProp(String name, byte[] data, int index) throws Exception {
      beginProp(name);
      new RtfPictureWriter(writer, data).write(true, false, index);
      endProp();
   }

   /**
    * The address goes into an \*\hl group inside pihlShape. \hlsrc receives UriUtils.stripFragment
    * of it, \hlloc receives UriUtils.getFragment of it, and \hlfr receives the address unchanged.
    */
   private void writeHyperlink(Container shape) throws Exception {
      String address = shape.getHyperlink();

      beginProp("pihlShape");
      getRtfWriter().openGroupWithWord("\\*\\hl");
      getRtfWriter().writeGroupText("\\hlsrc", UriUtils.stripFragment(address));
      getRtfWriter().writeGroupText("\\hlloc", UriUtils.getFragment(address));
      getRtfWriter().writeGroupText("\\hlfr", address);
      getRtfWriter().endGroup();
      endProp();
   }

   /**
    * Mode 1 flips horizontally, 2 flips vertically and 3 flips both. Any other value, 0 included,
    * writes both flags as 0. The caller passes isTopLevel as absolute.
    */
   private void writeFlips(int flipMode, boolean absolute) throws Exception {
      writeBoolProp(absolute ? "fFlipH" : "fRelFlipH", flipMode == 1 || flipMode == 3);
      writeBoolProp(absolute ? "fFlipV" : "fRelFlipV", flipMode == 2 || flipMode == 3);
   }

   /**
    * Types -2 and 201 are both written as shapeType 75, and -1 writes no shapeType at all. Every
    * other value, including 0, is written as given.
    */
   private void writeShapeType(int type) throws Exception {
      switch (type) {
         case -2:
         case 201:
            writeIntProp("shapeType", 75);
            break;
         case -1:
            return;
         default:
            writeIntProp("shapeType", type);
            break;
      }
   }

   private void writeGroupBounds(Container shape) throws Exception {
      // Top-level shapes that are not groups write no bounds here.
      if (shape.isTopLevel() && !shape.isGroup()) {
         return;
      }

      int relLeft;
      int relRight;
      int relTop;
      int relBottom;

      if (shape.isTopLevel()) {
         relLeft = PackedPoint.getX(shape.getPosition());
         relRight = PackedPoint.getX(shape.getPosition()) + (int) shape.getWidth();
         relTop = PackedPoint.getY(shape.getPosition());
         relBottom = PackedPoint.getY(shape.getPosition()) + (int) shape.getHeight();
      } else {
         // Shapes in a group take their rotated bounds. The int casts truncate toward zero, so left
         // 10.9 with width 5.3 gives relLeft 10 and relRight 16.
         RotatedBounds bounds = RotatedBounds.readBounds(shape);
         relLeft = (int) bounds.left;
         relRight = (int) (bounds.left + bounds.width);
         relTop = (int) bounds.top;
         relBottom = (int) (bounds.top + bounds.height);
      }

      // group* bounds come from the packed position and packed size, not from getWidth and
      // getHeight. For example, position x 40 with packed width 200 gives groupLeft 40 and
      // groupRight 240. A nested group writes both the group* and rel* bounds.
      if (shape.isGroup()) {
         writeIntProp("groupLeft", PackedPoint.getX(shape.getPosition()));
         writeIntProp("groupRight", PackedPoint.getX(shape.getPosition()) + PackedDimension.getWidth(shape.getSize()));
         writeIntProp("groupTop", PackedPoint.getY(shape.getPosition()));
         writeIntProp("groupBottom", PackedPoint.getY(shape.getPosition()) + PackedDimension.getHeight(shape.getSize()));
      }

      // Only shapes in a group write rel bounds, whether or not they are groups.
      if (!shape.isTopLevel()) {
         writeIntProp("relLeft", relLeft);
         writeIntProp("relRight", relRight);
         writeIntProp("relTop", relTop);
         writeIntProp("relBottom", relBottom);
      }
   }

   /**
    * Writes the \shp control words that sit outside the property groups. The background field, set
    * only by writeBackgroundShape, decides the placement path for background shapes.
    */
   private void writeShapeGeometry(Container shape, boolean header) throws Exception {
      // \shplid is written for every shape, including grouped ones, before any placement words.
      getRtfWriter().writeControlWithValue("\\shplid", shape.getShapeId());

      // A shape counts as grouped only when it is in a group and not deleted. A deleted group
      // member can therefore still get absolute placement if it is also top-level.
      boolean grouped = shape.isInGroup() && !shape.isDeleted();
      // absolute shape placement is written for backgrounds and for top-level shapes
      boolean translate = background || (shape.isTopLevel() && !grouped);
      if (translate) {
         RotatedBounds bounds = RotatedBounds.readBounds(shape);
         // Each edge is converted with Units.toTwips after the addition. So \shpright is
         // toTwips(left + width), not the sum of two converted values.
         getRtfWriter().writeControlWithValue("\\shpleft", Units.toTwips(bounds.left));
         getRtfWriter().writeControlWithValue("\\shpright", Units.toTwips(bounds.left + bounds.width));
         getRtfWriter().writeControlWithValue("\\shptop", Units.toTwips(bounds.top));
         getRtfWriter().writeControlWithValue("\\shpbottom", Units.toTwips(bounds.top + bounds.height));

         getRtfWriter().writeControlWithText("\\shpfhdr", header ? "1" : "0");
         // \shpz takes the id the export state assigns to this shape, which can differ from
         // shape.getShapeId() used for \shplid.
         getRtfWriter().writeControlWithText("\\shpz", Integer.toString(writer.getExportState().getShapeId(shape)));
         getRtfWriter().writeControlWithText("\\shpfblwtxt", shape.isBehindText() ? "1" : "0");

         // The horizontal and vertical anchor words come from PositionCodes, and each is followed
         // by its matching ignore word.
         getRtfWriter().writeControlWord(PositionCodes.horizontal(shape.getRelativeHorizontalPosition()));
         getRtfWriter().writeControlWord("\\shpbxignore");
         getRtfWriter().writeControlWord(PositionCodes.vertical(shape.getRelativeVerticalPosition()));
         getRtfWriter().writeControlWord("\\shpbyignore");

         // An INLINE wrap type is written as \shpwr 3. Every other wrap type is written as its
         // Conversions.toInt value, and \shpwrk uses the same helper on the wrap side.
         getRtfWriter().writeControlWithValue("\\shpwr", shape.getWrapType() == WrapType.INLINE ? 3 : Conversions.toInt(shape.getWrapType()));
         getRtfWriter().writeControlWithValue("\\shpwrk", Conversions.toInt(shape.getWrapSide()));
         getRtfWriter().writeFlag("\\shplockanchor", shape.isLockAnchor());
      }

      // fLayoutInCell is written for every top-level shape.
      if (shape.isTopLevel()) {
         writeBoolProp("fLayoutInCell", shape.isLayoutInCell());
      }
   }

   /**
    * Each shade pairs its packed colour with its count, using an element
    * size of 8.
    */
   private void writeFillShadeColors(LabeledValue[] shadeColors) throws Exception {
      // Two shades produce " 8;2;(c1,n1);(c2,n2)", with a semicolon only between entries. The
      // last-element flag is what suppresses the trailing semicolon.
      beginProp("fillShadeColors");
      writeArrayHeader(shadeColors.length, 8);
      for (int index = 0; index < shadeColors.length; index++) {
         LabeledValue shade = shadeColors[index];
         writePoint(ColorPalette.packArgb(shade.styleRef), shade.count,
                    index == shadeColors.length - 1);
      }
      endProp();
   }

   /**
    * Both coordinates of each point pass through EntryTable2.encodeSk before being written.
    */
   private void writeVerticesProp(String name, Point2[] points) throws Exception {
      // Two points produce " 8;2;(x1,y1);(x2,y2)". An empty array writes only " 8;0;" inside the
      // \sv group.
      beginProp(name);
      writeArrayHeader(points.length, 8);
      for (int index = 0; index < points.length; index++) {
         Point2 point = points[index];
         writePoint(EntryTable2.encodeSk(point.getHorizontal()), EntryTable2.encodeSk(point.getVertical()),
                    index == points.length - 1);
      }
      endProp();
   }

   /**
    * Each handle is nine little-endian ints, packed flags then eight values, which is 9 × 4 = 36
    * bytes and matches the element size. Two handles give the text header " 36;2;", then the
    * shorts 2, 2, 36, then 72 bytes.
    */
   private void writeAdjustHandles(HandleSpec[] handles) throws Exception {
      beginProp("pAdjustHandles");
      writeShortArray(handles.length, 36);
      for (int index = 0; index < handles.length; index++) {
         HandleSpec handle = handles[index];
         getRtfWriter().writeLittleEndianInt(handle.packFlags());
         getRtfWriter().writeLittleEndianInt(handle.leftIndent.getValue());
         getRtfWriter().writeLittleEndianInt(handle.rightIndent.getValue());
         getRtfWriter().writeLittleEndianInt(handle.topBorder.getValue());
         getRtfWriter().writeLittleEndianInt(handle.bottomBorder.getValue());
         getRtfWriter().writeLittleEndianInt(handle.leftBorder.getValue());
         getRtfWriter().writeLittleEndianInt(handle.rightBorder.getValue());
         getRtfWriter().writeLittleEndianInt(handle.betweenBorder.getValue());
         getRtfWriter().writeLittleEndianInt(handle.barBorder.getValue());
      }
      endProp();
   }

   private void writeGuides(LayoutFlags[] guides) throws Exception {
      beginProp("pGuides");
      writeArrayHeader(guides.length, 8);
      for (int index = 0; index < guides.length; index++) {
         LayoutFlags guide = guides[index];
         // Bits 0 to 7 take the low byte of startPos, flags is shifted left 8, and endPos is
         // shifted left 16, all merged with OR. startPos 2, flags 1, endPos 3 gives 2 | 256 |
         // 196608 = 196866. The second value is length's low 16 bits OR index shifted 16: length
         // 5, index 1 gives 65541.
         writePoint((byte) guide.startPos & 0xff | guide.flags << 8 | guide.endPos << 16,
                    guide.length & 0xffff | guide.index << 16,
                    index == guides.length - 1);
      }
      endProp();
   }

   /**
    * Each rectangle is four EntryTable2.encodeSk ints, 4 × 4 = 16 bytes, which matches the element
    * size passed to writeShortArray.
    */
   private void writeInscribe(Bounds[] boundsArray) throws Exception {
      beginProp("pInscribe");
      writeShortArray(boundsArray.length, 16);
      for (int index = 0; index < boundsArray.length; index++) {
         Bounds bounds = boundsArray[index];
         getRtfWriter().writeLittleEndianInt(EntryTable2.encodeSk(bounds.start));
         getRtfWriter().writeLittleEndianInt(EntryTable2.encodeSk(bounds.end));
         getRtfWriter().writeLittleEndianInt(EntryTable2.encodeSk(bounds.control1));
         getRtfWriter().writeLittleEndianInt(EntryTable2.encodeSk(bounds.control2));
      }
      endProp();
   }

   /**
    * Each relation is three little-endian ints, start, end and length, 3 × 4 = 12 bytes, matching
    * the element size.
    */
   private void writeRelationTable(ShapeRelation[] spans) throws Exception {
      beginProp("pRelationTbl");
      writeShortArray(spans.length, 12);
      for (int index = 0; index < spans.length; index++) {
         ShapeRelation span = spans[index];
         getRtfWriter().writeLittleEndianInt(span.start);
         getRtfWriter().writeLittleEndianInt(span.end);
         getRtfWriter().writeLittleEndianInt(span.length);
      }
      endProp();
   }

   /**
    * Booleans become "1" or "0". That text is never empty, so it is never dropped by the text
    * check in writeStringProp.
    */
   private void writeBoolProp(String name, boolean value) throws Exception {
      writeStringProp(name, value ? "1" : "0");
   }

   /**
    * Integer.toString gives a decimal with a leading minus for negatives, for example -5 becomes
    * "-5". This text is never empty either.
    */
   private void writeIntProp(String name, int value) throws Exception {
      writeStringProp(name, Integer.toString(value));
   }

   /**
    * Three commands produce " 2;3;a;b;c", where each entry is the int that
    * ShapePathConfigurer.encodeOp returns for its command.
    */
   private void writeSegmentInfo(PathCommand[] commands) throws Exception {
      beginProp("pSegmentInfo");
      writeArrayHeader(commands.length, 2);
      for (int index = 0; index < commands.length; index++) {
         writeArrayEntry(ShapePathConfigurer.encodeOp(commands[index]), index == commands.length - 1);
      }
      endProp();
   }

   /**
    * The values {1, 2, 3} produce " 4;3;1;2;3", with element size 4 and no trailing semicolon.
    */
   private void writeIntArrayProp(String name, int[] values) throws Exception {
      beginProp(name);
      writeArrayHeader(values.length, 4);
      for (int index = 0; index < values.length; index++) {
         writeArrayEntry(values[index], index == values.length - 1);
      }
      endProp();
   }

   /**
    * The colour is reduced to one packed int, so its text is always a plain decimal.
    */
   private void writeColorProp(String name, ArgbColor color) throws Exception {
      writeIntProp(name, ColorPalette.packArgb(color));
   }

   /**
    * Writes an \sp group containing an \sn text group and an \sv text group, then closes the \sp.
    * When Checks.hasText rejects the value, nothing is written, not even the name.
    */
   private void writeStringProp(String name, String value) throws Exception {
      if (!Checks.hasText(value)) {
         return;
      }

      getRtfWriter().openGroupWithWord("\\sp");
      getRtfWriter().writeGroupText("\\sn", name);
      getRtfWriter().writeGroupText("\\sv", value);
      getRtfWriter().endGroup();
   }

   /**
    * Leaves both the \sp and the \sv group open so callers can stream array text, nested groups or
    * bytes into the value. Every call must be matched by exactly one endProp.
    */
   private void beginProp(String name) throws Exception {
      getRtfWriter().openGroupWithWord("\\sp");
      getRtfWriter().writeGroupText("\\sn", name);

      getRtfWriter().openGroupWithWord("\\sv");
   }

   /**
    * The first endGroup closes \sv and the second closes the \sp opened by beginProp. Called
    * without beginProp, it would close groups belonging to the caller.
    */
   private void endProp() throws Exception {
      getRtfWriter().endGroup();
      getRtfWriter().endGroup();
   }

   /**
    * Writes a leading space, then "size;count;". For example, count 3 with size 8 gives " 8;3;",
    * and the entries that follow supply their own separators.
    */
   private void writeArrayHeader(int count, int size) throws Exception {
      getRtfWriter().writeSpace();
      getRtfWriter().writeInt(size);
      getRtfWriter().writeSemicolon();
      getRtfWriter().writeInt(count);
      getRtfWriter().writeSemicolon();
   }

   /**
    * After the text header, the count is written twice and then the size, as shorts. The (short)
    * casts keep only the low 16 bits, so a count of 65536 is written as 0 here even though the
    * text header shows the full value.
    */
   private void writeShortArray(int count, int size) throws Exception {
      writeArrayHeader(count, size);
      getRtfWriter().writeShort((short) count);
      getRtfWriter().writeShort((short) count);
      getRtfWriter().writeShort((short) size);
   }

   /**
    * Appends a decimal entry, followed by a semicolon unless last is true. Callers pass index ==
    * length - 1 to get that behaviour.
    */
   private void writeArrayEntry(int value, boolean last) throws Exception {
      getRtfWriter().writeInt(value);
      if (!last) {
         getRtfWriter().writeSemicolon();
      }
   }

   /**
    * Writes "(x,y)" followed by a semicolon unless last is true. The values are written by
    * writeInt, with no encoding applied here.
    */
   private void writePoint(int x, int y, boolean last) throws Exception {
      getRtfWriter().writeText("(");
      getRtfWriter().writeInt(x);
      getRtfWriter().writeText(",");
      getRtfWriter().writeInt(y);
      getRtfWriter().writeText(")");
      if (!last) {
         getRtfWriter().writeSemicolon();
      }
   }

   /**
    * Fetched from the context on every call rather than cached, so every write goes to the token
    * writer the context currently returns.
    */
   private RtfTokenWriter getRtfWriter() {
      return writer.getTokenWriter();
   }
}
