package com.zaldavan.style;

import imaging.OsFontConfig;
import java.util.HashMap;

/**
 * Resolves the label used for comments from the current locale tag. Keys are whole tags such as
 * "fr-CA" or "az-Latn-AZ", matched exactly and case-sensitively. A tag absent from the map gets
 * the English "Comment" text, never its base-language entry.
 */
class  CommentLabels {

 	/**
 	 * Maps a locale to a string that indicates localized text for comment.
 	 */
private static HashMap commentByLocale = new HashMap();
	static {

		// "Kommentaar" is the translation of comment in Afrikaans.
		commentByLocale.put("af", "Kommentaar");
		// Each region needs its own entry. A lookup of "af-ZA" never falls back to "af", so
		// removing a regional line changes that region's label to "Comment".
		commentByLocale.put("af-ZA", "Kommentaar");

		// "Koment" is the translation of comment in Albanian.
		commentByLocale.put("sq", "Koment");
		commentByLocale.put("sq-AL", "Koment");

		// "մեկնաբանություն" is the translation of comment in Armenian.
		commentByLocale.put("hy", "մեկնաբանություն");
		commentByLocale.put("hy-AM", "մեկնաբանություն");

		// "Assamese" language has no localized text.
		commentByLocale.put("as-IN", "");

		// "Azerbaijani" language has no localized text.
		commentByLocale.put("az", "");
		// Script subtags are part of the key, so "az-Cyrl-AZ" and "az-Latn-AZ" are separate
		// entries. A bare "az-AZ" tag matches neither and resolves to "Comment".
		commentByLocale.put("az-Cyrl-AZ", "");
		commentByLocale.put("az-Latn-AZ", "");

		// "Bashkir" language has no localized text.
		commentByLocale.put("ba-RU", "");

		// "Basque" language has no localized text.
		commentByLocale.put("eu", "");
		// An empty value still counts as found, so these tags get an empty label rather than the
		// "Comment" default. Only removing the entry, not blanking it, brings back the English
		// fallback.
		commentByLocale.put("eu-ES", "");

		// "Kаментаваць" is the translation of comment in Belarusian.
		commentByLocale.put("be", "Kаментаваць");
		commentByLocale.put("be-BY", "Kаментаваць");

		// "মন্তব্য" is the translation of comment in Bengali.
		commentByLocale.put("bn-BD", "মন্তব্য");

		// "মন্তব্য" is the translation of comment in Bengali.
		commentByLocale.put("bn-IN", "মন্তব্য");

		// "Bosnian" language has no localized text.
		commentByLocale.put("bs-Cyrl-BA", "");
		commentByLocale.put("bs-Latn-BA", "");

		// "Breton" language has no localized text.
		commentByLocale.put("br-FR", "");

		// "Коментар" is the translation of comment in Bulgarian.
		commentByLocale.put("bg", "Коментар");
		commentByLocale.put("bg-BG", "Коментар");

		// "Comentari" is the translation of comment in Catalan.
		commentByLocale.put("ca", "Comentari");
		commentByLocale.put("ca-ES", "Comentari");

		// "评论" is the translation of comment in Chinese (Simplified).
		commentByLocale.put("zh-Hans", "评论");


		// "評論" is the translation of comment in Chinese (Traditional).
		commentByLocale.put("zh-Hant", "評論");




		// "Komentirati" is the translation of comment in Croatian.
		commentByLocale.put("hr", "Komentirati");
		commentByLocale.put("hr-HR", "Komentirati");

		// "Komentirati" is the translation of comment in Croatian.
		commentByLocale.put("hr-BA", "Komentirati");


		// "Komentář" is the translation of comment in Czech.
		commentByLocale.put("cs", "Komentář");
		commentByLocale.put("cs-CZ", "Komentář");

		// "Kommentar" is the translation of comment in Danish.
		commentByLocale.put("da", "Kommentar");
		commentByLocale.put("da-DK", "Kommentar");

		// "Commentaar" is the translation of comment in Dutch.
		commentByLocale.put("nl", "Commentaar");


		// "Comment" is the translation of comment in English.
		commentByLocale.put("en", "Comment");
		// Adding an English region means adding a line here. An unlisted tag such as "en-HK"
		// resolves through the default, which gives the same text.
		commentByLocale.put("en-AU", "Comment");
		commentByLocale.put("en-BZ", "Comment");
		commentByLocale.put("en-CA", "Comment");
		commentByLocale.put("en-IN", "Comment");
		commentByLocale.put("en-IE", "Comment");
		commentByLocale.put("en-JM", "Comment");
		commentByLocale.put("en-MY", "Comment");
		commentByLocale.put("en-NZ", "Comment");
		commentByLocale.put("en-PH", "Comment");
		commentByLocale.put("en-SG", "Comment");
		commentByLocale.put("en-ZA", "Comment");
		commentByLocale.put("en-TT", "Comment");
		commentByLocale.put("en-GB", "Comment");
		commentByLocale.put("en-US", "Comment");
		commentByLocale.put("en-ZW", "Comment");

		// "Kommentaar" is the translation of comment in Estonian.
		commentByLocale.put("et", "Kommentaar");
		commentByLocale.put("et-EE", "Kommentaar");

		// "Kommentti" is the translation of comment in Finnish.
		commentByLocale.put("fi", "Kommentti");
		commentByLocale.put("fi-FI", "Kommentti");

		// "Commenter" is the translation of comment in French.
		commentByLocale.put("fr", "Commenter");
		commentByLocale.put("fr-BE", "Commenter");
		commentByLocale.put("fr-CA", "Commenter");
		commentByLocale.put("fr-FR", "Commenter");
		commentByLocale.put("fr-LU", "Commenter");
		commentByLocale.put("fr-MC", "Commenter");
		commentByLocale.put("fr-CH", "Commenter");


		// "Commenter" is the translation of comment in Frisian.
		commentByLocale.put("fy-NL", "Commenter");


		// "Galician" language has no localized text.
		commentByLocale.put("gl-ES", "");

		// "კომენტარი" is the translation of comment in Georgian.
		commentByLocale.put("ka", "კომენტარი");
		commentByLocale.put("ka-GE", "კომენტარი");

		// "Kommentar" is the translation of comment in German.
		commentByLocale.put("de", "Kommentar");
		commentByLocale.put("de-AT", "Kommentar");
		commentByLocale.put("de-DE", "Kommentar");
		commentByLocale.put("de-LI", "Kommentar");
		commentByLocale.put("de-LU", "Kommentar");
		commentByLocale.put("de-CH", "Kommentar");


		// "σχόλιο" is the translation of comment in Greek.
		commentByLocale.put("el", "σχόλιο");
		commentByLocale.put("el-GR", "σχόλιο");

		// "הערה" is the translation of comment in Hebrew.
		commentByLocale.put("he", "הערה");
		commentByLocale.put("he-IL", "הערה");

		// "टिप्पणी" is the translation of comment in Hindi.
		commentByLocale.put("hi", "टिप्पणी");
		commentByLocale.put("hi-IN", "टिप्पणी");


		// "Hozzászólás" is the translation of comment in Hungarian.
		commentByLocale.put("hu", "Hozzászólás");
		commentByLocale.put("hu-HU", "Hozzászólás");

		// "Athugasemd" is the translation of comment in Icelandic.
		commentByLocale.put("is", "Athugasemd");
		commentByLocale.put("is-IS", "Athugasemd");

		// "Komentar" is the translation of comment in Indonesian.
		commentByLocale.put("id", "Komentar");
		commentByLocale.put("id-ID", "Komentar");

		// "Comment" is the translation of comment in Irish.
		commentByLocale.put("ga-IE", "Comment");


		// "Commento" is the translation of comment in Italian.
		commentByLocale.put("it", "Commento");
		commentByLocale.put("it-IT", "Commento");
		commentByLocale.put("it-CH", "Commento");


		// "コメント" is the translation of comment in Japanese.
		commentByLocale.put("ja", "コメント");
		commentByLocale.put("ja-JP", "コメント");


		// "논평" is the translation of comment in Korean.
		commentByLocale.put("ko", "논평");
		commentByLocale.put("ko-KR", "논평");


		// "Komentēt" is the translation of comment in Latvian.
		commentByLocale.put("lv", "Komentēt");
		commentByLocale.put("lv-LV", "Komentēt");


		// "Komentuoti" is the translation of comment in Lithuanian.
		commentByLocale.put("lt", "Komentuoti");
		commentByLocale.put("lt-LT", "Komentuoti");


		// "Коментар" is the translation of comment in Macedonian.
		commentByLocale.put("mk", "Коментар");
		commentByLocale.put("mk-MK", "Коментар");

		// "Komen" is the translation of comment in Malay.
		commentByLocale.put("ms", "Komen");
		commentByLocale.put("ms-BN", "Komen");
		commentByLocale.put("ms-MY", "Komen");

		// "Comment" is the translation of comment in Maltese.
		commentByLocale.put("mt-MT", "Comment");

		// "Kommentar" is the translation of comment in Norwegian.
		commentByLocale.put("no", "Kommentar");

		// "نظر" is the translation of comment in Persian.
		commentByLocale.put("fa", "نظر");
		commentByLocale.put("fa-IR", "نظر");


		// "Komentarz" is the translation of comment in Polish.
		commentByLocale.put("pl", "Komentarz");
		commentByLocale.put("pl-PL", "Komentarz");


		// "Comentar" is the translation of comment in Portuguese.
		commentByLocale.put("pt", "Comentar");
		commentByLocale.put("pt-BR", "Comentar");
		commentByLocale.put("pt-PT", "Comentar");


		// "Comentariu" is the translation of comment in Romanian.
		commentByLocale.put("ro", "Comentariu");
		commentByLocale.put("ro-RO", "Comentariu");


		// "Примечание" is the translation of comment in Russian.
		commentByLocale.put("ru", "Примечание");
		commentByLocale.put("ru-RU", "Примечание");


		// "Коментар" is the translation of comment in Serbian.
		commentByLocale.put("sr", "Коментар");
		commentByLocale.put("sr-Cyrl-BA", "Коментар");
		commentByLocale.put("sr-Cyrl-SP", "Коментар");

		// "Komentár" is the translation of comment in Slovak.
		commentByLocale.put("sk", "Komentár");
		commentByLocale.put("sk-SK", "Komentár");


		// "Komentar" is the translation of comment in Slovenian.
		commentByLocale.put("sl", "Komentar");
		commentByLocale.put("sl-SI", "Komentar");


		// "Comentario" is the translation of comment in Spanish.
		commentByLocale.put("es", "Comentario");
		commentByLocale.put("es-AR", "Comentario");
		commentByLocale.put("es-BO", "Comentario");
		commentByLocale.put("es-CL", "Comentario");
		commentByLocale.put("es-CO", "Comentario");
		commentByLocale.put("es-CR", "Comentario");
		commentByLocale.put("es-DO", "Comentario");
		commentByLocale.put("es-EC", "Comentario");
		commentByLocale.put("es-SV", "Comentario");
		commentByLocale.put("es-GT", "Comentario");
		commentByLocale.put("es-HN", "Comentario");
		commentByLocale.put("es-MX", "Comentario");
		commentByLocale.put("es-NI", "Comentario");
		commentByLocale.put("es-PA", "Comentario");
		commentByLocale.put("es-PY", "Comentario");
		commentByLocale.put("es-PE", "Comentario");
		commentByLocale.put("es-PR", "Comentario");
		commentByLocale.put("es-ES", "Comentario");
		commentByLocale.put("es-US", "Comentario");
		commentByLocale.put("es-UY", "Comentario");
		commentByLocale.put("es-VE", "Comentario");


		// "Kommentar" is the translation of comment in Swedish.
		commentByLocale.put("sv", "Kommentar");
		commentByLocale.put("sv-FI", "Kommentar");
		commentByLocale.put("sv-SE", "Kommentar");


		// "ความเห็น" is the translation of comment in Thai.
		commentByLocale.put("th", "ความเห็น");
		commentByLocale.put("th-TH", "ความเห็น");


		// "yorum" is the translation of comment in Turkish.
		commentByLocale.put("tr", "yorum");
		commentByLocale.put("tr-TR", "yorum");

		// Turkmen language has no localized text.
		commentByLocale.put("tk-TM", "");

		// Uyghur language has no localized text.
		commentByLocale.put("ug-CN", "");

		// "Коментувати" is the translation of comment in Ukrainian.
		commentByLocale.put("uk", "Коментувати");
		commentByLocale.put("uk-UA", "Коментувати");


		// "تبصرہ" is the translation of comment in Urdu.
		commentByLocale.put("ur", "تبصرہ");
		commentByLocale.put("ur-PK", "تبصرہ");


		// "Bình luận" is the translation of comment in Vietnamese.
		commentByLocale.put("vi", "Bình luận");
		commentByLocale.put("vi-VN", "Bình luận");

	}


	/**
	 *  Gets localized comment string for current locale.
	 * 
	 * @return Localized value of comment.
	 */
	static String getLocalizedComment() {
		// For Chinese only the script forms "zh-Hans" and "zh-Hant" are keys, so a region form
		// like "zh-CN" or "zh-TW" falls through to the default.
		String locale = OsFontConfig.getLocaleTag();

		// Checking containsKey rather than a null result from get means entries with empty text
		// are returned as they stand. A null tag matches no key, since none was put, and yields
		// "Comment".
		if (commentByLocale.containsKey(locale)) {
			return (String) commentByLocale.get(locale);
		}
		// If comment text is not found then use static English text as default.
		return "Comment";
	}
}
