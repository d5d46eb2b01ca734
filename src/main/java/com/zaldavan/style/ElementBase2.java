/*
 * An abstract, package-private base class that declares no members.
 */
package com.zaldavan.style;

abstract class ElementBase2 {
}
