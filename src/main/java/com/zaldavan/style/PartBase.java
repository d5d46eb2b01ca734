package com.zaldavan.style;

/**
 * Base class for a document part with an optional listener.
 */
abstract class PartBase
{
	private LayoutOwner handler;

	/**
	 * Gets the settings source.
	 * @return The settings source of the parent.
	 */
	PartSource getSettings()
	{
		// getParent returns null in this class, so getSettings, getModel, setModel and getPageInfo
		// fail unless a subclass overrides getParent.
		return getParent().asDocumentLayout();
	}

	AbstractPart getParent()
	{
		return null;
	}

	/**
	 * Ignored here, so getParent stays null unless a subclass overrides both.
	 */
	void setParent(AbstractPart parent)
	{
		// do nothing.
	}

	/**
	 * Sends a message to the listener, if there is one.
	 * @param id Message type identifies the message kind to send.
	 * @param message Extra data to pass with the message.
	 */
	void dispatch(Object id, DeferredCall message)
	{
		// Without a listener the message is dropped with no error.
		if( null != getListener() )
			getListener().sendAsync(id, message);
	}

	void handleAsync(Object id, DeferredCall message) throws Exception
	{
		// By default every async message is rejected.
		throw new UnsupportedOperationException( "Async message not handled." );
	}

	/**
	 * Gets an optional listener for the object which can
	 * handle notifications from the object.
	 * @return The listener to handle notifications.
	 */
	LayoutOwner getListener()
	{
		return handler;
	}
	void setListener(LayoutOwner listener)
	{
		this.handler = listener;
	}

	/**
	 * Gets the model from the settings source.
	 * @return The model of the settings source.
	 */
	RenderContext2 getModel()
	{
		return getSettings().getSettings();
	}

	void setModel(RenderContext2 model)
	{
		getSettings().setSettings(model);
	}

	/**
	 * Gets the attributes of the page layout.
	 * @return The attributes of the page layout of the settings source.
	 */
	FrameProperties getPageInfo()
	{
		return getSettings().getPageLayout().getFrameProperties();
	}

	abstract boolean isReady();

	abstract void setEnabled(boolean flag);
}
