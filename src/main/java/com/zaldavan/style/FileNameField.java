/*
 * Resolves to the file name formatted by the document's builder, as text. When argument 0 is
 * non-null, it is first written into the builder as the file name.
 */
package com.zaldavan.style;

public class FileNameField extends FieldBase
{
	// Constructors

	public FileNameField()
	{
	}

	// Properties

	public String getFileName() throws Exception
	{
		return getFieldCode().getArgumentText(0);
	}

	public void setFileName(String v) throws Exception
	{
		getFieldCode().setArgument(0, v);
	}

	// Methods

	@Override
	FieldResult resolveResult() throws Exception
	{
		FieldValueBuilder builder = getDocument().getBuilder();
		if (getFileName() != null)
			builder.setFileName(getFileName());
		return new TextFieldResult(this, builder.formatFileName());
	}
}
