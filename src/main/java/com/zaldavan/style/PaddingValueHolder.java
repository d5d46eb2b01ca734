/*
 * Format entry of type 7 that holds a list of padding values.
 */
package com.zaldavan.style;

class PaddingValueHolder extends FormatBase {
    private FormatList values = new FormatList();

    FormatList getPadding() {
        return values;
    }

    @Override
    int getType() {
        return 7;
    }
}
