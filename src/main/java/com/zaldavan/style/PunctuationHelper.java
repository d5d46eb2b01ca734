/*
 * Decides whether a character may hang at the line edge. This happens only when the paragraph
 * enables hanging punctuation. The character is then looked up in a fixed list chosen by the
 * element's language id and the document's basic-rules compatibility option.
 */
package com.zaldavan.style;

class PunctuationHelper {
   static boolean isHangingPunctuation(LayoutElement element, char ch) {
      boolean basicRules = element.getDocument().getContentModel().getCompatibilityOptions().useBasicPunctuationRules();
      int localeId = element.getSettings().getLanguageId();
      return !element.getParagraphFormat().isHangingPunctuationEnabled() ? false : containsPunctuation(ch, localeId, basicRules);
   }

   // Looks up the character in the punctuation list of the given locale id.
   private static boolean containsPunctuation(char ch, int localeId, boolean basicRules) {
      String punctuation;
      // Language ids share lists in pairs or triples. Any id not listed gets an empty list, so no
      // character hangs for it.
      switch(localeId) {
      case 17:
      case 1041:
         punctuation = ",.\u3001\u3002\uff0c\uff0e\uff61\uff64\uff09";
         break;
      case 18:
      case 1042:
         punctuation = ".,:;])}%?!";
         break;
      case 1028:
      case 3076:
      case 5124:
         // The basic-rules option picks the shorter list, and only for this group and the next
         // one.
         punctuation = basicRules ? "!),.:;?]}" : "!),.:;?]}\u201f\u201d\u2032\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d";
         break;
      case 2052:
      case 4100:
         punctuation = basicRules ? "!%),.:;>?]}\u00a2\u00b0\u00b7\u2030\u2032\u2033\u2103\u2236\u3001\u3002\uff05" : "!%),.:;>?]}\u00a2\u00b0\u00b7\u02c7\u201f\u201d\u2030\u2032\u2033\u2103\u2236 \u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0";
         break;
      default:
         punctuation = "";
      }

      return punctuation.indexOf(ch) != -1;
   }
}
