/*
 * Integer constants for arrow end styles, with conversion between values and names and a list of
 * all values. DEFAULT shares the value 0 with NONE.
 */
package com.zaldavan.style;

 public final class ArrowType
 {
   private ArrowType() {}

   
   public static final int NONE = 0;

   
   public static final int ARROW = 1;

   
   public static final int STEALTH = 2;

   
   public static final int DIAMOND = 3;

   
   public static final int OVAL = 4;

   
   public static final int OPEN = 5;

   
   /**
    * Equals the length of the array that allValues returns, which lists 0 twice.
    */
   public static final int COUNT = 7;

   
   public static final int DEFAULT = 0;

   
   /**
    * Unknown values return a message string instead of throwing, and 0 yields both of its names in
    * one string.
    */
   public static String nameOf(int styleID) {
     switch (styleID) {
       case 0:
         return "NONE | DEFAULT";
       case 1:
         return "ARROW";
       case 2:
         return "STEALTH";
       case 3:
         return "DIAMOND";
       case 4:
         return "OVAL";
       case 5:
         return "OPEN";
     } 
     return "Unknown ArrowType value.";
   }


   
   /**
    * Matching is exact and case-sensitive. Null or any other text throws IllegalArgumentException,
    * while "NONE" and "DEFAULT" both give 0.
    */
   public static int fromName(String name) {
     if ("NONE".equals(name)) {
       return 0;
     }
     if ("ARROW".equals(name)) {
       return 1;
     }
     if ("STEALTH".equals(name)) {
       return 2;
     }
     if ("DIAMOND".equals(name)) {
       return 3;
     }
     if ("OVAL".equals(name)) {
       return 4;
     }
     if ("OPEN".equals(name)) {
       return 5;
     }
     if ("DEFAULT".equals(name)) {
       return 0;
     }
     throw new IllegalArgumentException("Unknown ArrowType name.");
   }


   
   public static int[] allValues() {
     return new int[] { 0, 1, 2, 3, 4, 5, 0 };
   }
 }
