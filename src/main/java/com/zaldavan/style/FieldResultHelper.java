/*
 * Builds the result of an ASK or FILL-IN field by combining the field's argument with its \d
 * separator text through the context's field-format combiner. When the \o switch is set and a mail
 * merge is active, the combined text is cached by the field's start, so later calls reuse it. The
 * remaining helpers read and write that argument and those switches on the field code, and they
 * reject every other field type.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class FieldResultHelper
{
   private static final AttributeIndex SWITCH_PATTERN = new AttributeIndex("\\o", "\\d");

   static FieldResult createResult(FieldBase field) throws Exception
   {
      // Without a combiner no text can be produced, so the field gets an empty result.
      Context context = field.getContext();
      StringCombiner fieldText = context.getFieldFormat().getFont();
      if (fieldText == null)
         return new EmptyFieldResult(field);

      // The cache is used only when both conditions hold. Otherwise every call combines the text
      // again.
      boolean useCache = hasOutlineSwitch(field) && context.getMailMerge().isActive();

      if (useCache)
      {
         // A one-slot array acts as the out parameter for tryGetValue. On a hit its element holds
         // the cached string.
         Object[] result = new Object[1];
         if (context.getMailMerge().tryGetValue(field.getStart(), result))
            return createResultFor(field, (String)result[0]);
      }

      // The combined text is stored only on a cache miss in cache mode, so a later call for the
      // same start returns it at once.
      String split = fieldText.combine(getFieldArgument(field), getSeparatorSwitch(field));

      if (useCache)
         context.getMailMerge().putValue(field.getStart(), split);

      return createResultFor(field, split);
   }

   private static FieldResult createResultFor(FieldBase field, String result) throws Exception
   {
      // A null combined or cached value gives an empty result instead of a typed one.
      if (result == null)
         return new EmptyFieldResult(field);

      switch (field.getFieldType())
      {
         case FieldType.FIELD_ASK:
            // ASK results also carry the field's first argument. The text used as the result comes
            // from argument 1, as getArgumentIndex shows.
            return new FormFieldResult(field, ((FormField)field).getFirstArgument(), result);
         case FieldType.FIELD_FILL_IN:
            return new TextFieldResult(field, result);
         default:
            throw unsupportedFieldType();
      }
   }

   // Guardians

   private static IllegalStateException unsupportedFieldType()
   {
      return new IllegalStateException("Wrong field type for this operation.");
   }

   // Arguments

   static String getFieldArgument(FieldBase field) throws Exception
   {
      return field.getFieldCode().getArgumentText(getArgumentIndex(field));
   }

   static void setFieldArgument(FieldBase field, String value) throws Exception
   {
      field.getFieldCode().setArgument(getArgumentIndex(field), value);
   }

   /**
    * Maps the field type to the position of its text argument: ASK reads argument 1 and FILL-IN
    * reads argument 0. Any other type throws, so the get and set argument helpers share the same
    * guard.
    */
   private static int getArgumentIndex(FieldBase field) throws Exception
   {
      switch (field.getFieldType())
      {
         case FieldType.FIELD_ASK:
            return 1;
         case FieldType.FIELD_FILL_IN:
            return 0;
         default:
            throw unsupportedFieldType();
      }
   }

   // Outline.

   static boolean hasOutlineSwitch(FieldBase field) throws Exception
   {
      return field.getFieldCode().hasSwitch("\\o");
   }

   static void setOutlineSwitch(FieldBase field, boolean value) throws Exception
   {
      field.getFieldCode().setSwitchBoolean("\\o", value);
   }

   // Separator.

   static String getSeparatorSwitch(FieldBase field) throws Exception
   {
      return field.getFieldCode().getSwitchText("\\d");
   }

   static void setSeparatorSwitch(FieldBase field, String value) throws Exception
   {
      field.getFieldCode().setSwitchText("\\d", value);
   }

   // Switches.

   static int mapSwitchKind(String key)
   {
      // The key's position among the two switches picks the kind: the first (\o) gives 1, the
      // second (\d) gives 2, and any other key gives 0.
      switch (SWITCH_PATTERN.indexOf(key))
      {
         case 0:
            return 1;
         case 1:
            return 2;
         default:
            return 0;
      }
   }
}
