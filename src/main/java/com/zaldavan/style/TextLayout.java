package com.zaldavan.style;

import imaging.ArgumentChecks;
import imaging.ValueFlags;
import imaging.Bounds;
import imaging.Descriptor;
import imaging.FloatPairBits;
import imaging.FontHelper;
import imaging.FontSettings;
import imaging.Leg;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.StringSplitOptions;
import imaging.StringUtils2;
import imaging.TextBuilders;

import java.util.ArrayList;

/**
 * Helps to render text to path.
 */

class TextLayout {

    private String[] lines;

    private PathStartOp[] segments;

    private int[] lineCounts;
    private int[] segmentIndex;

    private Bounds[] lineMetrics;

    // Whether we are using rectangular shape.
    private boolean singleSegment;
    private FontSettings style;
    private long totalWidth = 0;
    private int alignment;
    private float maxHeight;
    private boolean wrapped;

    /**
     * Creates a layout engine based on input path and text.
     */

    TextLayout(int alignment,
               String src,
               Descriptor path,
               long imageSize,
               FontSettings style,
               boolean wrapped) throws Exception {
        this.alignment = alignment;
        this.style = style;
        this.wrapped = wrapped;
        String normalized = StyleFactory.normalizeText(src);
        // The symbol mapping is applied to the normalized text before it is measured and split.
        normalized = FontHelper.mapSymbolChars(normalized, style);

        totalWidth = TextMetrics.measureText(normalized, this.style, this.wrapped);

        // Remove empty entries from the line array.
        this.lines = StringUtils2.splitOnCharsWith(normalized,
                TextPatterns.STR_0D_0A.toCharArray(), StringSplitOptions.REMOVE_EMPTY_ENTRIES);
        if (wrapped) {
            ArgumentChecks.requireNoNulls(this.lines);
        }
        // Only a single child path with more than one element is flattened; anything else falls
        // back to the two-edge rectangle.
        Path singlePath = path.size() == 1 ? (Path) path.get(0) : null;
        if (singlePath != null && singlePath.size() > 1) {
            Path flat = PathDecorator.simplify(singlePath, true);
            this.segments = new PathStartOp[flat.size()];
            for (int i = 0; i < this.segments.length; i++) {
                this.segments[i] = (PathStartOp) flat.get(i);
            }
        } else {
	            // Create the rect if we could not find any subpath.
            this.segments = new PathStartOp[2];
            this.segments[0] = new PathStartOp();
            this.segments[0].add(new Leg(0L,
                    PackedPointF.pack(FloatPairBits.lowFloat(imageSize), 0.0F)));
            segments[1] = new PathStartOp();
            segments[1].add(new Leg(
                    PackedPointF.pack(0f, FloatPairBits.highFloat(imageSize)),
                    PackedPointF.pack(FloatPairBits.lowFloat(imageSize),
                            FloatPairBits.highFloat(imageSize))));

            this.singleSegment = true;
        }

        computeSegments();
        computeMetrics();
    }

    int lineCount() {
        return this.lines.length;
    }

    String getLine(int i) {
        return i <= lines.length - 1 ? lines[i] : null;
    }

    /**
     * Gets segment count.
     */
    int segmentCount() {
        return this.segments.length;
    }

    /**
     * Gets start segment of the line at the specified index.
     */
    PathStartOp getStartSegment(int i) {
        // Segments are stored as start/end pairs, so pair k is at indexes 2k and 2k+1.
        int index = segmentIndex[i] * 2;
        return this.segments[index];
    }

    /**
     * Gets end segment of the line at the specified index.
     */
    PathStartOp getEndSegment(int i) {
        int index = segmentIndex[i] * 2 + 1;
        return this.segments[index];
    }

    Bounds getLineMetric(int i) {
        return this.lineMetrics[i];
    }

    /// <summary>
    /// Determines first segment count.
    /// </summary>
    private int firstSegmentCount() {
        return lineCounts.length == 0 ? 0 : lineCounts[0];
    }

    /**
     * Computes the line-path association. Each segment path starts and ends represent
     * boundaries for 1 or more lines of text, depending on the global path configuration.
     */
    private void computeSegments() {
        int lineTotal = lines.length;
        // With an odd segment count the last segment is ignored; fewer than two segments divides
        // by zero.
        int pairCount = segments.length / 2;
        int mod = lineTotal % pairCount;        // Spread out the modulus as 1 or more drawing lines spans.
        // Lines are spread over pairs with earlier pairs taking the remainder: 7 lines over 3
        // pairs gives 3, 2, 2.
        int count = (lineTotal - mod) / pairCount;
        lineCounts = new int[pairCount];

        for (int i = 0; i < lineCounts.length; ++i) {
            lineCounts[i] = count;
            if (mod > 0) {
                ++lineCounts[i];
                --mod;
            }
        }
    }

    /**
     * Normalizes each line, assigns it to a segment and measures its bounds.
     */
    private void computeMetrics() {
        maxHeight = 0;
        int start = 0;
        int iSegment = 0;
        segmentIndex = new int[lines.length];
        lineMetrics = new Bounds[lines.length];
        float offsetVertical = 0f, maxOffset = -Float.MAX_VALUE;

        for (int i = 0; i < lines.length; i++) {
            lines[i] = normalizeLine(lines[i]);

            // Moves to the next pair once this line passes the current pair's line quota.
            if (i > start + lineCounts[iSegment] - 1) {
                start += lineCounts[iSegment];
                ++iSegment;
            }

            segmentIndex[i] = iSegment;
            long size = TextMetrics.measureText(lines[i], style, wrapped);
            offsetVertical = lineOffset(i, offsetVertical, size);
            // Keep track of total height.
            if (maxOffset < offsetVertical) {
                maxOffset = offsetVertical;
            }
            lineMetrics[i] = new Bounds(PackedPointF.pack(alignOffset(
                    FloatPairBits.lowFloat(size)), offsetVertical), size);
            if (maxHeight < lineMetrics[i].getHeight()) {
                maxHeight = lineMetrics[i].getHeight();
            }
        }

        // The packed width is kept, and the height becomes the lowest line offset plus one font
        // size.
        totalWidth = FloatPairBits.packFloats(
                FloatPairBits.lowFloat(getTotalWidth()), maxOffset + style.getSize());
    }

    /**
     * Normalizes the bi-directional support in line by iterating through substring-chunks
     * split by run, flipped if in an RTL (Right-To-Left) run.
     */
    private String normalizeLine(String line) {
        ValueFlags[] runs = (ValueFlags[]) ListUtils.toTypedArray(
                new BidiResolver(line).getRuns(), ValueFlags.class);
        StringBuilder sb = new StringBuilder();
        boolean firstRunReversed = false;

        for (int i = 0; i < runs.length; i++) {
            ValueFlags run = runs[i];
            String subLine = run.getLabel();
            if (i == 0) {
                firstRunReversed = run.isOddValue();
            }
            MatchIterator iterator = new MatchIterator(new SearchContext(new String[] { subLine }));
            String part = run.isOddValue() ? reverseText(iterator.next()) : iterator.next();
            // When the first run is right-to-left every later part is prepended, so run order is
            // reversed for the whole line.
            if (firstRunReversed) {
                sb.insert(0, part);
            } else {
                TextBuilders.appendIfNotNull(sb, part);
            }
        }

        return sb.toString();
    }

    public static String reverseText(String src) {
        char[] dest = src.toCharArray();
        ArgumentChecks.reverse(dest);
        return new String(dest);
    }

    /**
     * Finds horizontal offset of the line referring
     * for the current alignment settings for the layout.
     */
    private float alignOffset(float width) {
        float offset = 0f;

        // Alignment 1 centres and 3 right-aligns within the total width; any other value gives
        // offset 0.
        switch (alignment) {
            case 1:
                offset = (FloatPairBits.lowFloat(getTotalWidth()) - width) / 2;
                break;
            case 3:
                offset = FloatPairBits.lowFloat(getTotalWidth()) - width;
                break;
        }

        return offset;
    }

    /**
     * Computes the vertical offset of the line at the given index.
     */
    private float lineOffset(int i, float offsetVertical, long itemSizeH) {
        float lineOffset = 0f;
        int firstRowCount = firstSegmentCount();
        int segmentIndex = this.segmentIndex[i];
        // The first line of each pair starts again rather than continuing from the previous line's
        // offset.
        boolean polyLine = i == 0 || this.segmentIndex[i] != this.segmentIndex[i - 1];
        if (polyLine) {
            // A lone line in its pair is pushed down half a line height when the first pair holds
            // several lines.
            lineOffset = lineCounts[segmentIndex] == 1 && firstRowCount > 1 ?
                    0.5f * FloatPairBits.highFloat(itemSizeH) : 0f;
        } else {
            // Spacing is scaled by the first pair's count over this pair's count; a pair with one
            // line never reaches here, so the divisor is not zero.
            lineOffset = offsetVertical + (float) (firstRowCount - 1) /
                    (lineCounts[segmentIndex] - 1) * FloatPairBits.highFloat(itemSizeH);
        }
        return lineOffset;
    }

    /**
     * Whether the segments were built from the layout size.
     */

    boolean isSingle() {
        return singleSegment;
    }

    /**
     * Gets the packed layout size.
     */

    long getTotalWidth() {
        return totalWidth;
    }

    /**
     * Represents max line height of this text layout.
     */
    float getMaxHeight() {
        return maxHeight;
    }
}
