package com.zaldavan.style;

 /**
  * Plain holder with no validation. Fields start at 0, false or null, and only this package can
  * construct it.
  */
 public class FieldFormat
 {
   FieldFormat() {}

   
   public int getPosition() {
     return this.position;
   }
   
   public void setPosition(int value) {
     this.position = value;
   }


   
   public boolean isVisible() {
     return this.visible;
   }
   
   public void setVisible(boolean value) {
     this.visible = value;
   }


   
   /**
    * Returns the stored reference itself, so changes through it show up in this format.
    */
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


   
   public ImageRenderer2 getParagraph() {
     return this.paragraph;
   }
   
   public void setParagraph(ImageRenderer2 value) {
     this.paragraph = value;
   }
   
   private int position;
   private boolean visible;
   private StringCombiner font;
   private String text;
   private String label;
   private boolean readOnly;
   private boolean suppressed;
   private ImageRenderer2 paragraph;
 }
