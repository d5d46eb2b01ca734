/*
 * Empty base for model ids, extended by IntKey and ObjectKey.
 */
package com.zaldavan.style;

abstract class ModelId
{
}
