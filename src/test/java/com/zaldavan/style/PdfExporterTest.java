package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ByteBuffer2;
import imaging.Checks;
import imaging.EncodedImage;
import imaging.FloatPairBits;
import imaging.PageContentVisitor;
import imaging.PdfWriterOptions;
import imaging.Surface;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfExporterTest {

    @Test
    void textDocumentSavesAsPdfWithDefaultLanguageAndValidTrailer(@TempDir Path dir) throws Exception {
        Path in = dir.resolve("in.txt");
        Files.write(in, "Hello world.\nSecond line.\n".getBytes(StandardCharsets.US_ASCII));
        Path out = dir.resolve("out.pdf");

        new Context(in.toString()).save(out.toString());

        String pdf = new String(Files.readAllBytes(out), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"), "PDF header");
        assertTrue(pdf.trim().endsWith("%%EOF"), "PDF end marker");
        // A plain-text input carries no mapped language, so the exporter falls back to en-US.
        assertTrue(pdf.contains("/Type /Catalog") && pdf.contains("/Lang(en-US)"), pdf);
        // startxref gives the byte offset of the cross-reference table (PDF 32000-1, 7.5.5).
        Matcher start = Pattern.compile("startxref\\s+(\\d+)").matcher(pdf);
        assertTrue(start.find());
        assertEquals("xref", pdf.substring(Integer.parseInt(start.group(1))).substring(0, 4));
    }

    private static String pdfWithJpeg(int imageType) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, imageType), "jpg", jpeg);
        ByteBuffer2 out = new ByteBuffer2();
        // The page is drawn as PdfExporter.writePage draws it; a JPEG source is written with DCT as it is.
        PageContentVisitor pdf = new PageContentVisitor(out, new PdfWriterOptions());
        Surface page = new Surface(FloatPairBits.packFloats(100F, 100F), 0);
        page.add(new EncodedImage(8F, 6F, jpeg.toByteArray()));
        pdf.accept(page);
        pdf.close();
        return new String(Checks.toByteArray(out), StandardCharsets.ISO_8859_1);
    }

    @Test
    void jpegImageIsDescribedInItsOwnColourSpace() throws Exception {
        // A three-component JPEG is DeviceRGB, a one-component JPEG DeviceGray (PDF 32000-1, 8.9.5).
        assertTrue(pdfWithJpeg(BufferedImage.TYPE_INT_RGB).contains("/ColorSpace /DeviceRGB/BitsPerComponent 8"));
        assertTrue(pdfWithJpeg(BufferedImage.TYPE_BYTE_GRAY).contains("/ColorSpace /DeviceGray/BitsPerComponent 8"));
    }
}
