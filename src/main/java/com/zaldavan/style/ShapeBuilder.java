/*
 * Builds a drawable for a text-bearing shape. When the shape's name has text, it becomes one
 * GlyphRun with fill and stroke colours and a font created from the alt text. The run is stretched
 * horizontally to the shape width and, if needed, rotated about the shape centre; otherwise the
 * returned Descriptor stays empty.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Cast;
import imaging.Checks;
import imaging.ColorBrush;
import imaging.Descriptor;
import imaging.FloatPairBits;
import imaging.FontSettings;
import imaging.GlyphRun;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Pen;

class ShapeBuilder
{
   static Descriptor buildShape(ShapeState st)
      throws Exception
      {
      ShapeExtras sp = st.getShape().getExtras();
      Descriptor ret = new Descriptor();

      if (Checks.hasText(sp.getName()))
         {
         String text = StyleFactory.normalizeText(sp.getName());
         Pen strokeStyle = st.getStrokeStyle();
         ColorBrush fill = Cast.cast(st.getFillPath(),
               ColorBrush.class);
         ColorBrush stroke = strokeStyle == null ? null : Cast
               .cast(strokeStyle.getBrush(), ColorBrush.class);
         // The size packs two floats: the low half is used as the target width and the high half
         // as both height and font size.
         long timeStamp = st.getShape().getSize();
         float size = FloatPairBits.lowFloat(timeStamp);
         float h = FloatPairBits.highFloat(timeStamp);
         float transformHeight = (float)st.getShape().getRotation();
         int flags = flagsOf(sp.isPrintable(), sp.isResizable(), sp.isOutlined());
         FontSettings fs = imaging.FontFactory.getInstance()
               .createStyle(sp.getAltText(), h, flags, sp.getAltText());
         // The baseline start has x 0 and y equal to the font size minus (leading minus ascent).
         long startPoint = PackedPointF.pack(0f,
               fs.getSize() - (fs.getLeading() - fs.getAscent()));
         // A missing brush, a brush that is not a ColorBrush, or a brush without a colour all give
         // transparent.
         ArgbColor colbg = fill == null || fill.getColor() == null
               ? ArgbColor.TRANSPARENT : fill.getColor();
         ArgbColor colst = stroke == null || stroke.getColor() == null ?
               ArgbColor.TRANSPARENT : stroke.getColor();
         GlyphRun na = new GlyphRun(fs, colbg, colst, startPoint, text, 0,
               (float)sp.getRightInset());
         // This is the horizontal scale that fits the measured text to the shape width, e.g. a
         // width of 200 with text measuring 50 wide gives 4.
         float wh = size / FloatPairBits.lowFloat(fs.measure(text));
         na.setTransform(new Matrix(wh, 0, 0, 1.0f, 0, 0));
         if (transformHeight != 0)
            {
            na.getTransform().rotateAt(transformHeight,
                  PackedPointF.pack(size * 0.5f, h * 0.5f),
                  1);
            }
         ret.add(na);
         }
      return ret;
      }

   /**
    * Packs the three booleans into bits 1, 2 and 4, so printable plus outlined gives 5.
    */
   private static int flagsOf(boolean printable, boolean enabled, boolean outlined)
      {
      int i = 0;
      if (printable)
         i |= 1;
      if (enabled)
         i |= 2;
      if (outlined)
         i |= 4;
      return i;
      }
   }
