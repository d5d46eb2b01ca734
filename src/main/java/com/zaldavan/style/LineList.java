/*
 * An ArrayList of TextLine entries with typed access. get is routed through getLine, so a
 * non-TextLine element makes it throw ClassCastException.
 */
package com.zaldavan.style;

import java.util.ArrayList;

/** 行列表 */
class LineList extends ArrayList {
    public TextLine getLine(int i) {
        return (TextLine) super.get(i);
    }

    /**
     * On an empty list, size()-1 is -1 and the lookup throws.
     */
    TextLine last() {
        return getLine(size() - 1);
    }

    int totalLength() {
        int total = 0;
        for (int i = 0; i < size(); i++) {
            total += getLine(i).getChars().length;
        }
        return total;
    }

    ByteBlock lastStyle() {
        return last().getLayout().getPiece().getBlock();
    }

    @Override
	public Object get(int index) {
        return getLine(index);
    }
}
