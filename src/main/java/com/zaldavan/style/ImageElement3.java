package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Cast;
import imaging.Checks;
import imaging.Conversions;
import imaging.DateTimeValue;
import imaging.ImageHolder;
import imaging.IndexLookup;
import imaging.OsFontConfig;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

/**
 * Provides an object model to represent the IMAGE field.
 */
public class ImageElement3 extends FieldBase implements ResultProvider {
    /**
     * Part of the source name before the separator.
     */
    private String prefix;
    /**
     * Source name without the prefix.
     */
    private String unit;
    /**
     * Specifies whether the image was created from a field marker, in which case the field parameters are not parsed.
     */
    private boolean detached;
    /**
     * Kind of the image source, one of the constants below.
     */
    private int mode;
    /**
     * First length parsed from the image definition.
     */
    private Length anchor;
    /**
     * Second length parsed from the image definition.
     */
    private Length offset;
    /**
     * Pattern that is used to parse the prefix. Expected content is image(x; y).
     */
    private static RegexPattern imagePattern = new RegexPattern("\\Aimage(\\s*\\(\\s*(((.+?)\\s*(pt|%|)\\s*;\\s*(.+?)\\s*(pt|%|))|.*?)\\s*\\)\\s*)??\\z", 66);
    /**
     * Characters that separate the prefix from the source name.
     */
    private static char[] separators = new char[]{':', '_'};
    /**
     * Identifies an image without a recognised prefix.
     */
    private static final int SourceImage = 0;
    /**
     * Identifies an image whose prefix is an image definition.
     */
    private static final int AlternativeImage = 1;
    /**
     * Identifies the image of a field with code 6302.
     */
    private static final int QrCodeImage = 2;
    /**
     * Identifies a prefix that matches the table start tag.
     */
    private static final int TableStart = 3;
    /**
     * Identifies a prefix that matches the table end tag.
     */
    private static final int TableEnd = 4;
    /**
     * Mapping between property names and indexes.
     */
    private static final AttributeIndex propertyKeys = new AttributeIndex("\\m", "\\v", "\\b", "\\f");

    /**
     * Creates an instance of the object.
     */
    ImageElement3() {
        // Fields built this way are not detached, so resolve parses the field parameters into
        // prefix, unit, mode and the two lengths.
        this(false);
    }

    /**
     * Creates an instance of the object.
     *
     * @param detached Specifies whether the field parameters should be left unparsed.
     */
    private ImageElement3(boolean detached) {
        // When true, resolve skips applyResult, and prefix, anchor and offset stay null; the
        // caller must fill unit and mode itself.
        this.detached = detached;
    }

    /**
     * Creates a model of the image referenced by the marker.
     *
     * @param marker Field marker used as a source.
     * @return Built IMAGE field model.
     * @throws Exception An unexpected error occurred.
     */
    static ImageElement3 fromSource(FieldMarker marker) throws Exception {
        // The detached flag must be set before load, because load calls resolve, which would
        // otherwise parse parameters this instance does not own.
        ImageElement3 image = new ImageElement3(true);
        image.init(marker.getStart(), marker.getSeparator(), marker.getEnd());
        // The unit is assigned after load so the marker's value is kept, and mode keeps its
        // default SourceImage unless the code is 6302.
        image.unit = marker.getAnchor();
        if (((FieldBase) marker).getTypeCode() == FieldType.FIELD_MERGE_BARCODE) {
            image.mode = QrCodeImage;
        }
        return image;
    }

    /**
     * Returns a field marker that defines the image.
     *
     * @param source Source field.
     * @return Field marker used as a source.
     * @throws Exception An unexpected error occurred.
     */
    static FieldMarker findSource(FieldBase source) throws Exception {
        FieldMarker marker = Cast.cast(source, FieldMarker.class);
        // A cast that fails gives null, and an invalid marker is treated the same way, so callers
        // see only null or a usable marker.
        if (!(marker == null) && marker.isValid()) {
            return marker;
        }
        return null;
    }

    /**
     * Loads the field and resolves its attributes.
     *
     * @param cell Cell the image is located in.
     * @param nested Nested field.
     * @param drawable Parent object that hosts the cell.
     * @throws Exception An unexpected error occurred.
     */
    @Override
    void init(CellField cell, NestedField nested, Drawable drawable) throws Exception {
        super.init(cell, nested, drawable);
        refresh();
    }

    /**
     * Loads content specific attributes.
     *
     * @throws Exception An unexpected error occurred.
     */
    @Override
    void refresh() throws Exception {
        super.refresh();
        if (!detached) {
            applyResult(getFieldCode());
        }
    }

    /**
     * Read attributes from the specified parameters.
     *
     * @param r Field content parameters.
     * @throws Exception An unexpected error occurred.
     */
    private void applyResult(ParameterReader r) throws Exception {
        // When the first parameter is missing, parseValue returns null and every parsed field
        // keeps its previous value.
        ParseResult parseResult = parseValue(r, getContext().getMailMerge());
        if (!(parseResult == null)) {
            prefix = parseResult.getPrefix();
            unit = parseResult.getUnit();
            mode = parseResult.getMode();
            anchor = parseResult.getAnchor();
            offset = parseResult.getOffset();
        }
    }

    /**
     * Parses the values from the prefix.
     * Expected format of the content is [prefix][:_]name, where the prefix is a table tag or image(x;y).
     *
     * @param r Field content.
     * @param mailMerge Mail merge engine.
     * @return Parsed data.
     * @throws Exception Unexpected error.
     */
    static ParseResult parseValue(ParameterReader r, MailMerge mailMerge) throws Exception {
        // The defaults below mean that text with no separator, or with an unrecognised prefix,
        // becomes a plain source name with mode SourceImage.
        String s = r.getArgumentText(0);
        if (s == null) {
            return null;
        }

        ParseResult result = new ParseResult();
        result.setPrefix("");
        result.setUnit(s);
        result.setMode(SourceImage);
        result.setAnchor(null);
        result.setOffset(null);
        // Only the first ':' or '_' splits the text, so "image(1;2):a_b" gives prefix "image(1;2)"
        // and unit "a_b".
        int seppos = StringUtils2.indexOfAny(s, separators);
        if (seppos == -1) {
            return result;
        }

        String p = s.substring(0, 0 + seppos);
        // The table start tag is tested before the end tag, so a name that matches both is
        // reported as TableStart.
        if (Checks.equalsIgnoreCase(p, mailMerge.getTableStartTag())) {
            result.setMode(TableStart);
        } else if (Checks.equalsIgnoreCase(p, mailMerge.getTableEndTag())) {
            result.setMode(TableEnd);
        } else {
            // A prefix that is neither a table tag nor an image definition leaves the whole text,
            // separator included, as the unit.
            if (!tryParseImage(p, result)) {
                return result;
            }
            result.setMode(AlternativeImage);
        }

        result.setPrefix(p);
        result.setUnit(s.substring(seppos + 1));
        return result;
    }

    /**
     * Parses the field text.
     *
     * @param text   Field content.
     * @param mailMerge MailMerge engine.
     * @return Parse Result.
     * @throws Exception An unexpected error occurred.
     */
    static ParseResult parseText(String text, MailMerge mailMerge) throws Exception {
        // A fresh instance only carries the reader; its own parsed state is never read.
        return parseValue(new ParameterReader(text, new ImageElement3()), mailMerge);
    }

    /**
     * Detects if the value contains image definition.
     *
     * @param p             Image definition.
     * @param parseResult Result data.
     * @return true if the input string is an image definition, false otherwise.
     */
    private static boolean tryParseImage(String p, ParseResult parseResult) {
        // The pattern accepts a bare "image" as well as "image(...)"; both count as an image
        // definition even when no lengths are taken from it.
        RegexMatch m = imagePattern.match(p);
        if (!m.isFound()) {
            return false;
        }

        // Group 3 is set only for the "x; y" form, so "image()" or "image(abc)" is still a match
        // but keeps anchor and offset null.
        if (!Checks.hasText(m.getGroups().getGroup(3).getText())) {
            return true;
        }

        Length anchor = Length.fromParts(m.getGroups().getGroup(4).getText(), m.getGroups().getGroup(5).getText());
        // Lengths are stored only when both parse, so one bad value leaves both null while the
        // prefix is still accepted.
        if (anchor == null) {
            return true;
        }

        Length offset = Length.fromParts(m.getGroups().getGroup(6).getText(), m.getGroups().getGroup(7).getText());
        if (offset == null) {
            return true;
        }

        parseResult.setAnchor(anchor);
        parseResult.setOffset(offset);
        return true;
    }

    /**
     * Gets object logical code.
     *
     * @return Specifies the kind of the object.
     */
    @Override
    public int getTypeCode() {
        return FieldType.FIELD_MERGE_FIELD;
    }

    /**
     * Creates result renderer for the image field.
     *
     * @return IMAGE renderer.
     * @throws Exception An unexpected error occurred.
     */
    @Override
    FieldResult resolveResult() throws Exception {
        ImageLookup lookupImage = findImageSource();
        // When there is no source and mail merge asks to skip, the field shows its name between
        // the « » marks, with the before and after texts around it.
        if (lookupImage == null && getContext().getMailMerge().shouldSkip()) {
            String u = StringUtils2.format("{0}«{1}»{2}", new Object[]{getBeforeText(), getFieldCode().getArgumentText(0), getAfterText()});
            return new TextFieldResult(this, u, false);
        }

        switch (mode) {
            case SourceImage:
            case AlternativeImage:
            case QrCodeImage:
                return createImageRenderer(lookupImage);
            case TableStart:
            case TableEnd:
                // Table tags produce no output of their own.
                return null;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Executes during document layout preparation.
     *
     * @throws Exception An unexpected error occurred.
     */
    @Override
    void prepareLayout() throws Exception {
        // Only fields with code 6302 are registered with the image cache, and this happens before
        // the base layout step runs.
        if (getTypeCode() == FieldType.FIELD_MERGE_BARCODE) {
            ImageCacheHelper.register(this);
        }
        super.prepareLayout();
    }

    /**
     * Tries to locate an image source for the field.
     *
     * @return ImageLookup object that represents an source for the requested image or null if no source found.
     */
    private ImageLookup findImageSource() {
        return (ImageLookup) getTreeCompiler().getDispatch().findHandlerValue(this);
    }

    /**
     * Creates the image renderer based on the current mode and the source.
     *
     * @param lookupImage ImageLookup object that represents an source for the requested image or null if no source found.
     * @return Fields renderer.
     * @throws Exception An unexpected error occurred.
     */
    private FieldResult createImageRenderer(ImageLookup lookupImage) throws Exception {
        MailMerge mailMerge = getContext().getMailMerge();

        if (lookupImage == null) {
            return renderBlank(mailMerge);
        }

        switch (mode) {
            case SourceImage:
            case QrCodeImage:
                return renderFromSource(lookupImage, mailMerge);
            case AlternativeImage:
                return renderFromData(lookupImage, mailMerge);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Creates image renderer that renders data provided by the referenced field value.
     *
     * @param lookupImage ImageLookup object that represents an source for the requested image or null if no source found.
     * @param mailMerge MailMerge engine.
     * @return IMAGE renderer that renders data provided by the referenced field value.
     * @throws Exception An unexpected error occurred.
     */
    private FieldResult renderFromSource(ImageLookup lookupImage, MailMerge mailMerge) throws Exception {
        // A one-element array serves as an out parameter filled by lookupValue; the returned flag
        // reports whether a value was found.
        DataValue[] sv = new DataValue[]{null};
        boolean b = lookupImage.evaluateFieldValue(this, sv);
        DataValue dataValue = sv[0];
        Object value = dataValue.getObjectValue();
        // The cancellation check comes after the lookup, so a cancelled lookup yields no result,
        // not a blank placeholder.
        if (isCancelled()) {
            return null;
        }

        String text = null;
        // An explicit text value takes precedence over the found flag and the object value, and it
        // is used without before or after text.
        if (dataValue.getValue() != null) {
            text = dataValue.getValue();
        } else if (!b) {
            return renderBlank(mailMerge);
        } else if (value == null || Conversions.isNull(value)) {
            // A found but null value renders as empty text, not as a blank field.
            text = "";
        } else {
            FormatBase formatBase = wrapValue(value);
            String[] formattedValue = new String[]{null};
            getFormatter().applyFormat(formatBase, formattedValue);
            text = formattedValue[0];
            // QR code data is left unwrapped, so the before and after texts cannot change the
            // encoded content; empty text also gets no wrapping.
            if (Checks.hasText(text) && mode != QrCodeImage) {
                text = StringUtils2.format("{0}{1}{2}", new Object[]{getBeforeText(), text, getAfterText()});
            }
        }

        RenderUtil.applyFlagsFor(this, mailMerge);
        return new TextFieldResult(this, text, false);
    }

    /**
     * Wraps the passed value into the format node.
     *
     * @param value Value to be wrapped.
     * @return Wrapped value.
     */
    private static FormatBase wrapValue(Object value) {
        if (value instanceof Byte) {
            // Every numeric type becomes a number node; BigDecimal is narrowed to double and may
            // lose precision.
            return new Signum(((Byte) value).byteValue());
        }
        if (value instanceof Short) {
            return new Signum(((Short) value).shortValue());
        }
        if (value instanceof Integer) {
            return new Signum(((Integer) value).intValue());
        }
        if (value instanceof Long) {
            return new Signum(((Long) value).longValue());
        }
        if (value instanceof Float) {
            return new Signum(((Float) value).floatValue());
        }
        if (value instanceof Double) {
            return new Signum((Double) value);
        }
        if (value instanceof DateTimeValue) {
            return new DateNode((DateTimeValue) value);
        }
        if (value instanceof Date) {
            return new DateNode(DateTimeValue.fromDate((Date) value));
        }
        if (value instanceof BigDecimal) {
            return new Signum(((BigDecimal)value).doubleValue());
        }
        if (value instanceof byte[]) {
            // Byte arrays are decoded with the platform default charset.
            return new TextVariant(new String((byte[]) value));
        }

        // Other values use their string form with leading and trailing spaces and tabs removed, so
        // "  x\t" becomes "x".
        return new TextVariant(StringUtils2.trimChars(value.toString(), new char[]{' ', '\t'}));
    }

    /**
     * Creates an IMAGE renderer that renders data based on the information from the data source.
     *
     * @param lookupImage ImageLookup object that represents an source for the requested image or null if no source found.
     * @param mailMerge MailMerge engine.
     * @return IMAGE renderer, or null if the value was not found.
     * @throws Exception An unexpected error occurred.
     */
    private FieldResult renderFromData(ImageLookup lookupImage, MailMerge mailMerge) throws Exception {
        ProcessingUnit[] imgref = new ProcessingUnit[]{null};
        boolean b = lookupImage.evaluateFieldResult(this, imgref);
        ProcessingUnit imageResource = imgref[0];
        Object value = imageResource.getObjectValue();
        if (isCancelled()) {
            return null;
        }

        ByteSink bs = null;
        // A resource name comes first, then stream data, then a bitmap; the raw field value is
        // used only when none of these is set.
        if (Checks.hasText(imageResource.getName())) {
            bs = OsFontConfig.loadUrl(imageResource.getName());
        } else if (imageResource.getStreamData() != null) {
            bs = imageResource.getStreamData();
        } else if (imageResource.getBitmap() != null) {
            bs = new ByteBuffer2();
            ImageHolder.attach(imageResource.getBitmap(), bs);
        } else if (!b) {
            return renderBlank(mailMerge);
        } else if (value == null || Conversions.isNull(value)) {
            // A found but null value gives a renderer with no data, not a blank field.
            bs = null;
        } else {
            try {
                if (value instanceof byte[]) {
                    bs = new ByteBuffer2((byte[]) value);
                } else if (value instanceof String) {
                    bs = OsFontConfig.loadUrl(value.toString());
                } else {
                    throw new IllegalStateException(StringUtils2.format("The data field {0} is expected to be byte[] or string, but it was {1}.", new Object[]{imageResource.getFieldName(), value.getClass()}));
                }
            } catch (Exception ex) {
                throw new IllegalStateException(StringUtils2.format("Cannot load image from field '{0}'. The field contains data in unsupported format. {1}", new Object[]{imageResource.getFieldName(), ex.getMessage()}));
            }
        }

        RenderUtil.applyFlagsFor(this, mailMerge);
        return new ImageRenderer3(this, bs, imageResource.getThumbnail(), imageResource.getPreview());
    }

    /**
     * Renders blank IMAGE field.
     *
     * @param mailMerge MailMerge engine.
     * @return Always returns null.
     * @throws Exception An unexpected error occurred.
     */
    private FieldResult renderBlank(MailMerge mailMerge) throws Exception {
        // Even when the placeholder is not rendered, null is returned, so the field produces no
        // result.
        if (mailMerge.shouldRemoveFields()) {
            RenderUtil.applyFlagsNoMergeFor(this, mailMerge);
        }

        return null;
    }

    /**
     * Prepares layout style for IMAGE field objects.
     *
     * @throws Exception An unexpected error occurred.
     */
    @Override
    IndexLookup getOrder() throws Exception {
        IndexLookup s = super.getOrder();
        ImageLookup imageKey = findImageSource();
        if (imageKey == null) {
            return s;
        }

        Iterator iterator = getFieldCode().getSwitches().iterator();
        while (iterator.hasNext()) {
            Property2 propertyHolder = (Property2) iterator.next();
            // A single reserved property name makes the base style be used unchanged, without the
            // lookup wrapper.
            if (ParameterReader.isFormattingSwitch(propertyHolder.getLabel())) {
                return s;
            }
        }

        return new StyleWrapper(imageKey, s);
    }

    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name) {
        // Index 0 and 1 (\m, \v) are flag switches and give 1; index 2 and 3 (\b, \f) are text
        // switches and give 2; unknown names give 0.
        switch (propertyKeys.indexOf(name)) {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int index) {
        return 0;
    }

    Length getAnchor() {
        // Callers always get a new Length: a default when none was parsed, otherwise a copy, so
        // changing it leaves the field unaffected.
        return orDefault(anchor);
    }

    Length getOffset() {
        return orDefault(offset);
    }

    private Length orDefault(Length s) {
        return s == null ? new Length() : s.copy();
    }

    /**
     * Determines if the specified string contains at least one possible IMAGE field content separator.
     *
     * @param source Target string.
     * @return true if string contains separator, false otherwise.
     */
    static boolean hasSeparator(String source) {
        return StringUtils2.indexOfAny(source, separators) != -1;
    }

    /**
     * Determines if the prefix matched the table start tag.
     *
     * @return true if the prefix is the table start tag, false otherwise.
     */
    boolean isSkipped() {
        // This is true only for a prefix that matched the mail merge table start tag.
        return mode == TableStart;
    }

    /**
     * Determines if the prefix matched the table end tag.
     *
     * @return true if the prefix is the table end tag, false otherwise.
     */
    boolean isIgnored() {
        return mode == TableEnd;
    }

    /**
     * Gets image key prefix.
     *
     * @return Prefix value.
     */
    String getPrefix() {
        return prefix;
    }

    /**
     * Gets the source name without the prefix.
     *
     * @return Source name.
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Gets source value field name.
     *
     * @return Field name or label.
     * @throws Exception An unexpected error occurred.
     */
    public String getSourceName() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    /**
     * Sets source value field name.
     *
     * @param value Field name or label.
     * @throws Exception An unexpected error occurred.
     */
    public void setSourceName(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    /**
     * Gets before text.
     *
     * @return Before text value.
     * @throws Exception An unexpected error occurred.
     */
    public String getBeforeText() throws Exception {
        return getFieldCode().getSwitchText("\\b");
    }

    /**
     * Sets before text.
     *
     * @param value Text to be set.
     * @throws Exception An unexpected error occurred.
     */
    public void setBeforeText(String value) throws Exception {
        getFieldCode().setSwitchText("\\b", value);
    }

    /**
     * Gets after text value.
     *
     * @return After text value.
     * @throws Exception An unexpected error occurred.
     */
    public String getAfterText() throws Exception {
        return getFieldCode().getSwitchText("\\f");
    }

    /**
     * Sets after text value.
     *
     * @param value Text to be set.
     * @throws Exception An unexpected error occurred.
     */
    public void setAfterText(String value) throws Exception {
        getFieldCode().setSwitchText("\\f", value);
    }

    /**
     * Gets whether the "\\m" switch is set.
     */
    public boolean isAutoSize() throws Exception {
        return getFieldCode().hasSwitch("\\m");
    }

    /**
     * Sets the "\\m" switch.
     */
    public void setAutoSize(boolean b) throws Exception {
        getFieldCode().setSwitchBoolean("\\m", b);
    }

    /**
     * Gets whether the "\\v" switch is set.
     */
    public boolean isAllowOverflow() throws Exception {
        return getFieldCode().hasSwitch("\\v");
    }

    /**
     * Sets the "\\v" switch.
     */
    public void setAllowOverflow(boolean b) throws Exception {
        getFieldCode().setSwitchBoolean("\\v", b);
    }
}
