/*
 * Collects the effects the given filters yield for the context's path, wraps each one with the
 * context's paint style and sets the resulting list on the image. When no effect is found, the
 * image is left untouched.
 */
package com.zaldavan.style;

import imaging.EncodedImage;
import imaging.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ItemCollector {
    static void addFilteredItems(EncodedImage image, ArrayList filters, ShapeContext context) throws Exception {
      Collection effects = EffectCollector.collectEffects(filters, context.createPath());
      if(effects.size() == 0) {
         return;
      }

      ArrayList results = new ArrayList(effects.size());
      Iterator iterator = effects.iterator();
      while(iterator.hasNext()) {
         BaseEffectRenderer2 item = (BaseEffectRenderer2)iterator.next();
          ListUtils.addAndGetIndex(results, item.createWrapper(context.getPaintStyle()));
      }

      image.setEffects(results);
   }
}
