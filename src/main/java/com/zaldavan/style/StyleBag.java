/*
 * Keeps a group's attributes by integer index in a ConfigBase that falls back, through
 * PropertyHolder, to one static bag of defaults. getProperty, get and valueAt all read
 * props.getValue, while getValue reads props.getLocalValue instead. copy gives the clone its own
 * ConfigBase.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class StyleBag implements Cloneable {

	private ConfigBase props;

	private static StyleBag defaults;

	static {

		// While this constructor runs the field is still null, so the defaults bag's own holder
		// has no owner and supplies no fallback values.
		defaults = new StyleBag();
		defaults.setProperty(0, 0);
		defaults.setProperty(1, 0);
		defaults.setProperty(2, 0);

		defaults.setProperty(3, null);

		defaults.setProperty(5, false);
		defaults.setProperty(7, false);

		defaults.setProperty(10, 150);
		defaults.setProperty(11, 150);

		defaults.setProperty(12, 3);

		defaults.setProperty(14, false);
		defaults.setProperty(15, 0);
		defaults.setProperty(16, 0);
		defaults.setProperty(17, 0);
		defaults.setProperty(18, false);
		defaults.setProperty(19, 0);
		defaults.setProperty(20, false);
		defaults.setProperty(9, false);
		defaults.setProperty(21, 0);
		defaults.setProperty(22, 0);

		defaults.setProperty(23, 10);
		defaults.setProperty(24, false);
		defaults.setProperty(25, false);

		defaults.setProperty(27, new int[0]);
		defaults.setProperty(28, 1);
		defaults.setProperty(29, 75);

		defaults.setProperty(30, Double.NaN);

		defaults.setProperty(31, 0);
		defaults.setProperty(32, 2);
		defaults.setProperty(33, 3);
		defaults.setProperty(35, false);
	}

	StyleBag() {
		props = new ConfigBase();
		props.setDefaults(new PropertyHolder(defaults));
		// Mutable values are created per bag rather than in the shared defaults, so each bag gets
		// its own list, ShapeStyles and AxisMap.
		props.setValue(13, new ArrayList());
		props.setValue(4, new ShapeStyle());
		props.setValue(6, new ShapeStyle());
		props.setValue(8, new ShapeStyle());
		props.setValue(34, new AxisMap());
	}

	StyleBag copy() {
		StyleBag copy = (StyleBag) cloneRaw();
		// Without this the clone would share the ConfigBase, and setting a property on either bag
		// would change both.
		copy.props = props.copy();
		return copy;
	}

	Object getProperty(int index) {
		return props.getValue(index);
	}

	Object get(int index) {
		return getProperty(index);
	}

	Object valueAt(int index) {
		return getProperty(index);
	}

	void setProperty(int index, Object value) {
		props.setValue(index, value);
	}

	Object getValue(int report) {
		return props.getLocalValue(report);
	}

	protected Object cloneRaw() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private class PropertyHolder implements Copyable, Cloneable {
		private StyleBag owner;

		PropertyHolder(StyleBag parent) {
			owner = parent;
		}

		@Override
		public PropertyOwner getValues() {
			// The defaults bag's holder has a null owner, so it yields no values.
			return owner != null ? owner.props : null;
		}

		@Override
		public Copyable copy() {
			PropertyHolder copy = (PropertyHolder) cloneRaw();
			if (owner != null) {
				copy.owner = owner.copy();
			}
			return copy;
		}

		protected Object cloneRaw() {
			try {
				return clone();
			} catch (CloneNotSupportedException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}
}
