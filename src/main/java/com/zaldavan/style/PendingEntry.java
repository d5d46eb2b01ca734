/*
 * Bundles a declaration context, an index and a handler into one object with package-visible
 * fields.
 */
package com.zaldavan.style;

class PendingEntry {
   Declaration2 context;
   int index;
   VersionNumber handler;

   PendingEntry(Declaration2 context, int index, VersionNumber handler) {
      this.context = context;
      this.index = index;
      this.handler = handler;
   }
}
