/*
 * Builds text from the field's arguments, turning each "0x"-prefixed hex word or leading-digit
 * decimal word into one character. Flagged or literal arguments, and words of neither form, are
 * appended as they are. decodeText runs on every resolve and fills either text or error, which
 * resolveResult then renders.
 */
package com.zaldavan.style;

import imaging.Checks;

import java.util.Collection;
import imaging.TextBuilders;
import imaging.NumberFormat2;

 public class CharCodeField
   extends FieldBase
 {
   private static final String HEX_PREFIX = "0x";

   @Override
   FieldResult resolveResult() throws Exception {
     decodeText();
     if (this.error != null) {
       return new ValueRenderer(this, this.error);
     }
     return new TextFieldResult(this, this.text);
   }


   
   // Result codes: 0 = appended, 1 = not this form, 2..4 = error.
   private void decodeText() throws Exception {
     // Both fields are cleared so the outcome of a previous resolve cannot carry into this one.
     this.text = null;
     this.error = null;
     int errorResult = 0;
     StringBuilder builder = new StringBuilder();
     Collection<FieldArgument> all = getFieldCode().getArguments();
     for (FieldArgument arg : all) {
       String word = arg.getValueText();
       if (!Checks.hasText(word)) {
         continue;
       }
       if (arg.isFlagged() || ValueCheck.isLiteral(arg.getFormatData())) {
         TextBuilders.appendIfNotNull(builder, word);
         continue;
       } 
       // Hex is tried first, and code 1 falls through to decimal. A decimal code 1 appends the
       // word unchanged, while any code from 2 to 4 stops the loop and becomes the error.
       errorResult = appendHexPrefixed(builder, word);
       if (errorResult != 0) {
         if (errorResult == 1) {
           errorResult = appendDigits(builder, word);
           if (errorResult != 0) {
             if (errorResult != 1) {
               break;
             }
             TextBuilders.appendIfNotNull(builder, word);
             errorResult = 0;
             
             continue;
           } 
           continue;
         } 
         break;
       } 
     } 
     if (errorResult == 0) {
       this.text = builder.toString();
     } else {
       this.error = errorMessage(errorResult);
     } 
   }

   
   private int appendHexPrefixed(StringBuilder builder, String word) {
     if (!word.startsWith(HEX_PREFIX)) {
       return 1;
     }
     int offset = HEX_PREFIX.length();
     
     if (word.length() == offset) {
       return 2;
     }
     
     // At most four characters after the prefix are parsed, so for "0x00412" only "0041" is read.
     int ordinal = NumberFormat2.tryParseHex(word.substring(offset, offset + Math.min(word.length() - offset, 4)));
     
     return appendChar(builder, ordinal, 3);
   }

   
   private int appendDigits(StringBuilder builder, String word) {
     if (!Checks.isDigit(word.charAt(0))) {
       return 1;
     }
     // At most three characters are parsed, so "1234" is read as "123".
     int count = Math.min(word.length(), 3);
     word = (word.length() > count) ? word.substring(0, 0 + count) : word;
     int ordinal = NumberFormat2.tryParseInt(word);
     return appendChar(builder, ordinal, 2);
   }


   
   private int appendChar(StringBuilder builder, int ordinal, int errorResult) {
     // Integer.MIN_VALUE is taken as a failed parse and mapped to the caller's code: 2 for decimal
     // and 3 for hex.
     if (ordinal == Integer.MIN_VALUE) {
       return errorResult;
     }
     char c = (char) ordinal;
     // A carriage return is refused with code 4 even when the number parsed.
     if (c == '\r') {
       return 4;
     }
     builder.append(c);
     return 0;
   }

   
   private String errorMessage(int errorResult) {
     switch (errorResult) {
       case 2:
         return "Error! Digit expected.";
       case 3:
         return "Error! Not a valid Hex digit.";
       case 4:
         return "Error! Cannot insert return character.";
     } 
     // Only codes 2 to 4 reach this method, since decodeText resets a decimal code 1 to 0 before
     // the final check.
     throw new IllegalArgumentException("Parameter name: errorResult");
   }


   
   public String getText() throws Exception {
     return getFieldCode().getArgumentText(0);
   }
   
   public void setText(String value) throws Exception {
     getFieldCode().setArgument(0, value);
   }
   
   private String text;
   private String error;
 }
