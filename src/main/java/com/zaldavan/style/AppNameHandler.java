/*
 * Reads an application-name value and, when it has the expected shape, stores a version number in
 * the document's built-in properties.
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import imaging.NumberFormat2;

class AppNameHandler extends RtfDestination {
    private static char[] SEPARATORS = new char[]{' ', '.', ';'};

    AppNameHandler(RtfReaderContext context) {
        super(context);
    }

    @Override
    void handleValue(RtfToken token) {
        String[] arrays = StringUtils2.splitOnChars(token.getRaw(), SEPARATORS);
        // Only a six-part value whose first two parts match the literals counts; e.g. 12 at index
        // 2 and 0 at index 4 give (12 << 16) | 0 = 786432.
        if (arrays.length == 6 && "Microsoft".equals(arrays[0]) && "Word".equals(arrays[1])) {
            int m = NumberFormat2.parseTrimmedInt(arrays[2]);
            int m1 = NumberFormat2.parseTrimmedInt(arrays[4]);
            getProperties().getBuiltInProperties().setVersion(m << 16 | m1);
        }
    }
}
