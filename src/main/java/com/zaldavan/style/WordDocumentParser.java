/*
 * Parses a single-XML word-processing document. parseDocument sends each child of the root element
 * to the reader for its part, then sorts deferred nodes, fixes duplicate ids and resolves
 * references. flushOutput collects embedded binary parts from binData elements into binaryData,
 * which loadPart serves, and the OLE and edit data are decoded from those parts. Smart tag types
 * read by readPropertyPair feed isInTable, which drives isInList, the check that the other readers
 * use to log and skip elements.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BinaryReader;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.Conversions;
import imaging.DeflateUtil;
import imaging.Document2;
import imaging.OleStorage;
import imaging.StringDecoder;
import java.util.HashMap;
import java.util.Map;

class WordDocumentParser extends ParseContext
{
	private XmlReader reader;
	/**
	 * Holds binary part bytes by their name attribute, filled by flushOutput.
	 */
	private HashMap binaryData;
	/**
	 * Holds decoded OLE storages by entry key, looked up by resolvePart.
	 */
	private HashMap oleObjects;
	private HashMap embeddedItems;
	private HashMap drawingItems;
	/**
	 * Holds keys built from a namespace uri and a tag name, checked by isInTable.
	 */
	private HashMap ignoredParts;
	private HashMap listRefs = new HashMap();
	/**
	 * Set only by create and returned by checkState, which gates the extra run properties and the
	 * math-element exemption in the other readers.
	 */
	private boolean customXmlMode;
	private static final AttributeIndex ELEMENT_NAMES = new AttributeIndex("SmartTagType","DocumentProperties",
			"CustomDocumentProperties","fonts","frameset","lists","styles","divs","docOleData",
			"docSuppData","shapeDefaults","bgPict","docPr","body","namespaceuri","name","binData","","","");
	
	WordDocumentParser(ByteSink input,Context context,ResourceLoadOptions options) throws Exception
	{
		super(context,options,0x0e,null);
		binaryData = new HashMap();
		oleObjects = new HashMap();
		embeddedItems = new HashMap();
		drawingItems = new HashMap();		
		ignoredParts = new HashMap();
		reader = new NamespaceDecls(input,options.getResourceOptions(),0x0e);
	}
	
	static WordDocumentParser create(ByteSink input,Context context) throws Exception
	{
		WordDocumentParser parser = new WordDocumentParser(input,context,new ResourceLoadOptions());
		parser.customXmlMode = true;
		return parser;
	}
	
	void parseDocument() throws Exception
	{
		String attr = reader.getAttributeValue("space","");
		// The root's space attribute is read before the loop moves the reader off the root
		// element.
		setSuppressed("preserve".equals(attr));
		while (reader.seekElement("wordDocument")){
			switch (ELEMENT_NAMES.indexOf(reader.getName())){
			case 8:
				readOleData();
				break;
			case 13:
				//Load document body..
				SectionPropertiesReader.readSectionProperties(this);
				break;
			case 10:
				ExtensionParser.readShapeLayout(reader,refs);
				break;
			case 0:
				readPropertyPair();
				break;
			case 1:
				DocumentPropertyReader.readDocumentProperties(this);
				break;
			case 9:
				readEditData();
				break;
			case 2:
				//Defines custom document values..
				DocumentPropertyReader.readCustomProperties(this);
				break;
			case 3:
				//Reads the fonts table..
				FontReader.readFonts(this);
				break;
			case 11:
				//Reads background image data..
				VmlElementReader.readBackgroundPict(this);
				break;
			case 4:
				//Reads frameset content..
				ArchiveEntry frame = new ArchiveEntry();
				// The frame becomes the root frame before the frameset is read into it.
				frame.setPriority(2);
				((Context)getRoot()).setRootFrame(frame);
				FrameReader.readFrameset(this,frame,false);
				break;
			case 6:
				//Reads styles
				StyleSheetReader.parseStyles(this);
				ListReader2.resolveListText(this);
				break;
			case 5:
				//Reads lists..
				ListReader2.readLists(this);
				break;			
			case 7:
				DivReader.readDivs(this);
				break;
			case 12:
				SettingsReader2.readDocPr(this);
				break;
			default:
				reader.skipElement();
				break;
			}
		}
		// These run after the loop, so they see every part whatever order the elements came in.
		sortDeferredNodes();
		fixDuplicateIds();
		resolveReferences();
	}
	
	@Override
	boolean isInList()
	{
		// True only for elements whose key was not registered by a smart tag type and which the
		// reader does not report as unimplemented.
		return !isInTable() && !reader.notImplemented();
	}
	
	private void readPropertyPair()
	{
		String name = "";
		String value = "";
		while (reader.hasAttributesExcludingXmlns()){
			switch (ELEMENT_NAMES.indexOf(reader.getName())){
			case 14:
				name = reader.getValue();
				break;
			case 15:
				value = reader.getValue();
				break;
			default:
				break;
			}
		}		
		// The stored key is the namespace uri followed by the name; for example, "urn:x" and "tag"
		// give "urn:xtag", which matches the raw text plus name that isInTable looks up.
		value = name+value;
		ignoredParts.put(value,value);
	}

	private void readOleData() throws Exception
	{
		// binData children are stored first, since the OLE bytes are loaded from them by name.
		readPackageParts();
		byte[] data = loadPart("oledata.mso");
		if (data.length > 0){
			ByteBuffer2 bdata = new ByteBuffer2(data);
			Document2 document = new Document2(bdata);
			for (Map.Entry entry : (Iterable<Map.Entry>)document.getRoot()){
				OleStorage storage = readOleItem((ByteBuffer2)entry.getValue());
				// Each decoded storage is kept under its entry key for resolvePart.
				oleObjects.put(entry.getKey(),storage);
			}
		}
	}
		
	private static OleStorage readOleItem(ByteSink dataStream) throws Exception
	{
		//Skips the 4 byte header before the compressed data..
		dataStream.seek(4, 1);
		byte[] dataBytes = DeflateUtil.inflate(dataStream,0, 1);
		ByteBuffer2 docStream = new ByteBuffer2(dataBytes);
		Document2 document = new Document2(docStream);
		return document.getRoot();
	}
	
	private void readEditData() throws Exception
	{
		Context context = (Context)getRoot();
		readPackageParts();
		byte[] data = loadPart("editdata.mso");
		ByteBuffer2 byteIn = new ByteBuffer2(data);
		BinaryReader reader = new BinaryReader(byteIn);
		// A 10-byte header precedes the records, and each record then starts with a 4-byte flag.
		reader.readBytes(10);
		while (byteIn.position() < byteIn.length()) {
			int flag = reader.readInt();
			switch (flag){
			case -267583488:
				byte[] inputData = readBlock(reader,byteIn,reader.readInt());
				readEditRecord(inputData);
				break;
			case -267976704:
				int length = reader.readInt();
				reader.readBytes(8);
				int nameLength = reader.readInt();
				int version = reader.readInt();
				context.setVersion(version);
				if (nameLength > 0) {
					byte[] docName = readBlock(reader,byteIn,nameLength);
					context.setNameBytes(docName);
				}
				int codecFlag = reader.readInt();
				// The 20 bytes are the fixed fields read after the length: 8 skipped bytes plus
				// three ints. For example, length 100 with a 30-byte name leaves 50 compressed
				// bytes; a remainder of zero or less means no macro storage is set.
				int docLength = length - nameLength - 20;
				if (docLength <= 0) break;
				byte[] inByteArray = readBlock(reader,byteIn,docLength);
				byte[] docBytes = DeflateUtil.inflate(inByteArray,codecFlag, 1);
				ByteBuffer2 docStream = new ByteBuffer2(docBytes);
				context.setMacrosStorage((new Document2(docStream)).getRoot());
				break;
			case -267714560:
				reader.readInt();
				reader.readInt();
				break;
			case -268369920:
				reader.readInt();
				reader.readInt();
				break;
			// An unrecognized flag consumes only its own 4 bytes, so the next int is read as the
			// following flag.
			default:
				break;
			}
		}
	}

	private static byte[] readBlock(BinaryReader reader, ByteBuffer2 stream, int count) throws Exception
	{
		// Rejects a negative count, or one larger than the bytes left (for example 30 with 20
		// remaining), before anything is read.
		if (count < 0 || count > stream.length() - stream.position())
			throw new IllegalStateException("Invalid record length.");
		return reader.readBytes(count);
	}

	private void readEditRecord(byte[] inputData) throws Exception
	{
		ByteBuffer2 byteIn = new ByteBuffer2(inputData);
		// A 16-byte prefix is skipped, and the section reader gets the rest of the record along
		// with its length.
		byteIn.seek(16, 1);
		SectionReader reader = new SectionReader();
		int length = (int)(byteIn.length() - byteIn.position());
		BinaryReader in = new BinaryReader(byteIn);
		reader.read(in,length,((Context)getRoot()).getCustomizations());
	}
	
	private void readPackageParts() throws Exception
	{
		reader.hasNext();
		String name = reader.getName();
		// The loop reads the element that is current and stores each binData child through
		// flushOutput.
		while (reader.seekElement(name)){
			switch (ELEMENT_NAMES.indexOf(reader.getName())){
			case 16:
				flushOutput();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public XmlReader getReader()
	{
		return reader;
	}
	
	@Override
	public IndexedName resolvePart(String name)
	{
		OleStorage storage = (OleStorage)oleObjects.get(name);
		// Returns null when no OLE storage was decoded under that name.
		return storage == null ? null : new OleEmbeddingHandler(storage);
	}
	
	@Override
	public byte[] loadPart(String name)
	{
		return (byte[]) binaryData.get(name);
	}
	
	@Override
	public String resolveRelation(String document)
	{
		return document;
	}
	
	@Override
	public boolean hasRelation(String name)
	{
		return !name.startsWith("wordml://");
	}
	
	@Override
	public void flushOutput() throws Exception
	{
		String name = reader.getAttributeValue("name", "");
		// Elements without a name are not stored.
		if (!Checks.hasText(name)) return;
		byte[] data = Conversions.toBytes(reader.getText());
		// The lowercase file extension picks the decoding: two table entries are inflated when
		// compressed, one has its header stripped, and any other extension is stored as read. A
		// repeated name replaces the earlier bytes.
		switch (ELEMENT_NAMES.indexOf(StringDecoder.getExtension(name).toLowerCase())){
		case 17:case 18:
			data = OfficeValueFormat.inflateIfCompressed(data);
			break;
		case 19:		
			data = OfficeValueFormat.stripHeader(data);
			break; 
		}
		binaryData.put(name, internBytes(data));
	}
	
	@Override
	public void readContainer(Container root) throws Exception
	{
		//Parse body..
		BodyReader.parseWithContext(this,root);
	}
	
	@Override
	boolean isInTable()
	{
		return ignoredParts.containsKey(reader.getRawText()+reader.getName());
	}
	
	@Override
	ListItem3 createRange(int kind, int mark)
	{
		// These operations are not supported by this parser and throw if called.
		throw new IllegalStateException("Not supposed to call this.");
	}
	
	@Override
	FieldNode lookupStyle(int target)
	{
		throw new IllegalStateException("Not supposed to call this.");
	}
	
	@Override
	XmlCursor openPart(String name)
	{
		throw new IllegalStateException("Not supposed to call this.");	
	}
	
	@Override
	XmlCursor getPartWriter()
	{
		throw new IllegalStateException("Not supposed to call this.");	
	}
	
	@Override
	boolean isCompact()
	{
		return false;
	}

	@Override
	boolean checkState()
	{
		return customXmlMode;
	}
	
	/**
	 * The index of the style whose styleId a list names, or noneIndex when no style has that id.
	 */
	int expandText(String styleName, int noneIndex){
		return computeSlot(styleName, noneIndex);
	}
	
	HashMap getEmbeddedItems(){
		return embeddedItems;
	}
	
	HashMap getDrawingItems(){
		return drawingItems;
	}
	
	/**
	 * The lists read so far, by the id that list overrides refer to them with.
	 */
	HashMap getListRefs(){
		return listRefs;
	}
	
}
