/*
 * Image-processing helpers that take a BufferedImage, transform it (opacity, colour remapping,
 * colour keying, matrix filtering, thresholding, mirroring, resizing) and return either the same
 * object or a new image. They also decode streams through JAI or im4java, both looked up by
 * reflection, and encode JPEG or PNG with resolution metadata. Most transforms return their input
 * unchanged when a parameter is null, out of range or has no effect, so calls can be chained. The
 * only shared state is the im4java presence flag, set once when the class loads.
 */
package imaging;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.Raster;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Element;

class ImageOps {
    /**
     * True when the im4java Operation class could be loaded at class initialisation; it is fixed
     * for the life of the class and set by no other code here.
     */
    static boolean im4javaPresent;
    static {
        try {
            Class.forName("org.im4java.core.Operation");
            im4javaPresent = true;
        } catch (Exception e) {
            im4javaPresent = false;
        }
    }

    /**
     * Opacity is a fraction from 0 to 1; only values in [0, 1) produce a new TYPE_INT_ARGB image,
     * drawn with SRC_OVER at that alpha, so 0.5 halves every pixel's alpha. Any other value,
     * including exactly 1 or a negative, returns the input object untouched.
     */
    static BufferedImage applyOpacity(float opacity, BufferedImage bi) {
        if (opacity >= 0 && opacity < 1.0f) {
            BufferedImage result = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = result.createGraphics();
            try {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
                g.drawImage(bi, null, 0, 0);
                bi = result;
            } finally {
                g.dispose();
            }
        }
        return bi;
    }

    /**
     * The mapping is a flat array of pairs: even index is the colour to find and the next odd
     * index is its replacement, both compared as ARGB ints. With an odd length the last unpaired
     * entry is ignored, e.g. length 5 gives len 2 and uses indexes 0 to 3.
     */
    static BufferedImage remapColors(ArgbColor[] mapping, BufferedImage bi) {
        if (mapping == null || mapping.length < 1) return bi;
        int len = mapping.length/2;
        // indexed images are remapped through their palette
        final ColorModel cm = bi.getColorModel();
        // Palette images are remapped by rewriting palette entries only, so the pixel indexes stay
        // as they are; if a colour appears twice as a source, the later pair wins because it
        // overwrites the earlier HashMap entry.
        if (cm instanceof IndexColorModel) {
            final IndexColorModel indexed = (IndexColorModel) cm;
            HashMap<Integer, Integer> remap = new HashMap<>();
            for (int i=0; i < len; i++) {
                remap.put(mapping[i*2].getArgb(), mapping[i*2+1].getArgb());
            }
            int numColors = indexed.getMapSize();
            int[] newColors = new int[numColors];
            for (int i=0; i < numColors; i++) {
                int arg = indexed.getRGB(i);
                Integer replace = remap.get(arg);
                newColors[i] = (replace != null) ? replace : arg;
            }
            // The new palette is built as 8 bits per entry with alpha and no transparent index,
            // then wrapped around the input's own raster, so the returned image shares pixel
            // storage with the input.
            final IndexColorModel newCm =  new IndexColorModel(8, numColors, newColors, 0, true, -1, DataBuffer.TYPE_BYTE);
            bi = new BufferedImage(newCm, bi.getRaster(), false, null);
        } else {
            // Images without alpha are first redrawn as TYPE_INT_ARGB so the raster has the four
            // bands that the four-sample setPixel call below writes; images that already have
            // alpha are edited in place and returned.
            if (!bi.getColorModel().hasAlpha())
                bi = copyWithType(bi, BufferedImage.TYPE_INT_ARGB);

            WritableRaster wr = bi.getRaster();
            for (int x=0; x < bi.getWidth(); x++) {
                for (int y=0; y < bi.getHeight(); y++) {
                    int argb = bi.getRGB(x, y);
                    // Pairs are tried in order and the loop breaks on the first match, so here,
                    // unlike the palette branch, the earliest pair for a duplicated source colour
                    // wins. Matching uses getRGB, the pixel converted to default ARGB.
                    for (int i=0; i < len * 2; i += 2) {
                        ArgbColor macCol = mapping[i];
                        ArgbColor replaceWith = mapping[i + 1];
                        if (argb == macCol.getArgb()) {
                            wr.setPixel(x, y, new int[] {replaceWith.red(), replaceWith.green(), replaceWith.blue(), replaceWith.alpha()});
                            break;
                        }
                    }
                }
            }
        }
        return bi;
    }

    /**
     * Flattens each from/to pair into the alternating layout remapColors expects, e.g. two pairs
     * become [from0, to0, from1, to1].
     */
    public static BufferedImage remapColorPairs(ColorMap2[] mapping, BufferedImage bi) {
        if (mapping == null || mapping.length == 0) return bi;
        int i = 0;
        ArgbColor[] colors = new ArgbColor[mapping.length*2];
        for (ColorMap2 pair : mapping) {
            colors[i++] = pair.getFrom();
            colors[i++] = pair.getTo();
        }
        BufferedImage newBi = remapColors(colors, bi);
        // Falls back to the original image if the remapping step returns null.
        return newBi == null ? bi : newBi;
    }

    /**
     * Decodes the stream through JAI, which is looked up by reflection.
     */
    static BufferedImage decodeWithJai(ByteSink is)  throws Exception {
        // Each class is resolved at call time, so when JAI is absent the ClassNotFoundException
        // reaches the caller rather than failing class loading.
        Class jaiClazz = Class.forName("javax.media.jai.JAI");
        Class seekClazz = Class.forName("com.sun.media.jai.codec.ByteArraySeekableStream");
        Class piClazz = Class.forName("javax.media.jai.PlanarImage");
        Method wrapMeth = seekClazz.getMethod("wrapInputStream", InputStream.class, boolean.class);
        wrapMeth.setAccessible(true);
        // The ByteSink is adapted to an InputStream and wrapped as a seekable stream; the boolean
        // argument is passed as true.
        Object ss = wrapMeth.invoke(null, new SourceInputStream(is), true);
        Method createMeth = jaiClazz.getMethod("create", String.class, Object.class);
        createMeth.setAccessible(true);
        // The JAI "stream" operation reads from the seekable stream, and the resulting planar
        // image is then converted to a BufferedImage by a second reflective call.
        Object planarImage = createMeth.invoke(null, "stream", ss);
        Method getImageMeth = piClazz.getMethod("getAsBufferedImage");
        getImageMeth.setAccessible(true);
        return (BufferedImage) getImageMeth.invoke(planarImage);
    }

    /**
     * Runs an im4java convert command whose input comes from the given bytes and whose output is
     * parsed back into a BufferedImage; all im4java types are reached by reflection so the class
     * compiles and loads without that library.
     */
    static BufferedImage decodeWithIm4java(ByteSink is) throws Exception {
        final InputStream realIs = new SourceInputStream(is);

        Class operationClazz = Class.forName("org.im4java.core.Operation");
        Class imOperationClazz = Class.forName("org.im4java.core.IMOperation");
        Class pipeClazz = Class.forName("org.im4java.process.Pipe");
        Class s2biClazz = Class.forName("org.im4java.core.Stream2BufferedImage");
        Class cmdClazz = Class.forName("org.im4java.core.ConvertCmd");
        Class inpProviderClazz = Class.forName("org.im4java.process.InputProvider");
        Class outConsumerClazz = Class.forName("org.im4java.process.OutputConsumer");

        // create the operation, add images and operators/options
        Object op = imOperationClazz.newInstance();

        // The addImage method found here is reused below for the output argument; "-" as the first
        // image means the converter reads its input from standard input.
        Method m = op.getClass().getMethod("addImage", String[].class);
        m.setAccessible(true);
        m.invoke(op, (Object)new String[]{"-"});

        // write the result to stdout as PNG
        m.invoke(op, (Object)new String[]{"png:-"});

        // The Pipe gets the source stream as its input and null as its output, so it only supplies
        // the process's input and writes nothing back.
        final Constructor declaredConstructor = pipeClazz.getDeclaredConstructor(InputStream.class, OutputStream.class);
        declaredConstructor.setAccessible(true);
        Object pipe = declaredConstructor.newInstance(realIs, null);

        // Stream2BufferedImage is registered as the output consumer, so it receives the PNG
        // written to standard output and holds the decoded image after the run.
        Object cmd = s2biClazz.newInstance();
        Object convCmd = cmdClazz.newInstance();
        m = convCmd.getClass().getMethod("setInputProvider", inpProviderClazz);
        m.setAccessible(true);
        m.invoke(convCmd, pipe);
        m = convCmd.getClass().getMethod("setOutputConsumer", outConsumerClazz);
        m.setAccessible(true);
        m.invoke(convCmd, cmd);
        // run takes the operation plus a varargs Object array; an empty array is passed so no
        // placeholders are substituted. It must finish before getImage is called, since the
        // consumer only has an image once the output is read.
        m = convCmd.getClass().getMethod("run", operationClazz, new Object[0].getClass());
        m.setAccessible(true);
        m.invoke(convCmd, op, new Object[0]);

        m = cmd.getClass().getMethod("getImage");
        m.setAccessible(true);
        return  (BufferedImage) m.invoke(cmd);
    }

    /**
     * Copies the image's data buffer element by element into a tightly packed byte array, keeping
     * only the low 8 bits of each element.
     */
    static BitmapData toRawImage(BufferedImage img) {
        int pixelSize = img.getColorModel().getPixelSize();
        // Bytes per row are rounded up to whole bytes, e.g. width 10 at 1 bit per pixel gives
        // ceil(10 / 8) = 2 bytes per row, times the height.
        byte[] newData = new byte[(int) Math.ceil(img.getWidth() * (float) pixelSize / 8) * img.getHeight()];
        DataBuffer dataBuffer = img.getData().getDataBuffer();
        assert newData.length == dataBuffer.getSize(); // just in case
        for (int x=0; x < newData.length; x++) {
            newData[x] = (byte) dataBuffer.getElem(x);
        }
        return new BitmapData(newData, new byte[0], false, 2, pixelSize, null);
    }

    // Just set the jpeg DPI property if possible and thats it
    static void writeJpeg(ImageHolder image, OutputStream out, int quality) throws Exception {
        ImageEncoder imageWriter = new ImageEncoder(image, "jpeg", "com.sun.imageio.plugins.jpeg.JPEGImageWriter");
        // compression mode must be explicit
        int compressionMode = ImageWriteParam.MODE_EXPLICIT;
        imageWriter.getWriteParam().setCompressionMode(compressionMode);

        // Quality is read as a percentage and converted to the 0 to 1 range the writer parameter
        // uses, e.g. 85 becomes 0.85.
        float JpegQuality = (float) quality / 100;
        imageWriter.getWriteParam().setCompressionQuality(JpegQuality);

        final String nativeFormatName = "javax_imageio_jpeg_image_1.0";
        Element ios = (Element) imageWriter.getMetadata().getAsTree(nativeFormatName);

        // The code takes the first child of the native metadata root as the marker sequence, and
        // that node's first child as the JFIF APP0 node.
        Element markerSequence = (Element) ios.getFirstChild();

        Element app0JFIF = (Element) markerSequence.getFirstChild();
        // When no such node exists a new one is created with version 1.2 and no thumbnail, then
        // appended, so the density attributes set below always have a node to land on.
        if (app0JFIF == null) {
            // create the missing JFIF marker
            app0JFIF = new IIOMetadataNode("app0JFIF");
            app0JFIF.setAttribute("majorVersion", "1");
            app0JFIF.setAttribute("minorVersion", "2");
            app0JFIF.setAttribute("thumbWidth", "0");
            app0JFIF.setAttribute("thumbHeight", "0");
            markerSequence.appendChild(app0JFIF);
        }
        // update jpeg DPI metadata
        app0JFIF.setAttribute("Xdensity", NumberFormat2.intToString((int) image.getDpiX()));
        // DPI values are cast to int first, so a fractional resolution such as 96.7 is written as
        // 96.
        app0JFIF.setAttribute("Ydensity", NumberFormat2.intToString((int) image.getDpiY()));
        // set it as units of DPI (1).
        app0JFIF.setAttribute("resUnits", "1");
        // The edited tree has to be written back with setFromTree before writing; changes to the
        // DOM alone do not reach the encoder.
        imageWriter.getMetadata().setFromTree(nativeFormatName, ios);
        imageWriter.writeTo(out);
    }

    static void writePng(ImageHolder image, OutputStream out) throws Exception {
        // Adds a pHYs node built from the image DPI to the native PNG metadata, then writes the
        // image with that metadata.
        ImageEncoder imageWriter = new ImageEncoder(image, "png", "com.sun.imageio.plugins.png.PNGImageWriter");

        final String nativeFormatName = "javax_imageio_png_1.0";
        // Create a "pHYs" node in the native-metadata image tree.
        Element ios = (Element) imageWriter.getMetadata().getAsTree(nativeFormatName);
        IIOMetadataNode phys = new IIOMetadataNode("pHYs");
        // Both axis values come from ImageFormats.emuFromInches applied to the DPI, and are
        // written with the unit specifier "meter".
        phys.setAttribute("pixelsPerUnitXAxis", NumberFormat2.intToString(ImageFormats.emuFromInches(image.getDpiX())));
        phys.setAttribute("pixelsPerUnitYAxis", NumberFormat2.intToString(ImageFormats.emuFromInches(image.getDpiY())));
        phys.setAttribute("unitSpecifier", "meter");
        // push the modified node into the metadata
        ios.appendChild(phys);
        imageWriter.getMetadata().setFromTree(nativeFormatName, ios);
        imageWriter.writeTo(out);
    }

    /**
     * Copies the source rectangle of src onto the destination rectangle of dst, scaling as needed;
     * the bilinear hint controls the resampling when sizes differ.
     */
    static void drawRegion(BufferedImage src, Rect srcRect, BufferedImage dst, Rect dstRect) {
        Graphics2D g = dst.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // The first four coordinates are the destination corners and the last four the source
            // corners, all as left, top, right, bottom. Any exception while drawing is swallowed,
            // while the finally block still disposes the graphics context.
            g.drawImage(src, dstRect.getLeft(), dstRect.getTop(), dstRect.getRight(), dstRect.getBottom(),
                    srcRect.getLeft(), srcRect.getTop(), srcRect.getRight(), srcRect.getBottom(), null);
        } catch (Exception e) {
            // drawing failures are ignored
        } finally {
            g.dispose();
        }
    }

    /**
     * Returns a new TYPE_INT_ARGB image in which every pixel whose RGB falls inside the key range
     * becomes fully transparent black (0), and every other pixel keeps its colour and alpha. A
     * null key returns the input unchanged.
     */
    static BufferedImage applyColorKey(ColorRange key, BufferedImage bi) {
        if (key == null) return bi;
        int w = bi.getWidth(), h = bi.getHeight();
        // Grey byte images are redrawn as ARGB before the colour-model queries below.
        if (bi.getType() == BufferedImage.TYPE_BYTE_GRAY)
            bi = copyWithType(bi, BufferedImage.TYPE_INT_ARGB);
        BufferedImage resultImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        final Raster rast = bi.getRaster();
        final ColorModel cm = bi.getColorModel();

        for (int x=0; x < w; x++) {
            for (int y=0; y < h; y++) {
                final Object data = rast.getDataElements(x, y, null);
                final int a = cm.getAlpha(data);
                final int r = cm.getRed(data);
                final int g = cm.getGreen(data);
                final int b = cm.getBlue(data);

                // Reading each pixel through getDataElements and the colour model's getters makes
                // the test work for any raster layout, including packed and indexed ones.
                if (key.containsRgb(r, g, b)) {
                    resultImage.setRGB(x, y, 0);
                } else {
                    // Repacks the components into one ARGB int, e.g. a=255, r=16, g=32, b=48 gives
                    // 0xFF102030.
                    int argb = a << 24 | r << 16 | g << 8 | b << 0;
                    resultImage.setRGB(x, y, argb);
                }
            }
        }
        return resultImage;
    }

    /**
     * Makes a new image of the requested type and redraws bi into it, so the result has fresh
     * storage and the pixel layout that type uses.
     */
    static BufferedImage copyWithType(BufferedImage bi, int type) {
        BufferedImage newImage = new BufferedImage(bi.getWidth(), bi.getHeight(), type);
        Graphics2D g = newImage.createGraphics();
        g.drawImage(bi, 0, 0, bi.getWidth(), bi.getHeight(), null);
        g.dispose();
        return newImage;
    }

    /**
     * A null or identity matrix returns the same image object; otherwise a new filtered image is
     * returned.
     */
    static BufferedImage applyFilter(ColorMatrix colorMatrix, BufferedImage bi) {
        if (colorMatrix == null || colorMatrix.isIdentity()) return bi;
        return new ColorMatrixFilter(colorMatrix.values, null).filter(bi, null);
    }

    // Maps every sample below the threshold to 0 and every other sample to full intensity.
    static BufferedImage applyThreshold(float thresh, BufferedImage bi) {
        // Thresholds outside 0 to 1 return the input unchanged.
        if (thresh < 0 || thresh > 1.0f) return bi;
        Raster r = bi.getRaster();
        int numComps = bi.getRaster().getNumBands();

        // The threshold is scaled to the 0 to 255 sample range, e.g. 0.5 gives 127.5, so samples 0
        // to 127 become 0 and 128 to 255 become 255.
        float cutOff = thresh * 0xFF;

        LookupTable lut;
        // Byte rasters get a byte table and every other data type a short table; either way one
        // shared 256-entry array serves every band, alpha included.
        if (r.getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
            byte lutData[] = new byte[256];
            for (int i = 0; i < 256; i++)
                lutData[i] = i < cutOff ? 0 : (byte)0xFF;
            byte[][] word8 = new byte[numComps][];
            for (int i=0; i < numComps; i++)
                word8[i] = lutData;
            lut = new ByteLookupTable(0, word8);
        } else {
            short lutData[] = new short[256];
            for (int i=0; i < 256; i++)
                lutData[i] = i < cutOff ? (short)0 : (short)0xFF;

            short[][] word16 = new short[numComps][];
            for (int i=0; i < numComps; i++)
                word16[i] = lutData;
            lut = new ShortLookupTable(0, word16);
        }
        // LookupOp with a null destination allocates a new image, so the input is left untouched.
        return new LookupOp(lut, null).filter(bi, null);
    }

    /**
     * Code 1 mirrors horizontally, 2 vertically and 3 both; any other value returns the input
     * image itself.
     */
    static BufferedImage applyOrientation(BufferedImage dst, int algorithm) {
        BufferedImage oriented = null;
        switch (algorithm) {
            // Either mirror horizontal or vertical or both.
            case 3:
                oriented = mirrorBoth(dst);
                break;
            case 1:
                oriented = mirrorHorizontal(dst);
                break;
            case 2:
                oriented = mirrorVertical(dst);
                break;
            // Otherwise, no known algorithm selected. Nop.
            default:
                oriented = dst;
                break;
        }
        return oriented;
    }

    /**
     * Negative sizes are treated by absolute value, so -200 means 200. The working type is RGB for
     * opaque images and ARGB otherwise.
     */
    static BufferedImage resizeImage(BufferedImage dst, int newWidth, int newHeight, boolean stepwiseResize) {
        final int transparency = dst.getColorModel().getTransparency();
        final int apiTxType = transparency == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        BufferedImage oldBi = dst;

        newWidth=Math.abs(newWidth);
        newHeight=Math.abs(newHeight);
        int scrW = dst.getWidth();
        int scrH = dst.getHeight();
        // A zero width or height returns the original image with no scaling.
        if (newWidth == 0 || newHeight == 0) return oldBi;
        // Same size still returns TYPE_INT_ARGB, by copying when the input has a different type,
        // so callers get a consistent type on this path.
        if (scrW == newWidth && scrH == newHeight) {
            if (dst.getType() != BufferedImage.TYPE_INT_ARGB)
                dst = copyWithType(dst, BufferedImage.TYPE_INT_ARGB);
            return dst;
        }

        float ratioW = (float) newWidth / scrW;
        float ratioH = (float) newHeight / scrH;

        // scaling up
        if (ratioW > 1.0f && ratioH > 1.0f) {
            // Only when both dimensions grow is the image enlarged here; e.g. 100x100 to 300x50
            // gives ratios 3 and 0.5 and goes to ImageScaler instead.
            if (stepwiseResize) {
                return scaleStepwise(oldBi, apiTxType, newWidth, newHeight);
            } else {
                return drawScaled(oldBi, apiTxType, newWidth, newHeight);
            }
        }
        // scaling down
        else {
            // Every case where at least one dimension does not grow, including shrinking only one
            // side, is handled by ImageScaler.scale.
            return ImageScaler.scale(oldBi, newWidth, newHeight);
        }
    }

    // BufferedImage.TYPE, int NewWidth, int NewHeight
    private static BufferedImage drawScaled(BufferedImage image, int type, int width, int height) {
        // Draws the whole image once into a new image of the given type and size using bilinear
        // interpolation and antialiasing hints.
        BufferedImage japResized = new BufferedImage(width, height, type);
        Graphics2D g = japResized.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return japResized;
    }

    // BufferedImage.TYPE, int NewWidth, int NewHeight
    private static BufferedImage scaleStepwise(BufferedImage image, int type, int width, int height) {
        // If the size already matches, the same object is returned without conversion to the given
        // type.
        if (image.getWidth() == width && image.getHeight() == height) return image;
        BufferedImage scaledImage = image;
        // Worked example: 100x80 to 500x400 creates 200x160 and 400x320 intermediates, stops
        // because 800x640 would pass the target, then draws 400x320 into 500x400. The intermediate
        // draws set no rendering hints.
        int nextW = image.getWidth() * 2;
        int nextH = image.getHeight() * 2;
        // double the size until the next step would pass the target
        while ((nextW < width) && (nextH < height)) {
            BufferedImage tmp = new BufferedImage(nextW, nextH, type);
            Graphics2D g = tmp.createGraphics();
            g.drawImage(scaledImage, 0, 0, nextW, nextH, null);
            g.dispose();
            nextW *= 2; nextH *= 2;
            scaledImage = tmp;
        }
        // The final step always draws into a new image of the exact target size with bilinear
        // interpolation, whatever the last doubled size was.
        BufferedImage japResized = new BufferedImage(width, height, type);
        Graphics2D g = japResized.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.drawImage(scaledImage, 0, 0, width, height, null);
        g.dispose();
        scaledImage = japResized;
        return scaledImage;
    }

    /* FLIPPING CODE */

    private static BufferedImage mirrorHorizontal(BufferedImage image){
        // Scaling x by -1 and then translating by -width maps each x to width - x, so the flipped
        // copy stays within the image bounds.
        AffineTransform at = AffineTransform.getScaleInstance(-1,1);
        at.translate(-image.getWidth(null), 0);
        AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        BufferedImage secondHalf = op.filter(image, null);

        // The result is twice as wide: the original is drawn on the left half and the flipped copy
        // on the right half.
        BufferedImage combined = new BufferedImage(image.getWidth()*2, image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) combined.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.drawImage(secondHalf, image.getWidth(), 0, null);
        g.dispose();

        // If the input's colour model can describe the combined ARGB raster, the result is
        // rewrapped with that model; otherwise the plain ARGB image is returned.
        if (image.getColorModel() != null && image.getColorModel().isCompatibleRaster(combined.getRaster()))
            return new BufferedImage(image.getColorModel(), combined.getRaster(), false, null);

        return combined;
    }

    /**
     * Same as mirrorHorizontal along the y axis: the result is twice as tall, with the original on
     * top and the vertically flipped copy below.
     */
    private static BufferedImage mirrorVertical(BufferedImage image){
        AffineTransform at = AffineTransform.getScaleInstance(1,-1);
        at.translate(0, -image.getHeight(null));
        AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        BufferedImage secondHalf = op.filter(image, null);

        BufferedImage combined = new BufferedImage(image.getWidth(), image.getHeight()*2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) combined.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.drawImage(secondHalf, 0, image.getHeight(), null);
        g.dispose();

        if (image.getColorModel() != null && image.getColorModel().isCompatibleRaster(combined.getRaster()))
            return new BufferedImage(image.getColorModel(), combined.getRaster(), false, null);

        return combined;
    }

    /**
     * Applies both steps in sequence, so a w x h input yields a 2w x 2h image.
     */
    private static BufferedImage mirrorBoth(BufferedImage image){
        return mirrorVertical(mirrorHorizontal(image));
    }

    /**
     * Expects pixel as r, g, b, a in 0 to 255 and overwrites it in place. Each colour becomes (255
     * - a) * (255 - c) / 255, truncated, and alpha is set to 255. E.g. r=55, a=100 gives 155 * 200
     * / 255 = 121; any fully opaque input becomes black.
     */
    static void invertColor(int[] pixel) {
        int r = pixel[0];
        int g = pixel[1];
        int b = pixel[2];
        int a = pixel[3];
        // Figure out how "whitish" this colour is.
        float whitness = 255.0f - a;
        // Now, how "blackish" is it?
        float rBlackness = 255.0f - r, gBlackness = 255.0f - g, bBlackness = 255.0f - b;
        // Times that by the inverse of the colors blackness:
        r = (int) (whitness * rBlackness / 255.0f);
        g = (int) (whitness * gBlackness / 255.0f);
        b = (int) (whitness * bBlackness / 255.0f);
        pixel[0] = r; pixel[1] = g; pixel[2] = b; pixel[3] = 255;
    }

    /**
     * Scales a component from a non-8bit depth to 8bit for ARGB24.
     * Does not support floating point formats.
     */
    static int scaleComponent(int comp, int sampleSize) {
        // Converts one sample to 8 bits according to its bit depth. Sizes other than 5, 6, 8 or 16
        // throw.
        switch (sampleSize) {
            case 16:
                // 16-bit samples keep their high byte, e.g. 0xABCD becomes 0xAB.
                return ((comp>> 8) & 0xFF);
            case 8:
                return comp;
            case 6:
                return (int) Math.min((256.0 * comp / 63),0xFF);
            case 5:
                // 5-bit values are scaled by 256/31 and clamped, so 31 gives 256 clamped to 255
                // and 16 gives 132; the 6-bit case above works the same way with 63.
                return (int) Math.min((256.0 * comp / 31),0xFF);
            default:
                throw new UnsupportedOperationException("Don't know how to handle this color component size.");
        }
    }

    /**
     * Widens signed bytes to ints from 0 to 255, one pixel of numComponents bytes at a time.
     * pixels.length must be a multiple of numComponents, and the result has the same length as the
     * input.
     */
    static int[] unpackPixels(byte[] pixels, int numComponents) {
        int[] accumulator = new int[pixels.length];
        int[] raw = new int[numComponents];
        int[] arg = new int[numComponents];

        for (int x = 0; x < pixels.length; x += numComponents) {
            for (int i=0; i < numComponents; i++)
                raw[i] = pixels[x + i];
            // One- and two-component pixels keep their byte order; three- and four-component
            // pixels swap the first and third bytes, so {10, 20, 30, 40} becomes {30, 20, 10, 40}.
            switch (raw.length) {
                case 1:
                    arg[0] = raw[0] & 0xFF;
                    break;
                case 2:
                    arg[0] = raw[0] & 0xFF;
                    arg[1] = raw[1] & 0xFF;
                    break;
                case 3:
                    arg[0] = raw[2] & 0xFF;
                    arg[1] = raw[1] & 0xFF;
                    arg[2] = raw[0] & 0xFF;
                    break;
                case 4:
                    arg[0] = raw[2] & 0xFF;
                    arg[1] = raw[1] & 0xFF;
                    arg[2] = raw[0] & 0xFF;
                    arg[3] = raw[3] & 0xFF;
                    break;
                // Any component count outside 1 to 4 throws once a pixel is processed; an empty
                // array returns an empty result without reaching this check.
                default:
                    throw new IllegalStateException("Num components must be between 0 and 4");
            }
            for (int i=0; i < numComponents; i++)
                accumulator[x + i] = arg[i];
        }
        return accumulator;
    }
}
