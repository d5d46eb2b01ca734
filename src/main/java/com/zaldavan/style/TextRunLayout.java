/*
 * Turns a string into one positioned glyph Path for each drawable character, using the font
 * metrics for advances and the style's size and descent for the baseline. layoutText walks the
 * string once with a running x that grows by each character's width, or by the font size when
 * coordinates are swapped. It adds extra spacing for alignment modes 4 and 5 and applies an
 * optional rotation and shear. It then attaches the shared pen and brush to each path. Characters
 * that are not letters, digits or glyph characters still advance x but produce no path.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CharClass;
import imaging.Drawable3;
import imaging.Drawable;
import imaging.Font2;
import imaging.FontSettings;
import imaging.ListUtils;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import imaging.TransformVisitor;

import java.util.ArrayList;

/**
 * 运行文本布局。
 */
class TextRunLayout {
    /**
     * Shared static visitor, used to measure path bounds for the shear.
     */
    private static TransformVisitor measurer = new TransformVisitor();

    private imaging.Font2 fontMetrics;

    private FontSettings style;

    private Pen paint;

    private Drawable3 effects;

    TextRunLayout(imaging.Font2 fontMetrics, FontSettings style, Pen paint,
            Drawable3 effects) {
        this.fontMetrics = fontMetrics;
        this.style = style;
        setParams(paint, effects);
    }

    Path[] layoutText(String text, long topLeft, boolean isBold)
            throws Exception {
        // Defaults: spacing factor 1, so no extra character spacing; align 2; a zero justification
        // span; no coordinate swap.
        return layoutText(text, topLeft, 1f, 2, 0,
                0, isBold, false);
    }

    Path[] layoutText(String text, long topLeft, float extraCharSpacing,
            int align, float topPos, float bottomPos, boolean isBold,
            boolean swapLineBlockCoordinates) throws Exception {
        float x = PackedPointF.getX(topLeft);
        float extraWordSpacing = 0;
        // Counts the spaces as the drop in length once they are removed.
        int spaceCount = text.length() - text.replace(" ", "").length();
        // The justification span is split over the gaps that computeOffset counts; for example,
        // align 5 with 3 spaces and a span of 30 gives 10 per space.
        int offset = computeOffset(text.length(), spaceCount, align);
        if (offset > 0) {
            extraWordSpacing = (bottomPos - topPos) / offset;
        }

        TextPainter painter = new TextPainter(style, text);
        ArrayList paths = new ArrayList();
        // A spacing factor above 1 adds 15 units per step of character index; for example, 1.2
        // gives 3 times (charIndex - 1).
        float extraChar = (extraCharSpacing - 1) * 15f;
        int charIndex = 1;
        for (int i = 0; i < text.length(); i++) {
            char char1 = text.charAt(i);
            float charWidth = fontMetrics.getCharWidth(char1, style.getSize());

            if (Character.isLetterOrDigit(char1) || CharClass.isGlyphChar(char1)) {
                Path path = painter.createPath(char1, isBold, true);
                if (path != null) {
                Matrix matrix = new Matrix();
                // With swapped coordinates each glyph is rotated -90 degrees about its own cell
                // centre, then shifted to sit centred in a square cell of the font size.
                if (swapLineBlockCoordinates) {
                    matrix.translate(-charWidth / 2, -style.getSize() / 2,
                            1);
                    matrix.rotate(-90, 1);
                    matrix.translate(charWidth / 2, style.getSize() / 2,
                            1);
                }
                // The baseline sits at font size minus descent below topLeft's y. charIndex counts
                // every character, skipped ones included, so extra spacing builds up across them
                // too.
                matrix
                        .translate(x
                                + extraChar * (charIndex - 1)
                                + (swapLineBlockCoordinates ? (style.getSize() - charWidth) / 2
                                        : 0), style.getSize()
                                - style.getDescent(true)
                                + PackedPointF
                                        .getY(topLeft), 1);

                // When style bit 2 is set and the font is not fixed pitch, the path also gets a
                // shear about its centre.
                if ((style.getStyle() & 2) != 0
                        && !fontMetrics.isFixedPitch()) {
                    matrix.multiply(createRotation(path));
                }

                path.transform(matrix);

                path.setPen(paint);
                path.setBrush(effects);

                ListUtils.addAndGetIndex(paths, path);
                }
            }
            charIndex++;
            x += swapLineBlockCoordinates ? style.getSize() : charWidth;
            // Align 4 adds the gap after every character; align 5 adds it after spaces, or after
            // every character when the text has no spaces.
            if (align == 5
                    && (spaceCount == 0 || char1 == ' ')
                    || align == 4) {
                x += extraWordSpacing;
            }
        }
        return (Path[]) ListUtils.toArray(paths, Path.class);
    }

    private void setParams(Pen paint, Drawable3 effects) {
        this.paint = paint;
        this.effects = effects;
    }

    /**
     * Combines a translation by minus half the path's bounds, a fixed shear matrix and a
     * translation back, so the shear acts about the bounding-box centre.
     */
    private Matrix createRotation(Path path) throws Exception {
        Bounds bounds = measurer.computeBounds((Drawable) path);
        Matrix matrix = new Matrix();
        matrix.translate(-bounds.getWidth() / 2, -bounds.getHeight() / 2,
                1);
        matrix
                .multiply(new Matrix(1, 0, -0.34906584f, 1, 0,
                        0), 1);
        matrix.translate(bounds.getWidth() / 2, bounds.getHeight() / 2,
                1);
        return matrix;
    }

    /**
     * Returns how many gaps share the extra space: the space count for align 5; length - 1 for
     * align 4, or for align 5 with no spaces; 0 otherwise. For example, "a b c" and "abc" under
     * align 5 both give 2.
     */
    private int computeOffset(int length, int wordCnt, int align) {
        int offset = 0;
        if (align == 5) {
            offset = wordCnt;
        }
        if (align == 4
                || (align == 5 && offset == 0)) {
            offset = length - 1;
        }
        return offset;
    }
}
