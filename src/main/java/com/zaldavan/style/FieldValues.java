/*
 * Finds the layout text stored for a field's start node and turns it into runs, a range or list
 * counter metrics. findHolder asks the field's Context for the node's LayoutResult and returns
 * null when there is none or its text is empty. In that case collectValues yields an empty list
 * and the other lookups return null. The inner ValueHolder carries the result, node, field and
 * context to TextInserter, and supplies run attributes and the isSupported flag.
 */
package com.zaldavan.style;

import imaging.Checks;

import java.util.ArrayList;

class FieldValues {
    /**
     * A single shared instance exists because ValueHolder is an inner class and needs an enclosing
     * FieldValues.
     */
    private static FieldValues instance = new FieldValues();

    private FieldValues() {
    }

    /**
     * True only for the four auto-number and list-number field types, the same set
     * ListWriter.processNode builds layout results for.
     */
    static boolean isFieldType(int value) {
        switch (value) {
            case FieldType.FIELD_AUTO_NUM_OUTLINE:
            case FieldType.FIELD_AUTO_NUM_LEGAL:
            case FieldType.FIELD_AUTO_NUM:
            case FieldType.FIELD_LIST_NUM:
                return true;
            default:
                return false;
        }
    }

    /** Whether text of the run formatting shows: it is not hidden (id 130, w:vanish). */
    static boolean isShown(BorderProperties runProperties) {
        return !runProperties.isHidden();
    }

    /**
     * Falls back to '.' whenever Checks.hasText rejects the string.
     */
    static char firstCharOf(String data) {
        if (Checks.hasText(data)) {
            return data.charAt(0);
        }
        return '.';
    }

    static ArrayList collectAll(FieldBase field) throws Exception {
        return collectValues(field.getStart(), field);
    }

    public static ArrayList collectValues(CellField node, FieldBase field) throws Exception {
        ValueHolder holder = instance.findHolder(node, field);
        if (holder == null) {
            return new ArrayList();
        }
        return TextInserter.collectRuns(holder.getEntry().getText(), holder.getScope(), holder, holder.isSupported());
    }

    static ListItemSource resolveValue(FieldBase field) throws Exception {
        ValueHolder holder = instance.findHolder(field.getStart(), field);
        if (holder == null) {
            return null;
        }
        return TextInserter.collectRange(holder.getEntry().getText(), holder.getScope(), holder, holder.isSupported());
    }

    static ListCounter resolveMetrics(FieldBase field) {
        ValueHolder holder = instance.findHolder(field.getStart(), field);
        if (holder == null) {
            return null;
        }
        return holder.getEntry().getMetrics();
    }

    private ValueHolder findHolder(CellField node, FieldBase field) {
        Context doc3 = field.getContext();
        LayoutResult value = doc3.layoutOf(node);
        if (value == null || !value.hasText()) {
            return null;
        }
        return new ValueHolder(value, node, field, doc3);
    }

    private class ValueHolder implements AttributeSource {
        private LayoutResult entry;
        private CellField node;
        private FieldBase context;
        private Context scope;

        ValueHolder(LayoutResult entry, CellField node, FieldBase context, Context scope) {

            this.entry = entry;
            this.node = node;
            this.context = context;
            this.scope = scope;
        }

        /**
         * Returns false whenever the scope's settings are not bidi. For reference-like types it
         * reads property 265 of the node as FontSupport. TOC gives false, and the four numbering
         * types take the paragraph's no-auto-hyphen setting. Any other field type throws.
         */
        boolean isSupported() throws Exception {
            if (!scope.getSettings().isBidi()) return false;
            switch (context.getFieldType()) {
                case FieldType.FIELD_NONE:
                case FieldType.FIELD_REF_NO_KEYWORD:
                case FieldType.FIELD_REF:
                    Object value = ValueResolver.getProperty(node, 265);
                    return ((FontSupport) value).toBoolean();
                case FieldType.FIELD_TOC:
                    return false;
            }
            if (FieldValues.isFieldType(context.getFieldType())) {
                return context.getStart().getParentParagraph().getParagraphFormat().isNoAutoHyphen();
            } else {
                throw new IllegalStateException("Invalid reference field type for the operation.");
            }
        }

        @Override
        public BorderProperties getAttributes() throws Exception {
            BorderProperties property;
            // Numbering fields start from empty properties filled from the node; the other types
            // copy the paragraph's break font attributes and, unless TOC, overlay the node's
            // attributes field.
            if (FieldValues.isFieldType(context.getFieldType())) {
                property = new BorderProperties();
                ValueResolver.collectInto(node, property, 1);
            } else {
                property = (BorderProperties) context.getStart().getParentParagraph().getBreakFont().copyAttributes();
                if (context.getFieldType() != FieldType.FIELD_TOC) {
                    node.getAttributesField().copyTo((PropertyCollection) property);
                }
            }
            // The stored result's own properties are copied in last, after every other source.
            if (entry.hasProperty()) {
                entry.getProperty().copyTo((PropertyCollection) property);
            }

            return property;
        }

        LayoutResult getEntry() {
            return entry;
        }

        Context getScope() {
            return scope;
        }
    }
}
