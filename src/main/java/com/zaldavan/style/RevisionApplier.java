/*
 * Settles revision properties on fields, tables and rows. Where a revision is present, one
 * property set is copied into another, and the element's revision properties are then cleared and
 * refilled from the copy, so they end up holding only that set's properties.
 */
package com.zaldavan.style;

class RevisionApplier
{
    static void applyFieldRevisions(Document3 field) throws Exception
    {
        if (field.getBreakFont().getRevisionProps() != null)
        {
            // Get source and target border properties.
            BorderProperties source = field.getBorder(1);
            // Border 1 is copied onto border 17, and the revision then takes border 17's
            // properties.
            BorderProperties target = field.getBorder(17);
            // Copy all properties from source.
            source.copyTo(target);
            // Assign properties to the field revision info.
            field.getBreakFont().getRevisionProps().getRevisionProps().clear();
            // Clearing first stops keys that are absent from the target from lingering in the
            // revision.
            field.getBreakFont().getRevisionProps().getRevisionProps().copyPropertiesFrom(target);
        }

        if (field.getParagraphFormat().getRevisionProps() != null)
        {
            // The keys start as 0 and 0x20. Without layout, bit 0x1 is added to both, so they
            // become 1 and 0x21 (33).
            int short1 = 0;
            int short2 = 0x20;
            if (!field.hasLayout())
            {
                short1 |= 0x1;
                short2 |= 0x1;
            }

            // Get source and target character run properties.
            CharacterRun source = field.getRun(short1);
            CharacterRun target = field.getRun(short2);
            // Get field revision properties.
            CharacterRun revision = (CharacterRun)field.getParagraphFormat().getRevisionProps().getRevisionProps();

            // When the paragraph format has key 1000 and the revision lacks it, the revision gets
            // 0 for that key before any comparison.
            if (field.getParagraphFormat().containsKey(1000) && !revision.containsKey(1000))
                revision.setValue(1000, 0);
            // The copy happens only when the format and its revision share a style index.
            // Otherwise the target and the revision stay as they are.
            if (field.getParagraphFormat().getStyleIndex() == revision.getStyleIndex())
            {
                // The target's values for 1120 and 1110 are saved before the copy and put back
                // afterwards, so the source overwrites everything except those two.
                Object listId = target.getObject(1120);
                Object listLevel = target.getObject(1110);
                target.copyPropertiesFrom(source);
                target.setValue(1120, listId);
                target.setValue(1110, listLevel);
                revision.clear();
                revision.copyFrom((ElementContainer)target);
            }
        }
    }

    static void applyTableRevisions(ListNode2 table) throws Exception
    {
        if (table.getParagraphProps().getRevisionProps() != null)
        {
            CharacterRun source = table.getParagraphPropsFor(1);
            CharacterRun target = table.getParagraphPropsFor(33);
            // Both run sets get property 1000 through setPropertyValue before the copy, so the
            // target and the revision built from it share that state.
            source.setPropertyValue(1000);
            target.setPropertyValue(1000);
            target.copyPropertiesFrom(source);
            table.getParagraphProps().getRevisionProps().getRevisionProps().clear();
            table.getParagraphProps().getRevisionProps().getRevisionProps().copyPropertiesFrom(target);
        }
        if (table.getCharProps().getRevisionProps() != null)
        {
            BorderProperties source = table.getCharPropsFor(1);
            BorderProperties target = table.getCharPropsFor(17);
            // Same steps for character properties: keys 1 and 17, with property 50 set on both
            // first.
            source.setPropertyValue(50);
            target.setPropertyValue(50);
            source.copyTo(target);
            table.getCharProps().getRevisionProps().getRevisionProps().clear();
            table.getCharProps().getRevisionProps().getRevisionProps().copyPropertiesFrom(target);
        }
    }

    static void applyRowRevisions(TextElement2 row) throws Exception
    {
        if (row.getAttributes().getRevisionProps() != null)
        {
            BorderProperties source = (BorderProperties) row.getProperty(1);
            BorderProperties target = (BorderProperties) row.getProperty(17);
            // A row whose target set already holds key 50 is left untouched.
            if (!target.containsKey(50))
            {
                source.copyTo(target);
                row.getAttributes().getRevisionProps().getRevisionProps().clear();
                row.getAttributes().getRevisionProps().getRevisionProps().copyPropertiesFrom(target);
            }
        }
    }
}
