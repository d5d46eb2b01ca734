package com.zaldavan.style;

/**
 * The shared anchor-locked floater properties: locked, every measure and alignment zero, ownerless
 * and frozen. FloaterProperties.intern hands it out in place of equal values.
 */
final class CommonFloater {
   /**
    * This instance is built once when the class loads. intern hands it out for every equal value,
    * so it must never be changed.
    */
   static final FloaterProperties VALUE = createLocked();

   private static FloaterProperties createLocked() {
      FloaterProperties value = new FloaterProperties((StyleOwner)null, false);
      value.setLocked(true);
      // Hashing freezes the value, as the frozen constructor does.
      value.hashCode();
      return value;
   }
}
