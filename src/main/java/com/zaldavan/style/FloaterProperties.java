/*
 * Stores sixteen integer and flag settings for a floating object as a CachedValue that can be
 * frozen, compared, hashed and interned. equals and updateHash read the same sixteen getters in
 * the same order, so equal values hash alike. copy rebuilds an unfrozen value through the setters,
 * and intern maps an equal value onto one of three shared instances or onto an entry in the
 * owner's floater cache. The static helpers turn a clamped value into a signed, converted offset
 * and find the properties that belong to several kinds of layout object.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Doubles;
import imaging.Units;

final class FloaterProperties extends CachedValue {
   private int width;
   private int height;
   private int offsetX;
   private int offsetY;
   private int spacingTop;
   private int spacingBottom;
   private int spacingLeft;
   private int spacingRight;
   private int wrapDistanceTop;
   private int wrapDistanceRight;
   private int wrapDistanceBottom;
   private int wrapDistanceLeft;
   private int anchorType;
   private int horizontalAlign;
   private boolean locked;
   private int verticalAlign;

   FloaterProperties(StyleOwner owner, boolean frozen) {
      super(owner);
      // When frozen is true the hash is taken at once, freezing the value; the null fallbacks of
      // copy and intern use this form.
      if(frozen) {
         this.hashCode();
      }

   }

   @Override
   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!this.sameKind(obj)) {
         return false;
      } else {
         FloaterProperties other = (FloaterProperties)obj;
         // Any getter added here needs the matching mix in updateHash, or equal values could stop
         // hashing alike.
         return this.getWidth() == other.getWidth() && this.getHeight() == other.getHeight() && this.getOffsetX() == other.getOffsetX() && this.getOffsetY() == other.getOffsetY() && this.getSpacingTop() == other.getSpacingTop() && this.getSpacingBottom() == other.getSpacingBottom() && this.getSpacingLeft() == other.getSpacingLeft() && this.getSpacingRight() == other.getSpacingRight() && this.getWrapDistanceLeft() == other.getWrapDistanceLeft() && this.getHorizontalAlign() == other.getHorizontalAlign() && this.getWrapDistanceBottom() == other.getWrapDistanceBottom() && this.getWrapDistanceTop() == other.getWrapDistanceTop() && this.getAnchorType() == other.getAnchorType() && this.getWrapDistanceRight() == other.getWrapDistanceRight() && this.isLocked() == other.isLocked() && this.getVerticalAlign() == other.getVerticalAlign();
      }
   }

   @Override
   public int hashCode() {
      return super.hashCode();
   }

   @Override
   protected void updateHash() {
      this.mixInt(this.getWidth());
      this.mixInt(this.getHeight());
      this.mixInt(this.getOffsetX());
      this.mixInt(this.getOffsetY());
      this.mixInt(this.getSpacingTop());
      this.mixInt(this.getSpacingBottom());
      this.mixInt(this.getSpacingLeft());
      this.mixInt(this.getSpacingRight());
      this.mixInt(this.getWrapDistanceLeft());
      this.mixInt(this.getHorizontalAlign());
      this.mixInt(this.getWrapDistanceBottom());
      this.mixInt(this.getWrapDistanceTop());
      this.mixInt(this.getAnchorType());
      this.mixInt(this.getWrapDistanceRight());
      // Doubles.fromBoolean turns the flag into a number so that mixInt can mix it like the
      // integer fields.
      this.mixInt(Doubles.fromBoolean(this.isLocked()));
      this.mixInt(this.getVerticalAlign());
   }

   int getWidth() {
      return this.width;
   }

   void setWidth(int value) {
      this.checkMutable();
      this.width = value;
   }

   int getHeight() {
      return this.height;
   }

   void setHeight(int value) {
      this.checkMutable();
      this.height = value;
   }

   int getOffsetX() {
      return this.offsetX;
   }

   void setOffsetX(int value) {
      this.checkMutable();
      this.offsetX = value;
   }

   int getOffsetY() {
      return this.offsetY;
   }

   void setOffsetY(int value) {
      this.checkMutable();
      this.offsetY = value;
   }

   int getSpacingTop() {
      return this.spacingTop;
   }

   void setSpacingTop(int value) {
      this.checkMutable();
      this.spacingTop = value;
   }

   int getSpacingBottom() {
      return this.spacingBottom;
   }

   void setSpacingBottom(int value) {
      this.checkMutable();
      this.spacingBottom = value;
   }

   int getSpacingLeft() {
      return this.spacingLeft;
   }

   void setSpacingLeft(int value) {
      this.checkMutable();
      this.spacingLeft = value;
   }

   int getSpacingRight() {
      return this.spacingRight;
   }

   void setSpacingRight(int value) {
      this.checkMutable();
      this.spacingRight = value;
   }

   int getVerticalAlign() {
      return this.verticalAlign;
   }

   void setVerticalAlign(int value) {
      this.checkMutable();
      this.verticalAlign = value;
   }

   int getAnchorType() {
      return this.anchorType;
   }

   void setAnchorType(int value) {
      this.checkMutable();
      this.anchorType = value;
   }

   boolean isAnchored() {
      // True only for anchor types 4 and 5, which isWrapInline also accepts.
      return this.getAnchorType() == 4 || this.getAnchorType() == 5;
   }

   int getWrapDistanceLeft() {
      return this.wrapDistanceLeft;
   }

   void setWrapDistanceLeft(int value) {
      this.checkMutable();
      this.wrapDistanceLeft = value;
   }

   int getHorizontalAlign() {
      return this.wrapDistanceBottom;
   }

   void setHorizontalAlign(int value) {
      this.checkMutable();
      this.wrapDistanceBottom = value;
   }

   int getWrapDistanceBottom() {
      return this.wrapDistanceRight;
   }

   void setWrapDistanceBottom(int value) {
      this.checkMutable();
      this.wrapDistanceRight = value;
   }

   int getWrapDistanceTop() {
      return this.wrapDistanceTop;
   }

   void setWrapDistanceTop(int value) {
      this.checkMutable();
      this.wrapDistanceTop = value;
   }

   int getWrapDistanceRight() {
      return this.horizontalAlign;
   }

   void setWrapDistanceRight(int value) {
      this.checkMutable();
      this.horizontalAlign = value;
   }

   boolean isLocked() {
      return this.locked;
   }

   void setLocked(boolean value) {
      this.checkMutable();
      this.locked = value;
   }

   boolean hasAnchor() {
      // Any nonzero anchor type counts, negative values included.
      return this.getAnchorType() != 0;
   }

   /** An anchored floater placed at its offsets rather than by a horizontal alignment. */
   boolean isAbsolute() {
      return this.hasAnchor() && this.getHorizontalAlign() == 0;
   }

   boolean isWrapInline() {
      // Anchor types 1, 2, 4 and 5 give true; 0, 3 and every other value give false.
      switch(this.getAnchorType()) {
      case 1:
      case 2:
      case 4:
      case 5:
         return true;
      default:
         return false;
      }
   }

   boolean isWrapBeside() {
      // True when getWrapDistanceRight returns 1, 3 or 5; for example, 3 gives true and 2 gives
      // false.
      switch(this.getWrapDistanceRight()) {
      case 1:
      case 3:
      case 5:
         return true;
      default:
         return false;
      }
   }

   static FloaterProperties copy(FloaterProperties value) {
      if(null == value) {
         // A null source yields a fresh frozen ownerless value with every field at zero or false,
         // rather than throwing.
         return new FloaterProperties((StyleOwner)null, true);
      } else {
         // The copy keeps the source's owner and is built unfrozen, so the setters below can write
         // it and the caller can edit it further before interning.
         FloaterProperties temp = new FloaterProperties(value.owner, false);
         // Each getter reads the same field its setter writes, so all sixteen fields carry over
         // unchanged.
         temp.setWidth(value.getWidth());
         temp.setHeight(value.getHeight());
         temp.setOffsetX(value.getOffsetX());
         temp.setOffsetY(value.getOffsetY());
         temp.setSpacingTop(value.getSpacingTop());
         temp.setSpacingBottom(value.getSpacingBottom());
         temp.setSpacingLeft(value.getSpacingLeft());
         temp.setSpacingRight(value.getSpacingRight());
         temp.setWrapDistanceLeft(value.getWrapDistanceLeft());
         temp.setHorizontalAlign(value.getHorizontalAlign());
         temp.setWrapDistanceBottom(value.getWrapDistanceBottom());
         temp.setWrapDistanceTop(value.getWrapDistanceTop());
         temp.setAnchorType(value.getAnchorType());
         temp.setWrapDistanceRight(value.getWrapDistanceRight());
         temp.setLocked(value.isLocked());
         temp.setVerticalAlign(value.getVerticalAlign());
         return temp;
      }
   }

   static FloaterProperties intern(FloaterProperties value) {
      if(null == value) {
         value = new FloaterProperties((StyleOwner)null, true);
      }

      // Ownerless values have no cache and come back unchanged, as do values that are already
      // cached.
      if(null == value.owner) {
         return value;
      } else if(value.isCached()) {
         return value;
      } else if(value.equals(DefaultFloater.VALUE)) {
         return DefaultFloater.VALUE;
      } else if(value.equals(SharedFloater.VALUE)) {
         return SharedFloater.VALUE;
      } else if(value.equals(CommonFloater.VALUE)) {
         return CommonFloater.VALUE;
      } else {
         // On a miss the value itself is stored and becomes the instance that later equal values
         // map to.
         FloaterProperties temp = (FloaterProperties)value.owner.floaterCache.get(value);
         if(null == temp) {
            temp = value;
            value.owner.floaterCache.put(value, value);
         }

         return temp;
      }
   }

   static int toSignedOffset(int value, int sign) {
      // Sign 2 always yields 0, whatever the value.
      if(sign == 2) {
         return 0;
      } else {
         // Negative inputs clamp to 0 first, so only the sign argument sets the sign. For example,
         // 300 with sign 0 becomes -300 before conversion, -300 with sign 1 becomes 0, and 300
         // with sign 1 stays 300.
         int abs = Math.max(0, value);
         if(sign == 0) {
            abs = -abs;
         }

         return Units.convert(abs);
      }
   }

   static FloaterProperties fromAnchor(Object anchor) {
      // The candidate types are tried in a fixed order and the first non-null Cast.as result wins;
      // each kind reaches its properties by its own path.
      TableBlock table = Cast.as(anchor, TableBlock.class);
      if(table != null) {
         return table.getFormat().getFloaterProperties();
      } else {
         DocumentNode document = Cast.as(anchor, DocumentNode.class);
         if(document != null) {
            return document.getFormat().getFloaterProperties();
         } else {
            LayoutItem layer = Cast.as(anchor, LayoutItem.class);
            if(layer != null) {
               return layer.getStyleSheet().getFloaterProperties();
            } else {
               Span span = Cast.as(anchor, Span.class);
               if(span != null) {
                  return span.getNode().getFormat().getFloaterProperties();
               } else {
                  FloatingLayout box = Cast.as(anchor, FloatingLayout.class);
                  if(box != null) {
                     return box.getFrame().getSection().getFormat().getFloaterProperties();
                  } else {
                     // An anchor that matches none of the five types ends here.
                     throw new IllegalArgumentException("Cannot get floater properties from the specified reference object.\r\nParameter name: anchor");
                  }
               }
            }
         }
      }
   }
}
