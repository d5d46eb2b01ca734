/*
 * Collects shapes, gives them fresh ids and repairs the textbox and connector links that pointed
 * at their old ids. The constructor registers picture bullets, and addShape adds top-level and
 * child shapes. assignIds must come after all of these: it numbers the background, the top-level
 * shapes, the child shapes and each section's shapes. While doing so it records shapes in
 * shapesById under their old id, then resolves the links against that map. It also feeds owner's
 * headers, footers, headerStyles and footerStyles.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.DictStore;
import imaging.KeyedObjectSet;
import imaging.ListUtils;

class ShapeLinkResolver {
   private ImageOptions owner;
   private ArrayList topLevelShapes = new ArrayList();
   private ArrayList childShapes = new ArrayList();
   private DictStore shapesById = new DictStore();
   private DictStore usedIds = new DictStore();
   private ArrayList connectorShapes = new ArrayList();

   ShapeLinkResolver(ImageOptions owner) {
      this.owner = owner;
      DocumentListTable lst = owner.owner.getLists();

      // Picture bullets go in as top-level shapes, so they are numbered ahead of any top-level
      // shape added later.
      for (int i = 0; i < lst.pictureBulletCount(); ++i) {
         this.addShape(lst.getPictureBullet(i), false);
      }

   }

   void assignIds() {
      // Ids start at 1025, and the background, when present, takes the first one.
      int id = 1025;
      if (this.owner.owner.getBackground() != null) {
         this.owner.owner.getBackground().setShapeId(id++);
      }

      Iterator iterator = this.topLevelShapes.iterator();
      while (iterator.hasNext()) {
         this.assignShapeId((Container)iterator.next(), id++);
      }

      // Child shapes are numbered from a fresh start: the next free id rounded up to a multiple of
      // 1024, plus one. Section shapes then continue from where the child ids end.
      id = (id + 1023) / 1024 * 1024 + 1;

      iterator = this.childShapes.iterator();
      while (iterator.hasNext()) {
         this.assignShapeId((Container)iterator.next(), id++);
      }

      Iterator sections = this.owner.owner.getSections().iterator();
      while (sections.hasNext()) {
         RangeElementFilter sf = (RangeElementFilter)sections.next();
         // The shapes from createRange(18, true) get ids right after the child shapes, with no
         // further rounding.
         Iterator shapes = sf.createRange(18, true).iterator();
         while (shapes.hasNext()) {
            this.assignShapeId((Container)shapes.next(), id++);
         }
      }

      // Links are resolved only after every shape has its new id, because shapesById maps old ids
      // to shapes that now carry new ids.
      this.linkTextboxes();
      this.linkConnectors();
   }

   void addShape(Container shape, boolean isChild) {
      if (isChild) {
         ListUtils.addAndGetIndex(this.childShapes, shape);
      } else {
         ListUtils.addAndGetIndex(this.topLevelShapes, shape);
      }

      // A shape with a value for 4156 is also queued for linkConnectors, besides its own list.
      if (shape.getAttributes().getObject(4156) != null) {
         ListUtils.addAndGetIndex(this.connectorShapes, shape);
      }

      if (shape.isBlock()) {
         IndexedName nm = ((Block)shape).getOleObject().getEmbeddedObject();
         if (nm != null) {
            // Moves the embedded object's index forward until it is unused. For example, with 3
            // and 4 taken, a requested 3 becomes 5. The index is then recorded, so later shapes
            // skip it too.
            while (this.usedIds.containsKey(nm.getIndex())) {
               nm.setIndex(nm.getIndex() + 1);
            }

            this.usedIds.put(nm.getIndex(), (Object)null);
         }
      }

   }

   /**
    * Removes property 138 from each registered shape. A link is set again only when the old linked
    * id finds a shape, that target has no link yet, and both shapes agree under sameKind.
    */
   private void linkTextboxes() {
      KeyedObjectSet seen = new KeyedObjectSet();
      Iterator iterator = this.shapesById.values().iterator();

      while (iterator.hasNext()) {
         Container t1 = (Container)iterator.next();
         int id = t1.getLinkedId();
         t1.removeProperty(138);
         if (id != 0) {
            Container t2 = (Container)this.shapesById.get(id);
            if (t2 != null) {
               // seen limits each target to one incoming link: a second shape pointing at the same
               // target falls through to the warning and stays unlinked.
               if (!seen.contains(t2.getShapeId()) && sameKind(t1, t2)) {
                  t1.setLinkedId(t2.getShapeId());
                  this.owner.footerStyles.put(t1.getShapeId(), (Object)null);
                  this.owner.footerStyles.put(t2.getShapeId(), (Object)null);
                  seen.add(t2.getShapeId());
                  continue;
               }

               // An id that finds no registered shape is dropped without a warning; only a target
               // that exists but is rejected is reported.
               ReportLogger.addWarningMessage(this.owner.owner.getPrintOptions(), WarningSource.VALIDATOR, "Invalid textbox link for shape {0}, removed.", t1.getShapeId());
            }
         }
      }
   }

   /**
    * Maps each connector rule's start and end from old ids to new ids. The connector then goes to
    * headers when getAncestor(3) returns a shape, and to footers otherwise.
    */
   private void linkConnectors() {
      Iterator iterator = this.connectorShapes.iterator();

      while (iterator.hasNext()) {
         Container cs = (Container)iterator.next();
         RuleProxy rule = (RuleProxy)cs.getAttributes().getObject(4156);
         Container source = (Container)this.shapesById.get(rule.startShape);
         Container target = (Container)this.shapesById.get(rule.endShape);
         if (source != null && target != null) {
            rule.startShape = source.getShapeId();
            rule.endShape = target.getShapeId();
            if ((FieldContainer)cs.getAncestor(3) != null) {
               ListUtils.addAndGetIndex(this.owner.headers, cs);
            } else {
               ListUtils.addAndGetIndex(this.owner.footers, cs);
            }
         } else {
            ReportLogger.addWarningMessage(this.owner.owner.getPrintOptions(), WarningSource.VALIDATOR, "Invalid connector rule for shape {0}, removed.", cs.getShapeId());
            // When either end is missing, the rule is removed from the shape instead of being left
            // with an old id.
            cs.getAttributes().removeKey(4156);
         }
      }

   }

   private static boolean sameKind(Container t1, Container t2) {
      // True when both shapes, or neither, have an ancestor under getAncestor(4).
      return (t1.getAncestor(4) == null) == (t2.getAncestor(4) == null);
   }

   private static boolean sameBlock(int i1, int i2) {
      // Integer division by 1024: 1025 and 2047 both give 1 and match, while 2049 gives 2 and does
      // not match 2047.
      return i1 / 1024 == i2 / 1024;
   }

   /**
    * Works on the shape's old ids before they are overwritten. A self link, or a link outside the
    * shape's own 1024-block, loses 138. A textbox with no value for 133 loses it as well and is
    * never registered, so it cannot be a link target. Any other shape is registered under its old
    * id unless an earlier shape already took that id.
    */
   private void assignShapeId(Container shape, int shapeId) {
      shape.removeProperty(128);
      if (shape.getShapeId() == shape.getLinkedId()) {
         shape.removeProperty(138);
      }

      if (!sameBlock(shape.getShapeId(), shape.getLinkedId())) {
         shape.removeProperty(138);
      }

      if (shape.isTextBox() && shape.getAttributes().getObject(133) == null) {
         shape.removeProperty(138);
      } else if (this.shapesById.get(shape.getShapeId()) == null) {
         this.shapesById.put(shape.getShapeId(), shape);
      }

      // The new id is set only after the old one has served as the shapesById key.
      shape.setShapeId(shapeId);
      this.owner.headerStyles.put(shapeId, shape);
   }
}
