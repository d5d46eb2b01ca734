/*
 * Serves an address-block field: the \d, \c, \e, \f and \l switches are read and written through
 * the parsed field code, and a static table maps name and address keys to display labels.
 * resolveResult asks the tree compiler's dispatch for an evaluator engine. With no engine it
 * returns the «AddressBlock» placeholder as an export job. With one, it applies flags and renders
 * text, and evaluateMatch supplies each key's wrapped value.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.FontCache;
import imaging.StringUtils2;

public class AddressBlockField extends FieldBase implements FieldDocument, ResultProvider {
    /**
     * Filled once in the static block and shared by every instance; getCache hands out this same
     * object. Keys ending in 0 hold the labels for the main person's name parts, keys ending in 1
     * the spouse's.
     */
    private static FontCache cache;
    /**
     * Array positions drive classifySwitch: index 0 is \d, indexes 1 to 4 are the text switches.
     */
    private static final AttributeIndex keyIndex;

    static {
        cache = new FontCache(false);
        cache.put("TITLE0", "Courtesy Title");
        cache.put("NICK0", "Nickname");
        cache.put("FIRST0", "First Name");
        cache.put("MIDDLE0", "Middle Name");
        cache.put("LAST0", "Last Name");
        cache.put("SUFFIX0", "Suffix");
        cache.put("TITLE1", "Spouse Courtesy Title");
        cache.put("NICK1", "Spouse Nickname");
        cache.put("FIRST1", "Spouse First Name");
        cache.put("MIDDLE1", "Spouse Middle Name");
        cache.put("LAST1", "Spouse Last Name");
        cache.put("SUFFIX1", "Spouse Suffix");
        cache.put("COMPANY", "Company");
        cache.put("STREET1", "Address 1");
        cache.put("STREET2", "Address 2");
        cache.put("CITY", "City");
        cache.put("STATE", "State");
        cache.put("POSTAL", "Postal Code");
        cache.put("COUNTRY", "Country or Region");
        keyIndex = new AttributeIndex(new String[]{"\\d", "\\c", "\\e", "\\f", "\\l"});
    }

    @Override
    FieldResult resolveResult() throws Exception {
        // getTreeCompiler reads the owner of the attached node, so this runs only while the field
        // is attached.
        FieldEvaluatorEngine engine = (FieldEvaluatorEngine) getTreeCompiler().getDispatch().findHandlerValue(this);
        if (engine == null) {
            // With no engine, the result is the placeholder text as an export job rather than
            // rendered text.
            return RenderUtil.createExportJob(this, "\u00abAddressBlock\u00bb");
        }
        RenderUtil.applyFlagsNoMerge(this);
        return new TextFieldResult(this, new FieldTextRenderer(this, engine).render());
    }

    /**
     * \d is a presence flag: true whenever the switch appears, whatever follows it; setFlag adds
     * or removes it.
     */
    public boolean getFlag() throws Exception {
        return getFieldCode().hasSwitch("\\d");
    }

    public void setFlag(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\d", value);
    }

    public String getTextC() throws Exception {
        return getFieldCode().getSwitchText("\\c");
    }

    /**
     * Unlike the \e, \f and \l setters, \c goes through the integer-parsing setter instead of
     * storing the text as given.
     */
    public void setTextC(String value) throws Exception {
        getFieldCode().setSwitchParsedInt("\\c", value);
    }

    public String getTextE() throws Exception {
        return getFieldCode().getSwitchText("\\e");
    }

    public void setTextE(String value) throws Exception {
        getFieldCode().setSwitchText("\\e", value);
    }

    public String getTextF() throws Exception {
        return getFieldCode().getSwitchText("\\f");
    }

    public void setTextF(String value) throws Exception {
        getFieldCode().setSwitchText("\\f", value);
    }

    public String getTextL() throws Exception {
        return getFieldCode().getSwitchText("\\l");
    }

    public void setTextL(String value) throws Exception {
        getFieldCode().setSwitchText("\\l", value);
    }

    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String key) {
        // Example: "\e" sits at index 2 and gets 2, "\d" at index 0 gets 1, and any index outside
        // 0 to 4 gets 0.
        switch (keyIndex.indexOf(key)) {
            case 0:
                return 1;
            case 1:
            case 2:
            case 3:
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int argumentCount) {
        return 0;
    }

    @Override
    @Unstable
    @Deprecated
    public Context getDocumentContext() {
        return getContext();
    }

    @Override
    @Unstable
    @Deprecated
    public String evaluateMatch(FieldEvaluator engine, FieldMatch match) throws Exception {
        String key = engine.getFieldValue(match.getKey());
        // Example: prefix ", ", value "Paris" and an empty suffix give ", Paris"; a value without
        // text yields "", so its prefix and suffix vanish too.
        if (Checks.hasText(key)) {
            return StringUtils2.format("{0}{1}{2}", new Object[]{match.getPrefix(), key, match.getSuffix()});
        }
        return "";
    }

    @Override
    @Unstable
    @Deprecated
    public String getMirrorText() throws Exception {
        // The mirror text is just the \f switch value.
        return getTextF();
    }

    @Override
    @Unstable
    @Deprecated
    public FontCache getCache() {
        return cache;
    }
}
