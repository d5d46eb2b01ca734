/*
 * Reads an RTF document-information group into the document's built-in properties and its
 * protection settings. Keyword codes 18, 19 and 20 are date groups: beginControl clears six date
 * fields, readInfoTimeValue fills them from the part words inside the group, and endControl turns
 * them into a DateTimeValue for the created, last-saved or last-printed time. Code 6 carries
 * numeric counters such as version and page count, and text groups arrive through handleValue.
 * createChild returns this handler for each group it reads, so nested groups stay here.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.DateFactory;
import imaging.DateTimeValue;

class DocInfoHandler extends RtfDestination {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    /**
     * Lookup table for control words: indexes 0 to 5 are the numeric counters read by
     * readInfoKeyValue, and 6 to 11 are the date parts read by readInfoTimeValue, so the order
     * must match both switches.
     */
    private static final AttributeIndex INFO_KEYS = new AttributeIndex("\\version", "\\edmins", "\\nofpages",
            "\\nofwords", "\\nofchars", "\\nofcharsws", "\\yr", "\\mo", "\\dy", "\\hr", "\\min", "\\sec");

    DocInfoHandler(RtfReaderContext rtfReaderContext) {
        super(rtfReaderContext);
    }

    /**
     * Clearing at the start of each date group keeps parts from an earlier date group out of one
     * that omits them.
     */
    @Override
    void beginControl(RtfToken rtfToken) {
        switch (currentKeyword().getCode()) {
            case 18:
            case 19:
            case 20:
                this.year = 0;
                this.month = 0;
                this.day = 0;
                this.hour = 0;
                this.minute = 0;
                this.second = 0;
                break;
        }
    }

    /**
     * Runs when the group closes, after all its date-part words have been read, so the value is
     * built from the complete set.
     */
    @Override
    void endControl() {
        switch (currentKeyword().getCode()) {
            case 18:
                infoTarget().setCreatedTime(buildInfoValue());
                break;
            case 19:
                infoTarget().setLastSavedTime(buildInfoValue());
                break;
            case 20:
                infoTarget().setLastPrinted(buildInfoValue());
                break;
        }
    }

    /**
     * Milliseconds are always 0, and any part missing from the group is passed as the 0 set by
     * beginControl.
     */
    private DateTimeValue buildInfoValue() {
        return DateFactory.createDateStrict(this.year, this.month, this.day, this.hour, this.minute, this.second, 0);
    }

    /**
     * Words in any other group are not interpreted; they only raise an unsupported-element warning
     * with their text.
     */
    @Override
    void handleControl(RtfToken rtfToken) throws Exception {
        switch (currentKeyword().getCode()) {
            case 6:
                readInfoKeyValue(rtfToken);
                return;
            case 18:
            case 19:
            case 20:
                readInfoTimeValue(rtfToken);
                return;
            default:
                this.writer.warnUnsupportedElement(rtfToken.readText());
                return;
        }
    }

    /**
     * For example \nofpages looks up to index 2 and its numeric parameter goes to setPages; a
     * date-part word here (index 6 to 11) falls through to the warning.
     */
    private void readInfoKeyValue(RtfToken rtfToken) throws Exception {
        switch (INFO_KEYS.indexOf(rtfToken.readText())) {
            case 0:
                infoTarget().setVersion(rtfToken.parseNumber());
                return;
            case 1:
                infoTarget().setTotalEditingTime(rtfToken.parseNumber());
                return;
            case 2:
                infoTarget().setPages(rtfToken.parseNumber());
                return;
            case 3:
                infoTarget().setWords(rtfToken.parseNumber());
                return;
            case 4:
                infoTarget().setCharacters(rtfToken.parseNumber());
                return;
            case 5:
                infoTarget().setCharactersWithSpaces(rtfToken.parseNumber());
                return;
            default:
                this.writer.warnUnsupportedElement(rtfToken.readText());
                return;
        }
    }

    /**
     * Only indexes 6 to 11 count here, so a counter word such as \version inside a date group is
     * warned about rather than stored.
     */
    private void readInfoTimeValue(RtfToken rtfToken) throws Exception {
        switch (INFO_KEYS.indexOf(rtfToken.readText())) {
            case 6:
                this.year = rtfToken.parseNumber();
                return;
            case 7:
                this.month = rtfToken.parseNumber();
                return;
            case 8:
                this.day = rtfToken.parseNumber();
                return;
            case 9:
                this.hour = rtfToken.parseNumber();
                return;
            case 10:
                this.minute = rtfToken.parseNumber();
                return;
            case 11:
                this.second = rtfToken.parseNumber();
                return;
            default:
                this.writer.warnUnsupportedElement(rtfToken.readText());
                return;
        }
    }

    /**
     * Codes 8 to 17 store the raw token text as the matching built-in property; 108 and 109 feed
     * the protection settings, and any other code is ignored without a warning.
     */
    @Override
    void handleValue(RtfToken rtfToken) {
        switch (currentKeyword().getCode()) {
            case 8:
                infoTarget().setTitle(rtfToken.getRaw());
                return;
            case 9:
                infoTarget().setSubject(rtfToken.getRaw());
                return;
            case 10:
                infoTarget().setAuthor(rtfToken.getRaw());
                return;
            case 11:
                infoTarget().setManager(rtfToken.getRaw());
                return;
            case 12:
                infoTarget().setCompany(rtfToken.getRaw());
                return;
            case 13:
                infoTarget().setHyperlinkBase(rtfToken.getRaw());
                return;
            case 14:
                infoTarget().setLastModifiedBy(rtfToken.getRaw());
                return;
            case 15:
                infoTarget().setCategory(rtfToken.getRaw());
                return;
            case 16:
                infoTarget().setKeywords(rtfToken.getRaw());
                return;
            case 17:
                infoTarget().setComments(rtfToken.getRaw());
                return;
            case 108:
                readComment(rtfToken.getRaw());
                return;
            case 109:
                BorderDataReader.parseBorderRecord(rtfToken.getRaw(), getProperties().getSettings().documentProtection.getSecurityData());
                return;
            default:
                return;
        }
    }

    /**
     * The raw text is read as hexadecimal by HexReader, and its first four bytes, low byte first,
     * become the password value.
     */
    private void readComment(String str) {
        getProperties().getSettings().documentProtection.setPassword(new HexReader(str).readInt());
    }

    /**
     * Returning this keeps every listed nested group, including the date and protection groups, in
     * this handler; any other keyword gets null.
     */
    @Override
    RtfDestination createChild(RtfKeyword rtfKeyword) {
        switch (rtfKeyword.getCode()) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 108:
            case 109:
                return this;
            default:
                return null;
        }
    }

    /**
     * Target of every property setter in this handler: the document's built-in properties.
     */
    private Builder infoTarget() {
        return getProperties().getBuiltInProperties();
    }
}
