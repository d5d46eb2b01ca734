/*
 * Field result that shows a fixed error text and reports type 8. The bookmark factory upper-cases
 * the name, so mark1 gives "!Undefined Bookmark, MARK1".
 */
package com.zaldavan.style;

//Field result that displays a parse error message

class ParseErrorField extends FormatBase {
    private String message;

    ParseErrorField(String message) {
        this.message = message;
    }

    static ParseErrorField syntaxError() {
        return new ParseErrorField("!Syntax Error");
    }

    static ParseErrorField undefinedBookmark(String name) {
        return new ParseErrorField(imaging.StringUtils2.format("!Undefined Bookmark, {0}", new Object[]{name.toUpperCase()}));
    }

    @Override
    String asString() {
        return message;
    }

    @Override
    int getType() {
        return 8;
    }
}
