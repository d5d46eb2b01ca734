/*
 * Renders a layout item's source object into a descriptor and answers positioning questions about
 * it. render chooses by the source's node type. Types 17 and 18 use the shape path when the markup
 * language is 1 and the plain path otherwise, while type 33 copies a stored content descriptor.
 * Both paths record a ShapeRecord, clear the descriptor's translation, optionally rotate about the
 * shape's center and shift by the negated shape bounds. Other methods derive clip bounds for plain
 * shapes that extend past their layer, the inline position and breakability from the layout
 * element and its style definition.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Cast;
import imaging.CurveMath2;
import imaging.Descriptor;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Rect;
import imaging.Units;
import java.util.HashMap;

class StateOp extends ElementNode
{
   private ShapeRecord shape;
   /**
    * Fixed at construction, defaulting to 0, and only returned by getOffset.
    */
   private long offset;

   StateOp(DocumentPart part)
   {
      this(part, 0L);
   }

   StateOp(DocumentPart part, long offset)
   {
      super(part);
      this.offset = offset;
   }

   /**
    * Builds a temporary op, renders the item with its context's settings and returns the
    * ShapeRecord left in shape; for node type 33 no shape is recorded, so the result is null.
    */
   static ShapeRecord createShape(LayoutItem item)
   {
      StateOp op = new StateOp(item);
      op.render(item.getContext().getSettings());
      return op.getRight();
   }

   @Override
   void accept(RenderHandler handler) throws Exception
   {
      handler.visit(this);
   }

   Descriptor render(RenderContext2 context)
   {
      try {
         // Any exception, including the IllegalStateException thrown here, is rethrown wrapped in
         // a RuntimeException.
         switch (this.getBottom().getNodeType()) {
            case 17:
            case 18:
               return ((Container)this.getBottom()).getMarkupLanguage() == 1 ? this.renderShape(context) : this.renderPlain(context);
            default:
               throw new IllegalStateException("Unexpected node type.");
            case 33:
               return this.getPlaceholder();
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   private Descriptor renderShape(RenderContext2 context) throws Exception
   {
      LayerPainter painter = null;
      // A painter is created only when the item needs reflow; otherwise null is passed on.
      if (this.getLayoutItem().needsReflow()) {
         painter = new LayoutPainter(this.getLayoutItem());
         painter.attachContext(context);
      }

      float lineHeight = this.getLineHeight();
      Container element = (Container)this.getBottom();
      Context elementContext = element.getContext();
      // The shape must be stored before applyTransform runs, because that method reads its bounds.
      this.shape = new ShapeRecord(element, 0L, lineHeight);
      HashMap styleMap = ((Context)this.getBottom().getDocument()).getShapeMap();
      PrintContext builder = new PrintContext(painter, elementContext.getPrintOptions(), styleMap, context.getOptions());
      // The flag is true for the first context, or when the element is not its parent's first
      // child.
      Descriptor descriptor = builder.build(this.shape, context.isFirst() || !element.isFirstChild());
      // On this path, rotation applies only when the shape reports isCovered.
      this.applyTransform(descriptor, this.shape.getShape().isCovered());
      return descriptor;
   }

   private Descriptor renderPlain(RenderContext2 context) throws Exception
   {
      LayerPainter painter = null;
      if (this.getLayoutItem().needsReflow()) {
         painter = new LayoutPainter(this.getLayoutItem());
         painter.attachContext(context);
      }

      int compliantMode = context.getCompliantMode();
      Context document = (Context)this.getBottom().getDocument();
      HashMap styleMap = document.getShapeMap();
      DmlShapeRenderer renderer = new DmlShapeRenderer(document.getPrintOptions(), compliantMode, painter, styleMap);
      this.shape = new ShapeRecord((Container)this.getBottom());
      boolean first = context.isFirst() || !this.shape.getShape().isFirstChild();
      Descriptor descriptor = renderer.renderNode(this.shape, first);
      // On this path, rotation depends on whether the container's span info is enabled.
      this.applyTransform(descriptor, ((Container)this.getBottom()).getSpanInfo().isEnabled());
      return descriptor;
   }

   private void applyTransform(Descriptor descriptor, boolean rotate)
   {
      if (descriptor != null) {
         // An existing matrix keeps its linear part but loses its translation, so the shifts below
         // start from zero; a missing transform is replaced by new Matrix().
         if (descriptor.getTransform() == null) {
            descriptor.setTransform(new Matrix());
         } else {
            descriptor.setTransform(new Matrix(descriptor.getTransform().getM11(), descriptor.getTransform().getM12(), descriptor.getTransform().getM21(), descriptor.getTransform().getM22(), 0.0F, 0.0F));
         }

         boolean rotated = false;
         if (rotate) {
            rotated = this.applyRotation(descriptor);
         }

         // After a rotation, right and bottom swap roles. For example, bounds with right 40 and
         // bottom 10 shift by (-40, -10) when unrotated and by (-10, -40) when rotated.
         float dx = rotated ? -this.shape.getBounds().getBottom() : -this.shape.getBounds().getRight();
         float dy = rotated ? -this.shape.getBounds().getRight() : -this.shape.getBounds().getBottom();
         descriptor.getTransform().translate(dx, dy, 1);
      }
   }

   private Descriptor getPlaceholder()
   {
      return ((ShapeContent)this.getLayoutItem().getContent()).getMetrics().getContent().copy();
   }

   private boolean applyRotation(Descriptor descriptor)
   {
      float rotation = NodeTypes.getRotation(this.getBottom());
      // Zero rotation leaves the transform unchanged and reports false, so applyTransform keeps
      // the unswapped shift.
      if (rotation == 0.0F) {
         return false;
      } else {
         // Rotates by the negated angle about the shape's center: move the center to the origin,
         // rotate, then move it back.
         float angle = -rotation;
         long center = CurveMath2.centerOf(this.shape.getBounds());
         descriptor.getTransform().translate(-PackedPointF.getX(center), -PackedPointF.getY(center), 1);
         descriptor.getTransform().rotate(angle, 1);
         descriptor.getTransform().translate(PackedPointF.getX(center), PackedPointF.getY(center), 1);
         return true;
      }
   }

   private float getLineHeight() throws Exception
   {
      // The parent's top value is read as twips and converted to pixels.
      return Units.twipsToPixels(this.node.getParent().getTopValue());
   }

   ShapeRecord getRight()
   {
      return this.shape;
   }

   /** The shape id of the drawn object (what a structure reference names it by); other objects have none (0). */
   int getId()
   {
      Container element = Cast.cast(this.getBottom(), Container.class);
      return element != null ? element.getShapeId() : 0;
   }

   @Override
   boolean hasBorderStyle() throws Exception
   {
      LeafContent content = LeafContent.create(this.getBottom());
      // Only block content can report a border style, and only when the base class also does.
      return content.isBlock() && super.hasBorderStyle();
   }

   private LayoutItem getLayoutItem()
   {
      return (LayoutItem)this.node;
   }

   BookmarkElement getBottom()
   {
      return this.getLayoutItem().getSource();
   }

   @Override
   long getValue() throws Exception
   {
      // Non-inline style definitions keep the base value. Inline ones take the annotation's offset
      // in pixels and add the top margin to y.
      if (!this.getLayoutElement().getStyleSheet().getStyleDef().isInline()) {
         return super.getValue();
      } else {
         LayoutElement2 annotation = LayoutElement2.forNode(this.getLayoutElement());
         long position = Units.pointsToPixels(annotation.toOffset(annotation.getBoundsOffset()));
         float y = PackedPointF.getY(position) + this.getMarginTop();
         return PackedPointF.pack(PackedPointF.getX(position), y);
      }
   }

   String getName()
   {
      LeafContent content = ((LayoutItem)this.getLayoutElement()).getContent();
      return content.getNode() instanceof Container ? ((Container)content.getNode()).getName() : "";
   }

   @Override
   Bounds getClipBounds() throws Exception
   {
      if (this.needsShift()) {
         Rect area = new Rect(this.getLayoutElement().getX(), this.getLayoutElement().getBottom() - this.getLayoutElement().getEffectiveHeight(), this.getLayoutElement().getWidth(), this.getLayoutElement().getEffectiveHeight());
         // The clip starts at x 0 and, when the area begins above the layer, at minus its y; its
         // height runs to the layer height minus y. For example, area y -20 and layer height 100
         // give y 20 and height 120 before conversion to pixels.
         return Units.rectToPixels(new Rect(0, area.getY() >= 0 ? 0 : -area.getY(), area.getWidth(), this.getLayoutElement().getDocLayer().getHeight() - area.getY()));
      } else {
         // Shapes that fit inside their layer get empty clip bounds.
         return Bounds.EMPTY;
      }
   }

   // True when a plain shape sticks out above or below its layer
   boolean needsShift() throws Exception
   {
      // Top is bottom minus effective height, the same derivation getClipBounds uses.
      int top = this.getLayoutElement().getBottom() - this.getLayoutElement().getEffectiveHeight();
      int bottom = this.getLayoutElement().getBottom();
      boolean plainKind = false;
      Container element = Cast.cast(this.getBottom(), Container.class);
      if (element != null) {
         plainKind = element.getMarkupLanguage() == 0;
      }

      int defaultValue = this.getLayoutElement().getStyleSheet().getStyleDef().getDefaultValue();
      // Applies only under default value 0 and kind code 0. A source that is not an Container
      // is never shifted.
      return defaultValue == 0 && plainKind && (top < 0 || bottom > this.getLayoutElement().getDocLayer().getHeight());
   }

   boolean isBreakable()
   {
      LayoutItem item = (LayoutItem)this.getLayoutElement();
      // Breakable only under default value 0, and only for inline, spacer or fixed content.
      return item.getStyleSheet().getStyleDef().getDefaultValue() == 0 && (item.getContent().isInline() || item.getContent().isSpacer() || item.getContent().isFixed());
   }

   long getOffset()
   {
      return this.offset;
   }
}
