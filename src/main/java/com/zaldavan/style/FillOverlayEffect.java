package com.zaldavan.style;

/**
 * The fillOverlay effect of a picture (kind 12): the overlay fill and its blend mode, held as an
 * effect list's FillStyleEntry holds them.
 */
class FillOverlayEffect extends DmlEffect {
   private final FillStyleEntry entry;

   FillOverlayEffect(FillStyleEntry entry) {
      // The entry is kept as given, not copied.
      this.entry = entry;
   }

   @Override
   int getKind() {
      return 12;
   }

   @Override
   public int hashCode() {
      // Mixing in the kind keeps this effect's hash apart from the entry's own hash.
      return this.getKind() ^ this.entry.hashCode();
   }

   FillStyleEntry getEntry() {
      return this.entry;
   }
}
