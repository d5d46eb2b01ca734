/*
 * Matches field start, separator and end markers as they arrive, using a stack of pending markers.
 * Each pushEnd pops the innermost complete group and checks it. A second stack holds one validity
 * flag per open form field, and popFormField sets that flag. finish then deals with whatever is
 * left open: a start with no end gets a new end node appended, and the rest is reported through
 * the optional ChangeListener and released.
 */
package com.zaldavan.style;

import imaging.BooleanTokens;
import imaging.ReversedStack;

class FieldStateTracker
{
   private ChangeListener errorSink;
   /**
    * Holds CellField starts, NestedField separators and, for a moment, Drawable ends. popField
    * relies on these three types to rebuild a group from the top.
    */
   private ReversedStack pendingStack = new ReversedStack();
   /**
    * One flag per open form field start. It begins false and becomes true once popFormField sees
    * that field's form-field end.
    */
   private ReversedStack formFieldStack = new ReversedStack();

   FieldStateTracker(ChangeListener errorSink)
   {
      this.errorSink = errorSink;
   }

   void finish() throws Exception
   {
      // Process pending fields from the stack.
      while (pendingStack.getCount() > 0)
      {
         FieldGroup group = this.popField();
         CellField start = group.getBeginMarker();
         NestedField separator = group.getSeparator();
         Drawable end = group.getEndMarker();

         // Field start without a field end.
         if (start != null && end == null)
         {
            if (start.getIndex() != FieldType.FIELD_NONE)
            {
               // Add field to the field collection.
               boolean hasSeparator = separator != null;
               // The new end node goes after the separator when there is one, otherwise after the
               // start. It gets a copy of the start's attributes and records whether a separator
               // exists.
               BookmarkSource bookmark = hasSeparator ? separator.getParent() : start.getParent();
               bookmark.appendChild(new Drawable(start.getDocument(), (BorderProperties)start.getAttributesField().copyAttributes(), start.getIndex(), hasSeparator));
            }
            else
            {
               // Report possible issue with the field.
               this.reportError(255, 18, "Fields with FieldType.FieldNone are not supported by Aspose.Words.");
               // Start markers with type FIELD_NONE are not completed. The whole group is released
               // after the warning.
               group.releaseNodes();
            }
         }
         else if (start == null && end == null)
         {
            // Report possible issue with the field.
            this.reportError(255, 18, "FieldSeparator without corresponding CellField and Drawable was removed.");
            // A separator left with no start or end cannot form a field, so it is dropped.
            group.releaseNodes();
         }
      }
   }

   void pushStart(CellField start)
   {
      pendingStack.push(start);
      if (isFormFieldType(start.getIndex()))
         formFieldStack.push(BooleanTokens.FALSE_TOKEN);
   }

   void pushSeparator(NestedField formField)
   {
      pendingStack.push(formField);
   }

   /**
    * Marks the innermost open form field as valid by replacing its top flag with true. A
    * form-field end with no open form field is reported and removed from the tree.
    */
   void popFormField(FormFieldEnd fe)
   {
      if (formFieldStack.getCount() > 0)
      {
         formFieldStack.pop();
         formFieldStack.push(BooleanTokens.TRUE_TOKEN);
      }
      else
      {
         this.reportError(255, 18, "Invalid form field was removed.");
         fe.remove();
      }
   }

   void pushEnd(Drawable end) throws Exception
   {
      pendingStack.push(end);
      // The end was just pushed, so popField takes it first. It then takes a separator and a start
      // only if they are next. With pending [startA, sepA, startB], pushing endB yields the group
      // startB + endB and leaves startA and sepA pending.
      FieldGroup group = this.popField();

      if (group.getBeginMarker() == null)
      {
         // Report possible issue with the field.
         this.reportError(255, 18, "FieldSeparator without corresponding CellField was removed.");
         group.releaseNodes();
      }

      if (isFormFieldType(end.getIndex()))
      {
         // A form field's flag is still false when no form-field end arrived between its start and
         // end. In that case only its result is deleted, from the separator to the end, and the
         // field itself is kept.
         boolean isValid = BooleanTokens.fromToken(formFieldStack.pop());
         if (!isValid)
         {
            // Report possible issue with the field.
            this.reportError(255, 18, "Field result of invalid form field was removed.");

            // It's the broken form field, remove its field result.
            if (group.getSeparator() != null)
               FieldRemover.deleteRange(group.getSeparator(), false, group.getEndMarker(), false);
         }
      }

      if (group.getBeginMarker() != null && group.getEndMarker() != null)
      {
         // Only a group with both markers is synced and checked for spanning two stories. The
         // check runs only when the start's story has node type 4.
         group.syncFlags();

         BookmarkElement startIsland = group.getBeginMarker().getParentStory();
         if (startIsland.getNodeType() == 4)
         {
            BookmarkElement endIsland = group.getEndMarker().getParentStory();
            if (startIsland != endIsland)
            {
               // Given field is located in the different document stories.
               this.reportError(255, 18, "Invalid field is located in different document stories, removed.");
               group.releaseNodes();
            }
         }
      }
   }

   /**
    * Pops in reverse push order, end, then separator, then start, and each step is skipped if the
    * top has another type. Missing parts stay null in the returned group.
    */
   private FieldGroup popField()
   {
      FieldGroup field = new FieldGroup();

      // Pop field end.
      if (pendingStack.getCount() > 0 && pendingStack.peek() instanceof Drawable)
         field.setEndMarker((Drawable)pendingStack.pop());

      // Pop field separator.
      if (pendingStack.getCount() > 0 && pendingStack.peek() instanceof NestedField)
         field.setSeparator((NestedField)pendingStack.pop());

      // Pop field start.
      if (pendingStack.getCount() > 0 && pendingStack.peek() instanceof CellField)
         field.setBeginMarker((CellField)pendingStack.pop());

      return field;
   }

   private void reportError(int code, int errorLocation, String warningText)
   {
      // Warnings are dropped silently when no listener was given.
      if (errorSink != null)
         errorSink.onChange(new WarningInfo(code, errorLocation, warningText));
   }

   private static boolean isFormFieldType(int fieldType)
   {
      // Only these three form-field types get an entry on the validity stack, in both pushStart
      // and pushEnd.
      switch (fieldType)
      {
         case FieldType.FIELD_FORM_DROP_DOWN:
         case FieldType.FIELD_FORM_CHECK_BOX:
         case FieldType.FIELD_FORM_TEXT_INPUT:
            return true;
         default:
            return false;
      }
   }
}
