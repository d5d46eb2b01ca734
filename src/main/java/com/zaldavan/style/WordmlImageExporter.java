package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.Cast;
import imaging.Checks;
import imaging.Document2;
import imaging.DataUtil;
import imaging.DeflateUtil;
import imaging.DictStore;
import imaging.ImageFormats;
import imaging.ObjectToObjectMap;
import imaging.OleStorage;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class WordmlImageExporter implements ImageSource {
	/**
	 * Maps a content key of the image bytes to the reference already written for them; only
	 * writeImage reads or fills it.
	 */
	ObjectToObjectMap cache = new ObjectToObjectMap();
	private ImageOptions owner;
	private WordmlMarkupWriter binWriter;
	private ClassNameMap nameTable;
	private ByteBuffer2 entries;
	private ArrayList collected;
	/**
	 * Numbers every binData element, starting at 1; writeImageFromStream also advances it but
	 * bypasses the cache.
	 */
	private int imageCounter = 1;
	private DictStore nameMap;
	WordmlImageExporter(final ImageOptions owner, final WordmlMarkupWriter binWriter) {
		this.owner = owner;
		this.binWriter = binWriter;
		this.nameTable = new ClassNameMap( this.owner.owner.getStyles() );
	}
	public Context getDocument() {
		return this.owner.owner;
	}
	FixedFormatSaveOptions getBody() {
		return (FixedFormatSaveOptions) this.owner.kind;
	}
	String lookupName(final int id) {
		return this.nameTable.getClassName( id );
	}
	/**
	 * Built lazily. When nothing was collected, entries stays null, so every call rebuilds the
	 * container and returns null.
	 */
	ByteBuffer2 getEntries() throws Exception {
		if ( this.entries == null ) {
			this.buildEntries();
		}
		return this.entries;
	}
	private void buildEntries() throws Exception {
		final Document2 document = new Document2( ByteEncoder.EMPTY );
		// Each collected entry becomes one stream, named by its key and holding the deflated saved
		// storage.
		for ( final Map.Entry entry : (Iterable<Map.Entry>) this.owner.collected ) {
			final String name = (String) entry.getKey();
			final OleStorage storage = (OleStorage) entry.getValue();
			final ByteBuffer2 compressed = compressBinary( storage );
			document.getRoot().addStream( name, compressed );
		}
		if ( document.getRoot().size() > 0 ) {
			this.entries = new ByteBuffer2();
			document.save( this.entries );
		}
	}
	private static ByteBuffer2 compressBinary(final OleStorage storage) throws Exception {
		final Document2 document = new Document2( storage );
		final ByteBuffer2 stream = new ByteBuffer2();
		document.save( stream );
		// Rewound so that deflation reads the saved bytes from the start rather than from where
		// save left the position.
		stream.setPosition( 0L );
		final ByteBuffer2 output = new ByteBuffer2();
		// uncompressed length first, then the deflated data
		Checks.writeLength( stream.length(), output );
		DeflateUtil.deflateInto( stream, output, 1 );
		return output;
	}
	@Override
	public ImageOptions getOptions() {
		return this.owner;
	}
	@Override
	public String getSourceAttributeName() {
		return "src";
	}
	@Override
	public String getHrefAttributeName() {
		return "o:href";
	}
	@Override
	public ArrayList getItems() {
		if ( this.collected == null ) {
			this.collected = new ArrayList();
		}
		return this.collected;
	}
	@Override
	public String getShapeName(final int id) {
		// Built once, on the first call, from the document's nodes whose names start with "_s":
		// the id parsed from each name maps back to the full name. Nodes added after that call are
		// not seen.
		if ( this.nameMap == null ) {
			this.nameMap = new DictStore();
			final Iterator iterator = this.getDocument().createRange( 18, true ).iterator();
			while ( iterator.hasNext() ) {
				final String name = ( (Container) iterator.next() ).getName();
				if ( name.startsWith( "_s" ) ) {
					this.nameMap.put( OfficeValueFormat.parseShapeId( name ), name );
				}
			}
		}
		return Cast.as( this.nameMap.get( id ), String.class );
	}
	@Override
	public String resolveUrl(final String href) {
		return href;
	}
	@Override
	public String writeImage(final byte[] data) throws Exception {
		final ByteEncoder key = DataUtil.fromBytes( data );
		String ref = (String) this.cache.get( key );
		if ( ref == null ) {
			byte[] payload = data;
			String kind;
			String ext;
			// The kind code becomes the reference prefix. The wmz and emz cases have a header
			// added, and pcz is wrapped as a compound file before writing; any other detected type
			// throws.
			switch ( ImageFormats.detectFormat( data ) ) {
				case 5: {
					kind = "02";
					ext = "jpg";
					break;
				}
				case 6: {
					kind = "03";
					ext = "png";
					break;
				}
				case 9: {
					kind = "01";
					ext = "gif";
					break;
				}
				case 7: {
					kind = "01";
					ext = "bmp";
					break;
				}
				case 3: {
					kind = "08";
					ext = "wmz";
					payload = OfficeValueFormat.addHeader( data );
					break;
				}
				case 2: {
					kind = "06";
					ext = "emz";
					payload = OfficeValueFormat.addHeader( data );
					break;
				}
				case 4: {
					kind = "0A";
					ext = "pcz";
					payload = OfficeValueFormat.wrapCompoundFile( data );
					break;
				}
				default: {
					throw new IllegalStateException( "Unrecognized image type encountered during WordML export." );
				}
			}
			ref = this.writeBinData( kind, ext, payload );
			this.cache.add( key, ref );
		}
		return ref;
	}
	@Override
	public boolean isLinked() {
		return false;
	}
	@Override
	public boolean isLegacy() {
		return false;
	}
	String writeImageFromStream(final String kind, final String ext, final ByteBuffer2 stream) throws Exception {
		return this.writeBinData( kind, ext, stream.toArray() );
	}
	private String writeBinData(final String kind, final String ext, final byte[] payload) {
		final String id = NumberFormat2.formatIntPad6( this.imageCounter );
		++this.imageCounter;
		final String srcRef = StringUtils2.format( "wordml://{0}{1}.{2}", new Object[] { kind, id, ext } );
		this.binWriter.startElement( "w:binData" );
		this.binWriter.writeAttribute( "w:name", srcRef );
		this.binWriter.writeBase64( payload, 0, payload.length );
		this.binWriter.endElement();
		return srcRef;
	}
}
