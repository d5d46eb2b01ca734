/*
 * Describes one font by name, with scalar metrics, two optional fixed-length byte blocks and a
 * table of byte entries keyed by kind and locale. mergeFrom fills only this face's unset scalars
 * from the other face, then merges that face's entry table into this one, creating the table on
 * first use. The alternates text is a comma-separated list of names that getAlternateList splits
 * for alias lookup.
 */
package com.zaldavan.style;

import imaging.Checks;

import java.util.ArrayList;
import imaging.ListUtils;
import imaging.StringUtils2;

 public class FontFace implements Cloneable
 {
   FontFace() {
   }

   
   FontFace(String name) {
     setName(name);
   }

   
   /**
    * Null is refused, so name stays non-null from its "" default onward.
    */
   void setName(String value) {
     if (value == null) {
       throw new IllegalArgumentException("name");
     }
     this.name = value;
   }


   
   FontFace copy() {
     // Object.clone is shallow, so panose and checkData stay shared with the original. Only the
     // attributes reference is replaced, by the result of attributes.copy().
     FontFace result = (FontFace)cloneObject();
     if (this.attributes != null) {
       result.attributes = this.attributes.copy();
     }
     return result;
   }


   
   void mergeFrom(FontFace font) {
     // Scalars are filled first, and a source without entries returns here, leaving this table
     // untouched.
     copyMissingFrom(font);
     if (font.attributes == null) {
       return;
     }
     if (this.attributes == null) {
       this.attributes = new FontSlotTable();
     }
     this.attributes.merge(font.attributes);
   }


   
   FontEntry2[] getValuesByKind(int idType) {
     // Returns null, not an empty array, when no entry has ever been added.
     return (this.attributes == null) ? null : this.attributes.getRow(idType);
   }


   
   public byte[] getDataBytes(int idType, int locale) {
     if (this.attributes == null) {
       return null;
     }
     FontEntry2 value = this.attributes.getEntry(idType, locale);
     return (value == null) ? null : value.getData();
   }


   
   // Prefers the entry of kind 1 and falls back to kind 0.
   FontEntry2 getPreferredValue(int locale) {
     if (this.attributes == null) {
       return null;
     }
     FontEntry2 result = this.attributes.getEntry(1, locale);
     if (result != null && result.getData() != null) {
       return result;
     }
     result = this.attributes.getEntry(0, locale);
     if (result != null && result.getData() != null) {
       return result;
     }
     return null;
   }


   
   void addValue(byte[] bytes, int idType, int locale, boolean colorIndex) {
     if (this.attributes == null) {
       this.attributes = new FontSlotTable();
     }
     this.attributes.put(new FontEntry2(bytes, idType, locale, colorIndex));
   }


   
   ArrayList getAlternateList() {
     ArrayList entries = new ArrayList();
     // Example: "Arial, Helvetica, ," gives "Arial" and "Helvetica". Only space characters are
     // trimmed, and blank items are skipped.
     String[] fields = StringUtils2.splitOnChar(this.alternates, ',');
     for (String field : fields) {
       String item = StringUtils2.trimChar(field, ' ');
       if (Checks.hasText(item)) {
         ListUtils.addAndGetIndex(entries, item);
       }
     } 
     return entries;
   }


   
   private void copyMissingFrom(FontFace font) {
     // Zero counts as unset for weight, size, spacing and alignment, so an explicit 0 is always
     // replaced by the other face's value.
     if (this.weight == 0) {
       this.weight = font.weight;
     }
     if ("".equals(this.alternates)) {
       this.alternates = font.alternates;
     }
     if (this.size == 0) {
       this.size = font.size;
     }
     if (this.spacing == 0) {
       this.spacing = font.spacing;
     }
     // bold starts true, so a face still at true takes the other face's flag, while a face set to
     // false keeps it.
     if (this.bold) {
       this.bold = font.bold;
     }
     if (this.alignment == 0) {
       this.alignment = font.alignment;
     }
     if (this.panose == null) {
       this.panose = font.panose;
     }
     if (this.checkData == null) {
       this.checkData = font.checkData;
     }
   }


   
   public int getWeight() {
     return this.weight;
   }
   
   public void setWeight(int value) {
     this.weight = value;
   }


   
   public boolean isBold() {
     return this.bold;
   }
   
   public void setBold(boolean value) {
     this.bold = value;
   }


   
   public int getSize() {
     return this.size;
   }
   
   public void setSize(int value) {
     this.size = value;
   }


   
   int getSpacing() {
     return this.spacing;
   }
   
   void setSpacing(int value) {
     this.spacing = value;
   }


   
   public int getAlignment() {
     return this.alignment;
   }
   
   public void setAlignment(int value) {
     this.alignment = value;
   }


   
   public byte[] getPanose() {
     return this.panose;
   }
   
   public void setPanose(byte[] value) {
     // Null clears the value, and any non-null array must hold exactly 10 bytes.
     if (value != null && value.length != 10)
     {
       throw new IllegalArgumentException("Incorrect array length.");
     }
     this.panose = value;
   }


   
   byte[] getCheckData() {
     return this.checkData;
   }
   
   void setCheckData(byte[] value) {
     // Null clears the value, and any non-null array must hold exactly 24 bytes.
     if (value != null && value.length != 24)
     {
       throw new IllegalArgumentException("Incorrect array length.");
     }
     this.checkData = value;
   }


   
   public String getName() {
     return this.name;
   }


   
   public String getAlternates() {
     return this.alternates;
   }
   
   public void setAlternates(String value) {
     if (value == null) {
       throw new IllegalArgumentException("value");
     }
     this.alternates = value;
   }


   
   protected Object cloneObject() {
     try {
       return clone();
     } catch (CloneNotSupportedException e) {
       
       // The class implements Cloneable, so this path is not expected. It is rethrown unchecked so
       // callers need not catch it.
       throw new IllegalStateException(e);
     } 
   }
   
   private int weight;
   private int size;
   private int spacing;
   private int alignment;
   private boolean bold = true;
   private byte[] panose;
   private byte[] checkData;
   private FontSlotTable attributes;
   private String name = "";
   private String alternates = "";
 }
