/*
 * Prints a Context document through the Java print API, acting as both the Pageable and the
 * Printable of each job. The constructor fixes the page count: either the document's pages or the
 * booklet signatures from ModulePlacement. getPageFormat and print turn a page index into a paper
 * size and drawing calls. printDocument picks a service, reads its trays and orientation support,
 * splits the requested pages into runs of equal rotation, and sends each run to printRange as its
 * own PrinterJob with the tray whose id matches that rotation. setPageRange must be called before
 * printDocument, which reads the service and request attributes from it.
 */
package com.zaldavan.style;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PageRanges;

public class DocumentPrintable implements Pageable, Printable 
  {
  private final Context document;
  private int pageCount;
  /**
   * One page range per booklet print page, set only in booklet mode and indexed by the print page
   * index.
   */
  private PageRange[] bookletSignatures;
  private ShapeBounds defaultPageSize;
  private imaging.PrintRequest pageRange;
  private String jobName;
  /**
   * printDocument replaces this with the result of canSwapOrientation; until then it is true.
   */
  private boolean allowLandscape = true;
  /**
   * Trays of the chosen service, read in printDocument; findTray needs this set first.
   */
  private MediaTray [] trays;

  public DocumentPrintable(Context doc) 
    {
    if (doc == null) 
      throw new IllegalArgumentException("Document cannot be null");
    this.document = doc;
    // Any failure while counting leaves pageCount at 0. printDocument then prints nothing, and
    // print reports NO_SUCH_PAGE for every non-negative index.
    try
      {
      if (this.isBooklet())
        {
        FormatState pageProps = this.document.getPageSetup();
        this.bookletSignatures = ModulePlacement.placeModules(this.document.getPageCount(), pageProps.bookFoldPrintingSheets, pageProps.printLayout);
        this.pageCount = this.bookletSignatures.length;
        }
      else
        {
        this.pageCount = doc.getPageCount();
        }
      }
    catch (Exception err) {}
    }

  void reset() 
    {
    }

  private boolean isBooklet()
    {
    return this.document.getPageSetup().isBooklet();
    }

  @Override
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException 
    {
    // Indexes at or past pageCount end the job. In booklet mode the index selects a signature;
    // otherwise it selects a document page.
    if (pageIndex >= this.pageCount) 
      return NO_SUCH_PAGE;
    try
      {
      // Pages are drawn offset by the imageable origin and sized to the full page. In booklet mode
      // the default page size and its rotation are used. Drawing errors are swallowed, and the
      // page is still reported as existing.
      Graphics2D g2d = ((Graphics2D)graphics);

      if (this.isBooklet())
        {
        if (pageIndex < 0 || pageIndex >= this.bookletSignatures.length)
            throw new IllegalStateException("Unexpected Booklet signature index.");

        PageRange range = this.bookletSignatures[pageIndex];
        this.document.printBookletPage(range, this.getPageSize().getPackedBounds(), this.getPageSize().getRotation(), 
          g2d, (float)pageFormat.getImageableX(), (float)pageFormat.getImageableY(),
          (float)pageFormat.getWidth(), (float)pageFormat.getHeight());
        }
      else
        {
        this.document.renderPage(pageIndex, g2d,
          (float)pageFormat.getImageableX(), (float)pageFormat.getImageableY(),
          (float)pageFormat.getWidth(), (float)pageFormat.getHeight());
        }
      }
    catch (Exception err) {}
    return PAGE_EXISTS;
    }

  @Override
  public int getNumberOfPages() 
    {
    return this.pageCount;
    }

  @Override
  public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException 
    {
    // Booklet mode uses the default page size for every index. When allowed, a landscape page
    // becomes paper with width and height swapped plus LANDSCAPE orientation: bounds 842 wide by
    // 595 high give paper 595 wide and 842 high. Any error returns the default PageFormat
    // unchanged.
    PageFormat pageFormat = new PageFormat();
    try 
      {
      ShapeBounds pageSize = null;
      if (this.isBooklet())
        pageSize = this.getPageSize();
      else
        pageSize = this.document.getPageBounds(pageIndex);
      Paper paper = new Paper();
      float pageWidth  = pageSize.getWidth();
      float pageHeight = pageSize.getHeight();
      if(pageSize.isLandscape() && allowLandscape) 
        {
        paper.setImageableArea(0, 0, pageHeight, pageWidth);
        paper.setSize(pageHeight, pageWidth);
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
      else 
        {
        paper.setImageableArea(0, 0, pageWidth, pageHeight);
        paper.setSize(pageWidth, pageHeight);
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        }
      pageFormat.setPaper(paper);
      }
    catch (Throwable err) {}
    return pageFormat;
    }

  @Override
  public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException 
    {
    // The same object draws every page; print chooses the content by index.
    return this;
    }

  void setPageRange(imaging.PrintRequest pageRange)
    {
    this.pageRange = pageRange;
    }

  void setJobName(String jobName)
    {
    this.jobName = jobName;
    }

  void printDocument()
    {
    PrintService service = this.findPrinter();
    if (service == null)
      throw new IllegalStateException("There are no available print Services.");
    
    try
      {
      // Any failure from here on, including one from a print job, is rethrown as
      // IllegalStateException with the cause kept.
      this.trays = PrinterTrays.getTrays(service);
      this.allowLandscape = this.canSwapOrientation(service);
      if (this.pageCount == 0)
        return;

      int first, last;
      if (this.isBooklet())
        {
        first = 1;
        last = this.pageCount;
        }
      else
        {
        // The request's getCopies value gives the first page and getSides the last, both 1-based,
        // with 0 meaning the first and last page respectively. Booklet mode always prints every
        // signature.
        first = (this.pageRange.getCopies() == 0 ? 1 : this.pageRange.getCopies());
        last = (this.pageRange.getSides() == 0 ? this.pageCount : this.pageRange.getSides());
        }

      // Pages are sent as separate jobs wherever the tray/rotation value changes.
      ShapeBounds pageSize = this.document.getPageBounds(first - 1);
      // first and last are 1-based, while getPageBounds takes a 0-based index, so the loop checks
      // page i+1. Example: four pages with rotations 0, 0, 90, 90 give printRange(1, 2, 0) when i
      // reaches 2, and printRange(3, 4, 90) after the loop.
      int lastIndex = first - 1;
      int lastRotation = pageSize.getRotation();
      for (int i = first; i < last; i++) 
        {
        int rotation = this.document.getPageBounds(i).getRotation();
        if(rotation != lastRotation) 
          {
          this.printRange(service, lastIndex + 1, i, lastRotation);
          lastRotation = rotation;
          lastIndex = i;
          }
        }
      this.printRange(service, lastIndex + 1, last, lastRotation);
      }
    catch (Throwable err) { throw new IllegalStateException("Printing failed.", err); }
    }
  
    /**
     * Builds a fresh PrinterJob for one 1-based page range at the given rotation. The job name,
     * page range and matching tray are added to the request attributes. An attribute set holds one
     * value per category, so a PageRanges or tray already present is replaced.
     */
    void printRange(PrintService service, int from, int to, int rotation) throws PrinterException, NoSuchFieldException, IllegalAccessException 
      {
      PrinterJob printerJob = PrinterJob.getPrinterJob();
      printerJob.setPrintService(service);
      printerJob.setPageable(this);
      PrintRequestAttributeSet attrs = this.pageRange.getRequestAttributes();
      if (this.jobName != null && this.jobName.length() > 0)
        attrs.add(new JobName(this.jobName, imaging.ThreadLocalLocale.getLocale()));
      attrs.add(new PageRanges(from, to));
      MediaTray tray = findTray(rotation);
      if(tray != null) 
        attrs.add(tray);
      printerJob.print(attrs);
      }
      
    /**
     * Returns the first tray whose PrinterTrays id equals the given value, or null. The rotation
     * arrives boxed, so equals compares by value.
     */
    MediaTray findTray(Object id) throws NoSuchFieldException, IllegalAccessException
      {
      for(int i = 0; i < this.trays.length; i++)
        {
        if(id.equals(PrinterTrays.getTrayId(this.trays[i])))
          return this.trays[i];
        }
      return null;
      }
    
    /**
     * Looks for services matching the request's service attributes. With none, it returns the
     * default service, which may be null. Otherwise it prefers the default when it is in the list,
     * and falls back to the first match.
     */
    private PrintService findPrinter()
      {
      PrintService[] services = PrintServiceLookup.lookupPrintServices(null, this.pageRange.getServiceAttributes());
      PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
      if(services.length == 0)
        return defaultService;
      if(defaultService != null)
        for(int i = 0; i < services.length; i++)
          if(services[i] == defaultService)
            return services[i];
      return services[0];
      }

    /**
     * Validates a default page whose paper claims an unbounded imageable area. Returns true when
     * the validated imageable height or width differs from the test format's height or width.
     */
    private boolean canSwapOrientation(PrintService printService) throws PrinterException
      {
      PrinterJob printerJob = PrinterJob.getPrinterJob();
      printerJob.setPrintService(printService);
      PageFormat testFormat = printerJob.defaultPage();
      Paper paper = new Paper();
      paper.setImageableArea(0, 0, Double.MAX_VALUE, Double.MAX_VALUE);
      testFormat.setPaper(paper);
      PageFormat validFormat = printerJob.validatePage(testFormat);
      return (testFormat.getHeight() != validFormat.getImageableHeight()) || (testFormat.getWidth() != validFormat.getImageableWidth());
      }

  // In booklet mode every signature uses the document's default page size.

  private ShapeBounds getPageSize() throws Exception
    {
    // Read from the document on first use and cached for the life of this object.
    if (this.defaultPageSize == null)
      {
      this.defaultPageSize = this.document.getDefaultPageBounds();
      }
    return this.defaultPageSize;
    }
  }
