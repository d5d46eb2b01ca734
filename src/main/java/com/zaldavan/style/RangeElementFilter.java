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
		public boolean accepts(ElementVisitor scope) throws Exception
		{
				return visitAll(scope);
		}

		@Override
		int minCount(ElementVisitor scope)
		{
				// Minimum and maximum counts are both 0, while matchesNode accepts every node.
				return 0;
		}

		@Override
		int maxCount(ElementVisitor scope)
		{
				return 0;
		}

		@Override
		boolean matchesNode(BookmarkElement node)
		{
				return true;
		}

		@Override
		public int getElementType()
		{
				return 35;
		}

		private int index;
}
