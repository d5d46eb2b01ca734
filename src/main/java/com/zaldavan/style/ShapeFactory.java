/*
 * Builds Path shapes between two packed float points: a straight stroked line, a single or double
 * wave, and a zigzag. The shaped variants measure a signed length along one axis with distance,
 * lay out x,y pairs in a float array for one Leg, and add a rectangle from addEndCap. When
 * vertical is true the line runs along x and swings in y; when false the roles swap.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Checks;
import imaging.Leg;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Drawable;
import imaging.PathStartOp;
import imaging.Pen;

class ShapeFactory
{
   static Path makeStraight(long start, long end, float lineWidth,
      ArgbColor color)
   {
      return makeStraight(start, end, new Pen(color, lineWidth));
   }

   static Path makeStraight(long start, long end, Pen pen)
   {
      Path path = Path.line(start, end);
      path.setPen(pen);
      return path;
   }

   static Path makeSingleLine(long start, long end, float lineWidth,
      ArgbColor color, boolean vertical)
   {
      Path path = new Path(new Pen(color));
      // The wave's unit is the full line width, and its end cap is 1.5 wider than the line.
      float length = distance(start, end, vertical);
      path.add((Drawable) buildPolyline(start, length, lineWidth, vertical));
      addEndCap(path, start, length, lineWidth + 1.5f, vertical);
      return path;
   }

   static Path makeDoubleLine(long start, long end, float lineWidth,
      ArgbColor color, boolean vertical)
   {
      Path path = new Path(new Pen(color));
      float length = distance(start, end, vertical);
      long start1, start2;
      // The starts sit a quarter width to either side across the line, and each wave uses half the
      // width as its unit. With lineWidth 4, the starts are 1 either side and each wave swings 1
      // around its own start.
      if(vertical)
      {
         start1 = PackedPointF.pack(PackedPointF.getX(start),
            PackedPointF.getY(start) - lineWidth * 0.25f);
         start2 = PackedPointF.pack(PackedPointF.getX(start),
            PackedPointF.getY(start) + lineWidth * 0.25f);
      }
      else
      {
         start1 = PackedPointF.pack(PackedPointF.getX(start) - lineWidth * 0.25f,
            PackedPointF.getY(start));
         start2 = PackedPointF.pack(PackedPointF.getX(start) + lineWidth * 0.25f,
            PackedPointF.getY(start));
      }
      path.add((Drawable) buildPolyline(start1, length, lineWidth * 0.5f, vertical));
      path.add((Drawable) buildPolyline(start2, length, lineWidth * 0.5f, vertical));
      addEndCap(path, start, length, lineWidth + 1.5f, vertical);
      return path;
   }

   private static PathStartOp buildPolyline(long start, float length,
      float unit, boolean vertical)
   {
      PathStartOp startOp = new PathStartOp();
      // Length 10 and unit 4 give (int) 2.5 + 2 = 4 points, or 8 floats. The points after the
      // start fall at 2, 6 and 10 along the line and at +2, -2, +2 across it. Length 0 still
      // yields two points.
      int points = (int) (length / unit) + 2;
      float[] data = new float[points * 2];
      data[0] = PackedPointF.getX(start);
      data[1] = PackedPointF.getY(start);
      if(vertical)
      {
         // Each later point steps one unit along the line and sits half a unit to one side or the
         // other, as Checks.isEven(i) decides. The indices fill the array exactly.
         for(int i = 0; i < points - 1; ++i)
         {
            data[i * 2 + 2] = PackedPointF.getX(start) + i * unit + unit / 2;
            if(Checks.isEven(i))
               data[i * 2 + 3] = PackedPointF.getY(start) + unit / 2;
            else
               data[i * 2 + 3] = PackedPointF.getY(start) - unit / 2;
         }
      }
      else
      {
         for(int i = 0; i < points - 1; ++i)
         {
            if(Checks.isEven(i))
               data[i * 2 + 2] = PackedPointF.getX(start) + unit / 2;
            else
               data[i * 2 + 2] = PackedPointF.getX(start) - unit / 2;
            data[i * 2 + 3] = PackedPointF.getY(start) + i * unit + unit / 2;
         }
      }
      startOp.add(new Leg(data));
      return startOp;
   }

   static Path makeZigzag(long start, long end, float lineWidth,
      ArgbColor color, boolean vertical)
   {
      Path path = new Path(new Pen(color));
      // The offset sets both the swing and the gap between the two sides. top sits a full offset
      // back along the line and half an offset to one side; the first loop point repeats it.
      float offset = lineWidth + 3;
      long top;
      if(vertical)
      {
         top = PackedPointF.pack(PackedPointF.getX(start) - offset,
            PackedPointF.getY(start) + offset / 2);
      }
      else
      {
         top = PackedPointF.pack(PackedPointF.getX(start) + offset / 2,
            PackedPointF.getY(start) - offset);
      }
      PathStartOp startOp = new PathStartOp();
      path.add((Drawable) startOp);
      float length = distance(start, end, vertical);
      // Length 10 with lineWidth 1 gives offset 4 and (10 + 8) * 2 + 1 = 37 points, or 74 floats.
      int points = (int) ((length + offset * 2) * 2) + 1;
      float[] data = new float[points * 2];
      data[0] = PackedPointF.getX(top);
      data[1] = PackedPointF.getY(top);
      // phase carries nextStep's counter between calls, so the step rhythm runs unbroken along the
      // whole line.
      int phase = 0;
      if(vertical)
      {
         float x0 = PackedPointF.getX(top);
         float x1 = x0 + offset;
         for(int i = 0; i < points - 1; ++i)
         {
            // Bit 1 of i picks the side, so the side flips every two points. On odd i the current
            // side advances by nextStep and the other side is reset to stay exactly offset away.
            // With start x 0 and offset 4, x runs -4, -3.25, then 0.75, 1.5 on the far side, then
            // -2.5.
            if((i & 2) == 2)
            {
               if((i & 1) == 1)
               {
                  int[] forward = new int[] { phase };
                  x1 += nextStep(forward);
                  phase = forward[0];
                  x0 = x1 - offset;
               }
               data[i * 2 + 2] = x1;
               data[i * 2 + 3] = PackedPointF.getY(start) - offset / 2;
            }
            else
            {
               if((i & 1) == 1)
               {
                  int[] forward = new int[] { phase };
                  x0 += nextStep(forward);
                  phase = forward[0];
                  x1 = x0 + offset;
               }
               data[i * 2 + 2] = x0;
               data[i * 2 + 3] = PackedPointF.getY(start) + offset / 2;
            }
         }
      }
      else
      {
         // Same pattern with axes swapped: y advances along the line while x sits half an offset
         // either side of the start.
         float y0 = PackedPointF.getY(top);
         float y1 = y0 + offset;
         for(int i = 0; i < points - 1; ++i)
         {
            if((i & 2) == 2)
            {
               if((i & 1) == 1)
               {
                  int[] forward = new int[] { phase };
                  y1 += nextStep(forward);
                  phase = forward[0];
                  y0 = y1 - offset;
               }
               data[i * 2 + 2] = PackedPointF.getX(start) - offset / 2;
               data[i * 2 + 3] = y1;
            }
            else
            {
               if((i & 1) == 1)
               {
                  int[] forward = new int[] { phase };
                  y0 += nextStep(forward);
                  phase = forward[0];
                  y1 = y0 + offset;
               }
               data[i * 2 + 2] = PackedPointF.getX(start) + offset / 2;
               data[i * 2 + 3] = y0;
            }
         }
      }
      startOp.add(new Leg(data));
      // This cap uses the bare line width, without the 1.5 the wave shapes add.
      addEndCap(path, start, length, lineWidth, vertical);
      return path;
   }

   // four short steps followed by two long ones, repeating
   private static float nextStep(int[] counter)
   {
      // Steps are 0.75 and 2.25. The count resets to 0 on the sixth call, so the seventh call
      // counts 1 again.
      float unit = 0.75f;
      counter[0]++;
      if(counter[0] % 5 == 0)
         return unit * 3;
      else if(counter[0] % 6 == 0)
      {
         counter[0] = 0;
         return unit * 3;
      }
      return unit;
   }

   private static void addEndCap(Path path, long start, float length,
      float lineWidth, boolean vertical)
   {
      Bounds bounds;
      // Length and width swap places per direction, so length always pairs with the running axis
      // and the rectangle starts half the width back across the line.
      if(vertical)
      {
         bounds = new Bounds(PackedPointF.getX(start),
            PackedPointF.getY(start) - lineWidth / 2, length, lineWidth);
      }
      else
      {
         bounds = new Bounds(PackedPointF.getX(start) - lineWidth / 2,
            PackedPointF.getY(start), lineWidth, length);
      }
      path.add(Path.fromBounds(bounds));
   }

   private static float distance(long start, long end, boolean vertical)
   {
      // Signed, so an end before the start gives a negative length; movement across the line is
      // ignored.
      if(vertical)
         return PackedPointF.getX(end) - PackedPointF.getX(start);
      else
         return PackedPointF.getY(end) - PackedPointF.getY(start);
   }
}
