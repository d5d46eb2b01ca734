package com.zaldavan.style;

/**
 * Filter that accepts every node.
 */
class RangeElementFilter extends BookmarkSource<BookmarkElement>
{
		RangeElementFilter(Document2 document, int index)
		{
				super(document);
				this.index = index;
		}

		@Override
		public boolean accept(ElementVisitor scope) throws Exception
		{
				return acceptChildren(scope);
		}

		@Override
		int checkBefore(ElementVisitor scope)
		{
				// Minimum and maximum counts are both 0, while matchesNode accepts every node.
				return 0;
		}

		@Override
		int checkAfter(ElementVisitor scope)
		{
				return 0;
		}

		@Override
		boolean acceptChild(BookmarkElement node)
		{
				return true;
		}

		/**
		 * Writes this separator's paragraphs into the open WordML 2003 note element, through that
		 * format's body writer (Format31Writer stands in for it).
		 */
		void accepts(TrackedChange context) throws Exception
		{
				Format31Writer.writeStory(this, context);
		}

		@Override
		public int getNodeType()
		{
				return 35;
		}

		private int index;
}
