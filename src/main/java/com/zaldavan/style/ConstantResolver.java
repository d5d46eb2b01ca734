/*
 * Evaluates a field reference to a constant. It finds the bookmark named by fallbackText in the
 * source's owner and reads its text, returning a number when FormulaCompiler can compile that text
 * and text otherwise.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class ConstantResolver implements Evaluable
{
	private ParentRef source;
	private String fallbackText;

	ConstantResolver(ParentRef source, String fallbackText)
	{
		this.source = source;
		this.fallbackText = fallbackText;
	}

	@Override
	public FormatBase evaluate(StateStack state) throws Exception
	{
		// A missing bookmark yields an undefined-bookmark error that carries the name that was
		// looked up.
		if (ConstantResolver.this.resolveSource() == null) return ParseErrorField.undefinedBookmark(fallbackText);
		String source = ConstantResolver.this.resolveSource().readText(true);
		// Text that StringUtils2.isEmpty treats as empty is returned as text without attempting
		// compilation.
		if (StringUtils2.isEmpty(source)) return new TextVariant(source);
		Signum k = FormulaCompiler.compileToConstant(this.source, source);
		if (k != null) return k;
		// Text that does not compile counts as 0.0 inside a FIELD_FORMULA owner but stays text
		// elsewhere.
		if (this.source.getOwner().getTypeCode() == FieldType.FIELD_FORMULA) return new Signum(0.0);
		return new TextVariant(source);
	}

	private BookmarkRange resolveSource() throws Exception
	{
		return BookmarkUtils.findBookmark(source.getOwner(), fallbackText);
	}
}
