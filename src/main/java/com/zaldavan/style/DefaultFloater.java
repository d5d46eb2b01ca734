package com.zaldavan.style;

/**
 * The shared default floater properties: every measure and alignment zero, unlocked, ownerless
 * and frozen. FloaterProperties.intern hands it out in place of equal values.
 */
final class DefaultFloater {
   /**
    * The null owner and true make the shared frozen instance; it must not be changed.
    */
   static final FloaterProperties VALUE = new FloaterProperties((StyleOwner)null, true);
}
