/*
 * For each given container found in the document layout, builds a pair of bounds, one for the item
 * where it starts and one for its end item. A container the layout can't find is looked up again
 * through the layout's alias map, and dropped if still not found.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.Bounds;
import imaging.ListUtils;
import imaging.PackedPoint;
import imaging.Rect;
import imaging.Units;

class KeyRange {
   private Bounds startPos;
   private Bounds endPos;
   private Container key;

   Bounds getStartPos() {
      return startPos;
   }

   Container getKey() {
      return key;
   }

   static KeyRange[] buildForKeys(Context context, Container... containers) throws Exception {
      ArrayList<KeyRange> list = new ArrayList<>();
      collectRanges(list, context.getDocumentLayout(), containers);
      return (KeyRange[]) ListUtils.toTypedArray(list, KeyRange.class);
   }

   private static void collectRanges(ArrayList list, PartSource layout, Container[] containers) throws Exception {
      for (Container container : containers) {
         Container resolved = container;
         LayoutItem item = layout.findItem(resolved);
         if (item == null && layout.getAliases().containsKey(container)) {
            resolved = (Container) layout.getAliases().get(container);
            item = layout.findItem(resolved);
         }
         if (item != null) {
            long end = item.getEndItem().getAbsolutePosition();
            // Shifts the start by the negated end X and Y; for example, a start at (100,50) with
            // an end at (30,20) gives (70,30).
            long start = PackedPoint.offset(item.getAbsolutePosition(), -PackedPoint.getX(end), -PackedPoint.getY(end));
            // Stores the resolved container, so an aliased input yields its alias target as the
            // key.
            ListUtils.addAndGetIndex(list, new KeyRange(resolved, Units.rectToBounds(new Rect(start, item.getSize())), Units.rectToBounds(new Rect(end, item.getEndItem().getSize()))));
         }
      }
   }

   private KeyRange(Container key, Bounds startBounds, Bounds endBounds) {
      this.key = key;
      this.startPos = startBounds;
      this.endPos = endBounds;
   }
}
