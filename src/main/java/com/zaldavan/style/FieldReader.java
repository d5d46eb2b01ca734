/*
 * Rebuilds complex fields from a run of fldChar elements: a begin char inserts a begin marker and
 * pushes it on the reader's attribute stack, a separate char does the same with a separator, and
 * an end char inserts an end marker and pops them into a FieldGroup. The field type is parsed from
 * the group's result text, and groups of some types then get equation, picture or form-field
 * handling. The stack persists across calls, so one field's begin, separator and end come from
 * different fldChar elements, and fldData bytes kept on the reader wait there for the end char
 * that consumes them.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Conversions;

class FieldReader {
    /**
     * Positions tested by the switches: 0-2 are attribute names, 3-5 fldCharType values, 6-7 child
     * element names.
     */
    private static final AttributeIndex fieldTokens = new AttributeIndex("fldCharType", "dirty", "fldLock", "begin", "separate", "end", "fldData", "ffData");

    static void readFieldChars(ParseContext ctx, BorderProperties tag) throws Exception {
        XmlReader reader = ctx.getReader();
        boolean hasContent = false;
        // Attributes are handled before children, so an end char closes its field before this
        // element's own fldData or ffData is read; those are left on the reader for a later end.
        while (reader.hasAttributesExcludingXmlns()) {
            switch (fieldTokens.indexOf(reader.getName())) {
                case 0:
                    switch (fieldTokens.indexOf(reader.getValue())) {
                        case 3:
                            beginField(ctx, tag);
                            break;
                        case 4:
                            separateField(ctx, tag);
                            break;
                        case 5:
                            // The end is only noted here and applied after the loop, so dirty and
                            // fldLock on the same element still reach the stack's top entry before
                            // endField pops it, whatever the attribute order.
                            hasContent = true;
                            break;
                    }
                    break;
                case 1:
                    // dirty and fldLock apply only while a begin or separator is pending on the
                    // stack.
                    if (reader.getAttrStack().getCount() > 0) {
                        ((LinkedElement) reader.getAttrStack().peek()).setEnabled(reader.getValueAsBoolean());
                    }
                    break;
                case 2:
                    if (reader.getAttrStack().getCount() > 0) {
                        ((LinkedElement) reader.getAttrStack().peek()).setLocked(reader.getValueAsBoolean());
                    }
            }
        }
        if (hasContent) {
            endField(ctx, tag);
        }

        // fldData and ffData children
        while (reader.seekElement("fldChar")) {
            switch (fieldTokens.indexOf(reader.getName())) {
                case 6:
                    // The bytes stay on the reader until applyFieldData decodes and clears them or
                    // a later fldData replaces them.
                    reader.rawBytes = Conversions.toBytes(reader.getText());
                    break;
                case 7:
                    FormFieldReader2.readFormFields(reader);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Begin markers start as FIELD_NONE; the type is known only at the end char, once the result
     * text can be parsed.
     */
    private static void beginField(ParseContext ctx, BorderProperties tag) {
        CellField field = new CellField(ctx.getRoot(), tag, FieldType.FIELD_NONE);
        ctx.insertNode(field);
        ctx.getReader().getAttrStack().push(field);
    }

    private static void separateField(ParseContext ctx, BorderProperties tag) {
        // A separate char while a separator is already on top is ignored, so separators never
        // stack directly on each other.
        if (ctx.getReader().getAttrStack().getCount() > 0 && ctx.getReader().getAttrStack().peek() instanceof NestedField) {
            return;
        }

        NestedField field = new NestedField(ctx.getRoot(), tag, FieldType.FIELD_NONE);
        ctx.insertNode(field);
        ctx.getReader().getAttrStack().push(field);
    }

    private static void endField(ParseContext ctx, BorderProperties tag) throws Exception {
        XmlReader reader = ctx.getReader();
        // The end marker is inserted even when no begin is pending; with an empty stack nothing
        // else happens.
        Drawable endMarker = new Drawable(ctx.getRoot(), tag, FieldType.FIELD_NONE, false);
        ctx.insertNode(endMarker);

        if (reader.getAttrStack().getCount() == 0) {
            return;
        }

        FieldGroup fieldGroup = new FieldGroup();
        fieldGroup.setEndMarker(endMarker);

        // A separator sits above its begin marker, so it is popped first when present.
        if (reader.getAttrStack().peek() instanceof NestedField) {
            fieldGroup.setSeparator((NestedField) reader.getAttrStack().pop());
        }

        // A separator with no begin below it cannot form a field: abandon() is called and nothing
        // is dispatched.
        if (reader.getAttrStack().getCount() == 0) {
            fieldGroup.abandon();
            return;
        }

        fieldGroup.setBeginMarker((CellField) reader.getAttrStack().pop());
        // The type comes from the group's result text, not from the begin marker, which still
        // holds FIELD_NONE.
        int formatId = FieldType.parseFieldType(fieldGroup.getResultText());
        fieldGroup.setFormatId(formatId);

        // A field of kind 2 read without a separator gets one with the same formatting, inserted
        // just before the end marker, so begin, code, end becomes begin, code, separator, end and
        // later steps find a separator.
        if (fieldGroup.getSeparator() == null && ValueCheck.kindOf(formatId) == 2) {
            fieldGroup.setSeparator(new NestedField(ctx.getRoot(), tag, formatId));
            ctx.insertBefore(ctx.currentNode(), fieldGroup.getSeparator(), fieldGroup.getEndMarker());
        }

        // The end marker's flag records whether the field ended up with a separator.
        fieldGroup.getEndMarker().setFlag(fieldGroup.getSeparator() != null);
        fieldGroup.syncFlags();

        dispatchField(ctx, fieldGroup);
    }

    private static void dispatchField(ParseContext ctx, FieldGroup locator) throws Exception {
        // Equation fields go to the OLE handler, picture fields are processed unless the context
        // skips images, and the three form-field types get their form data; any other type needs
        // no further work.
        switch (locator.getBeginMarker().getIndex()) {
            case FieldType.FIELD_EQUATION:
                OleFieldHandler.handle(locator);
                return;
            case FieldType.FIELD_INCLUDE_PICTURE:
                if (!ctx.getContext().shouldSkipImages()) {
                    applyPictureField(ctx, locator);
                }
                return;
            case FieldType.FIELD_FORM_TEXT_INPUT:
            case FieldType.FIELD_FORM_CHECK_BOX:
            case FieldType.FIELD_FORM_DROP_DOWN:
                applyFieldData(ctx, locator);
                return;
            default:
                return;
        }
    }

    private static void applyFieldData(ParseContext ctx, FieldGroup locator) throws Exception {
        FormFieldProperties formFieldProperties;
        boolean compact = ctx.isCompact();
        XmlReader reader = ctx.getReader();
        FormFieldProperties properties = reader.peekElement();
        // Compact input takes form-field properties from the reader's element stack, other input
        // decodes the stored fldData bytes; when the source for the current mode is missing, no
        // form-data node is added.
        if (properties == null && compact || reader.rawBytes == null && !compact) {
            return;
        }

        // The form-data node gets a copy of the begin marker's formatting, not the end char's.
        BorderProperties tag = (BorderProperties) locator.getBeginMarker().getAttributes().copyAttributes();
        if (compact) {
            formFieldProperties = properties;
        } else {
            // Clearing the bytes after decoding keeps them from being applied to a later form
            // field.
            formFieldProperties = FormFieldCodec.read(reader.rawBytes);
            reader.rawBytes = null;
        }


        FormFieldEnd ffData = new FormFieldEnd(ctx.getRoot(), formFieldProperties, tag);
        BookmarkElement fieldTail = locator.getEndNode();
        // The form-data node goes directly before the field's end node, in that node's parent.
        ctx.insertBefore(fieldTail.getParent(), ffData, fieldTail);
        // Peeked properties are popped only after the node has been inserted.
        if (properties != null) {
            reader.popElement();
        }
    }

    private static void applyPictureField(ParseContext ctx, FieldGroup locator) throws Exception {
        Block ffData;
        // The node right after the separator locates the picture: type 9 holds a type-18 child and
        // is itself moved before the begin marker, type 17 is followed by the picture, type 18 is
        // the picture, and type 24 gets a new 1 by 1 inline Block inserted after the separator;
        // any other type leaves the field as it is.
        BookmarkElement fieldContent = locator.getSeparator().getNextSibling();
        switch (fieldContent.getNodeType()) {
            case 9:
                ffData = (Block) fieldContent.getChildOfType(18);
                NamedNode bookmarkStart = (NamedNode) fieldContent;
                ctx.insertBefore(locator.getBeginMarker().getParent(), bookmarkStart, locator.getBeginMarker());
                break;
            case 17:
                ffData = (Block) fieldContent.getNextSibling();
                break;
            case 18:
                ffData = (Block) fieldContent;
                break;
            case 24:
                ffData = new Block(ctx.getRoot(), 75);
                ffData.setWidth(1.0D);
                ffData.setHeight(1.0D);
                ffData.setWrapType(WrapType.INLINE);
                ctx.insertAfter(locator.getSeparator().getParent(), ffData, locator.getSeparator());
                break;
            default:
                return;
        }

        // A picture without a wrap type defaults to inline.
        if (!ffData.hasWrapType()) {
            ffData.setWrapType(WrapType.INLINE);
        }

        // When the image has no source name, its description becomes the text that
        // IndexEntry.parse extracts from the field's result text.
        if (!ffData.getImageData().hasSourceName()) {
            IndexEntry entry = IndexEntry.parse(locator.getResultText());
            ffData.getImageData().setDescription(entry.getText());
        }

        // The field's markers and code are removed last, leaving the picture in place.
        clearFieldContent(locator);
    }

    private static void clearFieldContent(FieldGroup locator) {
        BookmarkElement fieldNode = locator.getBeginMarker();
        // Walks siblings from the begin marker through the end marker inclusive, removing every
        // node except types 17 and 18; the next sibling is taken before removal so the walk does
        // not use a removed node's links, and a type-9 node moved before the begin marker lies
        // outside the walk and survives.
        BookmarkElement stopNode = locator.getEndMarker().getNextSibling();
        while (fieldNode != stopNode) {
            BookmarkElement nextNode = fieldNode.getNextSibling();
            switch (fieldNode.getNodeType()) {
                case 17:
                case 18: break;
                default:
                    fieldNode.remove();
            }
            fieldNode = nextNode;
        }
    }
}
