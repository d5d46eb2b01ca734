package com.zaldavan.style;

/// <summary>
	/// Reports bookmarks as not supported when writing XAML.
	/// </summary>
	class BookmarkWriter extends TextSink
	{
		private XamlWarnings warnings;
		
		BookmarkWriter(XamlWarnings warnings)
		{
			this.warnings = warnings;
		}

		/**
		 * Each bookmark start only reports a warning; the matching end writes nothing.
		 */
		@Override
		void emitStart(String name)
		{
			warnings.report(1, "Bookmarks are not supported in XAML yet.");
		}
		@Override
		void emitEnd(String name) { }
	}
