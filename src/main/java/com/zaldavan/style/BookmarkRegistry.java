package com.zaldavan.style;

import java.util.ArrayList;

/** Registry for bookmarks. */
class BookmarkRegistry
{
   BookmarkRegistry(ChangeListener reporter)
   {
      this.reporter = reporter;
   }

   /**
    * Registers a bookmark starting.
    * <p>
    * Returns 1 when the bookmark was removed, otherwise 0.
    */
   int registerStart(NamedNode bookmark, int partType)
   {
      // Defer bookmarks that belong to the innermost open container.
      if (matchesContainer(bookmark))
      {
         imaging.ListUtils.addAndGetIndex(pending, new PendingBookmark(bookmark, true));
         return 0;
      }

      // Bookmarks outside that node while any container is open are held back for the second pass.
      if (hasOpenContainer())
      {
         // Defer bookmarks inside any other open container.
         imaging.ListUtils.addAndGetIndex(pending, new PendingBookmark(bookmark, false));

         return 0; // Not registered
      }


      return addStart(bookmark, partType);

   }

   /**
    * Registers bookmark ending.
    * <p>
    * Returns 1 when the bookmark end was removed, otherwise 0.
    */
   int registerEnd(BookmarkEnd bookmarkEnd, int partType)
   {
      // Defer bookmarks that belong to the innermost open container.
      if (matchesContainer(bookmarkEnd))
      {
         imaging.ListUtils.addAndGetIndex(pending, new PendingBookmark(bookmarkEnd, true));
         return 0;
      }

      if (hasOpenContainer())
      {
         // Defer bookmarks inside any other open container.
         imaging.ListUtils.addAndGetIndex(pending, new PendingBookmark(bookmarkEnd, false));
         return 0; // Not registered
      }

      return addEnd(bookmarkEnd, partType);
   }

   /** Signals that we have started a new open container. */
   void pushContainer(Container container)
   {
         // Every push must be matched by a popContainer, or hasOpenContainer stays true and every
         // later bookmark is deferred.
         stack.push(container);
   }

   /** Signals that we have ended an open container. Complement to pushContainer(*). */
   void popContainer()
   {
         stack.pop();

   }


   /** Reports unclosed bookmarks and registers all deferred ones. */
   void resolvePending()
   {
      // Unclosed starts are removed before deferred items are added, so deferred ends cannot close
      // them.
      reportUnclosed();

      // Register deferred bookmarks that matched their container first.
      imaging.FontCache currentState = new imaging.FontCache(bookmarks);

      for (PendingBookmark bookmark : (ArrayList<PendingBookmark>) pending)
      {
         if (bookmark.starting == false)
            continue;

         // Node type 9 is the start element; everything else is taken as an end. Deferred items
         // are always registered with part type 1.
         if (bookmark.part.getNodeType() == 9)
            addStart((NamedNode)bookmark.part, 1);
         else
            addEnd((BookmarkEnd)bookmark.part, 1);
      }

      // Restore the state taken before and register the remaining deferred bookmarks.
      bookmarks = currentState;

      for (PendingBookmark bookmark : (ArrayList<PendingBookmark>) pending)
      {
         if (bookmark.starting)
            continue;

         if (bookmark.part.getNodeType() == 9)
            addStart((NamedNode)bookmark.part, 1);
         else
            addEnd((BookmarkEnd)bookmark.part, 1);
      }
   }


   /**
    * Adds a BookmarkStart to FontCache and performs error processing.
    * <p>
    * Returns 1 when the bookmark was removed, otherwise 0.
    */
   private int addStart(NamedNode bookmark, int partType)
   {

      // Bookmark names are limited to 40 characters.
      if (bookmark.getName().length() > 40)
      {
         ReportLogger.addDefaultMessage(reporter,
         "Bookmark name exceeded maximum allowed length was truncated.");

         // The name is cut to its first 40 characters, so names that differ only after position 40
         // collide as duplicates.
         bookmark.setName(bookmark.getName().substring(0, 40));
      }

      BookmarkEntry entry = (BookmarkEntry)bookmarks.get(bookmark.getName());

      // The first start with a given name is kept; later ones are removed from the document.
      if (entry == null)
      {
         bookmarks.put(bookmark.getName(), new BookmarkEntry(bookmark, null, partType));
         return 0;
      }
      // Else

      bookmark.remove();
      report(1, imaging.StringUtils2.format("Bookmark with duplicated name '{0}' was removed.", new Object[]{bookmark.getName()}));

      return 1;
   }

   /**
    * Adds a BookmarkEnd to FontCache and performs error processing.
    * <p>
    * Returns 1 when the bookmark end was removed, otherwise 0.
    */
   private int addEnd(BookmarkEnd bookmarkEnd, int partType)
   {
      // Bookmark name exceeded maximum allowed length
      if (bookmarkEnd.getName().length() > 40)
      {
         report(1, "Bookmark name exceeded maximum allowed length was truncated.");
         bookmarkEnd.setName(bookmarkEnd.getName().substring(0, 40));
      }

      BookmarkEntry entry = (BookmarkEntry)bookmarks.get(bookmarkEnd.getName());

      // An end is kept only if it matches an open start of the same name registered with the same
      // part type; otherwise it is removed.
      if (entry != null && entry.isBookmarkOnly() && entry.index == partType)
      {
         entry.field = bookmarkEnd;
      }
      else
      {
         bookmarkEnd.remove();

         report(1, imaging.StringUtils2.format("Bookmark '{0}' without corresponding BookmarkStart was removed.", new Object[]{bookmarkEnd.getName()}));

         return 1;
      }

      return 0;
   }

   /**
    * Checks for bookmarks without an ending
    * and generates the warning.
    */
   private void reportUnclosed()
   {
      imaging.FontCache kept = new imaging.FontCache(false);
      for (imaging.FontCache.NameIterator iter = bookmarks.nameIterator(); iter.moveNext(); /**/)
      {
         BookmarkEntry entry = (BookmarkEntry)iter.current();

         // Only starts with no end are removed here; their entries are dropped from the map.
         if (entry.isBookmarkOnly())
         {
            report(1, imaging.StringUtils2.format("Bookmark '{0}' without corresponding BookmarkEnd was removed.",
               new Object[]{entry.bookmark.getName()}));

            // Remove bookmarkStart
            entry.bookmark.remove();
         }
         else
            kept.put(entry.bookmark.getName(), entry);
      }
      bookmarks = kept;

   }

   /** Determines whether a container is open. */
   private boolean hasOpenContainer()
   {
      return stack.getCount() > 0;
   }

   /** Determines whether the element belongs to the node of the innermost open container. */
   private boolean matchesContainer(BookmarkElement element)
   {
      if (hasOpenContainer())
      {
         Container cont = (Container)stack.peek();

         // A container whose node is null never matches, so its bookmarks go to the second pass.
         return cont.getFallback() != null
               && element.hasAncestor(cont.getFallback());
      }

      return false;
   }

   /** Return info about registered bookmarks */
   imaging.FontCache getBookmarks()
   {
      return this.bookmarks;
   }


   void report(int level, String message)
   {
      if (reporter != null)
         reporter.onChange(new WarningInfo(level, WarningSource.VALIDATOR, message));
   }


   private imaging.FontCache bookmarks = new imaging.FontCache(false);
   private java.util.ArrayList pending = new ArrayList();
   private imaging.ReversedStack stack = new imaging.ReversedStack();
   private ChangeListener reporter;

   private class PendingBookmark
   {
      PendingBookmark(BookmarkElement part, boolean starting  )
      {
         this.part = part;
         this.starting = starting;
      }
      BookmarkElement part;
      boolean starting;
   }
}
