/*
 * Collapses the image byte arrays under three shape properties onto one array per matching
 * DataUtil.fromBytes key. The state is kept across calls, so later shapes reuse arrays seen on
 * earlier ones.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.DataUtil;
import imaging.KeyedObjectSet;
import imaging.ObjectToObjectMap;

class BlipDeduplicator {
   private KeyedObjectSet seenBlips = new KeyedObjectSet();
   private ObjectToObjectMap blipsByHash = new ObjectToObjectMap();

   void dedupeBlips(Container s) {
      dedupeProperty(s, 4102);
      dedupeProperty(s, 4111);
      dedupeProperty(s, 4110);
   }

   // replaces the blip in the property by an equal blip seen before, if any
   private void dedupeProperty(Container s, int propertyId) {
      byte[] data = (byte[])s.getAttributes().getObject(propertyId);
      if (data != null) {
         // Arrays already kept as the stored array for a key are skipped, so no encoder is built
         // for them again.
         if (!this.seenBlips.contains(data)) {
            ByteEncoder de = DataUtil.fromBytes(data);
            Object existingBlip = this.blipsByHash.get(de);
            if (existingBlip != null) {
               s.getAttributes().setValue(propertyId, existingBlip);
            } else {
               // The first array for a given key becomes the one later matches are replaced with.
               this.seenBlips.add(data);
               this.blipsByHash.put(de, data);
            }
         }
      }
   }
}
