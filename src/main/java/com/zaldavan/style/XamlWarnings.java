/*
 * Reports XAML export warnings through NodeFilter, supplying 19 as the page value.
 */
package com.zaldavan.style;

class XamlWarnings extends NodeFilter
	{
		public XamlWarnings(Context model) 
		{
			super(model);		
		}
		
		@Override
		protected int getPage()
		{
			return 19;
		}		
	}
