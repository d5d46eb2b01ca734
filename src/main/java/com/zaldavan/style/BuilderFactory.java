package com.zaldavan.style;

/**
 * Makes the builders; each subclass says which kind.
 */
abstract class BuilderFactory {

	/**
	 * The base class holds no state; every builder comes from the subclass.
	 */
	protected abstract Builder createBuilder();
}
