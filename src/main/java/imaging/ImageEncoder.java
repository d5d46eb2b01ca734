/*
 * Encodes the image held by an ImageHolder through an ImageIO writer chosen by format name. The
 * constructor picks the writer and prepares default write parameters and metadata, which callers
 * can change through the getters before calling writeTo; writeTo disposes the writer, so each
 * encoder writes only once.
 */
package imaging;

import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

class ImageEncoder {

    private final ImageHolder source;
    private ImageWriter writer;
    private ImageWriteParam writeParam;
    private IIOMetadata metadata;
    
    ImageEncoder(ImageHolder image, String format, String writerPluginClassName) {
        this.source = image;
        writer = findWriter(format, writerPluginClassName);
        writeParam = writer.getDefaultWriteParam();
        // Default metadata depends on the image's type and on writeParam, so writeParam has to be
        // set first.
        metadata = writer.getDefaultImageMetadata(
                    ImageTypeSpecifier.createFromRenderedImage(image.getImage()), writeParam);
    }
    
    ImageWriteParam getWriteParam() {
        return writeParam;
    }
    
    IIOMetadata getMetadata() {
        return metadata;
    }
    
    ImageWriter getWriter() {
        return writer;
    }
    
    void writeTo(OutputStream outStream) throws Exception {
        ImageOutputStream out = ImageIO.createImageOutputStream(outStream);
        writer.setOutput(out);
        IIOImage image = new IIOImage(source.getImage(), null, metadata);
        // No stream metadata is passed; the image metadata and writeParam are used as they stand
        // at this point.
        writer.write(null, image, writeParam);
        out.flush();
        out.close();
        writer.dispose();
    }
    
    // Prefers a writer whose plugin class matches; otherwise the first writer found is used.
    private static ImageWriter findWriter(String format, String writerPluginClassName) {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
        ImageWriter foundWriter = null;
        
        while (writers.hasNext()) {
            ImageWriter writer = writers.next();
            
            if (!Checks.hasText(writerPluginClassName)) {
                // Any writer at all (the first one found will do).
                foundWriter = writer;
                break;
            }
            
            // With plugin name "X" and writers A, B(X), C in that order: A is kept as a fallback,
            // B replaces it, and C does not match, so B is returned.
            if (foundWriter == null || writerPluginClassName.equals(writer.getOriginatingProvider().getPluginClassName())) {
                foundWriter = writer;
            }
        }
        
        // This can only fail when no writer at all is registered for the format.
        if (foundWriter == null) {
            throw new IllegalStateException(
                    "Cannot find an ImageIO writer for the specified format: " + format + ".");
        }
        return foundWriter;
    }
}
