package com.amazon.wordconverter.encoding;

import com.amazon.langid.detection.identifier.LanguageIdentifier;
import com.amazon.metrics.common.Metric;
import com.amazon.metrics.common.MetricsRecorder;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;

import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.MicrosoftTagTypes;
import net.htmlparser.jericho.PHPTagTypes;
import net.htmlparser.jericho.Source;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Utility class that contains utility functions for charset conversion and
 * language prediction
 */
public final class LanguagePredictor {

	/**
	 * Instance of {@link Logger}
	 */
	private static final Logger log = LogManager.getLogger(LanguagePredictor.class);

	/** UTF-8 Standard charset */
	private static final Charset utf8 = Charset.forName("UTF-8");


	/**
	 * Byte order mark for UTF-8
	 */
	private static final byte[] utf8Bom = "\uFEFF".getBytes(utf8);

	/**
	 * Hiding the Util constructor from modifying
	 */
	private LanguagePredictor() {

	}

	/**
	 * Method to detect the character set of the give file
	 * 
	 * @param file
	 *            - file whose charset needs to be detected
	 * @return found character set if any. Else, returns null.
	 * 
	 * @throws IOException
	 *             - if there is any exception while reading the file given
	 */
	private static String detectCharset(File file) throws IOException {

		FileInputStream fIs = null;
		try {
			fIs = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fIs);
			CharsetDetector detector = new CharsetDetector();
			detector.setText(bis);
			CharsetMatch match = detector.detect();
			String charSet = match.getName();
			// A null or "void" name means the detector has no usable match, and both cases are
			// reported to the caller as null.
			if (charSet == null || charSet.equals("void")) {

				return null;
			}
			return charSet;
		} catch (IOException ie) {

			throw ie;
		} finally {
			// Closing the file stream also releases the buffered wrapper, which holds no resources
			// of its own.
			IOUtils.closeQuietly(fIs);

		}
	}

	/**
	 * Function to predict the language of the given html file.
	 * 
	 * @param htmlFile
	 *            - file whose language needs to be predicted.
	 * 
	 * @param inputFileDir
	 *            - String Input file Directory
	 *            
	 * @param metricsObj The metrics
	 * 
	 * @return - the predicted language if any. Else, returns null.
	 */
	public static String predictLanguage(File htmlFile, String inputFileDir,
			MetricsRecorder metricsObj) {

		log.debug("Predicting the language for the given html file");
		File textFile = null;
		String fileExt = FilenameUtils.getExtension(htmlFile.getAbsolutePath());
		try {
			textFile = extractText(htmlFile, inputFileDir);
			// The text dump is re-encoded to UTF-8 first because predictTextLanguage always reads
			// it as UTF-8. Skipping this would feed mis-decoded text to the identifier.
			convertToUtf8(textFile, true, inputFileDir, metricsObj);

			return predictTextLanguage(textFile, metricsObj);
		} catch (IOException ie) {
			log.debug("IOException while predicting language", ie);

			metricsObj.addMetric("langPrediction", "langCouldNotBePredicted", 1L,
					fileExt, Metric.Type.COUNT_METRIC);

		} catch (Exception e) {
			log.debug("Exception while predicting language", e);
			metricsObj.addMetric("langPrediction", "langCouldNotBePredicted.genericException", 1L,
					fileExt, Metric.Type.COUNT_METRIC);
		} finally {
			if (textFile != null) {
				// The intermediate text file is deleted on success and on every failure, so no
				// dumps pile up in inputFileDir.
				FileUtils.deleteQuietly(textFile);
			}
		}

		// Reached only after a failure. Every failure becomes a null result plus a count metric,
		// and nothing propagates to the caller.
		return null;
	}

	/**
	 * Function to extract text alone from a given html file
	 * 
	 * @param htmlFile
	 *            - file whose text needs to be extracted
	 * @param inputFileDir
	 *            - input file directory where this file can be created
	 * @return - file containing text alone of the given html.
	 * @throws IOException
	 *             - if an exception occurs during extraction
	 */
	private static File extractText(File htmlFile, String inputFileDir)
			throws IOException {

		// The "txtDump" suffix keeps the prefix at least three characters long, which
		// File.createTempFile requires even when the base name is empty or short.
		File file = File.createTempFile(
				FilenameUtils.getBaseName(htmlFile.getAbsolutePath())
						+ "txtDump", ".txt", new File(inputFileDir));

		log.debug("Creating the temp file containing text alone as "
				+ file.getAbsolutePath());

		// Tag-type registration is global to the parser library, so these calls affect every
		// Source parsed afterwards in this JVM, not just this one.
		MicrosoftTagTypes.register();
		PHPTagTypes.register();

		PHPTagTypes.PHP_SHORT.deregister(); // short PHP tags are not
											// recognised as server tags
		MasonTagTypes.register();

		Source HTMLSource = new Source(new URL("file:"
				+ htmlFile.getAbsolutePath()));

		// A full sequential parse lets the text extractor work from the complete tag map instead
		// of parsing on demand.
		HTMLSource.fullSequentialParse();

		Writer w = new PrintWriter(file, utf8.name());

		HTMLSource.getTextExtractor().setIncludeAttributes(true).writeTo(w);
		w.close();

		return file;
	}

	/**
	 * Function to predict the language of the given text file.
	 * 
	 * @param textFile
	 *            - file whose language needs to be predicted.
	 * @param metricsObj The metric passed.
	 * @return - the predicted language if any. Else, returns null.
	 * 
	 * @throws Exception 
	 * 			- If there is any exception while language prediction
	 */
	private static String predictTextLanguage(File textFile, MetricsRecorder metricsObj)
			throws Exception {

		log.debug("Predicting the language for the given text file");
		
		if (textFile != null) {

			String language = null;
			String fileExt = FilenameUtils.getExtension(textFile
					.getAbsolutePath());
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(textFile), utf8));
			LanguageIdentifier languageIdentifier = LanguageIdentifier.getInstance();
			languageIdentifier.loadText(reader);
			LanguageIdentifier.LanguageProbability[] lidProbs = languageIdentifier.getProbabilities();
			reader.close();

			if (lidProbs == null) {

				log.debug("Language predictor did not predict any language.");

				metricsObj.addMetric("langPrediction", "langCouldNotBePredicted", 1L,
						fileExt, Metric.Type.COUNT_METRIC);
			} else {
				// Entry 0 is taken as the best match. An empty array throws here, and
				// predictLanguage counts that under genericException.
				language = lidProbs[0].language.toUpperCase();
				log.debug("Predicted lang : " + language);

				metricsObj.addMetric("langPrediction", "lang." + language, 1L, fileExt,
						Metric.Type.COUNT_METRIC);
			}
			return language;
		} else {

			log.debug("Null textfile is passed");
			return null;
		}
	}

	private static void convertToUtf8(File sourceFile, boolean addUtf8Bom,
			String tempLocation, MetricsRecorder metricsObj) throws IOException {

		String srcCharset = detectCharset(sourceFile);
		String fileExt = FilenameUtils.getExtension(sourceFile
				.getAbsolutePath());

		if (srcCharset != null) {
			// The comparison is exact against "UTF-8". Any other name the detector returns,
			// including differently spelled aliases, goes through transcoding.
			if (!srcCharset.equals(utf8.displayName())) {

				byte[] bomBytes = null;
				if (addUtf8Bom) {
					bomBytes = utf8Bom;
				}

				log.debug("Found charset for the file "
						+ sourceFile.getAbsolutePath() + " as " + srcCharset
						+ ". Converting to UTF-8");

				transcodeFile(sourceFile, Charset.forName(srcCharset), utf8,
						bomBytes, tempLocation);

				// The metric name keeps only letters and digits, e.g. "ISO-8859-1" becomes
				// "ISO88591".
				metricsObj.addMetric("convert", alphanumericOnly(srcCharset), 1L,
						fileExt, Metric.Type.COUNT_METRIC);
			} else {

				log.debug("Char-set found is already UTF-8. Hence, ignoring conversion to UTF-8");

				metricsObj.addMetric("alreadyUTF8Data", null, 1L, fileExt,
						Metric.Type.COUNT_METRIC);
			}
		} else {

			log.debug("Charset for input document could not be found. Hence, assuming it as UTF-8");

			metricsObj.addMetric("langPrediction", "sourceCharSetNotFound", 1L, fileExt,
					Metric.Type.COUNT_METRIC);
		}

	}

	private static void transcodeFile(File inputFile,
			Charset sourceCharset, Charset targetCharset, byte[] bom, String inputFileDir)
			throws IOException {

		File outputFile = File.createTempFile(
				FilenameUtils.getBaseName(inputFile.getAbsolutePath()),
				".tmphtml", new File(inputFileDir));


		// Chunk size in chars for the copy loop. The last chunk may be shorter, and only the first
		// `read` chars are written.
		int size = 1024;
		BufferedWriter writer = null;
		BufferedReader reader = null;
		PushbackInputStream committed = null;
		FileOutputStream outputStream = null;

		try {

			if (bom != null) {
				// A null result means the stream was closed, so the file is reopened from its
				// first byte.
				committed = openWithoutBom(inputFile);
				if (committed == null) {
					reader = new BufferedReader(new InputStreamReader(
							new FileInputStream(inputFile), sourceCharset));
					} else {
					reader = new BufferedReader(new InputStreamReader(
							committed, sourceCharset));
				}
				outputStream = new FileOutputStream(outputFile);
				// The BOM bytes go straight to the byte stream, ahead of the encoding writer, so
				// they are written as-is and not re-encoded.
				outputStream.write(bom);
				writer = new BufferedWriter(new OutputStreamWriter(
						outputStream, targetCharset));

			} else {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), sourceCharset));
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), targetCharset));
			}

			char[] buffer = new char[size];
			int read = 0;

			while ((read = reader.read(buffer)) != -1) {

				writer.write(buffer, 0, read);
				buffer = new char[size];
			}
		} catch (IOException ie) {

			throw new IOException(
					"Read/write with given encodings failed", ie);
		} finally {

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ie) {
					log.debug("Closing the reader stream failed", ie);
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ie) {
					log.debug("Closing the writer stream failed", ie);
				}

			}

			if (committed != null) {
				try {
					committed.close();
				} catch (IOException ie) {
					log.debug("Closing the file Input stream failed", ie);

				}
			}

			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ie) {
					log.debug("Closing the file Output stream failed", ie);

				}
			}
		}

		// The source file is overwritten in place with the transcoded copy, so callers keep the
		// same path.
		FileUtils.copyFile(outputFile, inputFile);
		FileUtils.deleteQuietly(outputFile);

	}

	private static PushbackInputStream openWithoutBom(File file)
			throws IOException {
		PushbackInputStream committed = null;
		// Four bytes cover the longest BOM checked (UTF-32). The pushback capacity matches, so up
		// to four bytes can be unread.
		byte[] bom = new byte[4];
		boolean bomExcluded = false;
		try {
			committed = new PushbackInputStream(new FileInputStream(file),
					bom.length);
			// Read the first bytes once and push back everything after the BOM
			int size = committed.read(bom, 0, bom.length);
			int offset = 0;

			// The checks run longest pattern first, so the 4-byte UTF-32 LE mark FF FE 00 00 is
			// matched before the 2-byte UTF-16 LE prefix FF FE.
			if ((bom[0] == (byte) 0x00) && (bom[1] == (byte) 0x00)
					&& (bom[2] == (byte) 0xFE) && (bom[3] == (byte) 0xFF)) {
				// UTF-32 BE:
				offset = 4;
			} else if ((bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE)
					&& (bom[2] == (byte) 0x00) && (bom[3] == (byte) 0x00)) {
				// UTF-32 LE:
				offset = 4;
			} else if ((bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB)
					&& (bom[2] == (byte) 0xBF)) {
				// UTF-8:
				offset = 3;
			} else if ((bom[0] == (byte) 0xFE) && (bom[1] == (byte) 0xFF)) {
				// UTF-16 BE:
				offset = 2;
			} else if ((bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE)) {
				// UTF-16 LE:
				offset = 2;
			} else if ((bom[0] == (byte) 0x00) && (bom[1] == (byte) 0x00)
					&& (bom[2] == (byte) 0x00) && (bom[3] == (byte) 0x3C)) {
				// UTF-32 BE:
				offset = 0;
			} else if ((bom[0] == (byte) 0x3C) && (bom[1] == (byte) 0x00)
					&& (bom[2] == (byte) 0x00) && (bom[3] == (byte) 0x00)) {
				// UTF-32 LE:
				offset = 0;
			}

			// This holds only when no pattern matched and all four bytes were read. The stream is
			// then closed, and the caller reopens the file.
			if (size - offset == bom.length) {
				bomExcluded = true;
			} else {
				// The bytes after the mark are pushed back. For example, with a UTF-8 BOM, size 4
				// and offset 3, this unreads bom[3..3], one byte. With no mark and a 2-byte file,
				// it unreads bom[0..1].
				committed.unread(bom, (size - (size - offset)), size
						- offset);
			}
		} catch (IOException ie) {

			throw new IOException("Reading the bom failed", ie);
		} finally {
			if (bomExcluded) {
				try {
					committed.close();
				} catch (IOException ie) {
					log.debug("Error closing stream", ie);
				}
			}
		}
		if (bomExcluded) {
			return null;
		}
		return committed;
	}

	/**
	 * Drops every char that is not a letter or digit, e.g. "UTF-16LE" becomes "UTF16LE". Input
	 * with none of these gives an empty string.
	 */
	private static String alphanumericOnly(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
			if (Character.isLetterOrDigit(c))
				sb.append(c);
		return sb.toString();
	}
}
