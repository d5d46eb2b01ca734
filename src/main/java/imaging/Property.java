/*
 * Abstract key/value entry that writes itself to a Printer. apply calls unsupported, which throws
 * by default, when isSkipped is true. Otherwise it resolves key and value through the first
 * resolved modifier in the ParentTerm chain and hands both to the subclass's write.
 */
package imaging;

import java.util.Map;

abstract class Property
{
	private Object			key;
	private Object			value;
	private ParentTerm	modifier;
	private Property		parent;

	protected Property(Object key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	void apply(Printer printer, Map tempStore) throws Exception
	{
		if (isSkipped())
		{
			unsupported();
			return;
		}
		else
		{
			Object k = resolve(key, tempStore);
			// When key equals value, the resolved key is reused, so resolve runs only once.
			Object v = key.equals(value) == true ? k : resolve(value, tempStore);

			write(printer, k, v, tempStore);
		}
	}

	protected void unsupported() throws Exception
	{
		throw new UnsupportedOperationException();
	}

	protected abstract void write(Printer printer, Object k, Object v, Map tempStore) throws Exception;

	private Object resolve(Object value, Map tempStore)
	{
		// Only the first resolved modifier in the chain applies; with none, the value passes
		// through unchanged.
		for (ParentTerm mod = getModifier(); mod != null; mod = mod.getNext())
		{
			if (mod.isResolved())
			{
				// The cast requires every resolved modifier to be a MapModifier.
				return ((MapModifier)mod).resolve(value, tempStore);
			}
		}

		return value;
	}

	Object getKey()
	{
		return key;
	}

	void setKey(Object key)
	{
		this.key = key;
	}

	Object getValue()
	{
		return value;
	}

	void setValue(Object value)
	{
		this.value = value;
	}

	Property getParent()
	{
		return parent;
	}

	void setParent(Property parent)
	{
		this.parent = parent;
	}

	ParentTerm getModifier()
	{
		return modifier;
	}

	void setModifier(ParentTerm modifier)
	{
		this.modifier = modifier;
	}

	/**
	 * These kind flags default to false; a subclass overrides the one that fits it.
	 */
	boolean isSimple()
	{
		return false;
	}

	boolean isComposite()
	{
		return false;
	}

	boolean isList()
	{
		return false;
	}

	boolean isSkipped()
	{
		return false;
	}

	/**
	 * The base always throws, so any subclass that can be toggled must override this.
	 */
	void setEnabled(boolean value)
	{
		throw new UnsupportedOperationException();
	}
}
