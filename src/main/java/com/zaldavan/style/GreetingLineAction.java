/*
 * Builds a greeting line from name tokens. evaluateMatch answers each token, records the tokens
 * that had text into usedTokens, and captures the BEFORE and AFTER suffixes. resolveResult keeps
 * the rendered words only when the recorded tokens exactly spell one of the templates; otherwise
 * it substitutes the \e switch text.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.FontCache;
import imaging.StringUtils2;
import imaging.TextBuilders;

public class GreetingLineAction extends FieldBase implements FieldDocument, ResultProvider {
    /**
     * Maps token keys to display labels; it is shared by all instances and returned by getCache.
     */
    private static FontCache titles = new FontCache(false);

    static {
        titles.put("TITLE0", "Courtesy Title");
        titles.put("NICK0", "Nickname");
        titles.put("FIRST0", "First Name");
        titles.put("LAST0", "Last Name");
        titles.put("SUFFIX0", "Suffix");
        titles.put("TITLE1", "Spouse Courtesy Title");
        titles.put("NICK1", "Spouse Nickname");
        titles.put("FIRST1", "Spouse First Name");
        titles.put("LAST1", "Spouse Last Name");
    }

    /**
     * Lists the accepted token sequences; usesTemplate needs an exact string match with one entry.
     */
    private static String[] templates = new String[] { "<<_TITLE0_>><<_LAST0_>>", //$NON-NLS-1$
            "<<_TITLE0_>><<and _TITLE1_>><<_LAST0_>>", // $NON-NLS-1$
            "<<_TITLE0_>><<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>", // $NON-NLS-1$
            "<<_TITLE0_>><<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>", // $NON-NLS-1$
            "<<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>", // $NON-NLS-1$
            "<<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>", // $NON-NLS-1$
            "<<_FIRST0_>><<and _FIRST1_>><<_LAST0_>>", // $NON-NLS-1$
            "<<_NICK0_>><<and _FIRST1_>><<_LAST0_>>", "<<_FIRST0_>>", "<<_NICK0_>>", // $NON-NLS-1$
            "<<_FIRST0_>><<and _FIRST1_>>", // $NON-NLS-1$
            "<<_NICK0_>><<and _FIRST1_>>", "<<Mr. and Mrs. _LAST0_>>", // $NON-NLS-1$
    };

    /**
     * These are set from the BEFORE and AFTER token suffixes in evaluateMatch, not from the \e and
     * \l switches.
     */
    private String beforeText;
    private String afterText;
    /**
     * Holds the marker text of each token that produced text, in the order evaluateMatch saw them.
     * The same builder is reused across updates.
     */
    private StringBuilder usedTokens;

    private static final AttributeIndex tokenKeys =
            new AttributeIndex("\\e", "\\f", "\\l", "BEFORE", "AFTER", "TITLE1", "FIRST1"); //$NON-NLS-7$

    @Override
    FieldResult resolveResult() throws Exception {
        FieldEvaluatorEngine evaluator =
                (FieldEvaluatorEngine) getTreeCompiler().getDispatch().findHandlerValue(this);
        // With no evaluator, the result is an export job carrying fixed placeholder text.
        if (evaluator == null) {
            return (RenderUtil.createExportJob(this, "«GreetingLine»"));
        }
        // Cleared before rendering, so only tokens recorded during this render are compared with
        // the templates.
        if (usedTokens == null) {
            usedTokens = new StringBuilder();
        } else {
            usedTokens.setLength(0);
        }

        String words = new FieldTextRenderer(this, evaluator).renderWords();
        // For example, if only LAST0 had text, usedTokens holds "<<_LAST0_>>", which no template
        // equals, so the \e switch text replaces the words.
        if (!Checks.hasText(words) || !usesTemplate()) {
            words = getBeforeText();
        }
        RenderUtil.applyFlagsNoMerge(this);

        // Puts beforeText, a space, the words, then afterText with no space: "Dear", "Ann" and ","
        // give "Dear Ann,".
        return new TextFieldResult(this,
                StringUtils2.format("{0} {1}{2}", new Object[] { beforeText, words, afterText })); //$NON-NLS-1$
    }

    private boolean usesTemplate() {
        String used = usedTokens.toString();
        for (int i = 0; i < templates.length; i++) {
            if (Checks.areEqual(used, templates[i])) {
                return true;
            }
        }
        return false;
    }

    public String getBeforeText() throws Exception {
        return getFieldCode().getSwitchText("\\e"); //$NON-NLS-1$
    }

    public void setBeforeText(String value) throws Exception {
        getFieldCode().setSwitchText("\\e", value); //$NON-NLS-1$
    }

    public String getMiddleText() throws Exception {
        return getFieldCode().getSwitchText("\\f"); //$NON-NLS-1$
    }

    public void setMiddleText(String value) throws Exception {
        getFieldCode().setSwitchText("\\f", value); //$NON-NLS-1$
    }

    public String getAfterText() throws Exception {
        return getFieldCode().getSwitchText("\\l"); //$NON-NLS-1$
    }

    public void setAfterText(String value) throws Exception {
        getFieldCode().setSwitchText("\\l", value); //$NON-NLS-1$
    }

    @Unstable
    @Deprecated
    @Override
    public int classifySwitch(String id) {
        // The text switches \e, \f and \l give 2. Every other id gives 0, including the token
        // names in tokenKeys.
        switch (tokenKeys.indexOf(id)) {
        case 0:
        case 1:
        case 2:
            return 2;
        }
        return 0;
    }

    @Unstable
    @Deprecated
    @Override
    public int classifyArgument(int align) {
        return 0;
    }

    @Unstable
    @Deprecated
    @Override
    public Context getDocumentContext() {
        return getContext();
    }

    @Unstable
    @Deprecated
    @Override
    public String evaluateMatch(FieldEvaluator evaluator, FieldMatch token) throws Exception {
        // BEFORE and AFTER store their trimmed suffix and render as nothing. Any other key renders
        // its field value; an empty value renders as nothing and records no token.
        switch (tokenKeys.indexOf(token.getKey().toUpperCase())) {
        case 3:
            beforeText = StringUtils2.trim(token.getSuffix());
            return ""; //$NON-NLS-1$
        case 4:
            afterText = StringUtils2.trim(token.getSuffix());
            return ""; //$NON-NLS-1$
        default:
            String name = evaluator.getFieldValue(token.getKey());

            if (!Checks.hasText(name)) {
                return ""; //$NON-NLS-1$
            }
            // TITLE1 and FIRST1 are recorded as "<<and _KEY_>>" and render as "and " plus the
            // value. So FIRST0 "Ann", FIRST1 "Bob" and LAST0 "Lee" record "<<_FIRST0_>><<and
            // _FIRST1_>><<_LAST0_>>", which is the seventh template.
            switch (tokenKeys.indexOf(token.getKey().toUpperCase())) {
            case 5:
            case 6:
                TextBuilders.appendFormat(usedTokens, "<<and _{0}_>>", new Object[] { token.getKey() }); //$NON-NLS-1$
                return StringUtils2.format("and {0}", new Object[] { name }); //$NON-NLS-1$
            }
            TextBuilders.appendFormat(usedTokens, "<<_{0}_>>", new Object[] { token.getKey() }); //$NON-NLS-1$
            return name;
        }
    }

    @Unstable
    @Deprecated
    @Override
    public String getMirrorText() throws Exception {
        return getMiddleText();
    }

    @Unstable
    @Deprecated
    @Override
    public FontCache getCache() {
        return titles;
    }
}
