/*
 * Maps a font name to a CSS generic family. A static map from lowercased font names to serif,
 * sans-serif, monospace, cursive or fantasy is filled once, when the class loads.
 * lookupGenericFamily lowercases its argument and tries an exact key first. Otherwise it searches
 * the name for one of the pattern's alternatives and looks that alternative up.
 * FontStyleWriter.resolveGenericFamily calls it when the font lookup gives no generic code.
 */
package com.zaldavan.style;

import imaging.RegexMatch;
import imaging.RegexPattern;

import java.util.HashMap;

class GenericFontFamilies {
    /**
     * Keys must be lowercase, because lookupGenericFamily lowercases its argument before calling
     * get. A key containing an uppercase letter could never be found.
     */
    private static HashMap fontNameMap = new HashMap();

    /**
     * The fallback looks each alternative up as a key in fontNameMap, so an alternative without
     * its own entry would make the fallback return null. Some alternatives are split across
     * concatenated literals, and the trailing space in the first piece keeps the words apart.
     * Adding an alternative means adding its map entry too.
     */
    private static RegexPattern knownFontPattern = new RegexPattern(
            "arial|book|cambria|century gothic|copperplate gothic|courier|franklin " +
            "gothic|garamond|gill sans|helv|microsoft sans serif|myriad|nimbus " +
            "sans|palatino|script|tahoma|times|trebuchet|verdana|wingdings",
            0);

    static {
        // Runs once at class load, before any lookup. Putting the same key twice would keep only
        // the later value.
        fontNameMap.put("adobe caslon pro","serif");
        fontNameMap.put("adobe minion cyrillic","serif");
        fontNameMap.put("adobe poetica","cursive");
        fontNameMap.put("adobecorpid minionpkg","monospace");
        fontNameMap.put("akzidenz grotesk","sans-serif");
        fontNameMap.put("akzidenzgroteskbq-ligcnd","monospace");
        fontNameMap.put("akzidenzgroteskbq-reg","monospace");
        fontNameMap.put("albany","sans-serif");
        fontNameMap.put("albany amt","sans-serif");
        fontNameMap.put("albertus","sans-serif");
        fontNameMap.put("albertus medium","sans-serif");
        fontNameMap.put("algerian","fantasy");
        fontNameMap.put("alpha geometrique","fantasy");
        fontNameMap.put("arial","sans-serif");
        fontNameMap.put("attika","sans-serif");
        fontNameMap.put("avantgarde","sans-serif");
        fontNameMap.put("avenir 45","sans-serif");
        fontNameMap.put("avenir 55","sans-serif");
        fontNameMap.put("bastion","sans-serif");
        fontNameMap.put("batang","serif");
        fontNameMap.put("batangche","monospace");
        fontNameMap.put("bauhaus 93","fantasy");
        fontNameMap.put("bauhaus light","sans-serif");
        fontNameMap.put("berlin sans fb","sans-serif");
        fontNameMap.put("bernhardmod bt","serif");
        fontNameMap.put("bitstream charter","serif");
        fontNameMap.put("bitstream cyberbit","serif");
        fontNameMap.put("bitstream vera sans","sans-serif");
        fontNameMap.put("bitstream vera sans mono","monospace");
        fontNameMap.put("bitstream vera sans oblique","sans-serif");
        fontNameMap.put("bitstream vera serif","serif");
        fontNameMap.put("blackadder itc","fantasy");
        fontNameMap.put("blackoak std","monospace");
        fontNameMap.put("bmo nesbitt burns pi","sans-serif");
        fontNameMap.put("bodoni","serif");
        // This key doubles as a pattern alternative, so a name such as "x book" that is not a key
        // itself still resolves to serif through the fallback.
        fontNameMap.put("book","serif");
        fontNameMap.put("broadway","fantasy");
        fontNameMap.put("calibri","sans-serif");
        fontNameMap.put("calisto mt","serif");
        fontNameMap.put("cambria","serif");
        fontNameMap.put("castellar","serif");
        fontNameMap.put("century","serif");
        fontNameMap.put("century gothic","sans-serif");
        fontNameMap.put("cg omega","sans-serif");
        fontNameMap.put("charlesworth","fantasy");
        fontNameMap.put("charter bt","serif");
        fontNameMap.put("chicago","serif");
        fontNameMap.put("comic sans ms","cursive");
        fontNameMap.put("consolas","monospace");
        fontNameMap.put("cooper black","serif");
        fontNameMap.put("copperplate gothic","sans-serif");
        fontNameMap.put("corsiva","cursive");
        fontNameMap.put("cottonwood","fantasy");
        fontNameMap.put("courier","monospace");
        fontNameMap.put("courier new","monospace");
        fontNameMap.put("critter","fantasy");
        fontNameMap.put("cumberland","monospace");
        fontNameMap.put("cumberland amt","monospace");
        fontNameMap.put("dauphin","serif");
        fontNameMap.put("dejavu sans mono","sans-serif");
        fontNameMap.put("din-light","sans-serif");
        fontNameMap.put("din-medium","sans-serif");
        fontNameMap.put("dinmittelschrift","sans-serif");
        fontNameMap.put("din-regular","sans-serif");
        fontNameMap.put("dotumche","monospace");
        fontNameMap.put("er bukinst","serif");
        fontNameMap.put("er kurier","monospace");
        fontNameMap.put("er univers","sans-serif");
        fontNameMap.put("eras demi itc","sans-serif");
        fontNameMap.put("estrangelo edessa","cursive");
        fontNameMap.put("everson mono","monospace");
        fontNameMap.put("ex ponto","cursive");
        fontNameMap.put("excelcior cyrillic upright","serif");
        fontNameMap.put("fb reactor","fantasy");
        fontNameMap.put("felix titling","fantasy");
        fontNameMap.put("footlight mt light","serif");
        fontNameMap.put("franklin gothic","sans-serif");
        fontNameMap.put("freesans","sans-serif");
        fontNameMap.put("friz quadrata","serif");
        fontNameMap.put("frutiger 55 roman","sans-serif");
        fontNameMap.put("futura","serif");
        fontNameMap.put("galliard","serif");
        fontNameMap.put("garamond","serif");
        fontNameMap.put("ge inspira","sans-serif");
        fontNameMap.put("geneva","sans-serif");
        fontNameMap.put("georgia","serif");
        fontNameMap.put("gill sans","sans-serif");
        fontNameMap.put("goudy old style","serif");
        fontNameMap.put("gulim","sans-serif");
        fontNameMap.put("gulimche","monospace");
        fontNameMap.put("haettenschweiler","sans-serif");
        fontNameMap.put("helv","sans-serif");
        fontNameMap.put("helvetica","sans-serif");
        fontNameMap.put("impact","sans-serif");
        fontNameMap.put("imprint mt shadow","fantasy");
        // Java turns the Unicode escapes in a literal into the actual characters at compile time,
        // so the stored key holds those characters, not backslash text.
        fontNameMap.put("ipa p\u30b4\u30b7\u30c3\u30af1","monospace");
        fontNameMap.put("iso-font","serif");
        fontNameMap.put("itc avant garde gothic","sans-serif");
        fontNameMap.put("itc stone sans","sans-serif");
        fontNameMap.put("itc stone serif","serif");
        fontNameMap.put("kix barcode","sans-serif");
        fontNameMap.put("letter gothic","monospace");
        fontNameMap.put("letter gothic mt","monospace");
        fontNameMap.put("lucida bright","serif");
        fontNameMap.put("lucida calligraphy","cursive");
        fontNameMap.put("lucida console","monospace");
        fontNameMap.put("lucida sans typewriter","monospace");
        fontNameMap.put("lucida sans unicode","sans-serif");
        fontNameMap.put("maiola-bolditalic","monospace");
        fontNameMap.put("map symbols","serif");
        fontNameMap.put("microsoft sans serif","sans-serif");
        fontNameMap.put("microsoftlogo95","serif");
        fontNameMap.put("minion web","serif");
        fontNameMap.put("modern no. 20","serif");
        fontNameMap.put("monaco","monospace");
        fontNameMap.put("monotype albion 70","serif");
        fontNameMap.put("monotype corsiva","cursive");
        fontNameMap.put("ms georgia","serif");
        fontNameMap.put("ms gothic","monospace");
        fontNameMap.put("ms mincho","serif");
        fontNameMap.put("ms pgothic","sans-serif");
        fontNameMap.put("ms shell dlg","sans-serif");
        fontNameMap.put("myriad","sans-serif");
        fontNameMap.put("new york","serif");
        fontNameMap.put("nimbus mono l","monospace");
        fontNameMap.put("nimbus sans","sans-serif");
        fontNameMap.put("old english text mt","cursive");
        fontNameMap.put("optima","sans-serif");
        fontNameMap.put("palatino","serif");
        fontNameMap.put("playbill","fantasy");
        fontNameMap.put("pmingliu","serif");
        fontNameMap.put("prestige","monospace");
        fontNameMap.put("rockwell","serif");
        fontNameMap.put("roman","serif");
        fontNameMap.put("sabon mt","serif");
        fontNameMap.put("sanvito","cursive");
        fontNameMap.put("sapdings","monospace");
        fontNameMap.put("scalasans-regular","sans-serif");
        // Another fallback target. A name such as "fancy script" has no exact key, but after
        // lowercasing the pattern finds script, and the result is cursive.
        fontNameMap.put("script","cursive");
        fontNameMap.put("signet roundhand","cursive");
        fontNameMap.put("signs","sans-serif");
        fontNameMap.put("simsun","serif");
        fontNameMap.put("snell roundhand","cursive");
        fontNameMap.put("studz","fantasy");
        fontNameMap.put("swis721 lt bt","sans-serif");
        fontNameMap.put("swiss","sans-serif");
        fontNameMap.put("sylfaen","serif");
        fontNameMap.put("symbol","serif");
        fontNameMap.put("tahoma","sans-serif");
        fontNameMap.put("thorndale","serif");
        fontNameMap.put("thorndale amt","serif");
        fontNameMap.put("times","serif");
        fontNameMap.put("times new roman","serif");
        fontNameMap.put("tktypebold","sans-serif");
        fontNameMap.put("tms rmn","serif");
        fontNameMap.put("tpg kpn pensioen","sans-serif");
        fontNameMap.put("tradegothic","sans-serif");
        fontNameMap.put("trebuchet","sans-serif");
        fontNameMap.put("tw cen mt","sans-serif");
        fontNameMap.put("tw cen mt condensed","sans-serif");
        fontNameMap.put("typiko new era","sans-serif");
        fontNameMap.put("univers","sans-serif");
        fontNameMap.put("univers (w1)","sans-serif");
        fontNameMap.put("univers ce","sans-serif");
        fontNameMap.put("universalmath1 bt","serif");
        fontNameMap.put("utopia","serif");
        fontNameMap.put("verdana","sans-serif");
        fontNameMap.put("wachovia celeste","serif");
        fontNameMap.put("water on the oil","sans-serif");
        fontNameMap.put("webdings","serif");
        // The last pattern alternative; this entry lets names that contain it resolve to serif.
        fontNameMap.put("wingdings","serif");
        fontNameMap.put("zapf-chancery","cursive");
        fontNameMap.put("zapfdingbats","fantasy");
        fontNameMap.put("zapfhumnst bt","sans-serif");
        // These escaped keys match only when the lowercased argument consists of exactly the same
        // characters.
        fontNameMap.put("\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w3","serif");
        fontNameMap.put("\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w6","serif");
        fontNameMap.put("\u65b0\u7d30\u660e\u9ad4","serif");
    }

    /**
     * Returns the generic family, or null when neither step finds one; a null family throws
     * NullPointerException at toLowerCase.
     */
    static String lookupGenericFamily(String family) {
        // toLowerCase without an argument uses the default locale.
        family = family.toLowerCase();
        // The exact match is tried first, so a name equal to a key, such as swiss, returns that
        // key's value without consulting the pattern.
        String result = (String)fontNameMap.get(family);
        if (result == null) {
            // fall back to a well-known family name contained in the given one
            RegexMatch m = knownFontPattern.match(family);
            // When the pattern finds nothing, result stays null and the method returns null, not
            // the name; FontStyleWriter then falls back to the name itself.
            if (m.isFound()) {
                // The matched text is lowercase, because the input was lowercased, so it works
                // directly as a key. For example, "my script hand" yields script and then cursive.
                result = (String)fontNameMap.get(m.group());
            }
        }
        return result;
    }
}
