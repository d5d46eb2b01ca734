/*
 * Filters form-field end nodes during XAML export: each one reports a not-supported warning and
 * returns 0, and the base class filters everything else.
 */
package com.zaldavan.style;

class FormFieldWriter extends EventFilter
	{
		private XamlWarnings warnings;
		
		FormFieldWriter(Context model, TextRunWriter shapeWriter, LinkWriterBase hyperlinkWriter, XamlWarnings warnings)
		{
			super(model, false, true, shapeWriter, hyperlinkWriter);
			this.warnings = warnings;
		}

		@Override
		int writeFormField(FormFieldEnd item)
		{
			warnings.report(1, "FormField nodes are not supported in XAML yet.");
			return 0;
		}
	}
