/*
 * Keeps RangeElementFilter entries under int keys in a DictStore, iterates over them, and copies
 * the whole map into another document by cloning each entry.
 */
package com.zaldavan.style;

import java.util.Iterator;
import imaging.DictStore;

class FieldRunMap implements Cloneable, Iterable
{
		RangeElementFilter getSeparator(int i)
		{
				return (RangeElementFilter)entries.get(i);
		}

		void put(int index, RangeElementFilter cache)
		{
				entries.put(index, cache);
		}

		FieldRunMap copyWith(Document2 newDoc, CopyOptions mapper) throws Exception
		{
				// The clone shares the original store, so a fresh one is set before filling;
				// otherwise the copy would write into the original.
				FieldRunMap copy = (FieldRunMap)cloneObject();
				copy.entries = new DictStore();
				DictStore.IntIterator it = entries.iterator();
				while (it.moveNext())
				{
						RangeElementFilter cache = (RangeElementFilter)((RangeElementFilter)it.value()).cloneNode(true, mapper);
						cache.setDocument(newDoc);
						copy.entries.put(it.key(), cache);
				}
				return copy;
		}

		@Override
		public Iterator iterator()
		{
				return entries.values().iterator();
		}

		private DictStore entries;

		FieldRunMap()
		{
				entries = new DictStore();
		}

		/**
		 * Because the class implements Cloneable, clone succeeds; the checked exception is only
		 * rethrown unchecked.
		 */
		protected Object cloneObject()
		{
				Object obj;
				try
				{
						obj = clone();
				}
				catch(CloneNotSupportedException e)
				{
						throw new IllegalStateException(e);
				}
				return obj;
		}
}
