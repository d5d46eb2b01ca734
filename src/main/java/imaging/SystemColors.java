/*
 * Static getters that return the AWT SystemColor constants. Callers get the desktop colors for
 * captions, controls, text, menus, scrollbars and windows as plain Color values. Each getter hands
 * back the shared constant rather than a new Color.
 */
package imaging;

import java.awt.Color;
import java.awt.SystemColor;

public final class SystemColors {
	public static Color getActiveCaptionBorder() {
		return SystemColor.activeCaptionBorder;
	}

	public static Color getActiveCaption() {
		return SystemColor.activeCaption;
	}

	public static Color getWindow() {
		return SystemColor.window;
	}

	public static Color getControlHighlight() {
		return SystemColor.controlHighlight;
	}

	/**
	 * controlLtHighlight is the lighter highlight used on 3D controls, distinct from
	 * controlHighlight.
	 */
	public static Color getControlLtHighlight() {
		return SystemColor.controlLtHighlight;
	}

	public static Color getControlDkShadow() {
		return SystemColor.controlDkShadow;
	}

	public static Color getControl() {
		return SystemColor.control;
	}

	/**
	 * Returns the same constant as getControlHighlight.
	 */
	public static Color getControlHighlightAlt() {
		return SystemColor.controlHighlight;
	}

	public static Color getTextInactiveText() {
		return SystemColor.textInactiveText;
	}

	/**
	 * textHighlight is the background of selected text; getTextHighlightText gives its foreground.
	 */
	public static Color getTextHighlight() {
		return SystemColor.textHighlight;
	}

	public static Color getTextHighlightText() {
		return SystemColor.textHighlightText;
	}

	public static Color getInactiveCaptionBorder() {
		return SystemColor.inactiveCaptionBorder;
	}

	public static Color getInactiveCaption() {
		return SystemColor.inactiveCaption;
	}

	public static Color getInactiveCaptionText() {
		return SystemColor.inactiveCaptionText;
	}

	public static Color getTextText() {
		return SystemColor.textText;
	}

	public static Color getMenu() {
		return SystemColor.menu;
	}

	public static Color getMenuText() {
		return SystemColor.menuText;
	}

	public static Color getScrollbar() {
		return SystemColor.scrollbar;
	}

	/**
	 * Returns the same SystemColor.window constant as getWindow.
	 */
	public static Color getWindowBackground() {
		return SystemColor.window;
	}

	public static Color getWindowBorder() {
		return SystemColor.windowBorder;
	}

	public static Color getWindowText() {
		return SystemColor.windowText;
	}
}
