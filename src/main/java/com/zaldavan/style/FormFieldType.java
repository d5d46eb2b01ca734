/*
 * Turns form field type codes 0, 1 and 2 into upper-case names and throws IllegalArgumentException
 * for any other code.
 */
package com.zaldavan.style;

class FormFieldType
{
		public static String formFieldTypeName(int value)
		{
				switch (value)
				{
				case 0:
						return "TEXTINPUT";
				case 1:
						return "CHECKBOX";
				case 2:
						return "DROPDOWN";
				}
				throw new IllegalArgumentException("Parameter name: Unknown FormFieldType value, please update FormFieldTypeEnum.ToUpperString().");
		}
}
