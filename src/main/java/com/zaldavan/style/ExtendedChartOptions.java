/*
 * Behaves like ChartOptions but reports type 11 and also implements SettingsExt.
 */
package com.zaldavan.style;

class ExtendedChartOptions extends ChartOptions implements SettingsExt {

    @Override
    int getType() {
        return 11;
    }
}
