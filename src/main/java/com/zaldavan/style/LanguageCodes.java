package com.zaldavan.style;

import java.util.HashMap;
import java.util.Locale;

/**
 * Windows language ids (LCID) and their language tags, such as 1033 and "en-US".
 */
class LanguageCodes {
	/**
	 * IDS and TAGS are parallel: entry i of one matches entry i of the other, so both must keep
	 * the same length and order.
	 */
	private static final int[] IDS = {
		0x0401, 0x0402, 0x0403, 0x0404, 0x0405, 0x0406, 0x0407, 0x0408, 0x0409, 0x040A,
		0x040B, 0x040C, 0x040D, 0x040E, 0x040F, 0x0410, 0x0411, 0x0412, 0x0413, 0x0414,
		0x0415, 0x0416, 0x0417, 0x0418, 0x0419, 0x041A, 0x041B, 0x041C, 0x041D, 0x041E,
		0x041F, 0x0420, 0x0421, 0x0422, 0x0423, 0x0424, 0x0425, 0x0426, 0x0427, 0x0429,
		0x042A, 0x042B, 0x042C, 0x042D, 0x042F, 0x0436, 0x0437, 0x0438, 0x0439, 0x043E,
		0x043F, 0x0441, 0x0443, 0x0445, 0x0446, 0x0447, 0x0449, 0x044A, 0x044B, 0x044C,
		0x044E, 0x0450, 0x0452, 0x0456, 0x045A, 0x045E, 0x0461, 0x0462, 0x0463, 0x0464,
		0x0481, 0x0804, 0x0807, 0x0809, 0x080A, 0x080C, 0x0810, 0x0813, 0x0814, 0x0816,
		0x081A, 0x0C04, 0x0C07, 0x0C09, 0x0C0A, 0x0C0C, 0x0C1A, 0x1004, 0x1009, 0x100C,
		0x1404, 0x1409, 0x140C, 0x1809, 0x2C01, 0x3401, 0x3801, 0x3C01, 0x4001, 0x0C01,
		0x1001, 0x1401, 0x1801, 0x1C01, 0x2001, 0x2401, 0x2801, 0x3001, 0x2009, 0x4009,
		0x1C09, 0x0801};
	private static final String[] TAGS = {
		"ar-SA", "bg-BG", "ca-ES", "zh-TW", "cs-CZ", "da-DK", "de-DE", "el-GR", "en-US", "es-ES_tradnl",
		"fi-FI", "fr-FR", "he-IL", "hu-HU", "is-IS", "it-IT", "ja-JP", "ko-KR", "nl-NL", "nb-NO",
		"pl-PL", "pt-BR", "rm-CH", "ro-RO", "ru-RU", "hr-HR", "sk-SK", "sq-AL", "sv-SE", "th-TH",
		"tr-TR", "ur-PK", "id-ID", "uk-UA", "be-BY", "sl-SI", "et-EE", "lv-LV", "lt-LT", "fa-IR",
		"vi-VN", "hy-AM", "az-Latn-AZ", "eu-ES", "mk-MK", "af-ZA", "ka-GE", "fo-FO", "hi-IN", "ms-MY",
		"kk-KZ", "sw-KE", "uz-Latn-UZ", "bn-IN", "pa-IN", "gu-IN", "ta-IN", "te-IN", "kn-IN", "ml-IN",
		"mr-IN", "mn-MN", "cy-GB", "gl-ES", "syr-SY", "am-ET", "ne-NP", "fy-NL", "ps-AF", "fil-PH",
		"mi-NZ", "zh-CN", "de-CH", "en-GB", "es-MX", "fr-BE", "it-CH", "nl-BE", "nn-NO", "pt-PT",
		"sr-Latn-CS", "zh-HK", "de-AT", "en-AU", "es-ES", "fr-CA", "sr-Cyrl-CS", "zh-SG", "en-CA", "fr-CH",
		"zh-MO", "en-NZ", "fr-LU", "en-IE", "ar-JO", "ar-KW", "ar-AE", "ar-BH", "ar-QA", "ar-EG",
		"ar-LY", "ar-DZ", "ar-MA", "ar-TN", "ar-OM", "ar-YE", "ar-SY", "ar-LB", "en-JM", "en-IN",
		"en-ZA", "ar-IQ"};
	private static final HashMap<String, Integer> idsByTag = new HashMap<String, Integer>();

	static {
		for (int i = 0; i < IDS.length; i++) {
			// Keys are normalised the same way getId normalises its input, so "es-ES_tradnl" is
			// found as "es-es-tradnl". Locale.ROOT keeps the lowercasing the same under every
			// default locale.
			idsByTag.put(TAGS[i].replace('_', '-').toLowerCase(Locale.ROOT), IDS[i]);
		}
	}

	private LanguageCodes() {
	}

	/**
	 * The id of a language tag ("en-US", matched without case) or of an id written as four hex
	 * digits ("0409"). Tags are looked up only when allowNames is set; anything unknown gives 127,
	 * which the callers take as no language (no value at all gives 0).
	 */
	static int getId(String value, boolean allowNames) {
		if (value == null) {
			return 0;
		}
		if (allowNames) {
			Integer id = idsByTag.get(value.replace('_', '-').toLowerCase(Locale.ROOT));
			if (id != null) {
				return id;
			}
		}
		// With allowNames off, or for an unknown tag, any four hex digits are taken, even an id
		// not in the table: "0409" gives 1033 and "zzzz" gives 127.
		if (value.length() == 4) {
			try {
				return Integer.parseInt(value, 16);
			} catch (NumberFormatException e) {
				return 127;
			}
		}
		return 127;
	}

	/**
	 * The language tag of an id. An id missing from the table gives its four hex digits when
	 * asHex is set, else null.
	 */
	static String getName(int id, boolean asHex) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == id) {
				// Returns the tag as stored, underscore included, not the normalised key.
				return TAGS[i];
			}
		}
		// Only the low 16 bits are printed, so 0x10400 gives "0400".
		return asHex ? String.format("%04X", id & 0xFFFF) : null;
	}

	static boolean isValid(int id) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == id) {
				return true;
			}
		}
		return false;
	}
}
