package com.zaldavan.style;

import imaging.FontCache;

/**
 * Class that maintains pairs of link/bookmarks elements.
 */
class ListenerRegistry implements ElementListener
{
   private Context source;
   private FontCache entries;
   
   /**
    * Starts listening to a context.
    * @param source   the context to listen to
    */
   void attach(Context source)
      throws Exception
   {
      this.source = source;
      
      entries = new FontCache(false);
      
      /* make initial pass */
      source.accept(new CountingVisitor(this));
      
      /* add rest of listeners */
      source.addChange(this);
   }
   
   /**
    * Stops listening to the context.
    */
   void detach()
   {
      source.containsChange(this);
      
      source = null;
      entries = null;
   }
   
   /**
    * Notifies of an open event.
    * @param e   the representation of the event
    */
   @Override
   public void onStart(ElementEvent e)
   {
   }
   
   /**
    * Notifies of a close event.
    * @param e  the representation of the event
    */
   @Override
   public void onEnd(ElementEvent e)
   {
      traverse(e.getElement(), true);
   }
   
   /**
    * Notifies of an onChange event.
    * @param e   the representation of the event
    */
   @Override
   public void onChange(ElementEvent e)
   {
   }
   
   /**
    * Notifies of an error.
    * @param e   the representation of the error
    */
   @Override
   public void onError(ElementEvent e)
   {
      traverse(e.getElement(), false);
   }
   
   /**
    * Updates the entries of this navigator based on element positions.
    * @param parent   the parent containing elements from which to get links
    * @param removeAll  true to register the links, false to remove them
    */
   private void traverse(BookmarkElement parent, boolean removeAll)
   {
      if(parent.isComposite())
      {
         /* check children */
         for(BookmarkElement child = ((BookmarkSource) parent).getFirstChild();child != null;child = child.getNextSibling())
            traverse(child, removeAll);
      }
      else if(parent.getNodeType() == 9)
      {
         /* get link data */
         NamedNode link = (NamedNode) parent;

         /* update nav */
         addStartLink(link.getName(), removeAll ? link : null); 
      }
      else if(parent.getNodeType() == 10)
      {
         /* get link data */
         BookmarkEnd link = (BookmarkEnd) parent;

         /* update nav */
         addEndLink(link.getName(), removeAll ? link : null);
      }
   }
   
   /**
    * Adds an entry for a link open.
    * @param name  an id to associate with the link
    * @param start  a start link to register for the name or null to remove
    */
   private void addStartLink(String name, NamedNode start)
   {
      EntryState entry = getOrCreateEntry(name, true);
      // Entries are created even when removing, so a removal seen before its add leaves a negative
      // count.
      entry.setStart(start);
   }
   
   /**
    * Adds an entry for a link close.
    * @param name  an id to associate with the link
    * @param end  an end link to register for the name or null to remove
    */
   private void addEndLink(String name, BookmarkEnd end)
   {
      EntryState entry = getOrCreateEntry(name, true);
      entry.setEnd(end);
   }
   
   /**
    * Gets or creates an entry for a name.
    * @param name   the name of the bookmark
    * @param create  true to create a new entry if not found
    * @return  an entry state for the bookmark
    */
   private EntryState getOrCreateEntry(String name, boolean create)
   {
      /* get existing entry */
      EntryState entry = (EntryState) entries.get(name);
      if(entry == null && create)
      {
         /* create entry */
         entry = new EntryState();
         
         /* store */
         entries.put(name, entry);
      }
      
      return entry;
   }
   
   /**
    * Gets the link pair associated with an id.
    * @param name   the name of the bookmark
    * @return  a link pair
    */
   BookmarkRange getLinkPair(String name)
   {
      /* get the entry */
      EntryState entry = getOrCreateEntry(name, false);
      // Without create, an unknown name gives null instead of adding an entry.
      return entry != null ? entry.toPair() : null;
   }
   
   /**
    * Class that holds start/end link pairs for a registry entry.
    */
   private class EntryState
   {
      private NamedNode startLink;
      private int startCount;
      private BookmarkEnd endLink;
      private int endCount;
      
      /**
       * Sets the start link of the entry.
       * @param start  the start link or null to remove
       */
      void setStart(NamedNode start)
      {
         // Count goes up on a register and down on a remove; the stored link is the last
         // registered, or null after a remove.
         startCount = adjustCount(startCount, start);
         startLink = start;
      }
      
      /**
       * Sets the end link of the entry.
       * @param end  the end link or null to remove
       */
      void setEnd(BookmarkEnd end)
      {
         endCount = adjustCount(endCount, end);
         endLink = end;
      }
      
      /**
       * Adjusts the count for a bookmark element.
       * @param count  the count to adjust
       * @param element   the element to test
       * @return  the adjusted value of the count
       */
      private int adjustCount(int count, BookmarkElement element)
      {
         return element != null ? count + 1 : count - 1;
      }
      
      /**
       * Gets the link pair for this entry.
       */
      BookmarkRange toPair()
      {
         /* all open links must be closed */
         if(startCount != endCount)
            return null;
         
         // A pair is returned only when starts and ends are balanced and both links are present.
         return startLink != null && endLink != null ? new BookmarkRange(startLink, endLink) : null;
      }
   }
   
   /**
    * A visitor that does the first pass of registering entries.
    */
   private class CountingVisitor extends ElementVisitor
   {
      private ListenerRegistry owner;
      
      /**
       * Creates this visitor and assigns its owner.
       */
      CountingVisitor(ListenerRegistry owner)
      {
         this.owner = owner;
      }
      
      /**
       * Associates a start tag with a bookmark id.
       * @param start  the representation of the bookmark start
       */
      @Override
      public int visit(NamedNode start)
      {
         owner.addStartLink(start.getName(), start);
         // Returns 0 for every start and end.
         return 0;
      }
      
      /**
       * Associates an end tag with a bookmark id.
       * @param end  the representation of a bookmark end
       */
      @Override
      public int visit(BookmarkEnd end)
      {
         owner.addEndLink(end.getName(), end);
         return 0;
      }
   }
}
