/*
 * Wraps one SwfDocument. Two accessors return the document itself, and two return its writer on
 * every call.
 */
package imaging;

class FontSourceHolder {

    private SwfDocument source;

    public FontSourceHolder(SwfDocument source) {
        this.source = source;
    }

    BitStreamWriter getSourceData() {
        return source.getWriter();
    }

    SwfDocument getSource() {
        return source;
    }

    BitStreamWriter getBits() {
        return getSourceData();
    }

    SwfDocument getDocument() {
        return source;
    }
}
