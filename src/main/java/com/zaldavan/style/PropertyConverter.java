/*
 * Converts character formatting in both directions between a chart text run (ChartValues) and a
 * keyed BorderProperties set. buildProperties reads size, kerning, spacing, fonts, bold, italic,
 * underline, strike, caps, fill and effects from the run into numbered keys, resolving fonts
 * through the theme. applyProperties writes back onto a run only the subset of keys it recognises.
 * Both methods use the same key numbers, so a key changed in one must be changed in the other.
 * Paint, text style and effects travel only from run to set.
 */
package com.zaldavan.style;

import imaging.Units;

import imaging.ArgbColor;
import imaging.Checks;

class PropertyConverter {
    static BorderProperties buildProperties(ChartValues series, FontScheme theme) {
        BorderProperties properties = new BorderProperties();
        // The cast applies before the multiply, so the percent is truncated first: 10.5 becomes 10
        // and is stored as 20. Kerning on the next line is doubled the same way.
        properties.put(190, Integer.valueOf((int) series.getSize().getPercent() * 2));
        properties.put(220, Integer.valueOf((int) series.getKerning().getPercent() * 2));
        properties.put(150, Integer.valueOf(Units.pointsToTwips(series.getSpacing().getPercent())));
        properties.put(230, toStringOrDefault(series.getLatinFont(), 131076, theme));
        properties.put(270, toStringOrDefault(series.getComplexScriptFont(), 131074, theme));
        properties.put(235, toStringOrDefault(series.getEastAsianFont(), 131075, theme));
        // When no symbol font is set, the Latin font is written under the symbol key instead.
        properties.put(240, toStringOrDefault((series.getSymbolFont() == null) ? series.getLatinFont() : series.getSymbolFont(), 131076, theme));
        properties.put(60, FontSupport.of(series.isBold()));
        properties.put(70, FontSupport.of(series.isItalic()));
        properties.put(140, Integer.valueOf(series.getUnderline()));
        // Strike 1 and 2 set different keys (80 and 300), and any other value writes neither. Caps
        // follow the same pattern with keys 110 and 120.
        applyPageFlag(properties, series.getStrike());
        applyFlagTwo(properties, series.getCaps());
        // Only fill type 5 is treated as a SeriesPlot, whose style color is resolved against the
        // theme into key 160. The fill itself is stored under 830 in every case.
        if (series.getFill().getType() == 5) {
            properties.put(160, ((SeriesPlot) series.getFill()).getStyle().resolve(theme, null));
        }
        properties.put(830, ElementLayout.copyPaint(series.getFill()));
        properties.put(825, ElementLayout.copyStyle(series.getTextStyle(), false));
        collectSpecialItems(properties, series.getExtras());
        return properties;
    }

    private static FontRef toStringOrDefault(ShapeDescriptor entity, int defaultValue, FontScheme theme) {
        // A null entity, or a name the theme maps to no text, falls back to the numeric default,
        // so each font key receives a FontRef either way.
        String font = (entity != null) ? ThemeFontResolver.mapThemeFont(entity.getTitle(), theme) : "";
        return Checks.hasText(font) ? FontRef.create(font) : FontRef.create(defaultValue);
    }

    private static void collectSpecialItems(BorderProperties properties, EffectStack styles) {
        // Each effect goes through copy() and is stored by type: 5 under 810, 6 under 815 and 7
        // under 820. Other types are dropped.
        for (ScaleBase source : (Iterable<ScaleBase>) styles) {
            ScaleBase copy = source.copy();
            switch (source.getType()) {
                case 5:
                    GlowEffect glow = (GlowEffect) copy;
                    // The glow's color and the arc style's outline are passed through copyPathList
                    // and set back on the object returned by copy(), not on the source.
                    glow.setColor(ElementLayout.copyPathList(glow.getColor()));
                    properties.put(810, glow);
                    continue;
                case 6:
                    ArcStyle seriesTitle = (ArcStyle) copy;
                    seriesTitle.setOutline(ElementLayout.copyPathList(seriesTitle.getOutline()));
                    properties.put(815, seriesTitle);
                    continue;
                case 7:
                    properties.put(820, copy);
                    continue;
            }
        }
    }

    private static void applyPageFlag(BorderProperties properties, int rotation) {
        switch (rotation) {
            case 1:
                properties.put(80, FontSupport.TRUE);
                return;
            case 2:
                properties.put(300, FontSupport.TRUE);
                return;
        }
    }

    private static void applyFlagTwo(BorderProperties properties, int weight) {
        switch (weight) {
            case 1:
                properties.put(110, FontSupport.TRUE);
                return;
            case 2:
                properties.put(120, FontSupport.TRUE);
                return;
        }
    }

    static void applyProperties(ChartValues series, BorderProperties properties, FontScheme theme) {
        // A null set leaves the run unchanged.
        if (properties == null) {
            return;
        }
        // Keys are visited by position. Unknown keys, including the effect, text-style and paint
        // keys that buildProperties writes, are ignored.
        for (int index = 0; index < properties.size(); index++) {
            int key = properties.keyAt(index);
            Object value = properties.getObject(key);
            switch (key) {
                case 60:
                    series.setBold(((FontSupport) value).toBoolean());
                    continue;
                case 70:
                    series.setItalic(((FontSupport) value).toBoolean());
                    continue;
                case 80:
                    series.setStrike(((FontSupport) value).toBoolean() ? 1 : 0);
                    continue;
                // Keys 110 and 120 both drive caps, so when both are present the key visited later
                // decides. A false value resets caps to 0 rather than leaving it unchanged.
                case 110:
                    series.setCaps(((FontSupport) value).toBoolean() ? 1 : 0);
                    continue;
                case 120:
                    series.setCaps(((FontSupport) value).toBoolean() ? 2 : 0);
                    continue;
                case 140:
                    series.setUnderline(((Integer) value).intValue());
                    continue;
                case 150:
                    series.setSpacing(new PercentValue2((int) Units.pixelsFromCentimetres(((Integer) value).intValue()) * 100));
                    continue;
                case 190:
                    // Integer division truncates before scaling: a stored 21 becomes 10 and then
                    // 1000. Kerning below is handled the same way.
                    series.setSize(new PercentValue2(((Integer) value).intValue() / 2 * 100));
                    continue;
                case 220:
                    series.setKerning(new PercentValue2(((Integer) value).intValue() / 2 * 100));
                    continue;
                case 230:
                    // Each font key replaces the run's descriptor with a fresh one whose title is
                    // resolved from the stored value through the theme.
                    series.setLatinFont(new ShapeDescriptor());
                    series.getLatinFont().setTitle(FontRef.resolveName(value, theme));
                    continue;
                case 270:
                    series.setComplexScriptFont(new ShapeDescriptor());
                    series.getComplexScriptFont().setTitle(FontRef.resolveName(value, theme));
                    continue;
                case 235:
                    series.setEastAsianFont(new ShapeDescriptor());
                    series.getEastAsianFont().setTitle(FontRef.resolveName(value, theme));
                    continue;
                case 240:
                    series.setSymbolFont(new ShapeDescriptor());
                    series.getSymbolFont().setTitle(FontRef.resolveName(value, theme));
                    continue;
                case 160:
                    // Key 160 is read back as a new SeriesPlot wrapping a solid color.
                    series.setFill(new SeriesPlot(SolidColor.of((ArgbColor) value)));
                    continue;
                case 300:
                    // Keys 80 and 300 both set strike, to 1 and 2 respectively; as with caps, the
                    // key visited later decides.
                    series.setStrike(((FontSupport) value).toBoolean() ? 2 : 0);
                    continue;
            }
        }
    }
}
