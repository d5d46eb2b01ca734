/*
 * Deferred action that inserts a label as text at the end of its context. doExecute builds a
 * Section with the configured flags, moves it to the end element, copies attributes from the
 * nearest enclosing BaseLayoutEntity and passes the section to TextInserter.
 */
package com.zaldavan.style;

class TextDrawOp extends DeferredAction {

    private String label;
    private int flags;

    /**
     * Leaves flags at 0 and sets reuse to true.
     */
    TextDrawOp(FieldBase base, String label) {
        this(base, label, true);
    }

    TextDrawOp(FieldBase base, String label, int flags) {
        this(base, label, true);
        this.flags = flags;
    }

    TextDrawOp(FieldBase base, String reason, boolean reuse) {
        super(base, reuse);
        label = reason;
    }

    @Override
    protected void doExecute() throws Exception {
        Context context = getContext().getContext();
        Section section = new Section(context);
        section.setFlags(flags);
        applyElement(section, getContext().getEnd());
        TextInserter.insertText(getContext(), section, label);
    }

    private static void applyElement(Section section, BookmarkElement currentElement)
            throws Exception {
        section.moveTo(currentElement);

        BookmarkElement attrField = currentElement;

        // The search starts at the parent, so the element itself is never the attribute source; it
        // stops at the first BaseLayoutEntity ancestor, or at null when there is none.
        do {
            attrField = attrField.getParent();
        } while (!(attrField instanceof BaseLayoutEntity) && attrField != null);
        BaseLayoutEntity attr = (BaseLayoutEntity) attrField;
        // Attributes are added only when such an ancestor exists and has at least one.
        if (attr != null
                && ((BaseLayoutEntity) attrField).getAttributesField().size() > 0) {
            section.addAttributes(((BaseLayoutEntity) attrField).getAttributesField(), true);
        }
    }
}
