/*
 * Makes the pool this factory hands out a RecordPool.
 */
package com.zaldavan.style;

class RecordFactory extends EntryPoolFactory {
   @Override
   protected EntryPool createPool() {
      return new RecordPool();
   }
}
