/*
 * Turns a DrawingML guide formula string into an evaluable Formula node. parse splits the text on
 * spaces, looks up the first token in FUNCTION_NAMES and builds the node type tied to that
 * operator, handing it every token including the operator. The source text is then stored on the
 * node.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringUtils2;

class FormulaFactory implements GuideFormulaParser
{
	/**
	 * The position of each name here is its case label in parse, so inserting or reordering names
	 * requires renumbering the switch.
	 */
	private final static AttributeIndex FUNCTION_NAMES =
		new AttributeIndex(
			"*/",
			"+-",
			"+/",
			"?:",
			"abs",
			"at2",
			"cat2",
			"cos",
			"max",
			"min",
			"mod",
			"pin",
			"sat2",
			"sin",
			"sqrt",
			"tan",
			"val");
	
	@Override
	public Formula parse(String formula)
	{
		String[] tokens = splitFormula(formula);
		String s = tokens[0];

		Formula f;

		switch (FUNCTION_NAMES.indexOf(s))
		{
			case 0: // */
				f = new FormulaNode(tokens, new RatioOperation());
				break;
			case 1: // +-
				f = new FormulaNode(tokens, new AdditiveOperator());
				break;
			case 2: // +/
				f = new FormulaNode(tokens, new AverageOperator());
				break;
			case 3: // ?:
				f = new FormulaNode(tokens, new SignSelector());
				break;
			case 4: // abs
				f = new FormulaFunction(tokens, new AbsFunction());
				break;
			case 5: // at2
				f = new FormulaListNode(tokens, new PolarAngle());
				break;
			case 6: // cat2
				f = new FormulaNode(tokens, new AngleProjection());
				break;
			case 7: // cos
				f = new FormulaListNode(tokens, new CosineProjection());
				break;
			case 8: // max
				f = new FormulaListNode(tokens, new MaxCombiner());
				break;
			case 9: // min
				f = new FormulaListNode(tokens, new MinCombiner());
				break;
			case 10: // mod
				f = new FormulaNode(tokens, new ModFunction());
				break;
			case 11: // pin
				f = new FormulaNode(tokens, new DoubleClamp());
				break;
			case 12: // sat2
				f = new FormulaNode(tokens, new Atan2SineFunction());
				break;
			case 13: // sin
				f = new FormulaListNode(tokens, new SineProjection());
				break;
			case 14: // sqrt
				f = new FormulaFunction(tokens, new SqrtFunction());
				break;
			case 15: // tan
				f = new FormulaListNode(tokens, new TanFunction());
				break;
			case 16: // val
				f = new FormulaFunction(tokens, new IdentityMapper());
				break;
			default:
				// A first token not found in FUNCTION_NAMES ends here with an
				// IllegalArgumentException that names it.
				throw new IllegalArgumentException(
					StringUtils2.format("Unknown formula type '{0}'.", s) +
					"\r\nParameter name: " + "formula");
		}

		f.setFormula(formula);
		return f;
	}

	private static String[] splitFormula(String formula)
	{
		// Splitting on single spaces leaves empty tokens between repeated spaces, and these are
		// dropped. A formula that leaves no tokens is rejected.
		String[] tokens = StringUtils2.splitOnChar(formula, ' ');
		tokens = filterNonEmpty(tokens);

		if (tokens.length == 0)
			throw new IllegalArgumentException(
				StringUtils2.format("Bad formula '{0}'.", formula) +
				"\r\nParameter name: " + "formula");

		return tokens;
	}

	private static String[] filterNonEmpty(String[] tokens)
	{
		// Works in two passes: first it counts the tokens with text to size the array, then it
		// copies them in their original order.
		int count = 0;

		for (String token : tokens)
		{
			if (Checks.hasText(token))
				count++;
		}

		String[] result = new String[count];
		int i = 0;

		for (String token : tokens)
		{
			if (Checks.hasText(token))
				result[i++] = token;
		}

		return result;
	}
}
