/*
 * A three-part integer value whose parts are passed straight to the Version constructor as major,
 * minor and patch.
 */
package com.zaldavan.style;

class IntTriple extends Version
{
    IntTriple(int major, int minor, int patch)
    {
        super(major, minor, patch);
    }

}
