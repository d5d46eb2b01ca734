package com.zaldavan.style;

import java.util.Arrays;
import java.util.Objects;

/**
 * Property values keyed by int id, kept sorted by id. A value that is not set here is looked up in
 * getDefaults by getOrDefault.
 */
abstract class BlockContent implements Cloneable {
   private int[] keys = new int[0];
   private Object[] values = new Object[0];
   private int count;

   /**
    * The table that getOrDefault falls back to; none by default.
    */
   protected BlockContent getDefaults() {
      return null;
   }

   int size() {
      return count;
   }

   int keyAt(int index) {
      return keys[index];
   }

   Object valueAt(int index) {
      return values[index];
   }

   private int find(int key) {
      return Arrays.binarySearch(keys, 0, count, key);
   }

   boolean hasValue(int key) {
      return find(key) >= 0;
   }

   /**
    * This table's own value for key, or null.
    */
   Object getValue(int key) {
      int index = find(key);
      return index >= 0 ? values[index] : null;
   }

   /**
    * This table's own value for key or, where it has none, the value that getDefaults has.
    */
   Object getOrDefault(int key) {
      int index = find(key);
      if (index >= 0) {
         return values[index];
      }
      BlockContent defaults = getDefaults();
      return defaults == null || defaults == this ? null : defaults.getOrDefault(key);
   }

   void setValue(int key, Object value) {
      int index = find(key);
      if (index >= 0) {
         values[index] = value;
         return;
      }
      index = -index - 1;
      if (count == keys.length) {
         int capacity = Math.max(4, count * 2);
         keys = Arrays.copyOf(keys, capacity);
         values = Arrays.copyOf(values, capacity);
      }
      System.arraycopy(keys, index, keys, index + 1, count - index);
      System.arraycopy(values, index, values, index + 1, count - index);
      keys[index] = key;
      values[index] = value;
      count++;
   }

   void setIfNotNull(int key, Object value) {
      if (value != null) {
         setValue(key, value);
      }
   }

   /**
    * Whether this table and other hold equal values (arrays by content) for each of the keys.
    */
   boolean equalsFor(BlockContent other, int[] keys) {
      for (int key : keys) {
         if (!Objects.deepEquals(getValue(key), other.getValue(key))) {
            return false;
         }
      }
      return true;
   }

   /**
    * Sets the value kept for key in a table that serves as defaults.
    */
   void setDefault(int key, Object value) {
      setValue(key, value);
   }

   void removeAt(int index) {
      System.arraycopy(keys, index + 1, keys, index, count - index - 1);
      System.arraycopy(values, index + 1, values, index, count - index - 1);
      values[--count] = null;
   }

   void removeValue(int key) {
      int index = find(key);
      if (index >= 0) {
         removeAt(index);
      }
   }

   void clear() {
      Arrays.fill(values, 0, count, null);
      count = 0;
   }

   /**
    * Sets each of this table's values on target.
    */
   void copyTo(BlockContent target) {
      for (int i = 0; i < count; i++) {
         target.setValue(keys[i], values[i]);
      }
   }

   /**
    * A copy with its own key and value arrays; the values themselves are shared.
    */
   BlockContent copy() {
      try {
         BlockContent copy = (BlockContent) super.clone();
         copy.keys = keys.clone();
         copy.values = values.clone();
         return copy;
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
