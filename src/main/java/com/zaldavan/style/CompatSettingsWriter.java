/*
 * Adds compatibility settings to a settings object and rewrites page-border art values, both
 * governed by a compatibility level resolved once in the constructor. writeCompat adds named
 * properties without overwriting existing ones, and fixBorders runs each custom-type page border
 * through mapPageBorderArt, reporting every replacement to the optional listener.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.NumberFormat2;

class CompatSettingsWriter {
    private boolean enableCompat;

    private ChangeListener logger;

    CompatSettingsWriter(ExportSource source, ChangeListener listener,
            CellContext context) {
        // Any non-zero level turns on compat mode for both writeCompat and the border mapping.
        enableCompat =
            CellContext.resolveLevel(context, Cast.as(source, SaveOptions.class)) != 0;
        logger = listener;
    }

    void writeCompat(CompatSettings settings) {
        String s1 = "http://schemas.microsoft.com/office/word";

        if (settings.getLevel() >= 11) {
            addSetting(settings, "compatibilityMode", s1,
                    NumberFormat2.intToString(settings.getLevel()));
        }
        // Level 15 or higher adds these four even with compat mode off.
        if (enableCompat || settings.getLevel() >= 15) {
            String s = "1";

            addSetting(settings,
                    "overrideTableStyleFontSizeAndJustification", s1, s);
            addSetting(settings, "enableOpenTypeFeatures", s1, s);
            addSetting(settings, "doNotFlipMirrorIndents", s1, s);
            addSetting(settings, "differentiateMultirowTableHeaders", s1, s);
        }
    }

    private static void addSetting(CompatSettings settings, String s, String s1, String s2) {
        // A property already present under the name is left untouched, so repeat calls add nothing
        // new.
        if (settings.getSettingsList().findByName(s) == null) {
            settings.getSettingsList()
                .add(new NamedProperty(s, s1, s2));
        }
    }

    void fixBorders(ElementWrapper wrapper) throws Exception {
        fixPageBorder(wrapper.getProperties().getHeaderBorders());
        fixPageBorder(wrapper.getProperties().getLeftBorders());
        fixPageBorder(wrapper.getProperties().getFooterBorders());
        fixPageBorder(wrapper.getProperties().getRightBorders());
    }

    private void fixPageBorder(LineFormat2 border) throws Exception {
        if (border.isCustomType()) {
            border.applyType(mapPageBorderArt(border.getType()));
        }
    }

    private int mapPageBorderArt(int i) {
        int replaced = 0;
        int j = i;

        // Compat mode maps only 208 to 213 onto 207; without it only values from 228 up change:
        // 228 to 121, 229 to 232 to 207, 233 to 235 to 214. Example: 230 becomes 207 without
        // compat mode but stays 230 with it.
        if (enableCompat) {
            switch (i) {
                case 208:
                case 209:
                case 210:
                case 211:
                case 212:
                case 213:
                    j = 207;
                    replaced = 1;
                    break;
            }
        } else if (i >= 228) {
            switch (i) {
                case 228:
                    j = 121;
                    replaced = 1;
                    break;

                case 229:
                case 230:
                case 231:
                case 232:
                    j = 207;
                    replaced = 1;
                    break;

                case 233:
                case 234:
                case 235:
                    j = 214;
                    replaced = 1;
                    break;
            }
        }
        if (replaced != 0) {
            logWarning(16711680,
                    "Replaced PageBorderArt value with ISO29500-compliant.");
        }
        return j;
    }

    private void logWarning(int i, String s) {
        // With no listener the warning is dropped.
        if (logger != null) {
            logger.onChange(new WarningInfo(i, WarningSource.DOCX, s));
        }
    }
}
