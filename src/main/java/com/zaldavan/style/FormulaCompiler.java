package com.zaldavan.style;

import imaging.Cast;

class FormulaCompiler {
	static FormatBase compile(ParentRef context, String fml) throws Exception {		
		return compileWith(context, fml, new LinkResolver(false));
	}

	static FormatBase compileRelaxed(ParentRef context, String fml) throws Exception {
		return compileWith(context, fml, new LinkResolver(false, false));
	}

	static FormatBase compileForSheet(FieldBase sheet, String fml) throws Exception {
		return compileWith(new ParentRef(sheet), fml, new LinkResolver(true));
	}

	private static FormatBase compileWith(ParentRef context, String fml, Normalizer resolver) throws Exception {
		final TokenQueue rpn = FormulaParser.parse(context, fml, resolver);
		
		if(rpn == null) {
			return ParseErrorField.syntaxError();
		}
		
		return FormulaEvaluator2.evaluate(rpn);
	}
	
	static Signum compileToConstant(ParentRef context, String input) throws Exception {
		input = input.replace('=', ' ').replace('\u0007', ' ').replace('\t', ' ').replace('\r', ' ');
		final TokenQueue rpn = FormulaParser.parse(context, input, new ListNormalizer());
		
		if(rpn == null) {
			return null;
		}

		return Cast.cast(FormulaEvaluator2.evaluate(rpn), Signum.class);
	}

	static FormatBase compileDirect(ParentRef context, String input) throws Exception {
		return new ExpressionBuilder(context, StyleFactory.create(input)).build(null);
	}
}
