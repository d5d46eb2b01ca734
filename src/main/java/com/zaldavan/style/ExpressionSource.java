/*
 * Wraps the parsed code of a field and exposes its first three arguments as name, value and type.
 * For IF fields the constructor first rewrites the argument list into a fixed order, changing the
 * field code itself.
 */
package com.zaldavan.style;

import java.util.regex.Pattern;

class ExpressionSource implements Stringifier {

	private ParameterReader code;

	ExpressionSource(final ParameterReader fieldInfo) throws Exception {
		this.code = fieldInfo;

		if ("IF".equals(fieldInfo.getName())) {
			// Normalizes the argument list of IF fields.
			if (fieldInfo.getArguments().size() == 4 && FormulaEvaluator.isOperator(this.readName())) {
				// insertArgument only edits the parsed list. setArgument then rebuilds the field
				// code from that list and parses it again, so the rewrite reaches the source
				// field.
				final FieldArgument w = fieldInfo.getArgument(1);
				fieldInfo.insertArgument(0, w);
				fieldInfo.setArgument(3, w.getText());
				fieldInfo.setArgument(4, w.getText());
			} else if (fieldInfo.getArguments().size() == 3 && !FormulaEvaluator.isOperator(this.readValue())
					&& !Pattern.compile("^[0-9]+$").matcher(this.readName()).find()) {
				// A three-argument IF whose second argument is not an operator and whose first is
				// not all digits gets its first argument repeated with "=" after it, e.g. X Y Z
				// becomes X = X Y Z.
				final FieldArgument w = fieldInfo.getArgument(0);
				fieldInfo.insertArgument(0, w);
				fieldInfo.insertArgument(0, w);
				fieldInfo.setArgument(1, "=");
			}
		}
	}

	@Override
	public String readName() throws Exception {
		// translate is false, so the text keeps its formatted form and switch-mode tokens are
		// still looked up. A missing argument gives null.
		return this.code.getArgumentTextOr(0, false);
	}

	@Override
	public String readValue() throws Exception {
		return this.code.getArgumentTextOr(1, false);
	}

	@Override
	public String readType() throws Exception {
		return this.code.getArgumentTextOr(2, false);
	}
}
