/*
 * Builds a brushed path covering a bounds rectangle from background settings, and can push that
 * path onto a render stack. buildFeature makes the path only when the bounds are non-empty and the
 * info is set. toGeometry then chooses the brush in one of three ways. A transparent fill with
 * pattern 0 or 0xFFFF gets no brush. A hatch pattern gets a gradient-stop brush with a mapped type
 * code. Any other pattern gets a solid colour that blends stroke and fill by the pattern's percent
 * value.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorBrush;
import imaging.ColorGradientStop;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.Path;

class FeatureBuilder {
    static Path buildFeature(Bounds bounds, BackgroundInfo info) throws Exception {
        if (!bounds.isEmpty() && info.isSet()) {
            Path path = Path.fromBounds(bounds);
            path.setBrush(toGeometry(info));
            return path;
        } else {
            // A null brush from toGeometry still yields a path. Only empty bounds or unset info
            // return null here, and buildInto skips that case.
            return null;
        }
    }

    static void buildInto(Bounds bounds, BackgroundInfo info, RenderStack stack) throws Exception {
        Path path = buildFeature(bounds, info);
        if (null != path) {
            stack.addCommand((Drawable) path);
        }

    }

    private static Drawable3 toGeometry(BackgroundInfo info) throws Exception {
        // Both colours pass through ColorLookup before the transparency test, so the test sees the
        // mapped fill colour rather than the raw one.
        ArgbColor fillColor = ColorLookup.mapClearToDefault(info.getBackgroundColor());
        ArgbColor strokeColor = ColorLookup.mapClearToBlack(info.getForegroundColor());
        int pattern = info.getPattern();
        // A transparent fill with no pattern (0 or 0xFFFF) draws nothing
        if (fillColor.isTransparent() && (pattern == '\uffff' || pattern == 0)) {
            return null;
        } else if (BackgroundInfo.isHatchPattern(pattern)) {
            return new ColorGradientStop(mapTypeCode(pattern), strokeColor, fillColor);
        } else {
            double scale = FormatMappings.percentValue(info.getPattern());
            return new ColorBrush(BackgroundInfo.blend(strokeColor, fillColor, scale));
        }
    }

    // Maps a gradient pattern code to the matching gradient type; unknown codes give 0
    private static int mapTypeCode(int pattern) {
        switch(pattern) {
            case 14:
                return 29;
            case 15:
                return 28;
            case 16:
                return 20;
            case 17:
                return 21;
            case 18:
                return 49;
            case 19:
                return 46;
            case 20:
                return 25;
            case 21:
                return 24;
            case 22:
                return 18;
            case 23:
                return 19;
            case 24:
                return 48;
            case 25:
                return 51;
            default:
                return 0;
        }
    }
}
