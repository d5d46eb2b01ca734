/*
 * Declares nothing of its own, so it behaves exactly as CopyableBase.
 */
package com.zaldavan.style;

class EmptyNodeStub extends CopyableBase {

}
