/*
 * Renders a reference to a named bookmark, whose name is argument 0 of the field code; \h and \p
 * are boolean switches. resolveResult asks the tree compiler's dispatch for a resolved value. With
 * \p and no numeric format, it turns a page number into text that places the bookmark relative to
 * the field. The bookmark element is cached and looked up again through BookmarkUtils when the
 * cache is empty or the cached element has no parent.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.StringUtils2;

 public class BookmarkRefField
   extends FieldBase
   implements ResultProvider
 {
   boolean isValid() throws Exception {
     return (hasName() && getBookmark() != null);
   }


   
   @Override
   FieldResult resolveResult() throws Exception {
     // A missing name is reported before any lookup, so this error never depends on the dispatch.
     if (!hasName()) {
       return new ValueRenderer(this, "Error! No bookmark name given.");
     }
     
     FormatBase lookup = getTreeCompiler().getDispatch().findResolution(this);
     // Without a resolution, a bookmark that can still be found yields null rather than an error.
     if (lookup == null) {
       return (getBookmark() == null) ? new ValueRenderer(this, "Error! Bookmark not defined.") : null;
     }

     // \p without a numeric format describes the bookmark's position relative to the field.
     boolean showPage = (isPageRelative() && getFormatter().getFormatSwitches().findFormatCode() == 0 && !getFieldCode().hasSwitch("\\#"));
     if (showPage) {
       // Only this branch casts, so with \p set and no numeric format the resolution must be an
       // IntValue.
       return new TextFieldResult(this, describePage((IntValue)lookup));
     }
     
     return new TextFieldResult(this, lookup);
   }


   
   /**
    * Example: a bookmark on page 3 with the field on page 5 gives "on page 3", while on the same
    * page it gives "above" or "below". Inside a header or footer the page text is always used.
    */
   private String describePage(IntValue numberRecord) throws Exception {
     int pageNumber = numberRecord.getValue();
     if (isInHeaderFooter()) {
       return formatPage(pageNumber);
     }
     int currentPage = FieldNode4.countFields(getContext().getPageLayout().findPage(getStart()));
     if (currentPage != pageNumber) {
       return formatPage(pageNumber);
     }
     // isBefore compares the bookmark with the field start, so "above" means the bookmark comes
     // first.
     return getBookmark().isBefore(getStart()) ? "above" : "below";
   }

   
  private static String formatPage(int value) {
     return StringUtils2.format("on page {0}", new Object[] { Integer.valueOf(value) });
   }


   
   @Override
   ElementWrapper getWrapper() throws Exception {
     BookmarkElement result = getBookmark();
     // Null when no bookmark is found, otherwise the bookmark's ancestor at level 2.
     return (result == null) ? null : (ElementWrapper) result.getAncestor(2);
   }
   
   boolean hasName() throws Exception {
     return Checks.hasText(getName());
   }


   
   // Looks the bookmark up again when none is cached or the cached one was detached.
   BookmarkElement getBookmark() throws Exception {
     if (this.bookmark == null || this.bookmark.getParent() == null) {
       if (!hasName()) {
         return null;
       }
       BookmarkRange range = BookmarkUtils.findBookmark(this, getName());
       if (range == null) {
         return null;
       }
       this.bookmark = range.getStart();
     } 
     return this.bookmark;
   }
   
   void setBookmark(BookmarkElement bookmark) {
     this.bookmark = bookmark;
   }


   
   public String getName() throws Exception {
     return getFieldCode().getArgumentText(0);
   }
   
   public void setName(String name) throws Exception {
     getFieldCode().setArgument(0, name);
   }


   
   public boolean isHidden() throws Exception {
     return getFieldCode().hasSwitch("\\h");
   }
   
   public void setHidden(boolean flag) throws Exception {
     getFieldCode().setSwitchBoolean("\\h", flag);
   }


   
   public boolean isPageRelative() throws Exception {
     return getFieldCode().hasSwitch("\\p");
   }
   
   public void setPageRelative(boolean flag) throws Exception {
     getFieldCode().setSwitchBoolean("\\p", flag);
   }


   
   private BookmarkElement bookmark;
   private static final AttributeIndex flagKeys = new AttributeIndex("\\h", "\\p");


   
   @Override
   @Unstable
   @Deprecated
  public int classifySwitch(String key) {
     // Both \h and \p are classed 1, and any other key gets 0.
     switch (flagKeys.indexOf(key)) {
       case 0:
       case 1:
         return 1;
     } 
     return 0;
   }


   
   @Override
   @Unstable
   @Deprecated
  public int classifyArgument(int kind) {
     return 0;
   }
 }
