package com.zaldavan.style;

/**
 * Detects "content-language" meta information.
 */
class LanguageDetector {
    private HtmlElement root;
    private int position;
    private String language;

    LanguageDetector(HtmlElement root, int position) {
        this.root = root;
        this.position = position;
        // The language is computed once, at construction, from the whole tree.
        this.language = detectLanguage(this.root);
    }

    /**
     * Parses an entire Html stream.
     *
     * @param source   Stream with the Html.
     * @param encoding Encoding of the stream.
     * @return Returns detector.
     * @throws Exception on error.
     */
    static LanguageDetector parse(imaging.ByteSink source, imaging.ByteCodec encoding)
            throws Exception {
        return LanguageDetector.parse(new imaging.StreamTextReader(source, encoding));
    }

    /**
     * Parses an entire Html string.
     *
     * @param source Html text.
     * @return Returns detector.
     * @throws Exception on error.
     */
    static LanguageDetector parse(String source) throws Exception {
        imaging.StringCharReader reader = new imaging.StringCharReader(source);
        try {
            return parse(reader);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Gets the root of parsed Html document.
     */
    HtmlElement getRoot() {
        return root;
    }

    /**
     * Gets position offset inside the source.
     */
    int getPosition() {
        return position;
    }

    /**
     * Parses an entire Html stream.
     *
     * @return Returns detector.
     * @throws Exception on error.
     */
    private static LanguageDetector parse(imaging.TextReader source) throws Exception {
        String html = source.readAll();
        Tokeniser tokeniser = new Tokeniser(html);
        LanguageDetector result = HtmlParser.parse(tokeniser);
        // The root is collapsed after parsing.
        result.root.setExpanded(false);
        return result;
    }

    /**
     * Detects "content-language" recursively.
     */
    private static String detectLanguage(HtmlElement element) {
        String language = getMetaLanguage(element);
        // Later matches overwrite earlier ones, so the last content-language meta in document
        // order wins.
        for (Node3 node : element.getChildNodes()) {
            if (node instanceof HtmlElement) {
                String l = detectLanguage((HtmlElement) node);
                if (!imaging.StringUtils2.equals(l, "")) {
                    language = l;
                }
            }
        }
        return language;
    }

    /**
     * Gets "content-language" from meta tag.
     *
     * @return Returns content-language.
     */
    private static String getMetaLanguage(HtmlElement element) {
        if (!"meta".equals(element.getName())) {
            return "";
        }
        Attribute3 attr = element.getAttributes().getAttribute("http-equiv");
        if (attr != null && imaging.Checks.equalsIgnoreCase(attr.getValue(), "content-language")) {
            attr = element.getAttributes().getAttribute("content");
            if (attr == null) {
                return "";
            }
            String content = attr.getValue();
            // A comma-separated list of languages is treated as no language.
            if (imaging.Checks.contains(content, ",", false)) {
                return "";
            }
            // Leading separators are skipped and the value stops at the next separator; for
            // example " en-US x" yields "en-US".
            int offset = 0;
            while (offset < content.length() && Util.isBlankChar(content.charAt(offset))) {
                offset++;
            }
            int length = 0;
            while (offset + length < content.length() &&
                    !Util.isBlankChar(content.charAt(offset + length))) {
                length++;
            }
            return content.substring(offset, offset + length);
        }
        return "";
    }
}
