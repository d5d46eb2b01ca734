package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveMath2;
import imaging.CurveSegment;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.FloatPairBits;
import imaging.Font2;
import imaging.FontFactory;
import imaging.FontSettings;
import imaging.Leg;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;
import imaging.StringUtils2;
import imaging.TransformVisitor;
import imaging.Visitor;

import java.util.ArrayList;

// Builds WordArt outlines by mapping glyph paths between the guide paths
// of each line
class WordArtBuilder extends Visitor
   {
   // Computes bounds of glyph paths
   private TransformVisitor measurer = new TransformVisitor();

   // Set from the shape state on each call
   private ShapeExtras shape; // Shape properties
   private Descriptor result; // Local result object
   private Pen parentRun; // Stroke pen
   private Drawable3 font; // Fill
   private long timestamp; // Combined width and height of shape
   private ChangeListener listener; // Update notification

   private imaging.Font2 fontMetrics; // Font metrics
   private TextRunLayout glyphBuilder; // Builds glyph paths for each line

   private TextLayout textLayout; // Determines placement of text
   private FontSettings frame; // Font settings
   private ArrayList lineCharacters; // Glyph paths for each line
   private int lineIndex; // Index of the line being mapped
   private float[] lineWidths; // Measured width of each line

   // Set for the currently drawn line
   private Path currentRun; // Character currently being drawn
   private ArrayList lineRuns; // Set of shifted and scaled segments drawn

   // Offset and scale adjustment
   private float offsetX; // Position of bounding box start on x-axis
   private float offsetY; // Position of bounding box start on y-axis
   private float scaleX; // Scale adjustment for horizontal direction
   private float scaleY; // Scale adjustment for vertical direction
   private PathStartOp startPoint; // First guide path for current line
   private PathStartOp endPoint; // Second guide path for current line

   private PathStartOp currentPath; // Segment currently being drawn

   private ArrayList lines; // Set of character sets

   private boolean fallback; // Map against the bounds of the whole text

   // Bounds of the entire word art object
   private Bounds bounds = Bounds.EMPTY;

   /**
    * Blank text returns an empty descriptor without building any state.
    */
   static Descriptor convert(ShapeState st)
      throws Exception
      {
      // Nothing to draw for blank text
      if (StringUtils2.isEmpty(StringUtils2.trim(
            st.getShape().getExtras().getName())))
         return new Descriptor();
      WordArtBuilder wab = new WordArtBuilder();
      return wab.layoutWordArt(st);
      }

   /**
    * Returns null, not an empty descriptor, when the height in the timestamp's high half is zero
    * or negative.
    */
   private Descriptor layoutWordArt(ShapeState st)
      throws Exception
      {
      // Nothing to lay out without a positive height
      if (FloatPairBits.highFloat(st.getShape().getSize()) <= 0)
         return null;

      // This must run first, because TextLayout needs the shape, result, timestamp and frame set
      // here.
      initState(st);

      // Measure and prepare text
      textLayout = new TextLayout(shape.getSpacingValue(),
            shape.getName(), result, timestamp, frame, shape.isRounded());
      lineCharacters = new ArrayList();
      layoutLines();
      
      // Compute bounds of entire word art object
      bounds = computeBounds(lineCharacters);

      // If the guide paths can't be used then render as a block of text
      if (!checkUnsupportedPath())
         fallbackRender(lineCharacters);

      return TextMetrics.buildInlines(lines, parentRun, font);
      }

   private void initState(ShapeState st)
      throws Exception
      {
      // Initialise state for this rendering call
      this.shape = st.getShape().getExtras();
      this.result = st.getRenderState();
      this.parentRun = st.getStrokeStyle();
      this.font = st.getFillPath();
      this.timestamp = st.getShape().getSize();
      this.listener = st.getParent();

      // Create font face
      fontMetrics = FontFactory.getInstance().createFace(shape.getAltText(),
            flagsOf(shape), null);

      // Create font settings
      frame = new FontSettings((float)shape.getLeftInset(), flagsOf(shape),
            fontMetrics);

      // Initialise glyph builder collaborator
      glyphBuilder = new TextRunLayout(fontMetrics, frame, parentRun, font);
      }

   private void layoutLines()
      throws Exception
      {
      // Lay out each line of text
      int n = textLayout.lineCount();
      // Sized to the line count here but filled by computeBounds, not by addLine.
      lineWidths = new float[n];
      for (int i = 0; i < n; i++)
         addLine(i, textLayout.getLineMetric(i).getSize());
      }

   private void addLine(int index, long width)
      throws Exception
      {
      // Get the text for this line
      String text = textLayout.getLine(index);

      // Build a list of characters that has ideal size and placement 
      // (ideal path)
      Path[] runs = glyphBuilder.layoutText(text, width,
            (float)shape.getRightInset(), shape.getSpacingValue(),
            textLayout.getLineMetric(index).getLocation(),
            textLayout.getMaxHeight(), true, shape.isRounded());

      // The position in lineCharacters equals the line index, which renderLines relies on to pair
      // runs with guide segments.
      ListUtils.addAndGetIndex(lineCharacters, runs);
      }

   private Bounds computeBounds(ArrayList lines)
      throws Exception
      {
      // Compute text bounds
      Bounds b = Bounds.EMPTY;
      for (int i = 0; i < lines.size(); i++)
         {
         // Get characters for this line
         Path[] runs = (Path[])lines.get(i);
         // Compute current line bounds
         Bounds lineBounds = Bounds.EMPTY;
         for (int j = 0; j < runs.length; j++)
            {
            // Compute bounds for current character
            Path na = runs[j].copy();
            // The pen is cleared on a copy, so the source run keeps its pen.
            na.setPen(null);
            Bounds cBounds = measurer.computeBounds((Drawable)na);
            // EMPTY marks "no bounds yet", so the first character's bounds are taken as they are.
            lineBounds = Bounds.isSame(lineBounds, Bounds.EMPTY) ?
                  cBounds : Bounds.union(lineBounds, cBounds);
            }

            // Compute positive bound for any leading or trailing space 
            // on current line
         String text = textLayout.getLine(i);
         // Glyph outlines do not cover spaces, so each leading or trailing space widens the line
         // by the scaled bearing of code 32. For example, with sp = 5, two leading spaces extend
         // the left edge by 10.
         if (text.length() - StringUtils2.trim(text).length() != 0)
            {
            float sp = fontMetrics
                  .scaleLeftBearing(32, frame.getSize());
            if (text.startsWith(" "))
               {
               // Leading space
               int l = text.length() - StringUtils2.trimLeft(text).length();
               lineBounds = Bounds
                     .union(lineBounds,
                           new Bounds(lineBounds.getLeft() - sp * l, lineBounds
                                 .getTop(), sp * l, lineBounds.getHeight()));
               }
            if (text.endsWith(" "))
               {
               // Trailing space
               int l = text.length() - StringUtils2.trimRight(text).length();
               lineBounds = Bounds.union(lineBounds, new Bounds(lineBounds
                     .getLeft()
                     + lineBounds.getWidth(), lineBounds.getTop(), sp * l,
                     lineBounds.getHeight()));
               }
            }

            // Get true line width for justification
         lineWidths[i] = lineBounds.getWidth();

         // Update total text bounds
         b = Bounds.isSame(b, Bounds.EMPTY) ? lineBounds : Bounds
               .union(b, lineBounds);
         }

      return b;
      }

   /**
    * Runs once per character run and fixes the frame that mapPoint normalises against.
    */
   @Override
   public void enter(Path p)
      throws Exception
      {
      // Set offset and scale adjustment
      Bounds b;
      if (fallback)
         {
         // Use bounds of the whole text
         b = this.bounds;
         }
      else
         {
         // Use the layout's total size placed at the origin
         b = new Bounds(PackedPointF.pack(0, 0), textLayout.getTotalWidth());
         }

      offsetX = b.getX();
      offsetY = b.getY();

      // Apply variable scale to adjust character for exact placement 
      scaleX = shape.getSpacingValue() == 0 ? lineWidths[lineIndex] : b
            .getWidth();
      scaleY = b.getHeight();

      // Create local drawable to hold the current run of text on a 
      // single line
      currentRun = new Path();

      // Add it to the runs of the current line
      ListUtils.addAndGetIndex(lineRuns, currentRun);

      super.enter(p);
      }

   @Override
   public void enter(PathStartOp p)
      throws Exception
      {
      // Add a new path to the local drawable for each segment 
      // of the drawable that follows
      currentPath = new PathStartOp();
      currentPath.setClosed(p.isClosed());
      currentRun.add((Drawable)currentPath);
      super.enter(p);
      }

   @Override
   public void visit(Leg s)
      throws Exception
      {
      // Add updated line segment to local path
      Leg na = new Leg();
      for (int i = 0; i < s.getPoints().size(); i++)
         na.getPoints().add(
               mapPoint(((Long)s.getPoints().get(i)).longValue()));
      currentPath.add(na);
      super.visit(s);
      }

   @Override
   public void visit(CurveSegment bs)
      throws Exception
      {
      // Add updated bezier segment to local path
      CurveSegment na = new CurveSegment(mapPoint(bs.getStartPoint()),
            mapPoint(bs.getControl1()), mapPoint(bs.getControl2()), mapPoint(bs
                  .getEndPoint()));
      currentPath.add(na);

      super.visit(bs);
      }

   // Update a source point with the simple (linear) transformation 
   // to apply to a character of word art
   private long mapPoint(long pt)
      throws Exception
      {
      PathSplitter sb = new PathSplitter();
      // Get point relative to the zero x-axis of this line segment
      float x = PackedPointF.getX(pt) - offsetX;
      // Get point relative to the zero y axis
      float y = PackedPointF.getY(pt) - offsetY;
      // Normalise against the scale
      float r1 = x / scaleX;
      float r2 = y / scaleY;
      // Fit within scale limit in case real character cannot stretch
      if (r1 > 1.0f)
         r1 = 1.0f;
      if (r2 > 1.0f)
         r2 = 1.0f;

      // Get vertices for the interpolated path
      long base1 = sb.pointAtDistance(startPoint, r1);
      long base2 = sb.pointAtDistance(endPoint, r1);
      // Interpolate between the two guide paths
      long midPoint = PathSplitter.interpolatePoint(base1, base2,
            CurveMath2.distance(base1, base2) * r2);

      return midPoint;
      }

   private boolean checkUnsupportedPath()
      throws Exception
      {
      // Single-line layouts and invisible shapes are never mapped onto guide paths.
      if (textLayout.isSingle() || !shape.isVisible())
         return false;

      // Map the glyphs onto the guide paths if possible
      int n = textLayout.segmentCount();
      // Only layouts with 2, 4 or 6 guide segments are mapped; any other count falls back.
      if (n == 2 || n == 4 || n == 6)
         try
            {
            // Shadowed shapes map against the whole-text bounds, not against the layout box at the
            // origin.
            fallback = shape.isShadowed();
            renderLines(lineCharacters);
            return true;
            }
         catch (StateFault ex)
            {
            // Notify update listener
            if (listener != null)
               listener.onChange(new WarningInfo(WarningType.MINOR_FORMATTING_LOSS, WarningSource.SHAPES,
                     "WordArt unsupported path type encountered."));

            return false;
            }
      else
         return false;
      }

   // Unsupported path type, render as block of text
   private void fallbackRender(ArrayList chars)
      throws Exception
      {
      // Notify update listener
      if (listener != null)
         listener.onChange(new WarningInfo(WarningType.MAJOR_FORMATTING_LOSS, WarningSource.SHAPES,
               "WordArt unsupported rendering mode."));

      // This must be set before renderLines so that enter(Path) uses this.bounds.
      fallback = true;
      renderLines(chars);
      }

   private void renderLines(ArrayList runs)
      throws Exception
      {
      // Nothing to render
      if (runs.size() == 0)
         return;

      // Allocate line set
      lines = new ArrayList();
      this.lineIndex = 0;
      // This loop counter shadows the field; enter(Path) reads the field, which is advanced at the
      // end of each pass.
      for (int lineIndex = 0; lineIndex < runs.size(); lineIndex++)
         {
         // Allocate character set
         lineRuns = new ArrayList();

         // Save the guide paths for the current line
         startPoint = textLayout.getStartSegment(lineIndex);
         endPoint = textLayout.getEndSegment(lineIndex);
         Path[] line = (Path[])runs.get(lineIndex);

         // Map the source path for the current line
         for (int runIndex = 0; runIndex < line.length; runIndex++)
            line[runIndex].accept(this);

         // Add the current set of characters
         ListUtils.addAndGetIndex(lines, lineRuns);
         // Advance to next line
         this.lineIndex++;
         }
      }

   /**
    * Same bit encoding as ShapeBuilder.flagsOf.
    */
   private static int flagsOf(ShapeExtras sp)
      {
      int i = 0;
      if (sp.isPrintable())
         i |= 1;
      if (sp.isResizable())
         i |= 2;
      if (sp.isOutlined())
         i |= 4;
      return i;
      }
   }
