/*
 * Opens the compound storage of a Word binary document and reads the header from the WordDocument
 * stream. It then applies or verifies the password and wraps the WordDocument, table and optional
 * Data streams in readers. load then parses each lookup table from those readers in a fixed order
 * and stores it in a field, which subclasses read through the getters. loadSubdocument reruns the
 * whole load on the same storage with another type and replaces every field.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import imaging.ByteCodec;
import imaging.Document2;

class DocumentReader {
   private Document2 storage;
   private BinaryReader wordStream;
   private BinaryReader altWordStream;
   private BinaryReader mainTextStream;
   private BinaryReader dataStream;
   private StreamContext fib;
   private PieceTable pieceTable;
   private LevelList levelList;
   private StyleList2 styleList;
   private BorderList borderList;
   private FieldTableReader fieldTables;
   private RangeTable rangeTable;
   private SubDocumentTables firstSubdocTables;
   private SubDocumentTables secondSubdocTables;
   private BookmarkTable bookmarkTable;
   private ProtectionTable protectionTable;
   private NoteProperties footnoteProps;
   private NoteProperties endnoteProps;
   private FontTable4 styleTable;
   private SmartTagTable smartTagTable;
   private AuthorList authorList;
   private TableStreams tableStreams;
   static boolean traceEnabled = false;

   /**
    * Loads the main document as type 0 with the caller's listener, and every field is set by this
    * one call.
    */
   DocumentReader(Document2 storage, String password, ChangeListener ctx) throws Exception {
      this.load(storage, password, 0, ctx);
   }

   Document2 getStorage() {
      return this.storage;
   }

   BinaryReader getWordStream() {
      return this.wordStream;
   }

   BinaryReader getAltWordStream() {
      return this.altWordStream;
   }

   BinaryReader getMainTextStream() {
      return this.mainTextStream;
   }

   BinaryReader getDataStream() {
      return this.dataStream;
   }

   StreamContext getFib() {
      return this.fib;
   }

   PieceTable getPieceTable() {
      return this.pieceTable;
   }

   FieldTableReader getFieldTables() {
      return this.fieldTables;
   }

   RangeTable getRangeTable() {
      return this.rangeTable;
   }

   BookmarkTable getBookmarkTable() {
      return this.bookmarkTable;
   }

   ProtectionTable getProtectionTable() {
      return this.protectionTable;
   }

   NoteProperties getFootnoteProps() {
      return this.footnoteProps;
   }

   NoteProperties getEndnoteProps() {
      return this.endnoteProps;
   }

   FontTable4 getFontTable() {
      return this.styleTable;
   }

   LevelList getLevelList() {
      return this.levelList;
   }

   StyleList2 getStyleList() {
      return this.styleList;
   }

   BorderList getBorderList() {
      return this.borderList;
   }

   SmartTagTable getSmartTagTable() {
      return this.smartTagTable;
   }

   AuthorList getAuthorList() {
      return this.authorList;
   }

   TableStreams getTableStreams() {
      return this.tableStreams;
   }

   /**
    * Only types 0 and 2 are valid, matching the two tables built in load; any other value throws
    * IllegalStateException.
    */
   SubDocumentTables getSubdocument(int type) {
      switch(type) {
      case 0:
         return this.firstSubdocTables;
      case 2:
         return this.secondSubdocTables;
      default:
         throw new IllegalStateException("Unexpected subdocument type.");
      }
   }

   /**
    * Reruns load on the storage kept from the first load with a null listener, so every field,
    * including the header and all tables, is replaced; DocumentConverter calls this before
    * converting the glossary document.
    */
   protected void loadSubdocument(int type, String password) throws Exception {
      this.load(this.storage, password, type, (ChangeListener)null);
   }

   /**
    * A null storage throws IllegalArgumentException before any field is touched.
    */
   private void load(Document2 fs, String password, int type, ChangeListener ctx) throws Exception {
      if(fs == null) {
         throw new IllegalArgumentException("fs");
      } else {
         this.storage = fs;

         // The header is parsed first because the encryption flags and table stream name it yields
         // decide every later step.
         StreamContext fib = new StreamContext(new BinaryReader(fs.getRoot().getRequiredStream("WordDocument"), PayloadIo.charsetFor(true)), ctx, type);
         this.fib = fib;
         // Pre-Word97 files stop here with only the storage and header set.
         if(fib.isPreWord97()) {
            throw new UnsupportedFormatException("This document is in the pre-Word97 format and it is not currently supported.");
         } else {
            // Password handling runs before the streams are fetched again below, so the readers
            // are built only after the XOR or verification branch has run.
            if(fib.encrypted) {
               if(fib.xorEncrypted) {
                  WordEncryption.applyPassword(fs, fib.encryptionKey, fib.getTableStreamName(), password);
               } else {
                  EncryptionHandler handler = new EncryptionHandler();
                  handler.verifyPassword(fs, fib.getTableStreamName(), password);
               }
            }

            // Both readers wrap the same WordDocument buffer, one with the Unicode codec and one
            // with PayloadIo's code page 1252 codec.
            ByteBuffer2 wordStreamRaw = fs.getRoot().getRequiredStream("WordDocument");
            this.wordStream = new BinaryReader(wordStreamRaw, PayloadIo.charsetFor(true));
            this.altWordStream = new BinaryReader(wordStreamRaw, PayloadIo.charsetFor(false));
            fib.initialize(this.wordStream, type);
            if(traceEnabled) {
               ;
            }

            // The table stream name comes from the header; the Data stream is optional, so
            // getDataStream can return null.
            ByteBuffer2 tableStreamRaw = fs.getRoot().getRequiredStream(fib.getTableStreamName());
            this.mainTextStream = new BinaryReader(tableStreamRaw, ByteCodec.getUnicode());
            ByteBuffer2 dataStreamRaw = fs.getRoot().getStream("Data");
            this.dataStream = dataStreamRaw != null?new BinaryReader(dataStreamRaw, ByteCodec.getUnicode()):null;
            // Tables are built in this order because later ones read earlier results; for example,
            // the range table takes the level list's item count.
            this.pieceTable = new PieceTable(this.getFib(), this.getMainTextStream());
            this.levelList = new LevelList(this.getFib(), this.getWordStream(), this.getMainTextStream());
            this.loadListTable();
            this.loadListOverrideTable();
            this.fieldTables = new FieldTableReader(this.getFib(), this.getMainTextStream());
            this.rangeTable = new RangeTable(this.getFib(), this.getMainTextStream(), this.levelList.getItemCount());
            this.firstSubdocTables = new SubDocumentTables(0, this.getFib(), this.getMainTextStream());
            this.secondSubdocTables = new SubDocumentTables(2, this.getFib(), this.getMainTextStream());
            this.bookmarkTable = new BookmarkTable(this.getFib(), this.getMainTextStream());
            this.protectionTable = new ProtectionTable(this.getFib(), this.getMainTextStream());
            this.footnoteProps = new NoteProperties(0, this.getFib(), this.getMainTextStream());
            this.endnoteProps = new NoteProperties(1, this.getFib(), this.getMainTextStream());
            this.styleTable = new FontTable4(this.getFib(), this.getMainTextStream());
            // The smart tag table is the only one given the listener, which is null on subdocument
            // loads.
            this.smartTagTable = new SmartTagTable(this.getFib(), this.getMainTextStream(), ctx);
            this.authorList = new AuthorList(this.getFib(), this.getMainTextStream());
            this.tableStreams = new TableStreams(this.getFib(), this.getMainTextStream());
         }
      }
   }

   /**
    * Reads offsets from the table stream at the plcfBtePapx location, then for each one seeks the
    * word stream from its start and parses a NestedRecord into a fresh styleList, so a reload
    * starts empty.
    */
   private void loadListTable() throws Exception {
      this.styleList = new StyleList2();
      ScaledIntegerList listOffsets = new ScaledIntegerList();
      listOffsets.writeTo(this.getMainTextStream(), this.fib.sttb.plcfBtePapx);

      for(int i = 0; i < listOffsets.getItemCount(); ++i) {
         this.getWordStream().getStream().seek(listOffsets.scaledValue(i), 0);
         NestedRecord list = new NestedRecord(this.getWordStream());
         list.attach(this.styleList);
      }

   }

   /**
    * Same pattern as loadListTable for the plcfBteChpx offsets, each SavedPositionOp registering
    * with a fresh borderList.
    */
   private void loadListOverrideTable() throws Exception {
      this.borderList = new BorderList();
      ScaledIntegerList ls = new ScaledIntegerList();
      ls.writeTo(this.getMainTextStream(), this.fib.sttb.plcfBteChpx);

      for(int i = 0; i < ls.getItemCount(); ++i) {
         this.getWordStream().getStream().seek(ls.scaledValue(i), 0);
         SavedPositionOp listOverride = new SavedPositionOp(this.getWordStream());
         listOverride.setHandler(this.borderList);
      }

   }
}
