/*
 * Maps integer codes to small bit sets through a fixed switch and offers tests for the 16, 2 and 1
 * bits. Codes not listed yield 0, so every test is false for them.
 */
package com.zaldavan.style;

class FlagTable
{
   static int lookupFlags(int code)
   {
      switch (code) {
         case 1:
            return 2;
         case 13:
         case 1037:
            return 1;
         case 17:
         case 1041:
            // 112 combines bits 16, 32 and 64, so hasBit16 is true for codes 17 and 1041.
            return 112;
         case 1025:
            return 2;
         case 1028:
            return 16;
         case 1056:
            return 10;
         case 1065:
            return 6;
         case 2049:
            return 2;
         case 2052:
            return 16;
         case 3073:
            return 2;
         case 3076:
            return 16;
         case 4097:
            return 2;
         case 4100:
            return 16;
         case 5121:
            return 2;
         case 5124:
            return 16;
         case 6145:
            return 2;
         case 7169:
            return 2;
         case 8193:
            return 2;
         case 9217:
            return 2;
         case 10241:
            return 2;
         case 11265:
            return 2;
         case 12289:
            return 2;
         case 13313:
            return 2;
         case 14337:
            return 2;
         case 15361:
            return 2;
         case 16385:
            return 2;
         default:
            return 0;
      }
   }

   /**
    * Each test masks the looked-up bits. For example, code 1056 gives 10, which has bit 2 but
    * neither bit 1 nor bit 16.
    */
   static boolean hasBit16(int code)
   {
      return (lookupFlags(code) & 16) == 16;
   }

   static boolean hasBit2(int code)
   {
      return (lookupFlags(code) & 2) == 2;
   }

   static boolean hasBit1(int code)
   {
      return (lookupFlags(code) & 1) == 1;
   }
}
