/*
 * Abstract base type that declares no members.
 */
package com.zaldavan.style;

abstract class ShapeBase {
}
