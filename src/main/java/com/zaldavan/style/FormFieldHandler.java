package com.zaldavan.style;

import imaging.AttributeIndex;

class FormFieldHandler extends RtfDestination {
    private FormFieldProperties formData;
    /**
     * Type, result and default are held here until endControl. They are not reset between fields,
     * so a field that omits one of these keywords keeps the earlier value.
     */
    private int formType;
    private int formDefault;
    private int formFlags;
    private static final AttributeIndex FIELD_KEYWORDS = new AttributeIndex("\\fftype", "\\fftypetxt", "\\ffmaxlen",
            "\\ffownhelp", "\\ffownstat", "\\ffprot", "\\ffrecalc", "\\ffres", "\\ffsize",
            "\\ffhps", "\\ffdefres");

    FormFieldHandler(RtfReaderContext context) {
        super(context);
    }

    @Override
    void beginControl(RtfToken token) throws Exception {
        if (currentKeyword().getCode() != 43) {
            return;
        }

        formData = new FormFieldProperties();
        getOutput().register(formData);
    }

    @Override
    void endControl() {
        if (currentKeyword().getCode() != 43) {
            return;
        }

        // Type 1 turns the default into visibility and the result into read-only; type 2 turns
        // them into spacing and tab index. A result of 25 leaves read-only or tab index unset, and
        // other types apply none of them. E.g. type 1 with result 1 and default 0 gives visible
        // false and read-only true.
        switch (formType) {
            case 1:
                formData.setVisible(formFlags != 0);
                if (formDefault != 25) {
                    formData.setReadOnly(formDefault != 0);
                }
                break;
            case 2:
                formData.setSpacing(formFlags);
                if (formDefault != 25) {
                    formData.setTabIndex(formDefault);
                }
                break;
        }

    }

    @Override
    void handleControl(RtfToken token) throws Exception {
        // The keyword's position in the list picks the action. Positions 0, 7 and 10 are held for
        // endControl; the rest write to formData, so they must come after the code-43 group has
        // opened.
        switch (FIELD_KEYWORDS.indexOf(token.readText())) {
            case 0:
                formType = token.parseNumber();
                break;
            case 1:
                formData.setMinLength(token.parseNumber());
                break;
            case 2:
                formData.setMaxLength(token.parseNumber());
                break;
            case 3:
                formData.setLocked(true);
                break;
            case 4:
                formData.setChecked(true);
                break;
            case 5:
                // This keyword clears multi-line; it never sets it.
                formData.setMultiLine(false);
                break;
            case 6:
                formData.setRequired(true);
                break;
            case 7:
                formDefault = token.parseNumber();
                break;
            case 8:
                // Zero enables the field and any other number disables it.
                formData.setEnabled(token.parseNumber() == 0);
                break;
            case 9:
                formData.setWidth(token.parseNumber());
                break;
            case 10:
                formFlags = token.parseNumber();
        }

    }

    @Override
    void handleValue(RtfToken token) {
        switch (currentKeyword().getCode()) {
            case 44:
                formData.setTextValue(token.getRaw());
                break;
            case 45:
                formData.setEntryText(token.getRaw());
                break;
            case 46:
                formData.setResultText(token.getRaw());
                break;
            case 47:
                formData.setHelpText(token.getRaw());
                break;
            case 48:
                formData.setStatusText(token.getRaw());
                break;
            case 49:
                formData.setPlaceholder(token.getRaw());
                break;
            case 50:
                formData.setTooltip(token.getRaw());
                break;
            case 51:
                formData.getListItems().add(token.getRaw());
        }

    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) {
        // Returning this keeps text groups 44 to 51 in this handler so handleValue receives their
        // text; any other keyword gets no child.
        switch (keyword.getCode()) {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                return this;
            default:
                return null;
        }
    }
}
