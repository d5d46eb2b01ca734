package com.zaldavan.style;

/**
 * The shared plainly anchored floater properties: anchor type 1, every measure and alignment zero,
 * unlocked, ownerless and frozen. FloaterProperties.intern hands it out in place of equal values.
 */
final class SharedFloater {
   /**
    * Built once when the class loads, and handed out in place of every equal value.
    */
   static final FloaterProperties VALUE = createAnchored();

   private static FloaterProperties createAnchored() {
      FloaterProperties value = new FloaterProperties((StyleOwner)null, false);
      // Only the anchor type is set; every other measure keeps its zero default.
      value.setAnchorType(1);
      // Hashing freezes the value, as the frozen constructor does.
      value.hashCode();
      return value;
   }
}
