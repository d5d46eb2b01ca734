/*
 * Mutable holder of display settings for a field: position, visibility, font, text, label,
 * read-only and suppression flags, a paragraph renderer and two update-mode flags. Each accessor
 * reads or writes its own field with no checks, so null and any int are stored as given. The
 * constructor is package-private, so instances are created only inside this package.
 */
package com.zaldavan.style;

 public class FieldFormat
 {
   FieldFormat() {}

   
   public int getPosition() {
     return this.position;
   }
   
   public void setPosition(int value) {
     this.position = value;
   }


   
   /**
    * A new instance reports false until setVisible(true) is called, as the constructor assigns
    * nothing.
    */
   public boolean isVisible() {
     return this.visible;
   }
   
   public void setVisible(boolean value) {
     this.visible = value;
   }


   
   public StringCombiner getFont() {
     return this.font;
   }
   
   public void setFont(StringCombiner value) {
     this.font = value;
   }


   
   public String getText() {
     return this.text;
   }
   
   public void setText(String value) {
     this.text = value;
   }


   
   public String getLabel() {
     return this.label;
   }
   
   public void setLabel(String value) {
     this.label = value;
   }


   
   public boolean isReadOnly() {
     return this.readOnly;
   }
   
   public void setReadOnly(boolean value) {
     this.readOnly = value;
   }


   
   public boolean isSuppressed() {
     return this.suppressed;
   }
   
   public void setSuppressed(boolean value) {
     this.suppressed = value;
   }


   
   /** Legacy-only fields (such as the deprecated choice field) are updated instead of reported invalid. */
   public boolean isLegacyMode() {
     return this.legacyMode;
   }
   
   public void setLegacyMode(boolean value) {
     this.legacyMode = value;
   }


   
   /**
    * When true, updating a field keeps the runs of its result and only drops their attribute 130,
    * instead of rebuilding the result range.
    */
   public boolean isUpdateLocked() {
     return this.updateLocked;
   }
   
   public void setUpdateLocked(boolean value) {
     this.updateLocked = value;
   }


   
   public ImageRenderer2 getParagraph() {
     return this.paragraph;
   }
   
   public void setParagraph(ImageRenderer2 value) {
     this.paragraph = value;
   }
   
   /**
    * Every field starts at Java's default of zero, false or null.
    */
   private int position;
   private boolean visible;
   private StringCombiner font;
   private String text;
   private String label;
   private boolean readOnly;
   private boolean suppressed;
   private ImageRenderer2 paragraph;
   private boolean legacyMode;
   private boolean updateLocked;
 }
