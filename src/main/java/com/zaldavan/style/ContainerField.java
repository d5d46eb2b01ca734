/*
 * A level-0 container layout element tied to a BookmarkElement context. Its kind and label depend
 * on whether that context is a NamedNode or a BookmarkEnd.
 */
package com.zaldavan.style;

class ContainerField extends ElementNode2
{
	private BookmarkElement context;
	private ContainerField next;

	ContainerField(BookmarkElement context)
	{
		super(0);
		this.context = context;
	}

	@Override
	int getLevel()
	{
		return 0;
	}

	@Override
	LayoutElement getNext()
	{
		return next;
	}

	@Override
	void setNext(LayoutElement element)
	{
		// Passing anything but a ContainerField throws ClassCastException.
		next = (ContainerField)element;
	}

	@Override
	boolean isContainer()
	{
		return true;
	}

	@Override
	int getKind()
	{
		// Kind 2 for a NamedNode context, and 3 for any other context.
		return null != asListLevel() ? 2 : 3;
	}

	@Override
	LayoutElement copyInto(LayoutElement target) throws Exception
	{
		if (null == target) {
			// A fresh copy shares the same context object.
			target = new ContainerField(context);
		}

		return super.copyInto(target);
	}

	String getLabel()
	{
		// If the context is neither type, asTableRef returns null and getName throws
		// NullPointerException.
		return null != asListLevel() ? asListLevel().getName() : asTableRef().getName();
	}

	private NamedNode asListLevel()
	{
		return context instanceof NamedNode ? (NamedNode)context : null;
	}

	private BookmarkEnd asTableRef()
	{
		return context instanceof BookmarkEnd ? (BookmarkEnd)context : null;
	}

	BookmarkElement getContextElement()
	{
		return context;
	}
}
