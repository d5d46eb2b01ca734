/*
 * Holds named DataTables and DataRelations and loads them from XML. readXml first looks at the
 * opening element to decide whether it is a diffgram, a schema or the data root. It then walks the
 * rest of the stream, sending schemas to readSchemaElement and the XSD reader, diffgrams to
 * DiffgramLoader and data elements to XmlRowLoader. It returns the read mode that ended up
 * applied. The file-based readers record the path before reading because the XSD step uses it as
 * base URI. The constraints flag set here is pushed to each current table, and tables added later
 * pick it up.
 */
package com.app.style.data.table.core;

import imaging.SchemaException;
import imaging.NameDecoder;
import imaging.StringUtils2;
import imaging.XmlNode;
import imaging.XmlSchema2;
import imaging.XmlSchemaGraph;
import imaging.XsdSchemaReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DataSet {
	private String dataSetName;

	private String namespace;

	/**
	 * Created with this DataSet, so each table added through it gets this set as owner and takes
	 * its constraints flag.
	 */
	private DataTableCollection tables = new DataTableCollection(this);

	private DataRelationCollection relations = new DataRelationCollection();

	/**
	 * Defaults to true and is copied into tables by setConstraintsEnabled and by
	 * DataTableCollection.addTable.
	 */
	private boolean constraintsEnabled = true;
	
	/**
	 * Set by readXmlFile and readSchemaFile before the file is opened, and passed by readXsdSchema
	 * as the schema base URI; it stays null until a file-based reader has run.
	 */
	private String filePath;

	/**
	 * Private and read only by hasLocale, which tests it for null.
	 */
	private Locale locale;

	public DataSet() {

	}

	public DataSet(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public String getNamespace() {
		return namespace;
	}

	public DataTableCollection getTables() {
		return tables;
	}

	public DataRelationCollection getRelations() {
		return relations;
	}

	/**
	 * Closes each table through close2; the first exception ends the loop, and tables after it are
	 * not closed.
	 */
	public void closeTables() throws Exception{
		for (DataTable table: this.tables) {
			table.close2();
		}
	}

	/** Clears all rows from all tables. */
	public void clearRows() {
		for (DataTable table: getTables()) {
			table.getRows().clear();
		}
	}

	/** Clears all rows, then drops all tables and relations. */
	public void clear() {
		clearRows();
		for (Iterator<DataTable> i= tables.iterator(); i.hasNext();) {
			i.next();
			i.remove();
		}
		for (Iterator<DataRelation> i= relations.iterator(); i.hasNext();) {
			i.next();
			i.remove();
		}
	}

	/**
	 * Reads schema and data from the stream according to mode and returns the mode actually
	 * applied. A null stream returns mode unchanged without reading anything. Only
	 * XMLStreamException, SQLException, SchemaException and ConstraintException2 are wrapped in
	 * ConstraintException.
	 */
	public XmlReadMode readXml(InputStream xmlStream, XmlReadMode mode) throws ConstraintException {
		if ((xmlStream == null)) {
			return mode;
		}
		try {
			boolean schemaFound = false;
			boolean dataFound = false;

			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Stops this reader from resolving external entities.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader reader = factory.createXMLStreamReader(xmlStream);

			XmlNode schemaNodeParent = null;
			DiffgramLoader diffgramLoader = null;

			// the first element may be a diffgram, a schema or the data root
			if(reader.hasNext()){
				switch (reader.next()) {
				case XMLStreamReader.START_ELEMENT:
					if (reader.getLocalName().equals("diffgram")
							&& reader.getNamespaceURI().equals(DIFFGRAM)) {
						// A root diffgram ends the read for AUTO and DIFF_GRAM. FRAGMENT skips it
						// and goes on into the main loop, and every other mode skips it and
						// returns at once.
						switch (mode) {
						case AUTO:
						case DIFF_GRAM:
							if (diffgramLoader == null) {
								diffgramLoader = new DiffgramLoader(this);
							}
							diffgramLoader.read(reader);
							return XmlReadMode.DIFF_GRAM;

						case FRAGMENT:
							skipElement(reader);
							break;

						case INFER_SCHEMA:
						case IGNORE_SCHEMA:
						case READ_SCHEMA:
						default:
							skipElement(reader);
							return mode;
						}
					}
					// A root schema is read or skipped depending on the mode. For example, AUTO on
					// an empty DataSet reads it and returns READ_SCHEMA, while AUTO on a set that
					// already has tables skips it and returns IGNORE_SCHEMA; only FRAGMENT keeps
					// reading after it.
					if (
							(reader.getLocalName().equals("Schema")
									&& reader.getNamespaceURI().equals(SCHEMA_XDR)) ||
									(reader.getLocalName().equals("schema")
											&& reader.getNamespaceURI().equals(SCHEMA_XSD))
							) {
						boolean schemaElementFound = true;
						schemaFound = true;

						switch (mode) {
						case AUTO:
							if (getTables().getCount() == 0) {
								readSchemaElement(reader);
								return XmlReadMode.READ_SCHEMA;
							} else {
								skipElement(reader);
								return XmlReadMode.IGNORE_SCHEMA;
							}

						case INFER_SCHEMA: // skip the schema element in read stream
						case IGNORE_SCHEMA:
							skipElement(reader);
							return mode;

						case FRAGMENT: // read of schema if any in fragment
							readSchemaElement(reader);
							break;

						case DIFF_GRAM:
						case READ_SCHEMA:
						default:
							readSchemaElement(reader);
							return mode;
						}
					}
					// Any other root element becomes the parent node given to XmlRowLoader,
					// holding its decoded name and only its attributes that have no prefix.
					if(null == schemaNodeParent && reader.isStartElement()){
						schemaNodeParent = new XmlNode();
						schemaNodeParent.setName(NameDecoder.decodeCached(reader.getLocalName()));

						for(int i = 0; i < reader.getAttributeCount(); i++){
							if("".equals(reader.getAttributePrefix(i))){
								schemaNodeParent.getAttributes().put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
							}
						}
					}
					break;

				default:
					break;
				}
			}

			// Starts as the requested mode and changes to READ_SCHEMA, DIFF_GRAM or INFER_SCHEMA
			// according to what the loop meets.
			XmlReadMode xmlReadMode = mode;
			while (reader.hasNext()) {
				switch (reader.next()) {
				case XMLStreamReader.START_ELEMENT:
					if ((reader.getLocalName().equals("Schema")
							&& reader.getNamespaceURI().equals(SCHEMA_XDR)) ||
							(reader.getLocalName().equals("schema")
									&& reader.getNamespaceURI().equals(SCHEMA_XSD))
							) {
						if(reader.getLocalName().equals("Schema")){
							boolean schemaElementFound = true;
						}

						// Schemas found later are skipped for INFER_SCHEMA and IGNORE_SCHEMA and
						// read for every other mode; reading one also turns off schema inference
						// for the data elements that follow.
						switch (mode) {
						case INFER_SCHEMA: // continue to next element
						case IGNORE_SCHEMA:
							skipElement(reader);
							break;

						default:
							readSchemaElement(reader);
							xmlReadMode = XmlReadMode.READ_SCHEMA;
							schemaFound = true;
							break;
						}
					} else if (reader.getLocalName().equals("diffgram")
							&& reader.getNamespaceURI().equals(DIFFGRAM)) {
						// Only DIFF_GRAM returns right after the diffgram; IGNORE_SCHEMA and AUTO
						// keep scanning after loading it, and other modes skip it.
						if (mode == XmlReadMode.DIFF_GRAM || mode == XmlReadMode.IGNORE_SCHEMA || mode == XmlReadMode.AUTO) {
							if (diffgramLoader == null) {
								diffgramLoader = new DiffgramLoader(this);
							}
							diffgramLoader.read(reader);
							xmlReadMode = XmlReadMode.DIFF_GRAM;
							if (mode == XmlReadMode.DIFF_GRAM) {
								return xmlReadMode;
							}// else IGNORE_SCHEMA or AUTO continue after diffgram
						} else {
							skipElement(reader);
						}
					} else {
						// Inference runs only while no schema has been seen, the mode is neither
						// IGNORE_SCHEMA nor FRAGMENT, and either the set has no tables or
						// INFER_SCHEMA was requested. For example, AUTO on an empty DataSet whose
						// root holds plain data elements loads them with inference and returns
						// INFER_SCHEMA.
						if (!schemaFound && (xmlReadMode != XmlReadMode.READ_SCHEMA) && (mode != XmlReadMode.IGNORE_SCHEMA) && (mode != XmlReadMode.FRAGMENT)) {
							if ((getTables().getCount() == 0) || (mode == XmlReadMode.INFER_SCHEMA)) {
								if (mode == XmlReadMode.AUTO) {
									xmlReadMode = XmlReadMode.INFER_SCHEMA;
								}

								XmlRowLoader xmlRowLoader = new XmlRowLoader(this, reader, schemaNodeParent, true);
								xmlRowLoader.load();
								return xmlReadMode;
							}
						}

						// Rewrites mode for the rest of the loop, so after this first data element
						// an AUTO read acts as READ_SCHEMA or IGNORE_SCHEMA and never takes the
						// inference branch again.
						mode = (schemaFound) ? XmlReadMode.READ_SCHEMA : XmlReadMode.IGNORE_SCHEMA;
						XmlRowLoader xmlRowLoader = new XmlRowLoader(this, reader, schemaNodeParent, false);
						xmlRowLoader.load();
					}
					break;
				case XMLStreamReader.END_ELEMENT:
					break;
				default:
					break;
				}
			}
			return xmlReadMode;
		} catch (XMLStreamException e) {
			throw new ConstraintException(e);
		} catch (SQLException e) {
			throw new ConstraintException(e);
		} catch (SchemaException e) {
			throw new ConstraintException(e);
		} catch (ConstraintException2 e) {
			throw new ConstraintException(e);
		}
	}

	public XmlReadMode readXml(InputStream xmlStream) throws ConstraintException {
		return readXml(xmlStream, XmlReadMode.AUTO);
	}

	/** read the file and load the content of the file into the dataset */
	public XmlReadMode readXmlFile(String xmlPath) throws ConstraintException {
		return readXmlFile(xmlPath, XmlReadMode.AUTO);
	}

	/** Read the content of the file into the dataset. */
	public XmlReadMode readXmlFile(String xmlPath, XmlReadMode mode) throws ConstraintException {
		// Paths that are null, empty or only spaces are rejected before anything is opened.
		if ((xmlPath == null) || (xmlPath.trim().length() == 0)) {
			throw new IllegalArgumentException("xmlPath cannot be empty");
		}
		InputStream inputStream = null;
		try {
			// Recorded before opening so that an XSD schema read from this file resolves against
			// its path; it stays set even if opening fails.
			this.filePath = xmlPath;
			inputStream = new FileInputStream(xmlPath);
			return readXml(inputStream, mode);
		} catch (FileNotFoundException e) {
			throw new ConstraintException(e);
		}
		finally{
			// Close failures are ignored, so they cannot replace the read result or an exception
			// already thrown.
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (Exception e2) {

				}
			}
		}
	}

	/** Reads schema xml from a stream. */
	public void readSchema(InputStream xmlStream) throws ConstraintException {
		if(null == xmlStream){
			throw new IllegalArgumentException("xmlStream cannot be null");
		}

		XMLStreamReader r = null;
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			r = factory.createXMLStreamReader(xmlStream);

			// The reader sits at the document start, so readSchemaElement scans forward and reads
			// the first schema element it meets before any end tag.
			readSchemaElement(r);
		} catch (XMLStreamException e) {
			throw new ConstraintException(e);
		} catch (SchemaException e) {
			throw new ConstraintException(e);
		} catch (ConstraintException2 e) {
			throw new ConstraintException(e);
		} finally{
			// Closes only the XMLStreamReader; the stream belongs to the caller, and
			// readSchemaFile closes its own stream.
			if(null != r){
				try {
					r.close();
				} catch (XMLStreamException e) {
					throw new ConstraintException(e);
				}
			}
		}
	}

	/** read the schema file and load it into the dataset */
	public void readSchemaFile(String xmlPath) throws ConstraintException {
		if ((xmlPath == null) || (xmlPath.trim().length() == 0)) {
			throw new IllegalArgumentException("xmlPath cannot be empty");
		}
		InputStream inputStream = null;
		try {
			// As in readXmlFile, the path is kept for the XSD base URI before the file is opened.
			this.filePath = xmlPath;
			try {
				inputStream = new FileInputStream(xmlPath);
				readSchema(inputStream);
			} catch (FileNotFoundException e) {
				throw new ConstraintException(e);
			}
		} finally{
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (Exception e2) {

				}
			}
		}
	}

	/**
	 * Namespace URIs compared against each element's namespace to tell XDR schemas, XSD schemas
	 * and diffgrams apart from data.
	 */
	private static final String SCHEMA_XDR = "urn:schemas-microsoft-com:xml-data";

	private static final String SCHEMA_XSD = "http://www.w3.org/2001/XMLSchema";

	private static final String DIFFGRAM = "urn:schemas-microsoft-com:xml-diffgram-v1";

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean hasLocale() {
		return locale != null;
	}

	public boolean isConstraintsEnabled() {
		return constraintsEnabled;
	}

	public void setConstraintsEnabled(boolean constraintsEnabled) {
		this.constraintsEnabled = constraintsEnabled;
		// Only the tables present now are updated; tables added later take the flag in
		// DataTableCollection.addTable.
		for(DataTable dataTable: getTables()){
			dataTable.setEnabled(constraintsEnabled);
		}
	}

	/** skips the current element until the matching end element */
	static void skipElement(XMLStreamReader reader) throws XMLStreamException{
		String localName = reader.getLocalName();

		while (reader.hasNext()) {
			switch (reader.next()){ 
			case XMLStreamReader.END_ELEMENT:
				if(localName.equals(reader.getLocalName())){
					return;
				}
				break;
			}
		}
	}

	/**
	 * Walks events from the reader's current position. The first XDR or XSD schema element goes to
	 * its reader and ends the walk, a schema element in any other w3.org namespace throws
	 * IllegalStateException, and otherwise an end tag that brings levelSub to zero or below ends
	 * the walk.
	 */
	private void readSchemaElement(XMLStreamReader reader) throws SchemaException, XMLStreamException, ConstraintException, ConstraintException2 {	
		boolean isTextData = false;
		int levelSub = 0;

		do{
			// The current event is examined before the reader advances, so a reader already on a
			// schema start tag, as readXml passes it, is handled at once.
			switch (reader.getEventType()) {
			case XMLStreamReader.START_ELEMENT:
				// isTextData records whether the last text, once trimmed, counted as empty to
				// StringUtils2.isEmpty; a start tag after such text raises levelSub, so its end
				// tag does not end the walk.
				if (isTextData) {
					levelSub++;
				}

				if((reader.getLocalName().equals("Schema")
						&& reader.getNamespaceURI().equals(SCHEMA_XDR))){
					readXdrSchema(reader);
					return;
				} else if((reader.getLocalName().equals("schema")
						&& reader.getNamespaceURI().equals(SCHEMA_XSD))){
					readXsdSchema(reader);
					return;
				} else if((reader.getLocalName().equals("schema")
						&& reader.getNamespaceURI().startsWith("http://www.w3.org/"))){
					throw new IllegalStateException("DataSetUnsupportedSchema "+SCHEMA_XSD);
				}
				else{
					isTextData = false;
				}
				break;

			case XMLStreamReader.END_ELEMENT:
				// For example, on a reader at a non-schema start tag with no text before its end
				// tag, levelSub drops from 0 to -1 at that end tag and the walk returns.
				if (--levelSub <= 0) {
					return;
				}
				break;

			case XMLStreamReader.CHARACTERS:
				isTextData = StringUtils2.isEmpty(reader.getText().trim());
				break;

			default:
				break;
			}
			if(reader.hasNext()){
				reader.next();
			}
		}while(reader.hasNext());		
	}

	/** Read Xsd schema */
	private void readXsdSchema(XMLStreamReader reader) throws  SchemaException, XMLStreamException, ConstraintException2, ConstraintException {
		// Parses the schema element at the reader into a new XmlSchemaGraph, compiles the graph,
		// and only then lets XsdSchemaReader apply it to this DataSet.
		XmlSchemaGraph schemaSet = new XmlSchemaGraph();

		XmlSchema2 xmlSchema = XmlSchema2.parse(reader);
		xmlSchema.setBaseUri(this.filePath);

		schemaSet.add(xmlSchema);
		schemaSet.compile();

		XsdSchemaReader xsdSchema = new XsdSchemaReader();
		xsdSchema.read(schemaSet, this);
	}

	/** read the Xdr schema */
	private void readXdrSchema(XMLStreamReader reader) {
		throw new UnsupportedOperationException("readXDSSchema is not implemented yet.");
	}
}
