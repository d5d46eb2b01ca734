package com.zaldavan.style;

public class AuthorField extends FieldBase
{
	// Constructors

	public AuthorField()
	{
	}

	// Properties

	public String getAuthorName() throws Exception
	{
		return getFieldCode().getArgumentText(0);
	}

	public void setAuthorName(String v) throws Exception
	{
		getFieldCode().setArgument(0, v);
	}

	// Methods

	@Override
	FieldResult resolveResult() throws Exception
	{
		Builder builder = getContext().getBuiltInProperties();
		// Only a non-null argument overrides the builder's author; otherwise the
		// builder's existing value is used.
		if (getAuthorName() != null)
			builder.setAuthor(getAuthorName());
		return new TextFieldResult(this, builder.getAuthor());
	}
}
