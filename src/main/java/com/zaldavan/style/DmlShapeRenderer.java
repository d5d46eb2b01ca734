/*
 * Renders a shape into registered render states. The static entry point first runs the shape's
 * layout handler on its top shape at layout level 1 with the updating flag on, restoring both
 * settings afterwards. It then renders the shape with a fresh renderer. Rendering builds an
 * adapter from the shape and a new style context, and registers a source context for every
 * attribute drawable collected in that context. It then registers the shape's own source context
 * with its drawing part, bounds and wrap polygon. Results are read back through findRenderState,
 * so a shape that already has a state is returned without rendering again.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.TransformVisitor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

class DmlShapeRenderer extends ShapeMapBase {
   /**
    * Passed to each new style context as its mode; renderShape uses 0.
    */
   private int nodeType = 0;
   private LayerPainter styleSource;
   /**
    * Created on first use by getCache and reused for every fill bound computation of this
    * renderer.
    */
   private TransformVisitor drawingCache;

   DmlShapeRenderer(ChangeListener listener, int nodeType, LayerPainter styleSource, HashMap shapeMap) {
      super(listener, shapeMap);
      this.nodeType = nodeType;
      this.styleSource = styleSource;
   }

   static Descriptor renderShape(ShapeRecord record) throws Exception {
      Container shape = record.getShape();
      Context context = (Context) shape.getDocument();
      int savedLevel = context.getOptions().getLayoutSettings().getLevel();
      context.getOptions().getLayoutSettings().setLevel(1);
      LayoutHandler handler = context.getLayoutHandler(shape.getLayoutKey());
      if (handler != null) {
         Container topShape = shape.getTopShape();
         // Lay out with the updating flag set, then restore it.
         boolean wasUpdating = context.getOptions().isUpdating();
         context.getOptions().setUpdating(true);
         handler.apply(topShape);
         context.getOptions().setUpdating(wasUpdating);
      }

      context.getOptions().getLayoutSettings().setLevel(savedLevel);
      // The print options act as the listener and no style source is given; keepRegistered true
      // leaves the shape registered afterwards.
      return (new DmlShapeRenderer(context.getPrintOptions(), 0, null, context.getShapeMap())).renderNode(record, true);
   }

   Descriptor renderNode(ShapeRecord record, boolean keepRegistered) throws Exception {
      Container shape = record.getShape();
      if (shape == null) {
         throw new IllegalArgumentException("DmlShape");
      } else {
         // A state found here is returned as is, so unregistering happens only after a fresh
         // render, even when keepRegistered is false.
         Descriptor result = this.findRenderState(record, true);
         if (result != null) {
            return result;
         } else {
            this.renderChildren(shape, record);
            result = this.findRenderState(record, true);
            if (!keepRegistered) {
               this.unregisterFromRoot(shape);
            }

            return result;
         }
      }
   }

   private void renderChildren(Container shape, ShapeRecord record) throws Exception {
      StyleContext2 styleContext = this.createContext();
      // The adapter may be null; the shape then gets an empty descriptor, no wrap polygon and
      // Bounds.EMPTY.
      ShapeAdapter adapter = ShapeRendererFactory.buildRenderer(shape, styleContext);
      if (adapter != null) {
         ShapeCollector.collectShapes(adapter.getShapePart());
      }

      SourceContext source = new SourceContext(adapter != null ? adapter.getShapePart() : new Descriptor());
      source.setValues(adapter != null ? this.computeGeometry(record, shape, adapter) : null);
      source.setState(adapter != null ? adapter.getBounds() : Bounds.EMPTY);
      // Each attribute maps a Container to a Drawable, and each pair is registered before the
      // shape itself.
      Iterator iterator = styleContext.getAttributes().entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         this.renderFill((Container)entry.getKey(), (Drawable)entry.getValue());
      }

      this.register(shape, source);
   }

   private void renderFill(Container shape, Drawable drawable) throws Exception {
      Descriptor descriptor = new Descriptor();
      descriptor.add(drawable);
      // Bounds come from the lazily created TransformVisitor shared by all fills of this renderer.
      Bounds bounds = this.getCache().computeBounds((Drawable)descriptor);
      SourceContext source = new SourceContext(descriptor);
      source.setState(bounds);
      // The wrap polygon is built from the bounds alone, not from any shape coordinates.
      source.setValues(new WrapPolygon(bounds));
      this.register(shape, source);
   }

   private WrapPolygon computeGeometry(ShapeRecord record, Container shape, ShapeAdapter adapter) throws Exception {
      WrapPolygon path = null;
      long[] points = offsetCoordinates(shape, shape.getCoordinateSize());
      // A ShapeWrapper over the parent is used only when the shape has no coordinates and the
      // record is a link shape. Otherwise the path is the scaled points, or null when there are
      // none.
      ShapeWrapper wrapper = points == null ? (record.isLinkShape() ? new ShapeWrapper(this.parent) : null) : null;
      if (wrapper != null) {
         wrapper.setCanvas(adapter.getShapePart(), adapter.getBounds());
         path = wrapper.getPolygon();
      } else if (points != null) {
         path = new WrapPolygon(points);
      }

      return path;
   }

   private StyleContext2 createContext() {
      // A new context is made for each render, so attributes collected for one shape are not seen
      // by another.
      RenderContext4 context = new RenderContext4();
      context.setReportSink(new ReportSink(this.parent));
      context.setMode(this.nodeType);
      context.setPalette(this.styleSource);
      return context;
   }

   // Scales the shape's coordinates from the 21600-unit space to the given size.
   private static long[] offsetCoordinates(Container shape, long size) {
      long[] points = null;
      if (shape.getCoordinates() != null) {
         // Example: a size whose width is 43200 gives an x factor of 2, so x 10800 becomes 21600.
         // The matrix has no offset, so points are only scaled, and the transformed array is what
         // gets returned.
         points = shape.getCoordinates();
         (new Matrix(FloatPairBits.lowFloat(size) / 21600.0F, 0.0F, 0.0F, FloatPairBits.highFloat(size) / 21600.0F, 0.0F, 0.0F)).transformPoints(points);
      }

      return points;
   }

   private TransformVisitor getCache() {
      if (this.drawingCache == null) {
         this.drawingCache = new TransformVisitor();
      }

      return this.drawingCache;
   }
}
