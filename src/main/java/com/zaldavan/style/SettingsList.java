package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The cell properties of a table row (property 5100), one entry per cell in cell order.
 */
class SettingsList extends ArrayList<Settings> {
	Settings getCell(int index) {
		return get(index);
	}
}
