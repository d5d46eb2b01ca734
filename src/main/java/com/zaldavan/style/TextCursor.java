/*
 * Walks the text of a node tree one character at a time. moveNext advances an index inside the
 * current node's text and calls moveToNext to reach the next node once that text runs out. Type 21
 * nodes give their text content, and type 8 nodes give a block-end marker only when they are left.
 * Other nodes that are not text-like give one sentinel character. tagStart and tagEnd return
 * suppliers that split the current text node at the cursor so a tag edge falls between nodes. The
 * cursor is moved along when its own node is split. The remaining queries look up a field, label,
 * number value or owner at the current node.
 */
package com.zaldavan.style;

import imaging.CursorSource;
import imaging.Supplier;

class TextCursor implements CursorSource
{

   TextCursor(Context source, HandleTree tree)
   {
      this.source = source;
      this.tree = tree;
   }

   /**
    * Returns a supplier only when the current node is a splittable type 21 node, and null
    * otherwise.
    */
   @Override
   public Supplier tagStart()
   {
      return this.hasText()?new TextCursor.StartCursor(this):null;
   }

   @Override
   public Supplier tagEnd()
   {
      return this.hasText()?new TextCursor.EndCursor(this):null;
   }

   private boolean hasText()
   {
      this.touch();
      switch(this.node.getNodeType())
      {
      case 8:
         return false;
      case 21:
         return RunQueries.canSplit(this.node);
      default:
         return false;
      }
   }

   private void touch()
   {
   }

   /**
    * The first call starts at the source node. Once the end is reached, atEnd stays set and every
    * later call returns false. Checked exceptions are rethrown wrapped in a RuntimeException.
    */
   @Override
   public boolean moveNext()
   {
      try
      {
         if(this.atEnd)
         {
            return false;
         }

         if(this.node == null)
         {
            this.setNode(this.source, false);
         }

         do
         {
            // Empty text offers no character, so the loop keeps moving to further nodes until one
            // has text or the walk ends.
            if(this.index + 1 < this.text.length())
            {
               ++this.index;
               return true;
            }
         } while(this.moveToNext());

         this.atEnd = true;
         return false;
      }
      catch(Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   /**
    * A composite node is handled in steps. On first arrival, lastNode records it and the walk
    * enters its first child, or the node itself in end mode when it has no children. Later, a
    * handle from the tree, when present, is entered next. Otherwise the walk goes to the next
    * sibling, then up to the parent in end mode. It stops only when there is no parent.
    */
   private boolean moveToNext() throws Exception
   {
      if(this.node.isComposite())
      {
         if(this.node != this.lastNode)
         {
            this.lastNode = this.node;
            BookmarkSource container = (BookmarkSource)this.node;
            return container.hasChildren()?this.enterNode(container.getFirstChild(), false):this.enterNode(container, true);
         }

         BookmarkElement next = this.tree.getOrCreateHandle(this.node);
         if(next != null)
         {
            this.lastNode = next.getParent();
            return this.enterNode(next, false);
         }

         this.lastNode = this.lastNode.getParent();
      }

      // When the node has a root in the handle tree, the walk continues from that root, so
      // siblings are taken at that level.
      BookmarkElement ancestor = HandleTree.getRoot(this.node);
      if(ancestor != null)
      {
         this.node = ancestor;
         this.lastNode = ancestor.getParent();
      }

      BookmarkElement sibling = this.node.getNextSibling();
      if(sibling != null)
      {
         return this.enterNode(sibling, false);
      }
      else
      {
         BookmarkSource parent = this.node.getParent();
         if(parent != null)
         {
            return this.enterNode(parent, true);
         }
         else
         {
            return false;
         }
      }
   }

   /**
    * Always returns true, so moveNext tries the index again in the new node's text.
    */
   private boolean enterNode(BookmarkElement target, boolean atEndOfNode)
   {
      this.setNode(target, atEndOfNode);
      return true;
   }

   private void setNode(BookmarkElement target, boolean atEndOfNode)
   {
      this.node = target;
      this.text = textFor(target, atEndOfNode);
      // Set to -1 so that the first increment in moveNext lands on 0.
      this.index = -1;
   }

   private static String textFor(BookmarkElement target, boolean atEndOfNode) {
       switch (target.getNodeType()) {
           case 8:
               return atEndOfNode ? TextPatterns.BLOCK_END : "";
           case 21:
               return target.getTextContent();
           default:
               if (!NodeTypes.isTextLike(target)) {
                   return sentinel;
               }
               return "";
       }
   }

   @Override
   public boolean isInImageContainer()
   {
      this.touch();
      return RunQueries.findField(this.node) != null;
   }

   @Override
   public boolean isInChartTitle()
   {
      this.touch();
      return HandleTree.getNumberValue(this.node) != null;
   }

   @Override
   public boolean isInSeriesName()
   {
      this.touch();
      return HandleTree.getLabel(this.node) != null;
   }

   @Override
   public boolean seriesChart()
   {
      this.touch();
      PathSegment segment = HandleTree.getLabel(this.node);
      return segment != null && RangeUtils.isDrawingRange(segment);
   }

   @Override
   public boolean seriesRange()
   {
      this.touch();
      PathSegment segment = HandleTree.getLabel(this.node);
      return segment != null && RangeUtils.isExtendedRange(segment);
   }

   @Override
   public String titleChart()
   {
      this.touch();
      TitleStyle ref = HandleTree.getNumberValue(this.node);
      return ref != null?ref.getText():null;
   }

   @Override
   public int titleRange()
   {
      this.touch();
      BookmarkElement block = HandleTree.getOwner(this.node);
      if(block == null)
      {
         return -1;
      }
      else
      {
         return RangeUtils.countRanges((Block)block);
      }
   }

   @Override
   public int seriesIndex()
   {
      this.touch();
      PathSegment segment = HandleTree.getLabel(this.node);
      if(segment == null)
      {
         return -1;
      }
      else
      {
         return RangeUtils.indexOfRange((Block)HandleTree.getOwner(this.node), segment);
      }
   }

   /**
    * Valid only after moveNext has returned true. Guillemets and curly or low double quotes all
    * come back as a straight double quote.
    */
   @Override
   public char current()
   {
      this.touch();
      char current = this.text.charAt(this.index);
      switch(current)
      {
      case '«':
      case '»':
      case '“':
      case '”':
      case '„':
      case '‟':
         return '"';
      default:
         return current;
      }
   }

   // Placeholder text for nodes that carry no text of their own.
   private static String sentinel = Character.toString('\uffff');
   private Context source;
   private HandleTree tree;
   private BookmarkElement lastNode;
   private BookmarkElement node;
   private String text;
   private int index;
   private boolean atEnd;

   /**
    * Splits after the cursor's character, so the kept node ends on that character, and returns the
    * kept node. No split happens when the offset is already on the last character.
    */
   private class EndCursor extends TextCursor.CursorBase
   {

      EndCursor(TextCursor owner)
      {
         super(owner);
      }

      @Override
      protected int splitIndex()
      {
         return this.offset() + 1;
      }

      @Override
      protected void afterSplit(TextElement2 created)
      {
         this.setOffset(this.currentNode().getText().length() - 1);
      }

      @Override
      protected boolean shouldSplit()
      {
         return this.offset() != this.currentNode().getText().length() - 1;
      }

   }

   /**
    * Splits before the cursor's character and then points at the new node at offset 0, so the tag
    * begins at the new node's start.
    */
   private class StartCursor extends TextCursor.CursorBase
   {

      StartCursor(TextCursor owner)
      {
         super(owner);
      }

      @Override
      protected void afterSplit(TextElement2 created)
      {
         this.setCurrentNode(created);
         this.setOffset(0);
      }

      @Override
      protected boolean shouldSplit()
      {
         return this.offset() != 0;
      }

      @Override
      protected int splitIndex()
      {
         return this.offset();
      }
   }

   /**
    * Captures the cursor's node and index when created. get first walks forward over sibling nodes
    * while the offset lies past the current text, subtracting each text length. Example: text
    * "abcdef", a start cursor at offset 2, and the owner at index 4. The node becomes "ab" and a
    * new node "cdef" follows it. The owner moves to the new node at index 2.
    */
   private abstract class CursorBase implements Supplier
   {

      protected CursorBase(TextCursor owner)
      {
         this.owner = owner;
         this.current = (TextElement2)owner.node;
         this.offset = owner.index;
      }

      protected abstract void afterSplit(TextElement2 created);

      protected abstract boolean shouldSplit();

      protected abstract int splitIndex();

      @Override
      public Object get() throws Exception
      {
         while(this.offset >= this.current.getText().length())
         {
            this.offset -= this.current.getText().length();
            this.current = (TextElement2)this.current.getNextSibling();
         }

         if(!this.shouldSplit())
         {
            return this.current;
         }
         else
         {
            TextElement2 copy = (TextElement2)this.current.cloneNode(false);
            this.current.getParent().insertAfter(copy, this.current);
            copy.setText(this.current.getText().substring(this.splitIndex()));
            this.current.setText(this.current.getText().substring(0, 0 + this.splitIndex()));
            // The owner moves only when it sits in the split node at or after the cut, and its
            // index drops by the length of the part that stays behind.
            if(this.owner.node == this.current && this.owner.index >= this.splitIndex())
            {
               this.owner.node = copy;
               this.owner.text = copy.getText();
               this.owner.index -= this.current.getText().length();
            }

            this.afterSplit(copy);
            return this.current;
         }
      }

      protected TextElement2 currentNode()
      {
         return this.current;
      }

      protected void setCurrentNode(TextElement2 node)
      {
         this.current = node;
      }

      protected int offset()
      {
         return this.offset;
      }

      protected void setOffset(int offset)
      {
         this.offset = offset;
      }

      private TextCursor owner;
      private TextElement2 current;
      private int offset;
   }
}
