package com.zaldavan.style;

/**
 * Creates its pool once, through the subclass, and hands out that same pool afterwards.
 */
abstract class EntryPoolFactory {
   private EntryPool pool;

   protected abstract EntryPool createPool();

   EntryPool getPool() {
      // The pool is built on the first call; a null result is retried on the next call.
      if (pool == null) {
         pool = createPool();
      }
      return pool;
   }
}
