package com.zaldavan.style;

/**
 * A resource that a ResourceLoader2 has loaded.
 */
interface LoadedResource
{
}
