/*
 * Parses CSS from a file, a string or a reader into a stylesheet object model and walks its rules,
 * descending into imported sheets and media blocks whose media list passes matchesMedia. Each
 * ordinary style rule has its declarations classified by the injected classifier, and one status
 * plus the issues found are stored for that rule. Font-face rules that name a family are marked
 * SUSPICIOUS, and their source files that exist are indexed by family and by variant. This
 * includes rules renamed to the css21.font-face selector before parsing. Results build up in
 * instance maps across calls, so one scanner can scan several sheets and then be queried through
 * rulesWithStatus, problemsOf and the getters.
 */
package com.amazon.css.font;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;
import org.w3c.dom.stylesheets.MediaList;

import com.steadystate.css.parser.CSSOMParser;

/**
 * Scans CSS and identifies all font declarations and font face declarations.
 *
 */
public class FontFaceScanner {
    /**
     * Keep track of rules that we care about.
     */
    private HashMap<CSSRule, FontFaceStatus> ruleStatuses = new LinkedHashMap<CSSRule, FontFaceStatus>();

    /**
     * Per rule, problems by status.
     */
    private HashMap<CSSRule, EnumMap<FontFaceStatus, HashSet<FontFaceIssue>>> ruleProblems = new HashMap<CSSRule, EnumMap<FontFaceStatus, HashSet<FontFaceIssue>>>();

    /** The classifier, injected in. */
    private FontFaceClassifier classifier;

    /** Map of names to font urls. */
    private HashMap<String, Set<String>> fontUrlsByFamily = new HashMap<String, Set<String>>();

    /**
     * Map of configurations by font family.
     *
     * Dimensions: family by variant and variant value to source. One catch
     * though: we need a generic font entry per family.
     */
    private HashMap<String, Map<String, Set<FontFaceEntry>>> fontsByFamily = new HashMap<String, Map<String, Set<FontFaceEntry>>>();

    /** We saw a media query at some point. Let it be known. */
    private boolean sawMediaQuery = false;

    /** Media types that we have seen. */
    private HashSet<String> mediaTypes = new HashSet<String>();

    /** Keep track of the selectors we've encountered. */
    private HashSet<String> selectors = new HashSet<String>();

    /**
     * U+FEFF, the byte order mark; compared against the first character of a file's content and of
     * a selector.
     */
    private static final char BYTE_ORDER_MARK = 65279;

    public static final String FONT_FAMILY = "font-family";
    public static final String FONT_STRETCH = "font-stretch";
    public static final String FONT_STYLE = "font-style";
    public static final String FONT_WEIGHT = "font-weight";
    public static final String FONT_SIZE = "font-size";
    public static final String SRC = "src";
    public static final String COLOR = "color";
    public static final String FONT = "font";

    /**
     * Constructor.
     *
     * @param classifier
     *            Classifies declarations and media types.
     */
    public FontFaceScanner(FontFaceClassifier classifier) {
        this.classifier = classifier;
    }

    /**
     * When stripping is configured, a rewritten temporary copy is parsed, but the original path is
     * still passed on as the sheet href, so relative font sources resolve against the real file's
     * directory.
     */
    public void scanFile(File file) throws IOException {
        File f0 = file;
        InputStream cssStream = null;
        if (CssConfig.STRIP_BOM) {
            f0 = this.stripBom(file);
        }
        cssStream = new BufferedInputStream(new FileInputStream(f0));
        try {
            // InputStreamReader without a charset decodes with the platform default.
            Reader reader = new InputStreamReader(cssStream);
            this.scanReader(reader, file.getPath());
        } finally {
            if (cssStream != null) {
                cssStream.close();
            }
            // stripBom returns the given file when nothing changed, so only a real temporary copy
            // is deleted here, after the stream is closed.
            if (f0 != file) {
                FileUtils.deleteQuietly(f0);
            }
        }
    }

    public void scanString(String cssContent, String filename) throws IOException {
        String s1 = cssContent;
        if (CssConfig.STRIP_BOM) {
            // With stripping configured, font-face at-rules are renamed so they reach scanRule as
            // style rules with the css21.font-face selector.
            s1 = this.replaceFontFaceAliases(cssContent);
        }
        Reader reader = new StringReader(s1);
        this.scanReader(reader, filename);
    }

    /**
     * Scan a reader.
     *
     * Note: caller is responsible for closing the reader.
     *
     * @param filename
     *            Passed to the parser as the sheet's href.
     */
    public void scanReader(Reader reader, String filename) throws IOException {
        InputSource inputSource = new InputSource(reader);
        CSSOMParser parser = CssConfig.createParser();
        CSSStyleSheet stylesheet = null;
        ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        PrintStream stderr = null;
        stderr = System.err;
        // System.err is replaced process-wide while the parser runs so its diagnostics land in the
        // buffer. The finally block logs them and restores the previous stream even when parsing
        // throws; in that case scanSheet is never reached.
        System.setErr(new PrintStream(err));
        try {
        stylesheet = parser.parseStyleSheet(inputSource, null, filename);
        } finally {
        	// Whatever the parser printed to stderr is logged as a warning.
        	if (!err.toString().isEmpty()) {
        	    Logger logger = LogManager.getLogger(FontFaceScanner.class);
        	    logger.warn(err.toString());
        	}
        	System.setErr(stderr);
        }
        this.scanSheet(stylesheet);
    }

    public void scanSheet(CSSStyleSheet styleSheet) {
        // A null sheet or rule list is ignored rather than failing.
        if (null == styleSheet) {
            return;
        }
        this.scanRules(styleSheet.getCssRules());
    }

    public void scanRules(CSSRuleList rules) {
        if (null == rules) {
            return;
        }
        for (int i = 0; i < rules.getLength(); i++) {
            CSSRule rule = rules.item(i);
            this.scanRule(rule);
        }
    }

    /**
     * Dispatches on rule type. Style rules are classified, imports and media blocks recurse,
     * font-face rules are indexed, and any other rule type is ignored.
     */
    public void scanRule(CSSRule rule) {
        Logger logger = null;
        String selector;
        CSSStyleDeclaration style = null;
        if (rule instanceof CSSStyleRule) {
            CSSStyleRule styleRule = (CSSStyleRule) rule;
            selector = styleRule.getSelectorText();
            // Font-face rules renamed by replaceFontFaceAliases arrive as style rules.
            if(selector.equals("css21.font-face")){
                this.scanFontFace(rule, styleRule.getStyle());
                return;
            }
            // The selector is recorded before the pseudo-class filter and before any byte order
            // mark is removed, so selectors holds it as the parser returned it.
            this.selectors.add(selector);
            // Skip selectors ending in these pseudo-classes.
            if (selector.endsWith(":hover") || selector.endsWith(":link") || selector.endsWith(":active") || selector.endsWith(":focus")
                    || selector.endsWith(":first-child") || selector.endsWith(":last-child") || selector.endsWith(":visited")) {
                return;
            }
            // A selector that begins with U+FEFF is rewritten without it. If the parser rejects
            // the new text, the rule is logged and dropped without a status.
            if (selector.length() > 1 && selector.charAt(0) == BYTE_ORDER_MARK) {
                try {
                    styleRule.setSelectorText(selector.substring(1).trim());   
                } catch (DOMException e) {
                    logger = LogManager.getLogger(FontFaceScanner.class);
                    logger.warn("Parse selector error ", e);
                    return;
                }
            }
                style = styleRule.getStyle();
            // classifyDeclarations returns an EnumSet, which always holds GOOD and iterates in
            // enum declaration order. If the first element is GOOD, the loop leaves stat at the
            // last-declared status present; a rule with only GOOD declarations stays GOOD.
            // Otherwise the first element is kept.
            Iterator<FontFaceStatus> statIter = classifyDeclarations(this.classifier, style, rule, this.ruleProblems, null).iterator();
            FontFaceStatus stat = statIter.next();
            if (FontFaceStatus.GOOD == stat) {
                while (statIter.hasNext()) {
                    stat = statIter.next();
                }
            }
            // Putting a rule that is already present keeps its original position in the
            // insertion-ordered map.
            this.ruleStatuses.put(rule, stat);
        } else if (rule instanceof CSSImportRule) {
            CSSImportRule importRule = (CSSImportRule) rule;
            // matchesMedia also records every media type it sees, even when the imported sheet or
            // media block is then skipped.
            if (this.matchesMedia(importRule.getMedia())) {
                this.scanSheet(importRule.getStyleSheet());
            }
        } else if (rule instanceof CSSMediaRule) {
            CSSMediaRule mediaRule = (CSSMediaRule) rule;
            if (this.matchesMedia(mediaRule.getMedia())) {
                this.scanRules(mediaRule.getCssRules());
            }
        } else if (rule instanceof CSSFontFaceRule) {
            this.scanFontFace(rule, ((CSSFontFaceRule) rule).getStyle());
        }
    }

    /**
     * Keep track of this font.
     */
    private void scanFontFace(CSSRule rule, CSSStyleDeclaration style) {
        String family;
        String srcUrl;
        Set<String> urls;
        CSSValue propertyCSSValue;
        family = style.getPropertyValue(FONT_FAMILY);
        // Without a family there is nothing to record.
        if (family.isEmpty()) {
            return;
        }
        // Every font-face that names a family is marked SUSPICIOUS, whether or not its source
        // resolves. No problems entry is added, so problemsOf returns an empty set for it.
        ruleStatuses.put(rule, FontFaceStatus.SUSPICIOUS);
        // The raw declaration text is the fallback, kept when the value is not a primitive.
        srcUrl = style.getPropertyValue(SRC);
        // Get the URL
        propertyCSSValue = style.getPropertyCSSValue(SRC);
        // A src with several entries is a CSSValueList; use its first entry.
        while (propertyCSSValue instanceof CSSValueList && ((CSSValueList) propertyCSSValue).getLength() > 1) {
            propertyCSSValue = ((CSSValueList) propertyCSSValue).item(0);
        }
        if (propertyCSSValue instanceof CSSPrimitiveValue) {
            try {
                srcUrl = ((CSSPrimitiveValue) propertyCSSValue).getStringValue();
                String parentUrl = rule.getParentStyleSheet().getHref();
                File srcFile = null;
                if (parentUrl != null) {
                    // The source is resolved against the directory of the sheet's href. For
                    // example, href "css/main.css" with source "../fonts/a.ttf" gives
                    // "css/../fonts/a.ttf", which normalize turns into "fonts/a.ttf" if that file
                    // exists; otherwise srcUrl stays as written.
                    srcFile = new File(new File(parentUrl).getParent(), srcUrl);
                }
                if (null != srcFile && srcFile.exists()) {
                    srcUrl = FilenameUtils.normalize(srcFile.getPath());
                }
            } catch (org.w3c.dom.DOMException e) {
                Logger logger = LogManager.getLogger(FontFaceScanner.class);
                logger.warn("Error: " + e + "; Not a url " + srcUrl + " in rule :" + rule);
            }
        }
        if (srcUrl.isEmpty()) {
            Logger logger = LogManager.getLogger(FontFaceScanner.class);
            logger.warn("Source font url is empty: " + family);
        } else if (srcUrl.startsWith("local")) {
            Logger logger = LogManager.getLogger(FontFaceScanner.class);
            logger.warn("Source font url is local. " + family + " : " + srcUrl);
        } else {
            // The family's set is created before the existence check, so a family whose sources
            // are all missing still appears with an empty set. Keys here keep any surrounding
            // quotes, unlike fontsByFamily.
            urls = this.fontUrlsByFamily.get(family);
            if (null == urls) {
                urls = new HashSet<String>();
                this.fontUrlsByFamily.put(family, urls);
            }
            File srcFile = new File(srcUrl);
            if (srcFile.exists() == false) {
                Logger logger = LogManager.getLogger(FontFaceScanner.class);
                logger.warn("Source font url does not exist. " + family + " : " + srcUrl);
            } else {
                // Only sources found on disk are added and indexed by variant.
                urls.add(srcUrl);
                this.recordFontFace(style, family, srcUrl);
            }
        }
    }

    /**
     * Record this in the fontsByFamily variable.
     */
    private void recordFontFace(CSSStyleDeclaration style, String family, String srcUrl) {
        Map<String, Set<FontFaceEntry>> familyConfig;
        FontFaceEntry entry;
        // Normalize names by removing quotes
        if (family.startsWith("\"") || family.startsWith("'")) {
            family = family.substring(1, family.length() - 1);
        }
        String fontStretch = style.getPropertyValue(FONT_STRETCH);
        String fontStyle = style.getPropertyValue(FONT_STYLE);
        String fontWeight = style.getPropertyValue(FONT_WEIGHT);
        String fontSize = style.getPropertyValue(FONT_SIZE);
        // Font size is stored in the entry but not indexed as a variant.
        entry = new FontFaceEntry(family, fontStyle, fontWeight, fontStretch, fontSize, srcUrl);
        familyConfig = this.fontsByFamily.get(family);
        if (null == familyConfig) {
            familyConfig = new HashMap<String, Set<FontFaceEntry>>();
            // The "" key is created once per family and collects every entry of that family,
            // serving as its generic entry.
            familyConfig.put("", new HashSet<FontFaceEntry>());
            this.fontsByFamily.put(family, familyConfig);
        }
        familyConfig.get("").add(entry);
        // The same entry is also filed under three "property:value" keys, so it can be looked up
        // by stretch, style or weight.
        recordVariant(FONT_STRETCH, fontStretch, entry, familyConfig);
        recordVariant(FONT_STYLE, fontStyle, entry, familyConfig);
        recordVariant(FONT_WEIGHT, fontWeight, entry, familyConfig);
    }

    /**
     * Record a variant under the key "property:value"; an empty value counts as "normal".
     */
    private void recordVariant(String property, String val, FontFaceEntry entry, Map<String, Set<FontFaceEntry>> familyConfig) {
        Set<FontFaceEntry> variantEntries;
        // An empty value is filed as normal. For example, weight "bold" gives key
        // "font-weight:bold", and an empty stretch gives "font-stretch:normal".
        if (val.isEmpty()) {
            val = "normal";
        }
        String variantKey = property + ":" + val;
        variantEntries = familyConfig.get(variantKey);
        if (null == variantEntries) {
            variantEntries = new HashSet<FontFaceEntry>();
            familyConfig.put(variantKey, variantEntries);
        }
        variantEntries.add(entry);
    }

    /**
     * Classify the declarations of a style.
     *
     * @param rule
     *            The style declaration's rule.
     * @param ruleProblems
     *            Map rules to problems; an entry for the rule is added.
     * @return the statuses found, always including GOOD.
     */
    public static Set<FontFaceStatus> classifyDeclarations(FontFaceClassifier classifier, CSSStyleDeclaration styleDecl, CSSRule rule,
            HashMap<CSSRule, EnumMap<FontFaceStatus, HashSet<FontFaceIssue>>> ruleProblems, String path) {
        EnumMap<FontFaceStatus, HashSet<FontFaceIssue>> problems = new EnumMap<FontFaceStatus, HashSet<FontFaceIssue>>(FontFaceStatus.class);
        // A fresh map replaces any earlier problems stored for the rule, so rescanning a rule
        // discards its previous issues.
        ruleProblems.put(rule, problems);
        Set<FontFaceStatus> statuses = EnumSet.of(FontFaceStatus.GOOD);
        FontFaceStatus status;
        String name;
        for (int i = 0; i < styleDecl.getLength(); i++) {
            name = styleDecl.item(i);
            String valueStr = styleDecl.getPropertyCSSValue(name).getCssText();
            // Each declaration's cssText is classified with path, which is null when called from
            // scanRule. Every non-GOOD result is filed under its status and added to the returned
            // set.
            status = classifier.classify(path, name, valueStr);
            if (FontFaceStatus.GOOD != status) {
                HashSet<FontFaceIssue> problem = problems.get(status);
                if (null == problem) {
                    problem = new HashSet<FontFaceIssue>();
                    problems.put(status, problem);
                }
                problem.add(new FontFaceIssue("cssstyle", name, valueStr));
                statuses.add(status);
            }
        }
        return statuses;
    }

    /**
     * ruleStatuses is insertion-ordered, so rules come back in first-scan order, filtered by
     * whether their single status is in the set.
     */
    public List<CSSRule> rulesWithStatus(Set<FontFaceStatus> acceptableStatuses) {
        List<CSSRule> rules = new ArrayList<CSSRule>();
        for (Map.Entry<CSSRule, FontFaceStatus> entry : this.ruleStatuses.entrySet()) {
            if (acceptableStatuses.contains(entry.getValue())) {
                rules.add(entry.getKey());
            }
        }
        return rules;
    }

    /**
     * @return the status recorded for the rule, or null
     */
    public FontFaceStatus statusOf(CSSRule rule) {
        return ruleStatuses.get(rule);
    }

    /**
     * Returns the union of a rule's issues under the requested statuses. It is empty for rules
     * never classified, such as font-face rules.
     */
    public Set<FontFaceIssue> problemsOf(CSSRule rule, EnumSet<FontFaceStatus> statuses) {
        EnumMap<FontFaceStatus, HashSet<FontFaceIssue>> ruleProblems = this.ruleProblems.get(rule);
        HashSet<FontFaceIssue> problems = new HashSet<FontFaceIssue>();
        if (ruleProblems != null) {
            for (Map.Entry<FontFaceStatus, HashSet<FontFaceIssue>> ruleProblem : ruleProblems.entrySet()) {
                // Only problems of the requested statuses are returned.
                if (statuses.contains(ruleProblem.getKey())) {
                    problems.addAll(ruleProblem.getValue());
                }
            }
        }
        return problems;
    }

    /**
     * Get the font urls.
     */
    public HashMap<String, Set<String>> getFontUrls() {
        // Returns the live map, so changes made by a caller show up in the scanner.
        return this.fontUrlsByFamily;
    }

    public Map<String, Map<String, Set<FontFaceEntry>>> getFontsByFamily() {
        return this.fontsByFamily;
    }

    /**
     * @return the sawMediaQuery
     */
    public boolean hasMediaQuery() {
        return this.sawMediaQuery;
    }

    /**
     * @return the mediaTypes
     */
    public HashSet<String> getMediaTypes() {
        return mediaTypes;
    }

    /**
     * @return the selectors
     */
    public HashSet<String> getSelectors() {
        return selectors;
    }

    private boolean matchesMedia(MediaList mediaList) {
        String mediaType;
        boolean matches = false;
        // Each listed medium is added to mediaTypes. A known type sets sawMediaQuery and
        // contributes the negated result of MediaQueries.matches under the classifier's strict
        // mode. Any type outside MediaQueries.MEDIA_TYPES makes the whole list match.
        boolean isStrict = classifier.isStrictMode();
        for (int i = 0; i < mediaList.getLength(); i++) {
            mediaType = mediaList.item(i);
            this.mediaTypes.add(mediaType);
            if (MediaQueries.MEDIA_TYPES.contains(mediaType)) {
                this.sawMediaQuery = true;
                matches |= !MediaQueries.matches(isStrict, mediaType);
            } else {
                matches = true;
            }
        }
        // If the list is empty, it's the same as all.
        matches |= mediaList.getLength() == 0;
        return matches;
    }

    /**
     * Writes the CSS with font-face aliases replaced and a leading byte order
     * mark removed to a temporary file. Returns the given file when nothing
     * changed or on an i/o error.
     */
    private File stripBom(File file) {
        String content;
        File newFile = null;
        try {
            content = FileUtils.readFileToString(file);
            // An empty file is logged and then parsed as is.
            if (content.isEmpty()) {
                Logger logger = LogManager.getLogger(FontFaceScanner.class);
                logger.warn("Empty CSS file ?! " + file.getAbsolutePath());
                return file;
            }
            String stripped = this.replaceFontFaceAliases(content);
            // The content is non-empty and the replacements never shorten it to nothing, so
            // charAt(0) is valid.
            if (stripped.charAt(0) == BYTE_ORDER_MARK) {
                stripped = stripped.substring(1);
            }
            // Unchanged content returns the original file, so scanFile has nothing to delete.
            if (content.equals(stripped)) {
                return file;
            }
            // The temporary copy belongs to the caller, which deletes it after parsing.
            newFile = File.createTempFile("CSS21_", "_tmp.css");
            FileUtils.writeStringToFile(newFile, stripped);
        } catch (IOException e) {
            Logger logger = LogManager.getLogger(FontFaceScanner.class);
            logger.warn("file i/o error", e);
            return file;
        }
        return newFile;
    }

    private String replaceFontFaceAliases(String content) {
        // replaceEach rewrites all three strings in one pass. Only these two spellings of the
        // at-rule are renamed, so "@Font-Face" passes through unchanged. A renamed font-face
        // becomes a style rule with selector css21.font-face, and mso-font-alt gets a leading
        // asterisk.
        return StringUtils.replaceEach(content, new String[] { "@font-face", "@FONT-FACE", "mso-font-alt" }, new String[] { "css21.font-face",
                "css21.font-face", "*mso-font-alt" });
    }
}
