/*
 * Holds options for a paged export: the save format, a page window given by start page and maximum
 * pages, a page offset, margin and outline settings, and a font-embedding flag. Deprecated
 * accessors read and write the same state, and toInternalOptions turns it into the imaging
 * library's ExportOptions for a given context.
 */
package com.zaldavan.style;

import imaging.ExportOptions;

public class SaveOptions3 extends ExportSource implements Configurable, Copyable2 {
  private int saveFormat;
  /**
   * Defaults are start page 0 and a maximum of Integer.MAX_VALUE pages.
   */
  private int maxPages = Integer.MAX_VALUE;
  private int startPage;
  private int pageOffset = 0;
  private MarginSettings settings = new MarginSettings();
  private OutlineSettings layout = new OutlineSettings();
  private boolean embedFonts;

  public SaveOptions3() {
    // The no-argument form uses format 41, one of the two formats the check accepts.
    this(41);
  }

  public SaveOptions3(int format) {
    this.checkSaveFormat(format);
  }

  @Override
  @Unstable
  @Deprecated
  public PageRange getPageRange() {
    // Builds a new range on each call from the current start page and maximum.
    return new PageRange(this.startPage, this.maxPages);
  }

  @Override
  public int getSaveFormat() {
    return this.saveFormat;
  }

  @Override
  public void setSaveFormat(int format) {
    this.checkSaveFormat(format);
  }

  /**
   * The constructor and the setter both go through here, so saveFormat only ever holds 41 or 46;
   * any other value throws and leaves the field as it was.
   */
  private void checkSaveFormat(int format) {
    switch (format) {
      case 41:
      case 46:
        this.saveFormat = format;
        break;
      default:
        throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
    }
  }

  public int getStartPage() {
    return this.startPage;
  }

  public void setStartPage(int startPage) {
    this.startPage = startPage;
  }

  public int getMaxPages() {
    return this.maxPages;
  }

  public void setMaxPages(int pages) {
    this.maxPages = pages;
  }

  public OutlineSettings getLayout() {
    return this.layout;
  }

  @Deprecated
  public int getPageWidth() {
    return this.layout.getStartLevel();
  }

  @Deprecated
  public void setPageWidth(int width) {
    this.layout.setStartLevel(width);
  }

  @Deprecated
  public int getPageHeight() {
    return this.layout.getEndLevel();
  }

  @Deprecated
  public void setPageHeight(int height) {
    this.layout.setEndLevel(height);
  }

  public int getPageOffset() {
    return this.pageOffset;
  }

  public void setPageOffset(int pageOffset) {
    this.pageOffset = pageOffset;
  }

  @Override
  @Unstable
  @Deprecated
  public int getZOrder() {
    return this.pageOffset;
  }

  @Deprecated
  public int getLayoutSettingsValue() {
    return this.getSettings().getValue();
  }

  @Deprecated
  public void setLayoutSettingsValue(int value) {
    this.getSettings().setValue(value);
  }

  public boolean isEmbedFonts() {
    return this.embedFonts;
  }

  public void setEmbedFonts(boolean embedFonts) {
    this.embedFonts = embedFonts;
  }

  public MarginSettings getSettings() {
    return this.settings;
  }

  @Override
  boolean isFlowFormat() {
    return false;
  }

  ExportOptions toInternalOptions(Context context) {
    ExportOptions options = new ExportOptions();
    options.setLayout(this.layout.toProperties());
    options.setSettings(this.settings.toExportSettings());
    options.setReportSink(new ReportSink(context.getPrintOptions()));
    // Only format 46 enables the exported options; 41 leaves them disabled.
    options.setEnabled(this.getSaveFormat() == 46);
    return options;
  }
}
