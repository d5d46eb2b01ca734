/*
 * Routes rendering events to a current content handler, which starts as a default handler writing
 * to a recording sink. Beginning an image picks a strategy by node type: group, shape and clip
 * types attach a fresh sink to the recording sink, types 6 to 15 get a frame handler, and others
 * keep the default. A non-default strategy becomes current until the matching end. All other begin
 * and end events and each draw call go to whichever handler is current. Every handler shares one
 * parser state, which start fills with a position and a stack.
 */
package com.zaldavan.style;

import imaging.ChainLink;
import imaging.ClipSink;
import imaging.GroupSink;
import imaging.RecordingSink;
import imaging.ShapeSink;
import imaging.SinkBase;
import java.util.ArrayList;

class RenderDispatcher implements Sink
{
   /**
    * Shared by every handler created here, so the position and stack set by start are visible to
    * all of them.
    */
   private ParserState store = new ParserState();
   private SinkBase sink;
   private DispatchingHandler defaultHandler;
   private ContentHandler current;
   /**
    * Holds one strategy per begun image, default ones included, so each end can be paired with its
    * begin.
    */
   private ArrayList<ContentHandler> begun = new ArrayList<ContentHandler>();

   public RenderDispatcher()
   {
      RecordingSink recordingSink = new RecordingSink();
      this.sink = recordingSink;
      this.defaultHandler = new DispatchingHandler(this.store, recordingSink);
      this.current = this.defaultHandler;
   }

   @Override
   public void start(long position, RenderStack stack)
   {
      this.store.setPosition(position);
      this.store.setDocument(stack);
   }

   @Override
   public void beginPath(PathElement element) throws Exception
   {
      // Paths are handled as images; an element that is not an ImageElement2 makes the cast throw.
      this.beginImage((ImageElement2)element);
   }

   @Override
   public void endPath(PathElement element)
   {
      this.endImage((ImageElement2)element);
   }

   @Override
   public void beginImage(ImageElement2 element) throws Exception
   {
      ContentHandler strategy = this.strategyFor(element);
      // The default handler is not begun again and simply stays current.
      if (strategy != this.defaultHandler) {
         strategy.begin();
         this.current = strategy;
      }
      // The strategy is pushed even when it is the default handler, so each end pops the matching
      // entry.
      this.begun.add(strategy);

   }

   private ContentHandler strategyFor(ImageElement2 element)
   {
      switch (element.getNodeType()) {
         case 2:
            // Each sink-backed strategy attaches a new sink to the recording sink when it is
            // chosen, before begin is called.
            GroupSink groupSink = new GroupSink();
            this.sink.attach(groupSink);
            return new DispatchingHandler(this.store, groupSink);
         case 3:
            ShapeSink shapeSink = new ShapeSink();
            this.sink.attach(shapeSink);
            return new DispatchingHandler(this.store, shapeSink);
         case 4:
            ClipSink clipSink = new ClipSink();
            this.sink.attach(clipSink);
            return new DispatchingHandler(this.store, clipSink);
         // The default label sits before cases 6 to 15, but switch matching does not depend on
         // label order, so those types still reach FrameHandler.
         default:
            return this.defaultHandler;
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
            return new FrameHandler(this.store, element);
      }
   }

   @Override
   public void endImage(ImageElement2 element)
   {
      // Only one level is tracked. Ending a nested strategy returns straight to the default
      // handler, not to an enclosing strategy.
      // A strategy ends only with the element that began it.
      ContentHandler strategy = this.begun.isEmpty() ? this.current : this.begun.remove(this.begun.size() - 1);
      // With an empty stack, the current handler is compared with itself, so a non-default current
      // handler is still ended.
      if (this.current != this.defaultHandler && this.current == strategy) {
         this.current.end();
         this.current = this.defaultHandler;
      }

   }

   @Override
   public void beginPattern(PatternElement element)
   {
      // Pattern events reach the current handler as paragraph events.
      this.current.beginParagraph(element);
   }

   @Override
   public void endPattern(PatternElement element)
   {
      this.current.endParagraph(element);
   }

   @Override
   public CommandFactory applyState(StateOp op) throws Exception
   {
      return this.current.handleState(op);
   }

   @Override
   public CommandFactory drawElement(ElementNode node) throws Exception
   {
      return this.current.handleElement(node);
   }

   @Override
   public void beginContainer(ContainerElement element)
   {
      // Container, frame and XObject events become group, list and item calls on the current
      // handler.
      this.current.beginGroup(element);
   }

   @Override
   public void endContainer(ContainerElement element)
   {
      this.current.endGroup(element);
   }

   @Override
   public void beginFrame(FrameNode node)
   {
      this.current.beginList(node);
   }

   @Override
   public void endFrame(FrameNode node)
   {
      this.current.endList(node);
   }

   @Override
   public void beginXObject(XObjectElement element)
   {
      this.current.beginItem(element);
   }

   @Override
   public void endXObject(XObjectElement element)
   {
      this.current.endItem(element);
   }

   @Override
   public ChainLink getChainLink()
   {
      // Exposes the recording sink, to which the strategy sinks are attached.
      return this.sink;
   }
}
