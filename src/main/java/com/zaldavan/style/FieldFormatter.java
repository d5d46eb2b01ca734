/*
 * Turns a field's value into its displayed text by trying the field code's formatting switches in
 * a fixed order and then applying case switches. applyFormat passes a String[] out slot through
 * the steps: the first to succeed supplies the text and later ones are skipped, and each step may
 * overwrite the slot even when it fails. The switch set is read from the field code once and
 * cached, and createFormatter separately picks the FieldSource for the merge-format switch.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.TextBuilders;
import java.util.Iterator;

public class FieldFormatter {

    private FieldBase field;
    private SequenceField3 switches;

    FieldFormatter(FieldBase field) {
        this.field = field;
    }

    boolean applyFormat(FormatBase format, String[] out) throws Exception {
        // numeric format
        boolean done = applyNumericFormat(format, out) ||
            applyDateFormat(format, out);
        // Short-circuiting fixes the order: switch-code formatting, then the \# picture, then the
        // wrapper's number format, then the \@ picture, stopping at the first success.
        done = done || applyLocaleNumberFormat(format, out);
        boolean customFormat = done || applyStringFormat(format, out);
        // Only a result from the \@ picture or the default switch gets a second pass through
        // switch-code formatting in applyPicture.
        if (customFormat && !done) {
            out[0] = applyPicture(out[0]);
        }
        // Case switches run last on whatever text the slot holds; when nothing succeeded it is
        // format.asString() as set by applyStringFormat.
        boolean applied = applyGeneralFormat(out[0], out);
        return (customFormat || applied) ? true : false;
    }

    private boolean applyStringFormat(FormatBase format, String[] out) throws Exception {
        String result;
        String picture;
        out[0] = format.asString();
        picture = this.getDatePicture();
        if (!Checks.hasText(picture)) {
            // Without a \@ picture the field's default switch serves as the picture; with neither,
            // the step fails.
            picture = this.field.getDefaultSwitch();
        }
        if (!Checks.hasText(picture)) {
            return false;
        }
        if ((result = format.formatValue(picture, this.getFieldCode().getEndOffset())) != null) {
            out[0] = result;
            return true;
        }
        return false;
    }

    private String applyPicture(String value) throws Exception {
        if (!Checks.hasText(value)) {
            return value;
        }
        // The value is wrapped in a TextVariant and run through applyNumericFormat; when that step
        // fails, the value is returned as it was.
        if (Checks.hasText(this.getFormatSwitches().getFormatName())) {
            String[] out = new String[]{null};
            TextVariant format = new TextVariant(value);
            boolean applied = this.applyNumericFormat(format, out);
            String text = out[0];
            if (applied) {
                return text;
            }
        }
        return value;
    }

    private boolean applyDateFormat(FormatBase format, String[] out) throws Exception {
        out[0] = format.asString();
        String picture = this.getNumericPicture();
        if (!Checks.hasText(picture)) {
            return false;
        }
        FieldFormat fieldFormat = this.field.getContext().getFieldFormat();
        String text = format.formatText(picture, fieldFormat.isReadOnly(), fieldFormat.isSuppressed());
        if (text != null) {
            out[0] = text;
            return true;
        }
        return false;
    }

    private boolean applyNumericFormat(FormatBase format, String[] out) throws Exception {
        double value;
        out[0] = null;
        double[] numbers = new double[]{0.0};
        boolean notSupported = !format.tryGetNumbers(numbers);
        value = numbers[0];
        if (notSupported) {
            return false;
        }
        // Truncation toward zero feeds the range check: 3.7 gives 3, -1 or 1000000 fail, and -0.5
        // passes as 0.
        int i = (int)value;
        if (i < 0 || i > 999999) {
            return false;
        }
        int type = this.getFormatSwitches().findFormatCode();
        // Code 20 formats the full double, keeping 3.7 as such; code 15 is left to
        // applyGeneralFormat, where toDateFormatType maps it; other codes format the truncated
        // integer through toFormatType.
        if (type != 0) {
            switch (type) {
                case 20: {
                    out[0] = DoubleText.toText(value);
                    break;
                }
                case 15: {
                    return false;
                }
                default: {
                    out[0] = ColumnLetters.format(i, FieldFormatter.toFormatType(type), false);
                    break;
                }
            }
            return true;
        }
        return false;
    }

    private boolean applyLocaleNumberFormat(FormatBase format, String[] out) throws Exception {
        ElementWrapper element;
        out[0] = null;
        double[] numbers = new double[]{0.0};
        boolean notSupported = !format.tryGetNumbers(numbers);
        double value = numbers[0];
        if (notSupported) {
            return false;
        }
        // Without a wrapper element the step fails; with one, its properties choose the number
        // format.
        if ((element = this.field.getWrapper()) != null) {
            out[0] = ColumnLetters.format((int)value, element.getProperties().getFormatType(), false);
            String name = this.getFieldText(element);
            if (Checks.hasText(name)) {
                char separator = FieldFormatter.getSeparatorChar(element.getProperties().getSeparator());
                // With a label the result is label, separator, number: label "2", separator 1 and
                // number text "5" give "2.5".
                out[0] = TextBuilders.appendIfNotNull(TextBuilders.appendIfNotNull(new StringBuilder(name.length() + 1 + out[0].length()), name).append(separator), out[0]).toString();
            }
            return true;
        }
        return false;
    }

    private String getFieldText(ElementWrapper element) throws Exception {
        // A numbering level of 0 yields no label; otherwise the label is the list label text of
        // the Document3 that ImageLocator resolves, or null when none is.
        if (element.getProperties().getNumberingLevel() == 0) {
            return null;
        }
        Document3 doc = ImageLocator.resolve(this.field, element);
        return doc != null ? ListLabelFormatter.getLabelText(doc.getListLabel().getCounter(), true) : null;
    }

    /**
     * Separator codes 0 to 4 map to hyphen, period, colon, em dash and en dash; any other code
     * throws.
     */
    private static char getSeparatorChar(int separator) {
        switch (separator) {
            case 0: {
                return '-';
            }
            case 1: {
                return '.';
            }
            case 3: {
                return '\u2014';
            }
            case 4: {
                return '\u2013';
            }
            case 2: {
                return ':';
            }
        }
        throw new IllegalArgumentException("Parameter name: separator");
    }

    private boolean applyGeneralFormat(String text, String[] out) throws Exception {
        out[0] = text;
        boolean applied = false;
        Iterator iterator = this.getFormatSwitches().iterator();
        while (iterator.hasNext()) {
            // Codes that toDateFormatType maps to 0 are skipped; each other one acts on the result
            // of the one before, in switch order.
            int type = FieldFormatter.toDateFormatType(((Integer) iterator.next()).intValue());
            if (type == 0) continue;
            out[0] = PathFormatter.applyCase(out[0], type);
            applied = true;
        }
        return applied;
    }

    FieldSource createFormatter() throws Exception {
        int mergeFormat = this.getFormatSwitches().getMergeFormat();
        // Merge formats 0 and 55 choose by field name: ShapeSource when ValueCheck rejects the
        // name, otherwise DefaultFieldSource; 53 and 54 have fixed sources and anything else
        // throws.
        if (mergeFormat == 0 || mergeFormat == 55) {
            if (!ValueCheck.isValid(this.field.getFieldName())) {
                return new ShapeSource(this.field);
            }
            return new DefaultFieldSource();
        }
        switch (mergeFormat) {
            case 53: {
                return new ShapeSource(this.field);
            }
            case 54: {
                return new RenderSourceProvider(this.field);
            }
        }
        throw new IllegalStateException();
    }

    static int toFormatType(int type) {
        switch (type) {
            case 3: {
                return 4;
            }
            case 2: {
                return 3;
            }
            case 4: {
                return 0;
            }
            case 9: {
                return 6;
            }
            case 28: {
                return 8;
            }
            case 37: {
                return 5;
            }
            case 38: {
                return 7;
            }
            case 39: {
                return 1;
            }
            case 40: {
                return 2;
            }
        }
        // Codes without a mapping give 255, which is passed on to ColumnLetters.format.
        return 255;
    }

    private static int toDateFormatType(int type) {
        switch (type) {
            case 49: {
                return 3;
            }
            case 50: {
                return 4;
            }
            case 51: {
                return 2;
            }
            case 52: {
                return 1;
            }
            case 15: {
                return 5;
            }
        }
        // 0 marks a code that applyGeneralFormat skips.
        return 0;
    }

    private ParameterReader getFieldCode() throws Exception {
        return this.field.getFieldCode();
    }

    public String getNumericPicture() throws Exception {
        return this.getFieldCode().getSwitchText("\\#");
    }

    public void setNumericPicture(String value) throws Exception {
        this.getFieldCode().setSwitchText("\\#", value);
    }

    public String getDatePicture() throws Exception {
        return this.getFieldCode().getSwitchText("\\@");
    }

    public void setDatePicture(String value) throws Exception {
        this.getFieldCode().setSwitchText("\\@", value);
    }

    public SequenceField3 getFormatSwitches() throws Exception {
        // Created from the field code on first use and reused for the life of this formatter.
        if (this.switches == null) {
            this.switches = new SequenceField3(this.getFieldCode());
        }
        return this.switches;
    }
}
