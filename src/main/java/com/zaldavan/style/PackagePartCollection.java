/*
 * Stores package entries in a FontCache keyed by each entry's name, returns an entry by that name,
 * and iterates over all stored entries as PackageEntry objects.
 */
package com.zaldavan.style;

import imaging.FontCache;
import java.util.Iterator;

//----------------------------------------------------------------------------
class PackagePartCollection implements Iterable<PackageEntry>
//----------------------------------------------------------------------------
{
   private FontCache parts = new FontCache(false);

   public PackagePartCollection()
   {
   }

   /**
    * The key is the name the entry has at the time it is added. Calling setName on the entry later
    * does not change the key it is stored under.
    */
   void addPart (PackageEntry part)
   {
      parts.put( part.getName(), part );
   }

   PackageEntry getPart (String partName)
   {
      return (PackageEntry ) parts.get (partName);
   }
   
   @Override
   public Iterator<PackageEntry> iterator()
   {
      // The unchecked cast holds because the field is private and addPart, which takes only
      // PackageEntry, is the only place that puts values in.
      return (Iterator<PackageEntry>) parts.values().iterator();
   }
}
