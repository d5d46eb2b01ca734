/*
 * Holds viewer options that are read while the output is written. Flags and numbers become config
 * params in the document descriptor, and the five string bundles become bundle items. defaultFont
 * selects the embedded font, and reportSink receives warnings. Fields are plain mutable values
 * with defaults; only setTextSettings and setJpegQuality check their input.
 */
package imaging;

/**
 Provides properties that are used for specifying viewer options.
 */
public class ViewerSettings extends DocumentOptionsBase
{
	public boolean getShowThumbnails() {
		return showThumbnails;
	}

	public void setShowThumbnails(boolean value) {
		showThumbnails = value;
	}

	/**
	 * Defaults to true, like showOutline and showRuler.
	 */
	private boolean showThumbnails = true;

	public boolean getShowOutline() {
		return showOutline;
	}

	public void setShowOutline(boolean value) {
		showOutline = value;
	}

	private boolean showOutline = true;

	public boolean getShowRuler() {
		return showRuler;
	}

	public void setShowRuler(boolean value) {
		showRuler = value;
	}

	private boolean showRuler = true;

	public TextSettings getTextSettings() {
		return textSettings;
	}

	/**
	 * Null is replaced by a new TextSettings, so getTextSettings never returns null. SwfDocument
	 * passes the current object to its BookmarkWriter when it is constructed.
	 */
	public void setTextSettings(TextSettings value) {
		textSettings = value != null ? value : new TextSettings();
	}

	private TextSettings textSettings = new TextSettings();

	/**
	 Gets or sets the sink that receives the warnings raised while the viewer is written.
	 */
	public Paint2 getReportSink() {
		return reportSink;
	}

	public void setReportSink(Paint2 value) {
		reportSink = value;
	}

	private Paint2 reportSink;

	public boolean getShowFullScreen() {
		return showFullScreen;
	}

	public void setShowFullScreen(boolean value) {
		showFullScreen = value;
	}

	/**
	 * writeConfig writes each show, allow and enable flag as an overridable true/false param. All
	 * default to true except startOpenLeftPane.
	 */
	private boolean showFullScreen = true;

	public boolean getShowPageStepper() {
		return showPageStepper;
	}

	public void setShowPageStepper(boolean value) {
		showPageStepper = value;
	}

	private boolean showPageStepper = true;

	public boolean getShowSearch() {
		return showSearch;
	}

	public void setShowSearch(boolean value) {
		showSearch = value;
	}

	private boolean showSearch = true;

	public boolean getShowTopPane() {
		return showTopPane;
	}

	public void setShowTopPane(boolean value) {
		showTopPane = value;
	}

	private boolean showTopPane = true;

	public boolean getShowBottomPane() {
		return showBottomPane;
	}

	public void setShowBottomPane(boolean value) {
		showBottomPane = value;
	}

	private boolean showBottomPane = true;

	public boolean getShowLeftPane() {
		return showLeftPane;
	}

	public void setShowLeftPane(boolean value) {
		showLeftPane = value;
	}

	private boolean showLeftPane = true;

	public boolean getStartOpenLeftPane() {
		return startOpenLeftPane;
	}

	public void setStartOpenLeftPane(boolean value) {
		startOpenLeftPane = value;
	}

	private boolean startOpenLeftPane = false;

	public boolean getAllowReadMode() {
		return allowReadMode;
	}

	public void setAllowReadMode(boolean value) {
		allowReadMode = value;
	}

	private boolean allowReadMode = true;

	public boolean getEnableContextMenu() {
		return enableContextMenu;
	}

	public void setEnableContextMenu(boolean value) {
		enableContextMenu = value;
	}

	private boolean enableContextMenu = true;

	public int getControlFlags() {
		return controlFlags;
	}

	public void setControlFlags(int value) {
		controlFlags = value;
	}

	/**
	 * Like leftPaneTabs, this defaults to 0 and is written as a decimal param.
	 */
	private int controlFlags;

	public int getLeftPaneTabs() {
		return leftPaneTabs;
	}

	public void setLeftPaneTabs(int value) {
		leftPaneTabs = value;
	}

	private int leftPaneTabs;

	public byte[] getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(byte[] value) {
		logoImage = value;
	}

	/**
	 * While this is null, no logoImage param is written. When set, it is written through
	 * Conversions.bytesToString and is the only param with allowOverride false.
	 */
	private byte[] logoImage;

	public String getLogoLink() {
		return logoLink;
	}

	public void setLogoLink(String value) {
		logoLink = value;
	}

	/**
	 * Written as a param only when Checks.hasText accepts it.
	 */
	private String logoLink;

	public String getDefaultFont() {
		return defaultFont;
	}

	public void setDefaultFont(String value) {
		defaultFont = value;
	}

	/**
	 * Passed to FontFactory in SwfDocument.initFonts. The resulting font's full name plus _AW
	 * names the embedded font.
	 */
	private String defaultFont = "Arial";

	public java.util.HashMap getTopPaneBundle() {
		return topPaneBundle;
	}

	/**
	 * In every bundle, keys become item ids and values become tips, and values without text are
	 * skipped. Values of the top, left and bottom bundles are also fed to the glyph table, so
	 * their characters get embedded glyphs.
	 */
	private java.util.HashMap topPaneBundle = new java.util.HashMap();

	public java.util.HashMap getLeftPaneBundle() {
		return leftPaneBundle;
	}

	private java.util.HashMap leftPaneBundle = new java.util.HashMap();

	public java.util.HashMap getBottomPaneBundle() {
		return bottomPaneBundle;
	}

	private java.util.HashMap bottomPaneBundle = new java.util.HashMap();

	public java.util.HashMap getReadModePaneBundle() {
		return readModePaneBundle;
	}

	/**
	 * Neither this bundle nor dialogsBundle is added to the glyph table by SwfDocument.initFonts.
	 */
	private java.util.HashMap readModePaneBundle = new java.util.HashMap();

	public java.util.HashMap getDialogsBundle() {
		return dialogsBundle;
	}

	private java.util.HashMap dialogsBundle = new java.util.HashMap();

	/**
	 * Defaults to 95. The setter throws IllegalArgumentException for values such as -1 or 101, and
	 * accepts 0 and 100.
	 */
	private int jpegQuality = 95;

	/**
	 Gets the JPEG quality, in the range 0 - 100.
	 */
	public int getJpegQuality()
	{
		return this.jpegQuality;
	}

	/**
	 Sets the JPEG quality; the value must be in the range 0 - 100.
	 */
	public void setJpegQuality(int value)
	{
		if (value < 0 || value > 100)
			throw new IllegalArgumentException("value");

		this.jpegQuality = value;
	}

}
