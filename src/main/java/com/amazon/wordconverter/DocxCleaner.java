/*
 * Rewrites a DOCX file in place. It unpacks the archive beside the source and parses
 * word/document.xml into a DOM. The caller's filters edit that DOM in list order, and the result
 * is serialized back over the extracted document.xml. The extracted tree is then re-zipped into a
 * temporary DOCX that replaces the input. Every step runs in the single static method, and the
 * class has no instance state.
 */
package com.amazon.wordconverter;

import com.amazon.common.utils.exception.UtilityException;
import com.amazon.common.utils.file.ZipUtils;
import com.amazon.diagnostics.ConversionException;
import com.amazon.document.markup.DocumentFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class DocxCleaner {

  private static final Logger logger = LogManager.getLogger(DocxCleaner.class);
  /**
   * Name of the directory created next to the input DOCX that receives the unzipped archive.
   */
  private static final String extractedFilesDir = "ExtractedFiles";
  /**
   * Path of the main document part relative to the archive root, built with the platform separator
   * so it joins correctly through FilenameUtils.concat.
   */
  private static final String documentXmlPath = "word" + File.separator + "document.xml";
  
	private DocxCleaner() {
	}
	
  /**
   * Overwrites docxFile with the filtered version. Any parse, transform, zip or move failure is
   * thrown to the caller. A failure part-way leaves the extracted files, and possibly a modified
   * document.xml, on disk.
   */
  public static void cleanDocx(
		File docxFile, 
		List<DocumentFilter> list, 
		boolean storyLine) 
			throws ParserConfigurationException, 
							SAXException, 
							IOException, 
							TransformerException, 
							ConversionException, 
							UtilityException {
		final String sourceFileAbsolutePath = docxFile.getAbsolutePath();
		logger.info("Processing the document.xml from DOCX file. Source file: " + sourceFileAbsolutePath);
    String parentDir = docxFile.getParent();
    // Extract the zip contents
    final String extractDirPath = FilenameUtils.concat(parentDir, extractedFilesDir);
		ZipUtils.unzip(docxFile, extractDirPath);
    // Assumes unzip places the contents in a folder named after the DOCX base name. For example,
    // /in/report.docx resolves document.xml to /in/ExtractedFiles/report/word/document.xml.
    String docxExtractDir = FilenameUtils.concat(extractDirPath, FilenameUtils.getBaseName(docxFile.getName()));
    // document.xml path
    String documentXml = FilenameUtils.concat(docxExtractDir, documentXmlPath);
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
      .newInstance("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null);
		// Rejects any DOCTYPE declaration, so a document.xml that carries one makes parse throw
		// SAXException.
		documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		documentBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    Document xmlFile = documentBuilder.parse(new File(documentXml));
		// Filters share one DOM and run in list order, so each sees the edits of those before it.
		// An empty list re-serializes the parsed document with no edits.
		for (DocumentFilter documentFilterBs : list) {
			documentFilterBs.processXml(xmlFile, storyLine);
		}
    Transformer transformer = TransformerFactory
      .newInstance("com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl", null)
			.newTransformer();
    // Set before transforming so that the written XML declaration includes standalone="yes".
    xmlFile.setXmlStandalone(true);
		DOMSource source = new DOMSource(xmlFile);
    File xmlFileObj = new File(documentXml);
		// The temp file is created in the same directory as document.xml, for example
		// document123-CleanDocx.xml. The following move then replaces the original within that
		// directory.
		File tempFile = File.createTempFile(FilenameUtils.getBaseName(xmlFileObj.getName()), "-CleanDocx.xml",
				xmlFileObj.getParentFile());
		StreamResult result = new StreamResult(new FileOutputStream(tempFile));
		transformer.transform(source, result);
		// The stream is closed before the move so that all output is flushed to tempFile.
		result.getOutputStream().close();
		try {
			// Replace the original document.xml with the modified temp file
			Files.move(tempFile.toPath(), xmlFileObj.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			logger.error("Unable to rename xml file after processing");
			throw ex;
		}
    File docxExtractFile = new File(docxExtractDir);
		// Repackage the extracted contents into a temp docx
		final String cleanDocxFileAbsolutePath = 
				File.createTempFile(FilenameUtils.getBaseName(docxFile.getName()), "-CleanTemp.docx",
						docxFile.getParentFile()).getAbsolutePath();
    ZipUtils.zip(docxExtractFile, cleanDocxFileAbsolutePath, false);
		logger.info("Replacing original docx " + docxExtractFile.getAbsolutePath()
				+ " with docx without any needed content which is not processed by Html Converter: " + cleanDocxFileAbsolutePath);
		try {
			// Replace the original docx with modified one
      File cleanDocxFile = new File(cleanDocxFileAbsolutePath);
			// Replaces the caller's original DOCX with the repackaged one. The ExtractedFiles tree
			// is not removed by this method.
			Files.move(cleanDocxFile.toPath(), docxFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			logger.error("Unable to rename docx file after processing");
			throw ex;
		}
	}


}
