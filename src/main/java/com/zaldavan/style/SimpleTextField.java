/*
 * Resolves to the first field argument when there is one, and otherwise to the document's built-in
 * title. Any non-null result is also written back as the title, so the field both reads and sets
 * that property.
 */
package com.zaldavan.style;

import imaging.Checks;

public class SimpleTextField extends FieldBase {
    @Override
    FieldResult resolveResult() throws Exception {
        Context context = getContext();
        String str = resolveText(context);
        // Example: with the argument "Report" the title becomes "Report"; without an argument the
        // existing title is written back unchanged.
        if (str != null) {
            storeText(context, str);
        }
        return new TextFieldResult(this, str);
    }

    private void storeText(Context context, String str) {
        context.getBuiltInProperties().setTitle(str);
    }

    private String resolveText(Context context) throws Exception {
        String str = getFirstArgument();
        if (str != null) {
            return str;
        }
        Builder cb = context.getBuiltInProperties();
        if (Checks.hasText(cb.getTitle())) {
            return cb.getTitle();
        }
        return context.getBuiltInProperties().getTitle();
    }

    public String getFirstArgument() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setFirstArgument(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }
}
