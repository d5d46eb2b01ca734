/*
 * Reads and edits the format switches in a ParameterReader's switch list, those labelled \* that
 * carry a detail, and turns each detail text into an integer code. Two static tables, filled once
 * in the static block and shared by every instance, map codes to names and names back to codes.
 * FormatIterator yields the codes in switch order for count, findFormatCode and getMergeFormat,
 * while edits go back through setSwitchTextAt.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ContourEndPoints;
import imaging.IteratorCursor;

import java.util.HashMap;
import java.util.Iterator;

public class SequenceField3 implements Iterable {

    private ParameterReader source;
    private static HashMap numberToName;
    /**
     * Uppercased name to code; register keeps the first code stored for each name.
     */
    private static HashMap nameToNumber;
    private static final AttributeIndex lowerCaseFormats;

    SequenceField3(ParameterReader source) {
        this.source = source;
    }

    public void setFormat(int value) throws Exception {
        // Passes count(), one past the last format switch, as the index; an unregistered code such
        // as 0 or 30 makes nameOf return null.
        this.source.setSwitchTextAt("\\*", nameOf(value), this.count());
    }

    public void removeFormat(int value) throws Exception {
        ContourEndPoints towards = new ContourEndPoints();

        for(int i = 0; i < this.count(); ++i) {
            if (this.getFormatAt(i) == value) {
                towards.add(i);
            }
        }

        // The indices were gathered first and are removed back to front so they stay valid. With
        // matches at 0 and 2, removing 2 first leaves 0 in place, while removing 0 first would
        // shift the other match to 1.
        for(int i = towards.size() - 1; i >= 0; --i) {
            this.removeFormatAt(towards.get(i));
        }

    }

    public void removeFormatAt(int index) throws Exception {
        this.source.setSwitchTextAt("\\*", (String)null, index);
    }

    /**
     * Walks the whole filtered iterator, so every call is a full pass over the switches.
     */
    public int count() {
        int total = 0;

        Iterator iter;
        for(iter = this.iterator(); iter.hasNext(); ++total) {
            iter.next();
        }

        return total;
    }

    /**
     * index counts format switches only: with switches labelled \f, \* and \*, index 1 is the
     * third one. An index past the last gives 0, the same as an unrecognised name.
     */
    public int getFormatAt(int index) throws Exception {
        int count = 0;
        Iterator enumerator = this.source.getSwitches().iterator();

        while(enumerator.hasNext()) {
            Property2 property = (Property2)enumerator.next();
            if (isFormatSwitch(property)) {
                if (count == index) {
                    return codeOf(property.getDetail().getText());
                }

                ++count;
            }
        }

        return 0;
    }

    @Override
    public Iterator iterator() {
        return new FormatIterator(this.source.getSwitches().iterator());
    }

    private static boolean isFormatSwitch(Property2 property) {
        return Checks.areEqual(property.getLabel(), "\\*") && property.hasDetail();
    }

    /**
     * Returns the first code from 1 to 48 in switch order, passing over 0 and codes 49 to 55, or 0
     * if none qualifies.
     */
    int findFormatCode() {
        Iterator enumerator = this.iterator();

        while(enumerator.hasNext()) {
            int code = (Integer)enumerator.next();
            switch(code) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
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
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    return code;
            }
        }

        return 0;
    }

    String getFormatName() {
        // With no qualifying code this is nameOf(0), which is null since 0 is never registered.
        return nameOf(this.findFormatCode());
    }

    /**
     * Same scan as findFormatCode, limited to codes 53, 54 and 55.
     */
    int getMergeFormat() {
        Iterator enumerator = this.iterator();

        while(enumerator.hasNext()) {
            int code = (Integer)enumerator.next();
            switch(code) {
                case 53:
                case 54:
                case 55:
                    return code;
            }
        }

        return 0;
    }

    private static String nameOf(int code) {
        return (String)numberToName.get(code);
    }

    /**
     * Only alphabetic and roman keep their case: after a lowercase match in lowerCaseFormats, the
     * first letter picks the code, e.g. Roman 39, roman 40, ALPHABETIC 2, alphabetic 3. Any other
     * name is matched through its uppercase form, e.g. arabic gives 4, and an unknown name gives
     * 0.
     */
    private static int codeOf(String name) {
        switch(lowerCaseFormats.indexOf(name.toLowerCase())) {
            case 0:
                // Reached only for names equal to alphabetic or roman, so charAt(0) never sees an
                // empty string.
                return Character.isLowerCase(name.charAt(0)) ? 3 : 2;
            case 1:
                return Character.isLowerCase(name.charAt(0)) ? 40 : 39;
            default:
                Object unprocessed = nameToNumber.get(name.toUpperCase());
                return unprocessed != null ? (Integer)unprocessed : 0;
        }
    }

    /**
     * ALPHABETIC and ROMAN have both spellings registered, so the uppercase key keeps the first
     * code (2 and 39); codeOf tells the spellings apart.
     */
    private static void register(int code, String name) {
        numberToName.put(code, name);
        if (!nameToNumber.containsKey(name.toUpperCase())) {
            nameToNumber.put(name.toUpperCase(), code);
        }

    }

    static {
        numberToName = new HashMap();
        nameToNumber = new HashMap();
        // Codes run from 1 to 55 with no entry for 30.
        register(1, "AIUEO");
        register(2, "ALPHABETIC");
        register(3, "alphabetic");
        register(4, "Arabic");
        register(5, "ARABICABJAD");
        register(6, "ARABICALPHA");
        register(7, "ArabicDash");
        register(8, "BAHTTEXT");
        register(9, "CardText");
        register(10, "CHINESENUM1");
        register(11, "CHINESENUM2");
        register(12, "CHINESENUM3");
        register(13, "CHOSUNG");
        register(14, "CIRCLENUM");
        register(15, "DBCHAR");
        register(16, "DBNUM1");
        register(17, "DBNUM2");
        register(18, "DBNUM3");
        register(19, "DBNUM4");
        register(20, "DollarText");
        register(21, "GANADA");
        register(22, "GB1");
        register(23, "GB2");
        register(24, "GB3");
        register(25, "GB4");
        register(26, "HEBREW1");
        register(27, "HEBREW2");
        register(28, "Hex");
        register(29, "HINDIARABIC");
        register(31, "HINDILETTER1");
        register(32, "HINDILETTER2");
        register(33, "IROHA");
        register(34, "KANJINUM1");
        register(35, "KANJINUM2");
        register(36, "KANJINUM3");
        register(37, "Ordinal");
        register(38, "OrdText");
        register(39, "Roman");
        register(40, "roman");
        register(41, "SBCHAR");
        register(42, "THAIARABIC");
        register(43, "THAICARDTEXT");
        register(44, "THAILETTER");
        register(45, "VIETCARDTEXT");
        register(46, "ZODIAC1");
        register(47, "ZODIAC2");
        register(48, "ZODIAC3");
        register(49, "Caps");
        register(50, "FirstCap");
        register(51, "Lower");
        register(52, "Upper");
        register(53, "CHARFORMAT");
        register(54, "MERGEFORMAT");
        register(55, "MERGEFORMATINET");
        lowerCaseFormats = new AttributeIndex(new String[]{"alphabetic", "roman"});
    }

    /**
     * Yields the code of each format switch. hasNext calls advance at least once and stops on the
     * next format switch, so the cursor moves there. Call hasNext once before each next, since a
     * second call passes over a switch.
     */
    private class FormatIterator implements Iterator {
        private IteratorCursor iterator;

        public FormatIterator(Iterator iterator) {
            this.iterator = new IteratorCursor(iterator);
        }

        @Override
        public boolean hasNext() {
            while(this.iterator.advance()) {
                Property2 property = (Property2)this.iterator.current();
                if (SequenceField3.isFormatSwitch(property)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public Object next() {
            try {
                return SequenceField3.codeOf(((Property2)this.iterator.current()).getDetail().getText());
            } catch (Exception e) {
                // Iterator.next cannot throw checked exceptions, so failures while reading the
                // detail text are wrapped.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
