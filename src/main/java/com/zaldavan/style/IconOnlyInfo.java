/*
 * Reads the metadata entries from an OLE icon blob and keeps the icon name, path and index when
 * entry 0 is "IconOnly". isValid reports whether that succeeded.
 */
package com.zaldavan.style;

import imaging.ImageFormats;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import java.util.ArrayList;

class IconOnlyInfo {
	private String iconName;
	private String iconPath;
	private int iconIndex;
	private boolean valid = false;

	IconOnlyInfo(byte[] oleIcon) throws Exception {
		if (oleIcon == null) {
			return;
		}

		ArrayList result = ImageFormats.readMetadataList(oleIcon);
		switch (ImageFormats.detectFormat(oleIcon)) {
			// Entry 3 holds a single character whose numeric code becomes the index text, so "A"
			// becomes "65", and entry 4 is dropped.
			case 2: {
				char iconIdChar = ((String) result.get(3)).charAt(0);
				result.set(3, StringUtils2.format("{0}", new Object[]{Integer.valueOf(iconIdChar)}));
				result.remove(4);
				break;
			}
			case 3:
				// joins the second and third entries into one
				if (result.size() == 5 || result.size() == 3) {
					result.set(1, (String) result.get(1) + (String) result.get(2));
					result.remove(2);
				}
				break;
			// Unrecognised formats leave the object invalid with all fields unset.
			default:
				return;
		}

		if (!"IconOnly".equals(result.get(0))) {
			return;
		}

		if (result.size() > 1) {
			iconName = (String) result.get(1);
		}

		if (result.size() > 2) {
			iconPath = (String) result.get(2);
		}

		if (result.size() > 3) {
			iconIndex = NumberFormat2.parseTrimmedInt((String) result.get(3));
		}

		valid = true;
	}

	boolean isValid() {
		return valid;
	}

	String getIconName() {
		return iconName;
	}
}
