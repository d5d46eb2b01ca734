/*
 * Resolves a field whose result comes from evaluating an expression held in its field code. A
 * string result is shown as it is; otherwise the boolean value picks argument 3 when true or
 * argument 4 when false. resolveResult and acceptFilter each refill the state field before reading
 * it. The five option accessors cover arguments 0 to 4, so the fourth and fifth options are the
 * very arguments the choice is made between.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

public class ChoiceAction extends FieldBase implements FieldMarker {
    /**
     * Holds the latest evaluation; resolveResult sets it back to null, while acceptFilter leaves
     * it set.
     */
    private FormatBase state;

    @Override
    FieldResult resolveResult() throws Exception {
        evaluateState();
        FieldResult result;
        if (!state.isStringType()) {
            result = new TextFieldResult(this, currentChoice());
        } else {
            result = new ValueRenderer(this, state.asString());
        }

        state = null;
        return result;
    }

    @Override
    boolean acceptFilter(FieldFilter index) throws Exception {
        evaluateState();
        // Node index 0 accepts any filter except the two choice arguments, compared by identity.
        // Index 1 accepts only the argument currently chosen, and accepts none when the result is
        // a string. Any other index throws.
        switch (getNode().getIndex()) {
        case 0:
            return index != onChoice() && index != offChoice();
        case 1:
            return !state.isStringType() && index == currentChoice();
        default:
            throw new IllegalArgumentException();
        }
    }

    @Override
    void reset() throws Exception {
        setNeedsUpdate(true);
        super.reset();
    }

    private void evaluateState() throws Exception {
        state = FormulaEvaluator.evaluate(this, new ExpressionSource(getFieldCode()));
    }

    @Unstable
    @Deprecated
    @Override
    public String getAnchor() throws Exception {
        // Formats the text of argument 3, then strips '{' from its left end and '}' from its right
        // end.
        return StringUtils2.trimRightChar(
                StringUtils2.trimLeftChar(PathFormatter.format(onChoice().getValueText()), '{'), '}');
    }

    @Unstable
    @Deprecated
    @Override
    public boolean isValid() throws Exception {
        if (!getDocument().getFieldOptions().isLegacyMode()) {
            return false;
        }
        ExpressionSource exp = new ExpressionSource(getFieldCode());

        // The && short-circuits, so the type is read only after the name and the value have
        // matched.
        return "0".equals(exp.readName()) && "=".equals(exp.readValue())
                && "0".equals(exp.readType()); //$NON-NLS-3$
    }

    @Unstable
    @Deprecated
    @Override
    public boolean isSkipped() {
        return false;
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    private FieldArgument currentChoice() throws Exception {
        return state.asBoolean() ? onChoice() : offChoice();
    }

    private FieldArgument onChoice() throws Exception {
        return getFieldCode().getArgument(3);
    }

    private FieldArgument offChoice() throws Exception {
        return getFieldCode().getArgument(4);
    }

    public String getFirstOption() throws Exception {
        return getFieldCode().getArgumentTextOr(0, false);
    }

    public void setFirstOption(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    public String getSecondOption() throws Exception {
        return getFieldCode().getArgumentText(1);
    }

    public void setSecondOption(String value) throws Exception {
        getFieldCode().setArgument(1, value);
    }

    public String getThirdOption() throws Exception {
        return getFieldCode().getArgumentTextOr(2, false);
    }

    public void setThirdOption(String value) throws Exception {
        getFieldCode().setArgument(2, value);
    }

    public String getFourthOption() throws Exception {
        return getFieldCode().getArgumentText(3);
    }

    public void setFourthOption(String value) throws Exception {
        getFieldCode().setArgument(3, value);
    }

    public String getFifthOption() throws Exception {
        return getFieldCode().getArgumentText(4);
    }

    public void setFifthOption(String value) throws Exception {
        getFieldCode().setArgument(4, value);
    }
}
