package com.zaldavan.style;

import imaging.SortedArrayMap;
import imaging.Units;

/**
 * A typed view over a PropertyStore, where each property is kept under a numeric id.
 */
public class ElementStyle implements ValueReader, AttributeHolder {
	/**
	 * Attribute store to which this ElementStyle is attached.
	 */
	private PropertyStore store;
	
	private CellBorders3 cachedBorders = null;
	
	/**
	 * The cell's output level, set by the program: 0 leaves the cell's shading unwritten
	 * (TokenVisitor); 1, the default, writes it.
	 */
	private int level = 1;
	
	/**
	 * Create a new ElementStyle.
	 */
	ElementStyle(PropertyStore store) {
		this.store = store;
	}
	
	/**
	 * Reset all attributes, but keep the length and alignment values.
	 */
	public void resetPreservingLength() {
		// Ids 3010 and 3020 are saved before the clear and put back afterwards; setLength writes
		// both together.
		Object length = store.lookupRaw(3010);
		Object dock = store.lookupRaw(3020);		
		store.resetAll();
		if (length != null) {
			store.storeValue(3010, length);	
		}
		if (dock != null) {
			store.storeValue(3020, dock);	
		}
	}
	
	void reset() {
		store.resetAll();
	}
	
	public double getPaddingTopWeight()  {		
		// Lengths are stored as integer centimetre units and given back as pixels, so a value does
		// not always come back exactly as it was set.
		return Units.pixelsFromCentimetres(((Integer) lookupValue(3090)).intValue());
	}
	
	public void setPaddingTopWeight(double value)  {		
		store.storeValue(3090, Units.centimetresFromPixels(value));
	}
	
	public double getPaddingRightWeight()  {		
		return Units.pixelsFromCentimetres(((Integer) lookupValue(3100)).intValue());
	}
	
	public void setPaddingRightWeight(double value)  {		
		store.storeValue(3100, Units.centimetresFromPixels(value));
	}
	
	public double getPaddingBottomWeight()  {		
		return Units.pixelsFromCentimetres(((Integer) lookupValue(3070)).intValue());
	}
	
	public void setPaddingBottomWeight(double value)  {		
		store.storeValue(3070, Units.centimetresFromPixels(value));
	}
	
	public double getPaddingLeftWeight()  {		
		return Units.pixelsFromCentimetres(((Integer) lookupValue(3080)).intValue());
	}
	
	public void setPaddingLeftWeight(double value)  {		
		store.storeValue(3080, Units.centimetresFromPixels(value));
	}
	
	public CellBorders3 getBorders() {
		// Created lazily and kept for the life of this style; reset does not clear it.
		if (cachedBorders == null) cachedBorders = new CellBorders3(this); 
		return  cachedBorders;		
	}
	
	public BackgroundInfo getSpecialValue() {
		BackgroundInfo result = (BackgroundInfo) store.lookupRaw(3170);
		if (result == null) {
			// Created on first access and stored, so later calls return the same object.
			result = new BackgroundInfo();
			store.storeValue(3170, result);
		}		
		return result;
	}
	
	public int getVerticalAlignment()  {		
		return ((Integer) lookupValue(3060)).intValue();
	}
	
	public void setVerticalAlignment(int spanCount)  {		
		store.storeValue(3060, spanCount);
	}
	
	public double getLength()  {		
		return Units.pixelsFromCentimetres(((Integer) lookupValue(3010)).intValue());
	}
	
	public void setLength(double aValue)  {		
		int raw = Units.centimetresFromPixels(aValue);
		store.storeValue(3010, raw);
		// Setting the length also replaces the alignment value derived from the rounded raw
		// number, so any alignment set earlier is overwritten.
		PreferredWidth conv = PreferredWidth.fromRaw(raw); 
		store.storeValue(3020, conv);
		
	}
	
	/** The raw width stored with the length, in the units setLength converts to. */
	public int getWidth() {
		return ((Integer) lookupValue(3010)).intValue();
	}
	
	public PreferredWidth getAlignment() {		
		return (PreferredWidth) lookupValue(3020);
	}
	
	public void setWidth(PreferredWidth val)  {		
		store.storeValue(3020, val);
	}
	
	public int getRowCount() {
		return ((Integer) lookupValue(3030)).intValue();		
	}
	
	public void setRowCount(int val) {
		store.storeValue(3030, val);
	}
	
	public int getColumnCount() {
		return ((Integer) lookupValue(3040)).intValue();
	}
	
	public void setColumnCount(int val) {
		store.storeValue(3040, val);
	}
	
	/** A cell merged into the one above (3030) or before it (3040), merge kind 2, is not written on its own. */
	boolean isHidden() {
		return getRowCount() == 2 || getColumnCount() == 2;
	}
	
	public int getBorderCount() {
		return ((Integer) lookupValue(3050)).intValue();
	}
	
	public void setBorderCount(int val) {
		store.storeValue(3050, val);
	}
	
	int getLevel() {
		return level;
	}
	
	void setLevel(int value) {
		level = value;
	}
	
	public boolean isVisible() {
		return ((Boolean) lookupValue(3190)).booleanValue();
	}
	
	public void setVisible(boolean value) {
		store.storeValue(3190, value);
	}
	
	public boolean isEnabled() {
		return ((Boolean) lookupValue(3180)).booleanValue();
	}
	
	public void setEnabled(boolean value) {
		store.storeValue(3180, value);
	}
	
	/**
	 * If a property value is not set explicitly, the default value is used.
	 * If no default value is used null is given back. Note that this has to be
	 * handle carefully, as if null is stored instead of a real value as explicit 
	 * property an exception could occur.
	 * @param  id id
	 * @return value
	 */
	private Object lookupValue(int id) {
		Object val = store.lookupRaw(id); 
		// Explicit values win over defaults; a getter that unboxes the result throws if neither
		// one exists.
		return (val != null ? val : store.lookupOrDefault(id)); 
	}


	@Override
	@Internal
	@Deprecated
	public Object getAttributeValue(int id)
	{		
		return store.lookupRaw(id);	
	}

	@Internal
	@Deprecated
	public Object getDefaultAttribute(int id)
	{
		return store.lookupOrDefault(id);	
	}

	@Override
	@Internal
	@Deprecated
	public void setAttribute(int id, Object aValue)
	{
		store.storeValue(id, aValue);
	}

	@Override
	@Internal
	@Deprecated
	public SortedArrayMap getAttributeMap() {
		// Shared by every instance, not per store.
		return Settings.keyMap;
	}

	/**
	 * The value in effect: the explicit value, else the default; a border kept as inherited
	 * (CellBorders3) reads through to the default.
	 */
	@Override
	public Object getAttribute(int id) {
		return store.lookupValue(id);
	}

	@Override
	@Internal
	@Deprecated
	public Object readValueAt(int id) {
		// Returns only the default, even when an explicit value is set.
		return store.lookupOrDefault(id);
	}
	
}
