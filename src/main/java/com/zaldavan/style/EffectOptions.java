/*
 * Stores nine effect option values by numeric id 0 to 8 in a ConfigBase. Any value not set on an
 * instance is read through a StateCopy wrapper around the shared DEFAULTS instance. copy() clones
 * the object and then copies the value store, so the two instances stop sharing it.
 */
package com.zaldavan.style;

class EffectOptions extends LayoutNodeContent implements Cloneable {
	private ConfigBase values = new ConfigBase();
	/**
	 * DEFAULTS's own constructor runs while this field is still null, so the StateCopy that
	 * DEFAULTS holds has a null owner.
	 */
	private static EffectOptions DEFAULTS = new EffectOptions();

	static {
		// Defaults: disabled, both colors OptionalIndex(-1), no rotation, size 0, spread 4, both
		// distances 2, style 1.
		DEFAULTS.setValue(0, false);
		DEFAULTS.setValue(1, new OptionalIndex(-1));
		DEFAULTS.setValue(2, new OptionalIndex(-1));
		DEFAULTS.setValue(3, false);
		DEFAULTS.setValue(4, 0);
		DEFAULTS.setValue(5, 4);
		DEFAULTS.setValue(6, 2);
		DEFAULTS.setValue(7, 2);
		DEFAULTS.setValue(8, 1);
	}

	EffectOptions() { values.setDefaults(new StateCopy(DEFAULTS)); }

	@Override
	int getKind() {
		return 6;
	}

	EffectOptions copy() {
		EffectOptions copy = (EffectOptions) duplicate();
		copy.values = values.copy();
		return copy;
	}

	void setEnabled(boolean value) {
		setValue(0, value);
	}

	void setFromColor(OptionalIndex value) {
		setValue(1, value);
	}

	void setToColor(OptionalIndex value) {
		setValue(2, value);
	}

	void setRotateWithShape(boolean value) {
		setValue(3, value);
	}

	void setSize(int value) {
		setValue(4, value);
	}

	void setSpread(int value) {
		setValue(5, value);
	}

	void setDistanceX(int value) {
		setValue(6, value);
	}

	void setDistanceY(int value) {
		setValue(7, value);
	}

	void setStyle(int value) {
		setValue(8, value);
	}

	void setValue(int id, Object value) {
		values.setValue(id, value);
	}

	Object getValue(int id) {
		return values.getValue(id);
	}

	protected Object duplicate() {
		try {
			return clone();
		}
		catch (CloneNotSupportedException exc) {
			throw new IllegalStateException(exc);
		}
	}

	private class StateCopy implements Copyable, Cloneable {
		private EffectOptions owner;

		public StateCopy(EffectOptions owner) {
			this.owner = owner;
		}

		@Override
		public PropertyOwner getValues() {
			// owner is null only for the wrapper held by DEFAULTS itself, so this returns null
			// there and the chain of defaults ends.
			return owner != null ? owner.values : null;
		}

		@Override
		public Copyable copy() {
			StateCopy copy = (StateCopy) duplicate();
			copy.owner = owner.copy();
			return copy;
		}

		protected Object duplicate() {
			try {
				return clone();
			}
			catch (CloneNotSupportedException exc) {
				throw new IllegalStateException(exc);
			}
		}
	}
}
