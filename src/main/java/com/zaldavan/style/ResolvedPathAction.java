/*
 * Evaluates the field's own text as a formula. A string result is shown as plain text and any
 * other value as a typed result.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

public class ResolvedPathAction extends FieldBase {
    @Override
    FieldResult resolveResult() throws Exception {
        // Leading whitespace is trimmed and the first remaining character dropped before
        // compiling, so "  xA1" compiles "A1".
        FormatBase value = resolvePath(StringUtils2.trimLeft(RangeTextReader.extractText(this)).substring(1));
        if (!value.isStringType()) {
            return new TextFieldResult(this, value);
        } else {
            return new ValueRenderer(this, value.asString());
        }
    }

    private FormatBase resolvePath(String path) throws Exception {
        FormatBase value = FormulaCompiler.compileForSheet(this, path);
        // empty text counts as zero, any other text is a syntax error
        if (value instanceof TextVariant) {
            if (StringUtils2.isEmpty(value.asString())) {
                return new Signum(0.0);
            }
            return ParseErrorField.syntaxError();
        }
        // A ZeroFormat result is shown as empty text.
        if (value instanceof ZeroFormat) {
            return new TextVariant("");
        }
        return value;
    }
}
