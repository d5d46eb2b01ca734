package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable3;
import imaging.Figure;
import imaging.FloatPairBits;
import imaging.FontSettings;
import imaging.ListUtils;
import imaging.Path;
import imaging.Pen;

import java.util.ArrayList;

/**
 * Represents utility methods to compute text size measurement.
 */

// Measures text.
class TextMetrics {
    /**
     * Collects the paths of all rows into one descriptor, applying the pen and brush to each.
     */

    static Descriptor buildInlines(ArrayList rows, Pen pen, Drawable3 brush) {
        Descriptor result = new Descriptor();

        for (int i = 0; i < rows.size(); i++) {
            Path[] paths = (Path[]) ListUtils.toTypedArray((ArrayList) rows.get(i), Path.class);
            for (int j = 0; j < paths.length; j++) {
                Path path = paths[j];
                path.setPen(pen);
                path.setBrush(brush);
                result.add((Figure) path);
            }
        }

        return result;
    }

    /**
     * Measures the widest line and the total height of the text, packed into a long.
     */
    static long measureText(String src, FontSettings style, boolean wrapped) {
        float currentWidth = 0f;
        float maxWidth = 0f;
        int lineCount = 1;

        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);

            // Only '\n' starts a new line here; other break characters are measured as ordinary
            // characters.
            if (ch == '\n') {
                currentWidth = 0;
                lineCount += 1;
                continue;
            }
            // Wrapped text uses the font size as a fixed advance for every character.
            currentWidth += wrapped ? style.getSize() : style.charWidth(ch);

            if ((float) maxWidth < currentWidth) {
                maxWidth = currentWidth;
            }
        }

        float height = style.getAscent(true) + style.getDescent(true);
        if (wrapped) {
            height += style.getSize();
        }

        // Width goes in the low half and height in the high half; two lines at 10pt line height
        // pack height 20.
        return FloatPairBits.packFloats(maxWidth, lineCount * height);
    }
}
