/*
 * Yields a source range that TextInserter collects from the value text of the form field at the
 * field start, or null when the start has no form field.
 */
package com.zaldavan.style;

public class FormulaField extends FieldBase
{
	// Constructors

	public FormulaField()
	{
	}

	// Methods

	@Override
	ListItemSource getSourceRange() throws Exception
	{
		FormFieldEnd bookmark = getStart().getFormField();
		if (bookmark == null)
			return null;
		Context context = getContext();
		OutputSupplier supplier = new OutputSupplier(this);
		return TextInserter.collectRange(bookmark.getValueText(), context, supplier, false);
	}
}
