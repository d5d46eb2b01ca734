/*
 * Repairs a document's list table in place. When the list id map is not already the identity
 * starting at 1, normalize remaps style left indents through the old map, renumbers the lists 1 to
 * n and rebuilds the map as identity. It then drops overrides with a repeated list id, reporting
 * each one, and clears number formats that start with a control character under number style 23.
 * Finally, it sorts the overrides if their ids are not strictly ascending. process applies the
 * same indent remap to a document's paragraph format, unless its right indent exceeds 9.
 */
package com.zaldavan.style;

import imaging.CffOperatorTable;
import imaging.DictStore;
import java.util.Collections;
import java.util.Iterator;

class ListNormalizer2
{
   private ErrorListener listener;
   private DocumentListTable listData;
   private boolean renumber;

   ListNormalizer2(DocumentListTable listData, ErrorListener listener)
   {
      this.listData = listData;
      // Decided once at construction, so normalize and process both use the same answer.
      this.renumber = this.needsRenumber();
      this.listener = listener;
   }

   void normalize()
   {
      if (this.renumber) {
         Iterator styles = this.listData.getDocument().getStyles().iterator();

         int index;
         while(styles.hasNext()) {
            ListNode2 style = (ListNode2)styles.next();
            // This must run before the id map is rebuilt below, because it reads the old mapping.
            this.fixLeftIndent(style.getParagraphProps());
         }

         for(index = 0; index < this.listData.size(); ++index)
            this.listData.get(index).setLevel(index + 1);

         this.listData.getListIds().clear();

         // Rebuilds the map as identity; three lists, for example, give 1 to 1, 2 to 2 and 3 to 3.
         for(index = 0; index < this.listData.size(); ++index)
            this.listData.getListIds().add(index + 1, index + 1);
      }

      DictStore seen = new DictStore();

      int position;
      for(position = 0; position < this.listData.getOverrides().size(); ++position) {
         ListEntry entry = (ListEntry)this.listData.getOverrides().get(position);
         // The first entry with a given list id is kept. Later duplicates are removed, and the
         // index steps back so the entry that shifts into this slot is not skipped.
         if (seen.get(entry.getListId()) != null) {
            this.report(16711680, "Non-unique list definition removed.");
            this.listData.getOverrides().remove(position);
            --position;
         } else {
            seen.put(entry.getListId(), entry);
         }
      }

      this.clearInvalidNames();
      // Sorting happens only when needed and uses ListEntry's natural ordering.
      if (!this.isSorted()) {
         Collections.sort(this.listData.getOverrides());
      }

   }

   void process(Document3 document)
   {
      if (document.getParagraphFormat().getRightIndent() > 9) {
         document.getParagraphFormat().removeKey(1120);
         document.getParagraphFormat().removeKey(1110);
         document.prependChild(new TextElement2(document.getDocument(), TextPatterns.DEFAULT_TEXT));
      } else if (this.renumber) {
         this.fixLeftIndent(document.getParagraphFormat());
      }

   }

   private void fixLeftIndent(CharacterRun props)
   {
      // A zero left indent is left alone, and so is a value that has no mapping.
      if (props.getLeftIndent() != 0) {
         int mapped = this.listData.getListIds().get(props.getLeftIndent());
         if (!CffOperatorTable.isMissingValue(mapped)) {
            props.setLeftIndent(mapped);
         }
      }

   }

   private void clearInvalidNames()
   {
      Iterator entries = this.listData.getOverrides().iterator();

      while(entries.hasNext()) {
         ListEntry entry = (ListEntry)entries.next();
         Iterator levels = entry.getProperties().iterator();

         while(levels.hasNext()) {
            ListLevelStyle level = (ListLevelStyle)levels.next();
            // Only formats under number style 23 are checked.
            if (level.getNumberStyle() == 23 && isControlChar(level.getNumberFormat())) {
               level.setNumberFormat("");
            }
         }
      }

   }

   private static boolean isControlChar(String text)
   {
      // Any character below '\n' counts, so a tab (9) qualifies but '\n' itself does not.
      return text.length() > 0 && text.charAt(0) < '\n';
   }

   private void report(int color, String message)
   {
      if (this.listener != null) {
         this.listener.onChange(new WarningInfo(color, WarningSource.VALIDATOR, message));
      }

   }

   private boolean isSorted()
   {
      // An empty override list counts as sorted.
      if (this.listData.overrideCount() == 0) {
         return true;
      } else {
         int previousId = Integer.MIN_VALUE;

         for(int index = 0; index < this.listData.getOverrides().size(); ++index) {
            ListEntry entry = (ListEntry)this.listData.getOverrides().get(index);
            // Equal ids also fail, so ids must strictly ascend; for example, 3, 5, 5 counts as
            // unsorted.
            if (entry.getListId() <= previousId) {
               return false;
            }

            previousId = entry.getListId();
         }

         return true;
      }
   }

   private boolean needsRenumber()
   {
      // An empty table never needs renumbering.
      if (this.listData.size() == 0) {
         return false;
      } else {
         CffOperatorTable.IntEntryCursor cursor = this.listData.getListIds().cursor();

         while(cursor.moveNext()) {
            if (cursor.key() != cursor.value()) {
               return true;
            }
         }

         // Once every entry maps to itself, key 1 must exist; if it is missing,
         // IllegalStateException is thrown.
         int first = this.listData.getListIds().get(1);
         if (CffOperatorTable.isMissingValue(first)) {
            throw new IllegalStateException();
         } else {
            return first != 1;
         }
      }
   }
}
