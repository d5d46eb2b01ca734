/*
 * Works out a form field's result from its field code: text form types 3 and 4 show the first
 * argument as is, type 5 reformats a parsed number, and no form field or any other type gives
 * null.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

public class NumericFieldEvaluator
extends FieldBase {

    @Override
    FieldResult resolveResult() throws Exception {
        FormFieldEnd formField = this.getStart().getFormField();
        if (formField == null) {
            return null;
        }
        switch (formField.getFormType()) {
            case 3: 
            case 4: {
                return new TextFieldResult(this, this.getFieldCode().getArgument(0), false);
            }
            case 5: {
                String text = this.getFieldCode().getArgumentValue(0, true, true);
                double number = NumberFormat2.parseLocalDouble(text);
                // Text that doesn't parse (NaN) stays as written; otherwise the selected text
                // serves as the number pattern.
                if (!Double.isNaN(number)) {
                    FieldFormat format = this.getContext().getFieldFormat();
                    text = NumberFormat2.formatNumberWithPattern(number, formField.getSelectedText(), true, format.isReadOnly(), format.isSuppressed());
                }
                return new TextFieldResult(this, text, false);
            }
        }
        return null;
    }
}
