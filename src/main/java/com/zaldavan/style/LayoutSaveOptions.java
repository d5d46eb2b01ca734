/*
 * Collects the page range, names, progress listener and outline settings for saving to a layout
 * format and turns them into an XpsSettings object. The save format is pinned: the getter returns
 * one constant and the setter throws for any other value. Start and end page feed getPageRange,
 * and pageCount backs both getPageCount and getZOrder.
 */
package com.zaldavan.style;

import imaging.XpsSettings;

/**
 * Provides access to optional settings that influence saving the Document to layout format.
 */
public class LayoutSaveOptions extends ExportSource implements Copyable2, Configurable
{
    private int startPage;
    /**
     * Defaults to Integer.MAX_VALUE so that, until set, getPageRange has no practical upper bound;
     * startPage defaults to 0.
     */
    private int endPage = Integer.MAX_VALUE;
    private int pageCount = 0;
    private String sourceName;
    private String targetName;
    private ProgressListener settings;
    /**
     * Created eagerly and never replaced, so getStyleSheet never returns null and
     * createLayoutContext can call toProperties without a check.
     */
    private OutlineSettings styleSheet = new OutlineSettings();

    /**
     * Copies styles and the source and target names into a fresh XpsSettings. It then attaches a
     * report sink built from the context's print options and a progress reporter that wraps the
     * context with the current settings listener, which is still null if setSettings was never
     * called.
     */
    XpsSettings createLayoutContext(Context context)
    {
        XpsSettings xpsSettings = new XpsSettings();
        xpsSettings.setStyles(getStyleSheet().toProperties());
        xpsSettings.setName(sourceName);
        xpsSettings.setLabel(targetName);

        xpsSettings.setReportSink(new ReportSink(context.getPrintOptions()));
        xpsSettings.setProgressReporter(new ObjectLayoutListener(context, getSettings()));
        return xpsSettings;
    }

    @Override
    public int getSaveFormat()
    {
        return 42;
    }

    @Override
    public void setSaveFormat(int saveFormat)
    {
        if (saveFormat != 42)
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
    }

    @Override
    boolean isFlowFormat()
    {
        return false;
    }

    /**
     * Specifies first page to write.
     */
    public int getStartPage()
    {
        return startPage;
    }
    public void setStartPage(int startPage)
    {
        this.startPage = startPage;
    }

    /**
     * Specifies last page to write.
     */
    public int getEndPage()
    {
        return endPage;
    }
    public void setEndPage(int endPage)
    {
        this.endPage = endPage;
    }

    /**
     * Specifies number of pages to write.
     */
    public int getPageCount()
    {
        return pageCount;
    }
    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    @Override
    @Unstable
    @Deprecated
    public int getZOrder()
    {
        return pageCount;
    }

    @Override
    @Unstable
    @Deprecated
    public PageRange getPageRange()
    {
        return new PageRange(startPage, endPage);
    }

    public String getSourceName()
    {
        return sourceName;
    }
    public void setSourceName(String sourceName)
    {
        this.sourceName = sourceName;
    }

    public String getTargetName()
    {
        return targetName;
    }
    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    public ProgressListener getSettings()
    {
        return settings;
    }
    public void setSettings(ProgressListener settings)
    {
        this.settings = settings;
    }

    public OutlineSettings getStyleSheet()
    {
        return styleSheet;
    }
}
