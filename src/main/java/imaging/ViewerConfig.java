package imaging;

import java.util.HashMap;

/**
 * The settings handed to the HTML viewer: which panes and controls it shows, its logo, font and
 * image quality, and the label texts of each pane by control key.
 */
public class ViewerConfig {
    private boolean showThumbnails;
    private boolean showOutline;
    private boolean showRuler;
    private boolean showFullScreen;
    private boolean showPageStepper;
    private boolean showSearch;
    private boolean showTopPane;
    private boolean showBottomPane;
    private boolean showLeftPane;
    private boolean startOpenLeftPane;
    private boolean allowReadMode;
    private boolean enableContextMenu;
    private int controlFlags;
    private int leftPaneTabs;
    private int jpegQuality;
    private byte[] logoImage;
    private String logoLink;
    private String defaultFont;
    private TextSettings textSettings;
    private Paint2 reportSink;
    private final HashMap<String, Object> topPaneBundle = new HashMap<String, Object>();
    private final HashMap<String, Object> leftPaneBundle = new HashMap<String, Object>();
    private final HashMap<String, Object> bottomPaneBundle = new HashMap<String, Object>();
    private final HashMap<String, Object> readModePaneBundle = new HashMap<String, Object>();
    private final HashMap<String, Object> dialogsBundle = new HashMap<String, Object>();

    public void setShowThumbnails(boolean value) { showThumbnails = value; }
    public void setShowOutline(boolean value) { showOutline = value; }
    public void setShowRuler(boolean value) { showRuler = value; }
    public void setShowFullScreen(boolean value) { showFullScreen = value; }
    public void setShowPageStepper(boolean value) { showPageStepper = value; }
    public void setShowSearch(boolean value) { showSearch = value; }
    public void setShowTopPane(boolean value) { showTopPane = value; }
    public void setShowBottomPane(boolean value) { showBottomPane = value; }
    public void setShowLeftPane(boolean value) { showLeftPane = value; }
    public void setStartOpenLeftPane(boolean value) { startOpenLeftPane = value; }
    public void setAllowReadMode(boolean value) { allowReadMode = value; }
    public void setEnableContextMenu(boolean value) { enableContextMenu = value; }
    public void setControlFlags(int value) { controlFlags = value; }
    public void setLeftPaneTabs(int value) { leftPaneTabs = value; }
    public void setJpegQuality(int value) { jpegQuality = value; }
    public void setLogoImage(byte[] value) { logoImage = value; }
    public void setLogoLink(String value) { logoLink = value; }
    public void setDefaultFont(String value) { defaultFont = value; }
    public void setTextSettings(TextSettings value) { textSettings = value; }
    public void setReportSink(Paint2 value) { reportSink = value; }

    /** Label texts of the top pane controls, by control key. */
    public HashMap<String, Object> getTopPaneBundle() { return topPaneBundle; }
    public HashMap<String, Object> getLeftPaneBundle() { return leftPaneBundle; }
    public HashMap<String, Object> getBottomPaneBundle() { return bottomPaneBundle; }
    public HashMap<String, Object> getReadModePaneBundle() { return readModePaneBundle; }
    public HashMap<String, Object> getDialogsBundle() { return dialogsBundle; }
}
