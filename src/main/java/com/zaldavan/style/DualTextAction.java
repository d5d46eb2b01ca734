/*
 * Exposes arguments 0 and 1 of a field code as two text values. It builds the field's source range
 * from argument 1's format data, or returns null when that argument is missing.
 */
package com.zaldavan.style;

public class DualTextAction extends FieldBase {
    @Override
    ListItemSource getSourceRange() throws Exception {
        FieldArgument argument = getFieldCode().getArgument(1);
        if (argument == null) {
            return null;
        } else {
            // normalize is called on the result unless it is the shared ListItemSource.EMPTY,
            // which is returned untouched.
            ListItemSource res = SequenceNormalizer.normalize(argument.getFormatData());
            if (res != ListItemSource.EMPTY) {
                res.normalize();
            }
            return res;
        }
    }

    public String getValue() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setValue(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    public String getSecondValue() throws Exception {
        return getFieldCode().getArgumentText(1);
    }

    public void setSecondValue(String value) throws Exception {
        getFieldCode().setArgument(1, value);
    }
}
