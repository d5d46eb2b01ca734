/*
 * Root type of parsed effects; getKind tells EffectResolver which renderer to build.
 */
package com.zaldavan.style;

abstract class DmlEffect implements Cloneable {
	abstract int getKind();

}
