package com.zaldavan.style;

/**
 * Properties of a math delimiter: the begin, separator and end characters, whether they grow with
 * the content, and their shape.
 */
class DelimiterElement extends StyleProperties2 {

    @Override
    int getStyleId() {
        return 6;
    }

    char getBeginChar() {
        return (Character) this.getOrDefault(15180);
    }

    void setBeginChar(char value) {
        setOrRemove(15180, value, value != '(');
    }

    char getEndChar() {
        return (Character) this.getOrDefault(15190);
    }

    void setEndChar(char value) {
        setOrRemove(15190, value, value != ')');
    }

    char getSepChar() {
        return (Character) this.getOrDefault(15200);
    }

    void setSepChar(char value) {
        setOrRemove(15200, value, value != '\u2502');
    }

    void setGrow(boolean value) {
        setOrRemove(15210, value, value);
    }

    void setShape(int value) {
        setOrRemove(15220, value, value != 0);
    }
}
