package imaging;

/**
 * Fields stay at their defaults, and only non-default values are written, so an untouched instance
 * writes an empty dictionary.
 */
public class ViewerPreferences extends PdfDictionary {
    
    /**
     * The print clip.
     */
    private int printClip = 1;
    
    /**
     * The print area.
     */
    private int printArea = 1;
    
    /**
     * The view clip.
     */
    private int viewClip = 1;
    
    /**
     * The view area.
     */
    private int viewArea = 1;
    
    /**
     * The non full screen page mode.
     */
    private int nonFullScreenPageMode = 0;
    
    /**
     * The page mode enabled.
     */
    private boolean pageModeEnabled = false;
    
    /**
     * The display doc title.
     */
    private boolean displayDocTitle = false;
    
    /**
     * The center window.
     */
    private boolean centerWindow = false;
    
    /**
     * The fit window.
     */
    private boolean fitWindow = false;
    
    /**
     * The hide window UI.
     */
    private boolean hideWindowUi = false;
    
    /**
     * The hide menubar.
     */
    private boolean hideMenubar = false;
    
    /**
     * The hide toolbar.
     */
    private boolean hideToolbar = false;
    
    /**
     * Initializes a new instance of the {@link ViewerPreferences} class.
     *
     * @param document The document.
     */
    ViewerPreferences(Document3 document) {
        super(document);
    }
    
    /**
     * Sets a value indicating whether page mode is enabled.
     *
     */
    void setPageModeEnabled(boolean value) {
        pageModeEnabled = value;
    }
    
    /**
     * Writes to.
     *
     * @param writer the writer
     */
    @Override
    public void write(PdfSerializer writer) throws Exception {
        writer.registerObject(this);
        writer.beginDict();
        
        // Box value 1 is the default and is left out of the output.
        if (printClip != 1) {
            writer.writeNameValue("/PrintClip",
                PdfNames.getBoxName(printClip));
        }
        
        if (printArea != 1) {
            writer.writeNameValue("/PrintArea",
                PdfNames.getBoxName(printArea));
        }
        
        if (viewClip != 1) {
            writer.writeNameValue("/ViewClip", PdfNames.getBoxName(viewClip));
        }
        
        if (viewArea != 1) {
            writer.writeNameValue("/ViewArea", PdfNames.getBoxName(viewArea));
        }
        
        // NonFullScreenPageMode is written only when page mode is enabled and the mode is not 0.
        if (pageModeEnabled) {
            if (nonFullScreenPageMode != 0) {
                writer.writeNameValue("/NonFullScreenPageMode",
                    PdfNames.getPageMode(nonFullScreenPageMode));
            }
        }
        
        // Boolean entries are written only when true, so false is never written out.
        if (displayDocTitle) {
            writer.writeNameBool("/DisplayDocTitle", displayDocTitle);
        }
        
        if (centerWindow) {
            writer.writeNameBool("/CenterWindow", centerWindow);
        }
        
        if (fitWindow) {
            writer.writeNameBool("/FitWindow", fitWindow);
        }
        
        if (hideWindowUi) {
            writer.writeNameBool("/HideWindowUI", hideWindowUi);
        }
        
        if (hideMenubar) {
            writer.writeNameBool("/HideMenubar", hideMenubar);
        }
        
        if (hideToolbar) {
            writer.writeNameBool("/HideToolbar", hideToolbar);
        }
        
        writer.endDict();
        writer.endObject();
    }
}
