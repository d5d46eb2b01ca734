/*
 * Exports a document as XAML, either as a plain FlowDocument on the output stream or, for output
 * kind 72, inside a zip package. In that package the XAML is a Section part at
 * /Xaml/Document.xaml, and the images are added as related parts. convert builds helper writers
 * that share one XmlWriter. A TokenVisitor walks each section body and calls back into this class,
 * the list, table, form-field and bookmark writers, and the line buffer. Paragraph and run hooks
 * open and close elements in pairs. Features XAML cannot show are reported as warnings and then
 * skipped or approximated.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Bounds;
import imaging.ByteCodec;
import imaging.Descriptor;
import imaging.StringUtils2;
import imaging.Part;
import imaging.Units;
import imaging.ZipPackage;
import imaging.MacroContentWriter;
import imaging.ContentTypesWriter;
import java.util.ArrayList;

/// <summary>
/// A class that saves a source document in a XAML format.
/// </summary>
class XamlDocumentWriter extends VisitorBase implements NodeVisitor2, Converter
	{							
		private ImageOptions context;
		private Context document;
		private XmlWriter xmlWriter;		
		private ByteSink root;
		private ZipPackage partContainer;
		private boolean usesPackage;	
		private LinkWriterBase hyperlinkWriter;
		private RunWriter runWriter;
		private TextRunWriter shapeWriter;
		private ListWriter2 listWriter;
		private ExportListener imageWriter;
		private ElementList imageParts;
		private ColorLookup paragraphState;
		private TokenVisitor bodyVisitor;
		private XamlWarnings warnings;
		
	    /// <summary>
		/// Exports given document in a XAML format and writes it to the specified <see cref="Stream"/>.
		/// </summary>
		/// <param name="options">Information about the document that will be converted.</param>
		/// <returns>Information about the converted document.</returns>
		@Override
		public Geometry convert(ImageOptions options) throws Exception
		{
			// The whole export runs inside initialize; the returned Geometry carries only the
			// content type.
			context = options;
			initialize();
			return new Geometry("application/xaml+xml");
		}
					
		@Override
		int visitFieldStart(ListItem3 field)
		{
			warnings.report(1, "FootNotes/EndNotes are not supported in XAML yet.");			
			return 1;
		}

		@Override
		int visitFieldEnd(ListItem3 field)
		{			
			return 0;
		}
						
		@Override
		int writeEntity(BaseLayoutEntity node) throws Exception 
		{
			shapeWriter.processRun(node);
			return 0;
		}
		
		@Override
		void visitSize(double width, double height)
		{
			// The Canvas opened here stays open until finish closes it.
			xmlWriter.startElement("Canvas");			
			xmlWriter.writeAttribute("Width", XamlUtil.formatLength(width, "pt"));
			xmlWriter.writeAttribute("Height", XamlUtil.formatLength(height, "pt"));
		}
		
		@Override
		void finish() 
		{			
			xmlWriter.endElement();			
		}
		
		@Override
		void visitFooter(TableCellState tab) 
		{
			warnings.report(16711680, "Absolute position tabs are not supported in XAML, using regular tab character.");
		}
		
		@Override
		void visitLink(Block block)
		{
			warnings.report(1, "Horizontal rules are not supported in XAML yet.");
		}
		
		@Override
		void writeContainer(Container container, boolean isInlineImage, String imgName, Bounds bounds, Descriptor shapeAttr)
		{
			// Node type 18 that is not inline gets a warning, but it is still written as an
			// ordinary Image.
			if (container.getNodeType() == 18 && !container.isInline())
				warnings.report(65536, "Floating shapes positioning is not supported in XAML yet.");

			xmlWriter.startElement("Image");			
			xmlWriter.writeAttribute("Width", XamlUtil.formatLength(bounds.getWidth(), "pt"));
			xmlWriter.writeAttribute("Height", XamlUtil.formatLength(bounds.getHeight(), "pt"));

			xmlWriter.startElement("Image.Source");
			xmlWriter.startElement("BitmapImage");

			// Decode sizes are the point sizes converted to whole pixels, so the bitmap is decoded
			// at display size.
			xmlWriter.writeIntAttribute("DecodePixelWidth", Units.pointsToPixelsRounded(bounds.getWidth()));
			xmlWriter.writeIntAttribute("DecodePixelHeight", Units.pointsToPixelsRounded(bounds.getHeight()));					
			xmlWriter.writeAttribute("UriSource", imgName);
			xmlWriter.writeAttribute("CacheOption", "OnLoad");

			// These three closes end BitmapImage, Image.Source and Image, in that order.
			xmlWriter.endElement();

			xmlWriter.endElement();

			xmlWriter.endElement();
		}
		
		@Override
		int visitRowStart(Document3 row) throws Exception
		{
			CharacterRun format = row.getRun(3);						
			// The frame fill is pushed per paragraph and popped in visitRowEnd, so nested state
			// stays balanced.
			paragraphState.pushFill(row.getParagraphFormat().getFrameSpec());
			
			if (row.isListItem())
			{
				// For list items, ListWriter2 opens the List, ListItem and Paragraph elements, or
				// a plain Paragraph when the row does not qualify as a XAML list.
				listWriter.renderElement(row, format, 0);
			}			
			else
			{				
				// Closing any open List first keeps a normal paragraph from being nested inside
				// the previous list.
				listWriter.finish();
				 
				xmlWriter.startElement("Paragraph");
	 
				 XamlStyleWriter.writeParagraphProperties(xmlWriter, row);
				 XamlStyleWriter.writeRunProperties(xmlWriter, new CharacterFormat(row, row.getDocument()), paragraphState, true);
			}
			
			hyperlinkWriter.refresh();		
			return 0;
		}	
			
		@Override
		int visitRowEnd(Document3 row) throws Exception
		{
			paragraphState.popFill();
			hyperlinkWriter.suspend();
			// This closes the Paragraph opened either above or by ListWriter2. endListItem then
			// closes the ListItem, so this order must not change.
			xmlWriter.endElement();

			if (row.isListItem())
				listWriter.endListItem(row);
			
			return 0;
		}
		
		@Override
		int visitListStart(FieldNode node) 
		{
			return 1;
		}
		
		@Override
		int visitListEnd(FieldNode node) 
		{
			return 1;
		}
		
		@Override
		int visitItemStart(IndexedNode node)
		{
			return 1;
		}
		
		@Override
		int visitItemEnd(NumberingRefElement node) 
		{
			return 1;
		}
		
		/// <summary>
		/// Writes the given text as a run with the given format.
		/// </summary>
		@Override
		public void visitNamedNode(CharacterFormat format, String text, int controlChar) throws Exception 
		{
			runWriter.writeTextRun(format, text, controlChar);
		}
				
		@Override
		public void visitStart(CharacterFormat format)
		{						
			// Each of these break kinds becomes an empty LineBreak element.
			writeLineBreakElement();				
		}

		@Override
		public void visitEnd(CharacterFormat format) throws Exception 
		{
			// End markers are written the same way as start markers.
			visitStart(format);						
		}
		
		@Override
		public void visitText(CharacterFormat format)
		{
			writeLineBreakElement();						
		}
		
		@Override
		public void visitTag(CharacterFormat format)
		{			
			writeLineBreakElement();			
		}

		@Override
		public void visitComment(CharacterFormat format) throws Exception 
		{
			runWriter.writeText(format, TextPatterns.TAB);
		}
		
		@Override
		public void visitAttribute(CharacterFormat format) throws Exception 
		{
			runWriter.writeText(format, TextPatterns.STR_A0);			
		}		

		@Override
		public void visitEntity(CharacterFormat format) throws Exception
		{
			runWriter.writeText(format, TextPatterns.STR_2011);			
		}		
		
		@Override
		public void visitScript(CharacterFormat format) throws Exception
		{
			runWriter.writeText(format, TextPatterns.STR_AD);			
		}
		
		@Override
		public void visitFlag(CharacterFormat format, boolean value)
		{						
		}
				
		@Override
		void visitStyle(CharacterFormat format)
		{									
		}

		private void initialize() throws Exception 
		{
			document = context.owner;
			// Kind 72 selects package output; any other kind writes bare XAML to the stream.
			usesPackage = context.getKind() == 72;
			root = context.stream;

			// In package mode the XML target is switched to the part's stream before the XmlWriter
			// is created, so the XAML goes into the part and not straight to the output.
			if (usesPackage)
			{
				partContainer = new ZipPackage();
				Part part = new Part("/Xaml/Document.xaml", "application/vnd.ms-wpf.xaml+xml");
				partContainer.getParts().addPart(part);
				root = part.getStream();
				
				partContainer.getRootRelationships().addRelationship("DocPartRelId0", "http://schemas.microsoft.com/wpf/2005/10/xaml/entry", part.getName(), false);
			}

			xmlWriter = new XmlWriter(root, ByteCodec.getUtf8(), false, false);
			
			warnings = new XamlWarnings(document);
			shapeWriter = new TextRunWriter(this, document.getSettings(), 1);
			paragraphState = new ColorLookup();
			hyperlinkWriter = new HyperlinkWriter(xmlWriter, warnings);
			runWriter = new RunWriter(document, xmlWriter, paragraphState);			
			listWriter = new ListWriter2(xmlWriter, runWriter);
			DocumentExportSource options = (DocumentExportSource)context.kind;
			// The image part list exists only in package mode; otherwise it is null, and
			// createImageSaver receives null.
			imageParts = usesPackage ? new ElementList() : null;			
			imageWriter = new ExportListener(this, hyperlinkWriter, options.getRenderOptions(), createImageSaver(context.name, options), false);
			
			FormFieldWriter formFieldWriter = new FormFieldWriter(document, shapeWriter, hyperlinkWriter, warnings);
			TableWriter2 tableWriter = new TableWriter2(xmlWriter);
			BookmarkWriter bookmarkWriter = new BookmarkWriter(warnings);
			LineBuffer lineBuffer = new LineBuffer(this, imageWriter, listWriter);
			
			bodyVisitor = new TokenVisitor(context.owner, listWriter, this, formFieldWriter, bookmarkWriter, tableWriter, paragraphState, lineBuffer);
			
			// The root element must be open before the body is written, and resources are handled
			// last because writeResources ends the XML document.
			writeRootElement();
			writeBody();
			writeResources();

			if (usesPackage)
			{
				ContentTypesWriter.write(partContainer, false);
				MacroContentWriter.write(partContainer, false);
				// The package is written to the original output stream only after all parts have
				// been added.
				partContainer.write(context.stream);
			}
		}			
								
		/// <summary>
		/// Writes the root element of XAML document.
		/// </summary>
		private void writeRootElement()
		{
			// In package mode the root is a Section instead of a FlowDocument.
			xmlWriter.startRootElement(usesPackage ? "Section" : "FlowDocument");
			xmlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
			xmlWriter.writeAttribute("xmlns:x", "http://schemas.microsoft.com/winfx/2006/xaml");
			// xml:space preserve keeps runs of spaces, such as the list-label padding, from
			// collapsing.
			xmlWriter.writeAttribute("xml:space", "preserve");
		}

		/// <summary>
		/// Writes the XAML document resources.
		/// </summary>
		private void writeResources() throws Exception 
		{
			// The XAML document is finished before image parts are added, so the document part is
			// complete when relationships are attached to it.
			xmlWriter.endDocument();

			if (usesPackage)
			{
				Part documentPart = partContainer.getParts().getPart("/Xaml/Document.xaml");

				for (ResourceRef imagePart : (ArrayList<ResourceRef>) imageParts.getItems())
				{
					// Each collected image becomes a part under /Xaml/ with its own MIME type, and
					// a component relationship links it from the document part.
					String relation = StringUtils2.format("/Xaml/{0}", new Object[] { imagePart.getPath() });
					Part part = new Part(relation, imagePart.getMimeType());
				
		    		ByteBuffer2 data = imagePart.load();
					try	{
						part.getStream().write(data.toArray(), 0, (int)data.length());
					} finally {
						// The loaded image buffer is closed even if copying it into the part
						// throws.
						if (data != null) data.close();
					}
					
					partContainer.getParts().addPart(part);
					documentPart.getRelationships().addRelationship("http://schemas.microsoft.com/wpf/2005/10/xaml/component", relation, false);

				}
			}
		}
		
		private void writeBody() throws Exception 
		{
			// Sections are walked as siblings from the document's first child, each wrapped in its
			// own Section element.
			ElementWrapper section = (ElementWrapper) document.getFirstChild();				
			while (section != null)
			{
				writeSection(section);
				section = (ElementWrapper) section.getNextSibling();
			}
		}
		
		private void writeSection(ElementWrapper section) throws Exception 
		{
			xmlWriter.startElement("Section");
			section.getBody().accept(bodyVisitor);	
			// Any list still open is closed before the Section ends, so a List never spans two
			// sections.
			listWriter.finish();
			xmlWriter.endElement();
		}	
		
		private void writeLineBreakElement()
		{				
			xmlWriter.startElement("LineBreak");
			xmlWriter.endElement();
		}
		
		private ImageSourceEncoder createImageSaver(String fileName, DocumentExportSource options) throws Exception 
		{
			// This message is handed to the image encoder for the case where images have no place
			// to be written.
			String errorMessage = "Image file cannot be written to disk. When saving the document to a stream " +
				"either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. " +
				"Please see documentation for details.";

			return new ImageSourceEncoder(fileName, imageParts, options.getImagesFolder(), options.getImagesFolderAlias(), errorMessage, false);
		}		
	}
