/*
 * Holds layout state: a level that starts at 3, a dirty flag, optional props, borders and shading
 * that are created on first access, and a store of legend entries keyed by their index. copy makes
 * a clone and then replaces each held object with its own copy, so the two states share no props,
 * borders, shading or entries.
 */
package com.zaldavan.style;

import imaging.DictStore;

public class LayoutState2
	implements Cloneable
{
	public LayoutState2()
	{
		level = 3;
		items = new DictStore();
	}

	void addItem(LegendEntry item)
	{
		items.put(item.getIndex(), item);
	}

	LegendEntry getItem(int i)
	{
		return (LegendEntry)items.get(i);
	}

	LayoutState2 copy()
	{
		// clone copies only references; the steps below replace each shared object in the copy.
		LayoutState2 j = (LayoutState2)cloneState();
		if (props != null)
			j.props = props.copy();
		if (borders != null)
			j.borders = borders.copy();
		if (shading != null)
			j.shading = shading.copy();
		if (items != null)
		{
			// A fresh store is filled with copies of each entry, so changing an entry in the copy
			// leaves this state unchanged.
			j.items = new DictStore();
			for (LegendEntry item : (Iterable<LegendEntry>) items.values())
				j.addItem(item.copy());

		}
		return j;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int i)
	{
		level = i;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean flag)
	{
		dirty = flag;
	}

	PlotArea getProps()
	{
		return props;
	}

	void setProps(PlotArea area)
	{
		props = area;
	}

	/**
	 * The getter creates borders on demand; copy only copies borders that already exist.
	 */
	ShapeStyle getBorders()
	{
		if (borders == null)
			borders = new ShapeStyle();
		return borders;
	}

	SeriesGroup getShading()
	{
		if (shading == null)
			shading = new SeriesGroup();
		return shading;
	}

	DictStore getItems()
	{
		return items;
	}

	protected Object cloneState()
	{
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the checked
            // exception is wrapped as unchecked.
            return clone();
        } catch (CloneNotSupportedException ex) {
		    throw new IllegalStateException(ex);
        }
	}

	private int level;
	private boolean dirty;
	private PlotArea props;
	private ShapeStyle borders;
	private SeriesGroup shading;
	private DictStore items;
}
