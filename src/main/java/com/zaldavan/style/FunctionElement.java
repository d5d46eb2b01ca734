/*
 * Lays out a function as a table with one row of two columns: the name cell comes first and the
 * argument cell second, with a fifth of the font size between them. Incoming children are routed
 * by style id, 14 to the name and 8 to the argument, and any other id throws. The table's baseline
 * is taken from that single row.
 */
package com.zaldavan.style;

class FunctionElement extends TableLayout3 {
    private LayoutBox argumentBox;
    private LayoutBox nameBox;

    FunctionElement(
            Paragraph source) {
        super(source, 2);

        this.nameBox = new LayoutBox(source);
        this.argumentBox = new LayoutBox(source);

        TableRowLayout row = new TableRowLayout(this, source);

        row.addChild(this.nameBox);
        row.addChild(this.argumentBox);

        // super.addChild bypasses the routing override, which would reject the row because of its
        // style id.
        super.addChild(row);

        // A font size of 20 gives a column gap of 4.
        this.setColumnSpacing(source.getStore().getFontSize() / 5);
    }

    @Override
    void addChild(
            LayoutBox child) {
        switch (child.getSource().getProperties().getStyleId()) {
            case 14:

                this.nameBox.addChild(child);
                break;

            case 8:

                this.argumentBox.addChild(child);
                break;

            default:
                throw new IllegalArgumentException(
                        "Function element can have only"
                                + " function name and argument parts.");
        }
    }

    @Override
    protected void performLayout() throws Exception {
        super.performLayout();

        // The first child is always the one row built in the constructor, so the function's
        // baseline is the row's baseline.
        this.setOffset(((LayoutBox)this.getChildren().get(0)).getOffset());
    }
}
