/*
 * Filters the items of a ListItemSource by name, using the base filter's current item and result
 * list, so that items whose names repeat do not survive together.
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import java.util.ArrayList;

class DuplicateRemover extends ListItemFilter
{
   static ArrayList removeDuplicates(ListItemSource source) throws Exception
   {
      return new DuplicateRemover(source).collect();
   }

   private DuplicateRemover(ListItemSource source)
   {
      super(source, new int[] { 9, 10 });
   }

   @Override
   protected boolean isAccepted()
   {
      // A name match against an item already in the results removes that earlier item and rejects
      // this one. For names A, A the results keep neither. For A, A, A only the third remains.
      ListItem2 item = (ListItem2)this.current();
      for (ListItem2 fromItem : (ArrayList<ListItem2>)this.getResults())
      {
         if (StringUtils2.equals(fromItem.getName(), item.getName()))
         {
            this.getResults().remove(fromItem);
            return false;
         }
      }
      return true;
   }
}
