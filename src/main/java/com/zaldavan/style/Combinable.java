package com.zaldavan.style;

/**
 * Represents an attribute that can be combined with other attributes.
 */
interface Combinable extends Attribute2 {
	/**
	 * Returns the combined attribute, which may throw on an incompatible combination.
	 */
	public Combinable combine(Combinable other) throws Exception;
	public void assign(Combinable value);
}
