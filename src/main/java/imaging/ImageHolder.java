/*
 * Wraps a java.awt BufferedImage with a format code (colorMode) and an ImageFrame that gives the
 * intended pixel size and resolution. The byte and stream constructors detect the source format
 * first. They render metafile formats through MetafileRenderer into an ARGB bitmap and decode the
 * others with an ImageIO reader, falling back to JAI and then im4java. Decoded or rendered bitmaps
 * are stored through setImage, which pads the bitmap up to the frame size when it is smaller. The
 * save methods first call refreshResolution and then encode to JPEG, PNG, BMP or TIFF. The color,
 * transform and conversion methods replace the held bitmap in place.
 */
package imaging;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Holds a decoded image together with its resolution and source format.
public class ImageHolder implements AutoCloseable {
    /**
     * The held bitmap. It is null after clearImage or dispose, and also when the pixel-array
     * constructor fails; every accessor that reads it then throws NullPointerException.
     */
    private BufferedImage image;
    /**
     * Holds the source file format code as returned by ImageFormats.detectFormat, or 7 for bitmaps
     * built in memory. Both getColorMode and getCompressionType return it.
     */
    private int colorMode;
    /**
     * When true, getDpiX and getDpiY report 96 instead of the frame's scale. It is set by
     * updateDpiFlag and cleared by refreshResolution.
     */
    private boolean usesDefaultDpi;
    /**
     * The frame's width and height can exceed the bitmap's size; in that case setImage has already
     * padded the bitmap to match.
     */
    private ImageFrame resolution;
    /**
     * Copied back from ImageDecoder in readWithReader; when true, saveJpeg converts the bitmap to
     * TYPE_INT_BGR before encoding.
     */
    private boolean needsConversion;
    /**
     * Set by readWithReader when the source is stored in several progressive or interlaced scans
     * (progressive JPEG, Adam7 PNG, interlaced GIF), so its bytes can't be copied as one plain
     * stream.
     */
    private boolean interlaced;

    /**
     * Leaves every field unset; only the static read uses it, and read needs nothing but
     * decodeImage.
     */
    private ImageHolder() {
    }

    /**
     * Defaults to 96 dpi on both axes and a TYPE_INT_ARGB bitmap.
     */
    public ImageHolder(int imageWidth, int imageHeight) {
        this(imageWidth, imageHeight, 96F, 96F);
    }

    public ImageHolder(int imageWidth, int imageHeight, float resolutionX, float resolutionY) {
        this(imageWidth, imageHeight, resolutionX, resolutionY, BufferedImage.TYPE_INT_ARGB, true);
    }

    /**
     * pixelFormat is a code translated by CodeMapper.toCodeValue into a BufferedImage type before
     * it reaches the package-private constructor.
     */
    public ImageHolder(int imageWidth, int imageHeight, float resolutionX, float resolutionY, int pixelFormat) {
        this(imageWidth, imageHeight, resolutionX, resolutionY, CodeMapper.toCodeValue(pixelFormat), true);
    }

    /**
     * Takes a BufferedImage type constant directly; the trailing boolean is never read and only
     * gives this constructor a signature distinct from the public one that takes a code. A type
     * outside the constants listed in toColorSpace makes that call throw IllegalStateException.
     */
    ImageHolder(int imageWidth, int imageHeight, float resolutionX, float resolutionY, int pixelFormat, boolean dummy) {
        // indexed and custom types fall back to ARGB
        if (toColorSpace(pixelFormat) == 1)
            pixelFormat = BufferedImage.TYPE_INT_ARGB;
        if (pixelFormat == BufferedImage.TYPE_CUSTOM)
            pixelFormat = BufferedImage.TYPE_INT_ARGB;

        // The frame matches the new bitmap's size, so setImage does not pad, and format code 7
        // marks an in-memory bitmap.
        ImageHolder.this.setImage(new BufferedImage(imageWidth, imageHeight, pixelFormat), 7, ImageFrame.of(imageWidth, imageHeight, resolutionX, resolutionY));
    }

    /**
     * Unpacks bitmapData into a new bitmap of the type mapped from imageColorType. Any exception,
     * for example a byte array too short for width times height times components, is swallowed,
     * and image then stays null.
     */
    public ImageHolder(int imageWidth, int imageHeight, int pixelFormat, int imageColorType, byte[] bitmapData, ArgbColor[] colorTable) {
        BufferedImage srcImage = null;
        
        try {
            srcImage = new BufferedImage(imageWidth, imageHeight, CodeMapper.toCodeValue(imageColorType));
 
            // setPixels expects width times height times this component count ints, so
            // unpackPixels is told how many components each pixel has.
            int sourceChannelCount = srcImage.getColorModel().getNumComponents();
            int[] bits = ImageOps.unpackPixels(bitmapData, sourceChannelCount);
            srcImage.getRaster().setPixels(0, 0, imageWidth, imageHeight, bits);

            ImageHolder.this.setImage(srcImage, 7, ImageFrame.of(imageWidth, imageHeight, 96D, 96D));
        } catch (Exception e) {
            // nothing to do - keep it blank
        }
    }

    public ImageHolder(byte[] imageData) throws Exception {
        // detectFormat returns 0 when it does not recognize the bytes. In that case a wrapped
        // header is stripped with readRawBits and the inner bytes are detected again.
        int fileType = ImageFormats.detectFormat(imageData);
        if (fileType == 0 && ImageFormats.isWrappedHeader(imageData)) {
            BinaryReader dr = new BinaryReader(new ByteBuffer2(imageData));
            imageData = ImageFormats.readRawBits(dr, imageData.length);

            fileType = ImageFormats.detectFormat(imageData);
        }

        // The frame is read from the header before decoding, and the same bytes are then wrapped
        // in a fresh ByteBuffer2 for the decoder.
        ImageFrame context = ImageFormats.readInfoWithFormat(imageData, fileType);
        ImageHolder.this.setImage(ImageHolder.this.decodeImage(new ByteBuffer2(imageData), fileType), fileType, context);
        ImageHolder.this.updateDpiFlag(context, fileType);
    }

    public ImageHolder(ByteSink imageFileStream, boolean isBufferedRenderingForMetafile) throws Exception {
        // The same stream is read for format detection, header info and decoding; decodeImage and
        // its helpers set the position back to 0 before each decode attempt.
        int fileType = ImageFormats.detectFormat(imageFileStream);

        // metafile images are rendered into a bitmap
        if (ImageFormats.isKnownBinaryFormat(fileType)) {        
            MetafileStream blook = new MetafileStream(imageFileStream);
            BufferedImage image = ImageHolder.this.renderDocument(blook, fileType, isBufferedRenderingForMetafile);
            // The frame takes the rendered bitmap's size and the metafile's own DPI, but
            // updateDpiFlag then marks metafile sources as defaulted, so getDpiX and getDpiY still
            // report 96.
            ImageFrame explicitResolution = ImageFrame.of(image.getWidth(), image.getHeight(), blook.getDpiX(), blook.getDpiY());
            ImageHolder.this.setImage(image, fileType, explicitResolution);
            ImageHolder.this.updateDpiFlag(explicitResolution, fileType);
        } else {
            ImageFrame context = ImageFormats.readInfoFromStream(imageFileStream, fileType);
            ImageHolder.this.setImage(ImageHolder.this.decodeImage(imageFileStream, fileType), fileType, context);
            ImageHolder.this.updateDpiFlag(context, fileType);
        }
    }

    /**
     * Accepts only objects whose kind is 2 and throws IllegalArgumentException for any other kind.
     * The embedded bytes are decoded, cropped to the object's bounds unless they equal
     * Bounds.EMPTY, then recolored with the object's palette, and finally passed through
     * applyOpacity with its threshold.
     */
    public ImageHolder(ImageObject object) throws Exception {
        if (object.getKind() != 2)
            throw new IllegalArgumentException("Texture brush is expected.");

        byte[] imageBytes = object.getData();
        int type = ImageFormats.detectFormat(imageBytes);
        ImageFrame context = ImageFormats.readInfoWithFormat(imageBytes, type);
        BufferedImage texture = ImageHolder.this.decodeImage(new ByteBuffer2(imageBytes), type);

        Bounds bounds = object.getBounds();
        if (!Bounds.isSame(bounds, Bounds.EMPTY)) {
            Rect sourceRect = bounds.toRect();
            // The crop is copied to the origin of a new ARGB bitmap of the source rectangle's
            // size. For example, bounds at 10,20 of size 30x40 give a 30x40 result.
            Rect destRect = new Rect(0, 0, sourceRect.getWidth(), sourceRect.getHeight());

            BufferedImage image = new BufferedImage(destRect.getWidth(), destRect.getHeight(), BufferedImage.TYPE_INT_ARGB);

            ImageOps.drawRegion(texture, sourceRect, image, destRect);

            texture = image;

            // The frame is rebuilt to the cropped size but keeps the decoded scale, so the
            // reported DPI survives the crop.
            context = ImageFrame.fromCorners(0, 0, destRect.getWidth(), destRect.getHeight(), context.getScaleX(), context.getScaleY());
        }

        BufferedImage image1 = ImageOps.remapColors(object.getPalette(), texture);
        ImageHolder.this.setImage(ImageOps.applyOpacity(object.getThreshold(), image1), type, context);
        ImageHolder.this.updateDpiFlag(context, type);
    }

    public ImageHolder(BufferedImage image) {
        // usesDefaultDpi keeps its false default here, so the 96 dpi frame values are what getDpiX
        // and getDpiY return.
        ImageHolder.this.setImage(image, 7, ImageFrame.of(image.getWidth(), image.getHeight(), 96D, 96D));
    }

    public ImageHolder(BufferedImage image, float resolutionX, float resolutionY) {
        ImageHolder.this.setImage(image, 7, ImageFrame.of(image.getWidth(), image.getHeight(), resolutionX, resolutionY));
    }

    /**
     * Pads only when the bitmap is smaller than the frame in at least one dimension, and never
     * shrinks a larger one. For example, a 100x50 bitmap with a 100x60 frame is padded to 100x60,
     * while a 120x60 bitmap with that frame is kept as it is.
     */
    private void setImage(BufferedImage sourceImage, int colorType, ImageFrame resolution) {
        BufferedImage newImage = sourceImage;

        if (sourceImage.getWidth() < resolution.getWidth() || sourceImage.getHeight() < resolution.getHeight())
            newImage = padImage(sourceImage, resolution);

        image = newImage;
        colorMode = colorType;
        this.resolution = resolution;
    }

    /**
     * Places the source inside a canvas of the frame's size, centered and then moved one pixel
     * left. For example, a frame of 110x60 and a source of 100x50 give shiftX = 5 - 1 = 4 and
     * shiftY = 5. Indexed and binary bitmaps stay indexed, and any other type becomes
     * TYPE_INT_ARGB.
     */
    private static BufferedImage padImage(BufferedImage sourceImage, ImageFrame resolution) {
        // calculate shift of image within expanded image
        int fullWidth = resolution.getWidth();
        int fullHeight = resolution.getHeight();
        int sourceWidth = sourceImage.getWidth();
        int sourceHeight = sourceImage.getHeight();
        int shiftX = (fullWidth - sourceWidth) / 2;
        int shiftY = (fullHeight - sourceHeight) / 2;
        if (shiftX > 0) shiftX--;

        if (sourceImage.getType() == BufferedImage.TYPE_BYTE_INDEXED || sourceImage.getType() == BufferedImage.TYPE_BYTE_BINARY) {
            // if indexed color map
            byte[] pixelShifted = (byte[])sourceImage.getRaster().getDataElements(0, 0, sourceWidth, sourceHeight, null);
            IndexColorModel colorModel = (IndexColorModel)sourceImage.getColorModel();
            // Reusing the existing transparent index keeps every source index valid without
            // rebuilding the palette.
            if (colorModel.hasAlpha() && colorModel.getTransparentPixel() != -1) {
                // color map already has a transparent pixel, reuse it
                WritableRaster newRaster = colorModel.createCompatibleWritableRaster(fullWidth, fullHeight);
                // Entries left unwritten keep the transparent index, so the padding is transparent.
                byte[] newPixels = new byte[fullWidth * fullHeight];
                Arrays.fill(newPixels, (byte)colorModel.getTransparentPixel());
                for (int y = 0; y < sourceHeight; y++) {
                    int iSource = y * sourceWidth;
                    int iDest = (y + shiftY) * fullWidth;
                    for (int x = 0; x < sourceWidth; x++) newPixels[iDest + (x + shiftX)] = pixelShifted[iSource + x];
                }
                newRaster.setDataElements(0, 0, fullWidth, fullHeight, newPixels);               
                return new BufferedImage(colorModel, newRaster, false, null);
            } else {
                // Add new color map entry for transparent pixel (with index 0), shift pixel indices by 1
                int[] rgb = new int[colorModel.getMapSize()];
                colorModel.getRGBs(rgb);
                int[] newRgb = new int[rgb.length + 1];
                newRgb[0] = 0;
                System.arraycopy(rgb, 0, newRgb, 1, rgb.length);
                // Builds an 8-bit byte palette with a fully transparent entry at index 0. The new
                // pixel array starts as zeros, so every padding pixel is transparent.
                IndexColorModel newColorModel = new IndexColorModel(8, newRgb.length, newRgb, 0, true, 0, 0);
                WritableRaster newRaster = newColorModel.createCompatibleWritableRaster(fullWidth, fullHeight);
                
                byte[] newPixels = new byte[fullWidth * fullHeight];
                for (int y = 0; y < sourceHeight; y++) {
                    int iSource = y * sourceWidth;
                    int iDest = (y + shiftY) * fullWidth;
                    // Each source index moves up by one to follow the inserted entry; for example,
                    // index 3 becomes 4, which still points at the same color.
                    for (int x = 0; x < sourceWidth; x++) newPixels[iDest + (x + shiftX)] = (byte)(pixelShifted[iSource + x] + 1);
                }
                newRaster.setDataElements(0, 0, fullWidth, fullHeight, newPixels);               
                return new BufferedImage(newColorModel, newRaster, false, null);       
            }
        } else {
            // else if ARGB color map
            BufferedImage newImage = new BufferedImage(fullWidth, fullHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D newGraphics = newImage.createGraphics();
            newGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            newGraphics.setComposite(AlphaComposite.SrcOver);
            newGraphics.drawImage(sourceImage, shiftX, shiftY, null);
            newGraphics.dispose();
            
            return newImage;
        }
    }

    /**
     * The frame's own isDefaulted flag, or any metafile format, makes the holder report 96 dpi.
     */
    private void updateDpiFlag(ImageFrame resolution, int imgType) throws Exception {
        usesDefaultDpi = resolution.isDefaulted() || ImageFormats.isKnownBinaryFormat(imgType);
    }

    /**
     * Only drops the bitmap reference through clearImage.
     */
    public void dispose() {
        clearImage();
    }

    /** Lets a try-with-resources block dispose the image. */
    @Override
    public void close() {
        dispose();
    }

    /**
     * Once this runs, any method that reads the bitmap throws NullPointerException until a new
     * bitmap is assigned.
     */
    public void clearImage() {
        if (image != null) {
            image = null;
        }
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public float getDpiX() {
        // The frame's scale is a double and is narrowed to float.
        return usesDefaultDpi ? 96F : (float)resolution.getScaleX();
    }

    public float getDpiY() {
        return usesDefaultDpi ? 96F : (float)resolution.getScaleY();
    }

    public int getColorMode() {
        return colorMode;
    }

    /**
     * How the source bytes are compressed: the source file format code (5 JPEG, 6 PNG, as in
     * formatName), which tells whether the bytes can be copied into an output stream unchanged.
     */
    public int getCompressionType() {
        return colorMode;
    }

    /**
     * Both direct-color and indexed bitmaps answer from their color model's hasAlpha, while gray
     * bitmaps always report false. The final return is reached only if getColorType yields a value
     * other than 0, 1 or 2, and toColorSpace throws instead.
     */
    public boolean hasTransparency() {
        switch (getColorType()) {
            case 0:
                return ImageHolder.hasAlphaChannel(image.getColorModel());
            case 1:
                return ImageHolder.hasAlphaChannel(image);
            case 2:
                return false;
        }

        return false;
    }

    public int getColorType() {
        // Gives 0 for direct color, 1 for indexed and 2 for gray, and throws IllegalStateException
        // for types that toColorSpace does not list.
        return toColorSpace(mapBitmapType(image.getType()));
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setPixel(int x, int y, int pixel) {
        // The pixel is a packed ARGB int in the default sRGB model, as BufferedImage.setRGB
        // expects.
        image.setRGB(x, y, pixel);
    }

    public void setPixelColor(int x, int y, ArgbColor rgb) {
        image.setRGB(x, y, rgb.getArgb());
    }

    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    public void drawTo(Rect imageBounds, ImageHolder targetImageHolder, Rect targetRect) {
        // Draws straight into the target holder's bitmap; the target keeps its own frame and
        // format code.
        ImageOps.drawRegion(this.image, imageBounds, targetImageHolder.image, targetRect);
    }

    public ImageHolder crop(Rect startingRect) {
        // The requested rectangle is first clipped to this image. getSubimage shares its pixel
        // data with this bitmap, so writes to the returned holder also change the original.
        Rect rectangle = Rect.intersect(startingRect, ImageHolder.this.getBounds());
        BufferedImage subImage = image.getSubimage(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
        return new ImageHolder(subImage, getDpiX(), getDpiY());
    }

    /**
     * size packs the output width and height, which PackedDimension unpacks. The clipped region is
     * resized to that size, and the new holder gets the DPI passed in rather than this holder's.
     */
    public ImageHolder crop(Rect startingRect, long size, float resolutionX, float resolutionY) {
        Rect rectangle = Rect.intersect(ImageHolder.this.getBounds(), startingRect);
        BufferedImage subImage = image.getSubimage(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());

        subImage = ImageOps.resizeImage(subImage, PackedDimension.getWidth(size), PackedDimension.getHeight(size), false);

        return new ImageHolder(subImage, resolutionX, resolutionY);
    }

    public Rect getBounds() {
        return new Rect(0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * Writes a bitmap into the stream as PNG (lossless) and rewinds the stream, so that it can be
     * read back as the image data.
     */
    public static void attach(BufferedImage bitmap, ByteSink stream) throws Exception {
        new ImageHolder(bitmap).savePng(stream);
        stream.setPosition(0);
    }

    // format: 5 = JPEG, 6 = PNG, 7 = BMP, 8 = TIFF
    public void save(ByteSink stream, int format) throws Exception {
        // JPEG is written at quality 80, and TIFF passes byteOrder 6 and imagePos 0 unchanged. Any
        // other code, including 9 (GIF), throws UnsupportedOperationException.
        switch (format) {
            case 5:
                ImageHolder.this.saveJpeg(stream, 80);
                break;

            case 6:
                ImageHolder.this.savePng(stream);
                break;
                
            case 7:
                ImageHolder.this.saveBmp(stream);
                break;
                
            case 8:
                ImageHolder.this.saveTiff(stream, 6, 0);
                break;

            default:
                throw new UnsupportedOperationException("Cannot save in this image format.");
        }
    }

    public void saveJpeg(ByteSink stream, int quality) throws Exception {
        // When usesDefaultDpi is set, this replaces the frame with 96 dpi at the bitmap's current
        // size before encoding.
        refreshResolution();

        // This covers bitmaps with alpha, custom layouts, 16-bit gray, and those the decoder
        // flagged. The conversion replaces the held bitmap, so after a JPEG save the holder has
        // lost its alpha channel.
        if (this.getNeedsConversion() ||
            image.getType() == BufferedImage.TYPE_CUSTOM ||
            image.getType() == BufferedImage.TYPE_INT_ARGB || 
            image.getType() == BufferedImage.TYPE_USHORT_GRAY || 
            image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {

            convertToBgr();
        }

        ImageOps.writeJpeg(this, new SinkOutputStream(stream), quality);
    }

    public void savePng(ByteSink stream) throws Exception {
        refreshResolution();

        ImageOps.writePng(this, new SinkOutputStream(stream));
    }

    public void saveBmp(ByteSink stream) throws Exception {
        refreshResolution();

        writeBmp(image, stream);
    }

    public void saveTiff(ByteSink stream, int byteOrder, int imagePos) throws Exception {
        refreshResolution();
        // reset runs in the finally block, so the writer is reset whether write succeeds or
        // throws.
        TiffWriter writer = new TiffWriter();
        try {
            writer.write(this, new SinkOutputStream(stream), byteOrder, imagePos, false);
        } finally {
            if (writer != null) {
                writer.reset();
            }
        }
    }

    /**
     * The encoder targets the "bmp" format and names the BMP writer class to prefer. When that
     * writer cannot encode the current bitmap, the bitmap is replaced for good by a TYPE_INT_BGR
     * copy before writing.
     */
    private void writeBmp(BufferedImage bi, ByteSink stream) throws Exception {
        ImageEncoder encoder = new ImageEncoder(this, "bmp", "com.sun.imageio.plugins.bmp.BMPImageWriter");
        // convert to a type the BMP writer can encode
        if (!encoder.getWriter().getOriginatingProvider().canEncodeImage(getImage()))
            image = convertType(getImage(), getBounds(), BufferedImage.TYPE_INT_BGR);

        encoder.writeTo(new SinkOutputStream(stream));
    }

    /**
     * Every save calls this first. When the DPI was defaulted, it sets the frame to the bitmap's
     * current size at 96 dpi and clears the flag, so later getDpiX calls read 96 from the frame
     * itself.
     */
    private void refreshResolution() {
        if (usesDefaultDpi) {
            resolution = ImageFrame.of(image.getWidth(), image.getHeight(), 96.0D, 96.0D);
            
            usesDefaultDpi = false;
        }
    }

    /**
     * Returns the same array instance it was given.
     */
    public static byte[] passThrough(byte[] data) {
        return data;
    }

    /**
     * Returns alpha bytes, one per pixel, only for a direct-color bitmap with an alpha channel
     * whose extracted data reports isTopDown. In every other case it returns null.
     */
    public byte[] getRawBytes() {
        if (toColorSpace(mapBitmapType(image.getType())) != 0)
            return null;

        if (!hasAlphaChannel(image.getColorModel()))
            return null;

        BitmapData data = ImageHolder.this.extractPixels(image, true);

        return data.isTopDown() ? data.getAlphaPixels() : null;
    }

    private static boolean hasAlphaChannel(ColorModel colorModel) {
        return colorModel.hasAlpha();
    }

    public BitmapData getPixelData(boolean invert) {
        // With invert set, the held bitmap is permanently converted to TYPE_BYTE_BINARY first, and
        // then every byte of the raw data is bit-flipped; for example, 0x0F becomes 0xF0.
        if (invert) {
            ImageHolder.this.convertToGrayscale();
            BitmapData rawImage = ImageOps.toRawImage(image);
            byte[] pixels = rawImage.getPixels();
            for (int i = 0; i < pixels.length; i++)
                pixels[i] = (byte)~pixels[i];

            return rawImage;
        }

        // Without inversion, the layout depends on the color type: direct color gives RGB plus
        // alpha bytes, indexed gives palette indices plus the palette, and gray gives the raw
        // image.
        int colorType = toColorSpace(mapBitmapType(image.getType()));
        switch (colorType) {
            case 0:
                return ImageHolder.this.extractPixels(image, false);
            case 1:
                return ImageHolder.extractIndexed(image);
            case 2:
                return ImageOps.toRawImage(image);
        }

        throw new IllegalStateException("Unknown color space.");
    }

    /**
     * Works on an ARGB version of the bitmap. The temporary holder is disposed only when toArgb
     * created a new one; when this bitmap is already ARGB, the data comes from it directly and
     * nothing is disposed.
     */
    public BitmapData getPixelDataCopy() {
        ImageHolder imageHolder = null;
        try {
        imageHolder = ImageHolder.this.toArgb();
        return imageHolder.getPixelData(false);
        } finally {
            if (imageHolder!= this && imageHolder != null)
                imageHolder.dispose();
        }    
    }

    private static int mapBitmapType(int imgType) {
        return imgType;
    }

    // 0 = direct color, 1 = indexed, 2 = gray
    private static int toColorSpace(int imgType) {
        // TYPE_CUSTOM is treated as direct color. All thirteen standard BufferedImage types are
        // listed, and any other value throws.
        switch (imgType) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
                return 0;
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_GRAY:
                return 2;
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                return 1;
            default:
                throw new IllegalStateException("Unknown bitmap type: " + imgType);
        }
    }

    /**
     * Produces interleaved R, G, B bytes, three per pixel in row order, plus a separate alpha
     * array of one byte per pixel when the color model has alpha. For example, a 2x1 ARGB image
     * gives 6 color bytes and 2 alpha bytes. In alpha-only mode the color array is empty.
     * hasTransparentPixels becomes true as soon as any alpha value is below 255.
     */
    private static BitmapData extractPixels(BufferedImage bitmap, boolean extractAlphaOnly) {
        boolean isAlpha = hasAlphaChannel(bitmap.getColorModel());
        // When alpha-only output is asked for but the bitmap has no alpha, an empty result is
        // returned without scanning pixels.
        if (!isAlpha && extractAlphaOnly)
            return new BitmapData(Intent.EMPTY_BYTES, Intent.EMPTY_BYTES, false, 0, 8, null);

        byte[] dstData = new byte[extractAlphaOnly ? 0 : bitmap.getWidth() * bitmap.getHeight() * 3];
        byte[] alphaData = new byte[isAlpha ? bitmap.getWidth() * bitmap.getHeight() : 0];

        boolean hasTransparentPixels = false;
        int j = 0;
        int alphaLineOffset = 0;

        int[] components = bitmap.getColorModel().getComponentSize();
        int cs = bitmap.getColorModel().getColorSpace().getType();

        Raster srcRaster = bitmap.getRaster();
        int[] srcComponents = new int[components.length];

        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            for (int x = 0; x < bitmap.getWidth(); x++)
            {
                srcRaster.getPixel(x, y, srcComponents);
                
                // scale all components
                for (int c = 0; c < srcComponents.length; c++) {
                    // Each sample is rescaled from its component's bit size, as reported by
                    // getComponentSize, before it is cut to one byte.
                    srcComponents[c] = ImageOps.scaleComponent(srcComponents[c], components[c]);
                }
            
                // Samples from a CMYK color space, or from color-space type 15, pass through
                // invertColor after scaling.
                if (cs == ColorSpace.TYPE_CMYK || cs == 15)
                    ImageOps.invertColor(srcComponents);

                byte r = (byte) (srcComponents[0] & 0xFF);
                byte g = (byte) (srcComponents[1] & 0xFF);
                byte b = (byte) (srcComponents[2] & 0xFF);

                if (isAlpha) {
                    byte alpha = (byte) (srcComponents[3] & 0xFF);
                    alphaData[alphaLineOffset++] = alpha;
                    if (((int) alpha & 0xFF) < 255)
                        hasTransparentPixels = true;
                }

                if (!extractAlphaOnly){
                    dstData[j + 2] = b;
                    dstData[j + 1] = g;
                    dstData[j + 0] = r;

                    j += 3;
                }

            }
        }

        return new BitmapData(dstData, alphaData, hasTransparentPixels, 0, 8, null);
    }

    /**
     * Stores one byte per pixel, the low 8 bits of band 0, which is the palette index. Alpha, when
     * the palette has it, comes from the palette entry for that index. An exception during the
     * scan stops it, and every byte not yet written stays zero.
     */
    private static BitmapData extractIndexed(BufferedImage bitmap) {
        int bitsPerPixel = bitmap.getColorModel().getComponentSize(0);

        byte[] pixelData = new byte[bitmap.getWidth() * bitmap.getHeight()];
        byte[] alphaData;

        boolean isAlpha = hasAlphaChannel(bitmap);
        alphaData = new byte[isAlpha ? bitmap.getWidth() * bitmap.getHeight() : 0];
        int alphaDataIndex = 0;
        boolean hasTransparentPixels = false;

        int index = 0;        
        byte alpha;

        IndexColorModel colorModel = (IndexColorModel)bitmap.getColorModel();
        SampleModel sm = bitmap.getSampleModel();
        DataBuffer data = bitmap.getRaster().getDataBuffer();
        ArgbColor color;
        
        try
        {
            for (int y = 0; y < bitmap.getHeight(); y++)
                for (int x = 0; x < bitmap.getWidth(); x++)
                {
                    int sample = getSample(sm, data, x, y);
                    pixelData[index++] = (byte)(sample & 0xFF);
                    
                    if (isAlpha) {
                        color = getColorAt(colorModel, sample);
                        alpha = (byte)color.alpha();
                        alphaData[alphaDataIndex++] = alpha;
                        if ((alpha & 0xFF) < 255) hasTransparentPixels = true;
                    }
                }
        } catch (Exception e) {
        } 

        return new BitmapData(pixelData, alphaData, hasTransparentPixels, 1, bitsPerPixel, extractPalette(bitmap));
    }

    /**
     * Builds one ArgbColor per palette entry from IndexColorModel.getRGB, which returns packed
     * ARGB.
     */
    private static ArgbColor[] extractPalette(BufferedImage bitmap) {
        IndexColorModel sourcePalette = (IndexColorModel)bitmap.getColorModel();

        ArgbColor[] type = new ArgbColor[sourcePalette.getMapSize()];
        for (int i = 0; i < type.length; i++)
            type[i] = new ArgbColor(sourcePalette.getRGB(i));

        return type;
    }

    private static boolean hasAlphaChannel(BufferedImage image) {
        return image.getColorModel().hasAlpha();
    }

    private static ArgbColor getColorAt(IndexColorModel palette, int index) {
        int a, r, g, b;
        a = palette.getAlpha(index);
        r = palette.getRed(index);
        g = palette.getGreen(index);
        b = palette.getBlue(index);

        // AWT Color takes its components in r, g, b, a order, so alpha goes last here.
        return ArgbColor.fromAwtColor(new Color(r, g, b, a));
    }

    /**
     * Decodes the stream into a bitmap only; the throwaway holder's frame and flags are discarded.
     */
    public static BufferedImage read(ByteSink stream) throws Exception {

        ImageHolder loader = new ImageHolder();
        return loader.readImage(stream);
    }

    // writes the image as PNG
    public static void write(BufferedImage data, ByteSink stream) throws Exception
    {
        ImageHolder loader = new ImageHolder(data);
        loader.savePng(stream);
        // Dropping the bitmap reference leaves the caller's BufferedImage as the only owner.
        loader.image = null;
    }

    private static int getSample(SampleModel sm, DataBuffer data, int x, int y)
    {
        // Reads band 0, the only band of an indexed raster.
        return sm.getSample(x, y, 0, data);
    }

    private BufferedImage readImage(ByteSink stream) throws Exception {
        int imgType = ImageFormats.detectFormat(stream);
        return ImageHolder.this.decodeImage(stream, imgType);
    }

    /**
     * The order is: format 0 throws, metafile formats are rendered with buffered rendering on, and
     * TIFF (8) goes to readTiff. Everything else tries the ImageIO reader first, and any exception
     * from it, including a null result, falls back to JAI and then im4java.
     */
    private BufferedImage decodeImage(ByteSink stream, int imgType) throws Exception {
        BufferedImage img;

        if (imgType == 0) {
            throw new IllegalArgumentException("The image format is not supported." + " FileFormat=" + ImageHolder.this.formatName(imgType));
        }

        // metafiles are rendered rather than decoded
        if (ImageFormats.isKnownBinaryFormat(imgType)) {
            stream.setPosition(0L);
            img = ImageHolder.this.renderDocument(new MetafileStream(stream), imgType, true);
            return img;
        }

        if (imgType == 8) {
            return readTiff(stream);
        }

        ImageReader imageReader = findReader(imgType);
        if (imageReader != null) {
            try {
                stream.setPosition(0L);
                img = readWithReader(stream, imageReader, imgType);
                return img;
            } catch (Exception e) {
                return readFallback(stream);
            }
        } else
            return readFallback(stream);
    }

    /**
     * JAI is tried first. If it throws and im4java is present, im4java is tried from the start of
     * the stream. Otherwise the JAI exception is rethrown.
     */
    private BufferedImage readFallback(ByteSink stream) throws Exception {
        BufferedImage img = null;

        try {
            stream.setPosition(0L);
            img = ImageOps.decodeWithJai(stream);
            return img;
        }catch (Exception e) {
            if (ImageOps.im4javaPresent) {
                stream.setPosition(0L);
                img = ImageOps.decodeWithIm4java(stream);
                return img;
            }

            throw e;
        }
    }
    
    /**
     * TIFF tries JAI, then the ImageIO reader, then im4java, rewinding before each attempt. It
     * rethrows the ImageIO exception when a reader exists, and the JAI exception when none does.
     */
    private BufferedImage readTiff(ByteSink stream) throws Exception
    {
        BufferedImage img = null;
        try {
            stream.setPosition(0L);
            img = ImageOps.decodeWithJai(stream);
            return img;
        } catch (Exception e) {
            ImageReader readerV2 = findReader(8);
            if (readerV2 != null) {
                try {
                    stream.setPosition(0L);
                    img = readWithReader(stream, readerV2, 8);
                    return img;
                } catch (Exception ex) {
                    if (ImageOps.im4javaPresent) {
                        stream.setPosition(0L);
                        img = ImageOps.decodeWithIm4java(stream);
                        return img;
                    }
                    throw ex;
                }
            } else if (ImageOps.im4javaPresent){
                stream.setPosition(0L);
                img = ImageOps.decodeWithIm4java(stream);
                return img;
            }
            throw e;
        }
    }

    /**
     * Maps format codes 0 through 9 to names, and throws IllegalArgumentException for any other
     * code.
     */
    private String formatName(int imgType) {
        switch (imgType) {
            case 0:
                return "UNKNOWN";
            case 7:
                return "BMP";
            case 6:
                return "PNG";
            case 9:
                return "GIF";
            case 5:
                return "JPEG";
            case 8:
                return "TIFF";
            case 1:
                return "XML";
            case 2:
                return "EMF";
            case 3:
                return "WMF";
            case 4:
                return "PICT";
            default:
                throw new IllegalArgumentException("imageType");
        }
    }

    private ImageReader findReader(int imageType) {
        String noCrossIs = "com.sun.imageio.plugins.jpeg";
        ImageReader reader = null;
        // The format name passed to ImageIO comes from FormatRegistry.getExtension. The result is
        // null when no reader is registered for that name.
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(FormatRegistry.getExtension(imageType));
        
        // stop at the JDK reader if present, otherwise keep the last one found
        while (readers.hasNext()) {
            reader = readers.next();
            if(reader.getOriginatingProvider().getPluginClassName().startsWith(noCrossIs))
                break;
        }
        
        return reader;
    }

    private BufferedImage readWithReader(ByteSink stream, ImageReader reader, int imgType) throws Exception {
        // With the disk cache off, ImageIO buffers the created stream in memory.
        ImageIO.setUseCache(false);
        
        ImageInputStream mIStream = ImageIO.createImageInputStream(new SourceInputStream(stream));

        reader.setInput(mIStream);
        // The header is read first; the stream goes back to its start for the decoder.
        interlaced = imgType == 5 && countScans(reader) > 1; // only a JPEG source is copied raw
        mIStream.seek(0L);
        
        BufferedImage img = null;

        // Readers that can read rasters are not used for decoding; ImageDecoder decodes the same
        // rewound stream instead. Only the other readers call read(0) themselves.
        if (reader.canReadRaster()) {
            // The one-element array carries the flag in with its current value and brings back
            // whatever ImageDecoder set.
            boolean[] NEED_CONVERSATION = {needsConversion};
            img = new ImageDecoder(mIStream).read(NEED_CONVERSATION);

            needsConversion = NEED_CONVERSATION[0];

        } else {
            img = reader.read(0);
        }

        if (img == null) {
            // This exception is caught in decodeImage, which then tries the fallback decoders.
            throw new RuntimeException("Couldn't find appropriate ImageIO reader for " + ImageHolder.this.formatName(imgType));
        }

        // Custom and 16-bit RGB layouts are redrawn as TYPE_INT_ARGB so the rest of the class only
        // meets standard types.
        switch (img.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
                img = convertType(img, new Rect(0, 0, img.getWidth(), img.getHeight()), BufferedImage.TYPE_INT_ARGB);
                break;
            default:
                break;
        }

        reader.dispose();
        if (mIStream != null) {
            mIStream.close();
        }

        return img;
    }

    // renders a metafile into an ARGB bitmap, at most 2048 pixels wide
    private BufferedImage renderDocument(MetafileStream blook, int imgType, boolean isBufferedRenderingIsPreffered) throws Exception {

        BufferedImage img = null;
        // The packed size holds two floats, width in the low half and height in the high half.
        // renderAt gets options with state 1 and buffered rendering enabled or not, depending on
        // the flag.
        MetafileRenderer renderImage = MetafileRenderer.createFor(blook, new DefaultPaintSource());
        long size = blook.getPackedSize();
        ObjectAttributes options = new ObjectAttributes();
        options.setState(1);
        options.setEnabled(isBufferedRenderingIsPreffered);
    
        Descriptor data = renderImage.renderAt(size, options);
        if (data != null) {
            int width = (int)FloatPairBits.lowFloat(size);
            int height = (int)FloatPairBits.highFloat(size);

            float aspectRatio = (float)width / (float)height;

            // Only the width is capped, and the height follows the aspect ratio. For example,
            // 4096x1024 gives a ratio of 4.0 and renders at 2048x512, while a 1000x5000 drawing
            // keeps its full height.
            int max = 2048;
            if (width > max) {
                width = max;
                height = (int)((float)width / aspectRatio);
            }

            img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            Graphics2D graphics = img.createGraphics();

            Graphics2DRenderer platformRenderer = new Graphics2DRenderer();
            platformRenderer.setFallbackEnabled(false);
            platformRenderer.renderFitted(data, size, graphics, 0.0F, 0.0F, width, height);
            
            graphics.dispose();
        }

        // A null render result from renderAt leaves img null and ends here as
        // IllegalArgumentException.
        if (img == null) {
            throw new IllegalArgumentException("The image format is not supported." + " FileFormat=" + ImageHolder.this.formatName(imgType));
        }

        return img;
    }

    /**
     * Draws the rect region at the same position into a new bitmap of the requested type and the
     * original's full size; anything outside rect stays zero. Every caller in this class passes
     * the full bounds.
     */
    private BufferedImage convertType(BufferedImage original, Rect rect, int bufferedImageType) {
        BufferedImage image = new BufferedImage(original.getWidth(), original.getHeight(), bufferedImageType);
        
        ImageOps.drawRegion(original, rect, image, rect);
        
        return image;
    }

    /**
     * Replaces the held bitmap unless it is already TYPE_INT_BGR, so any alpha channel is lost.
     */
    private void convertToBgr() {
        if (this.image.getType() != BufferedImage.TYPE_INT_BGR) {
            this.image = convertType(this.image, this.getBounds(), BufferedImage.TYPE_INT_BGR);
        }
    }

    /**
     * Returns this holder when the bitmap is already TYPE_INT_ARGB. Otherwise it returns a new
     * holder at 96 dpi with format code 7, which the caller owns and must dispose.
     */
    private ImageHolder toArgb() {
        if (this.image.getType() != BufferedImage.TYPE_INT_ARGB) {
            BufferedImage bufferedImage = convertType(this.image, this.getBounds(), BufferedImage.TYPE_INT_ARGB);
            return new ImageHolder(bufferedImage);
        }

        return this;
    }

    // pixels matching the filter become transparent, all others black
    public void applyFilter(ColorRange filter) {
        // Matching pixels get alpha 0 with zero color; all other pixels get opaque black.
        ArgbColor transparent = ArgbColor.fromArgb(0x00, 0, 0, 0);
        ArgbColor nontransparent = ArgbColor.BLACK;

        // The new ARGB holder has the same size and DPI. Its bitmap becomes this holder's bitmap
        // after the loop, and the holder's own reference is cleared.
        ImageHolder holder = new ImageHolder(this.getWidth(), this.getHeight(), this.getDpiX(), this.getDpiY());
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                ArgbColor c = new ArgbColor(image.getRGB(x, y));
                holder.image.setRGB(x, y, filter.containsColor(c) ? transparent.getArgb() : nontransparent.getArgb());
            }
        }

        // flush releases resources cached for the old bitmap before it is dropped.
        image.flush();
        image = holder.image;
        holder.image = null;
    }

    public void applyEffect(ColorFilter filter){
        // Runs the same chain as the transform helpers; if any step throws, the bitmap is left
        // unchanged.
        image = applyEffectChain(this.image, filter, false);
    }

    public boolean getNeedsConversion() {
        return needsConversion;
    }

    public boolean isInterlaced() {
        // True only for a JPEG source whose metadata reports more than one progressive scan.
        return interlaced;
    }

    // The number of progressive scans in the standard metadata of the first image; 1 when the
    // reader reports none.
    private static int countScans(ImageReader reader) {
        try {
            IIOMetadata metadata = reader.getImageMetadata(0);
            if (metadata == null || !metadata.isStandardMetadataFormatSupported()) {
                return 1;
            }
            NodeList scans = ((Element) metadata.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName))
                    .getElementsByTagName("NumProgressiveScans");
            // A value attribute that is not an integer throws NumberFormatException, and the catch
            // below turns that into 1.
            return scans.getLength() == 0 ? 1 : Integer.parseInt(((Element) scans.item(0)).getAttribute("value"));
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Bitmaps over ImageFormats' pixel limit are left untouched. Mode 2 scales first and then
     * applies the color mode; modes 0 and 1 apply the color mode first. A mode outside 0 to 2
     * throws IllegalStateException from applyColorMode.
     */
    public void applyTransform(ImageTransform transform) {
        // skip images above the pixel limit
        if (ImageFormats.exceedsPixelLimit(this.image.getWidth(), this.image.getHeight())) {
            return;
        }

        boolean applyScalingFirst = transform.getMode() == 2;
        if (applyScalingFirst) {
            this.image = applyColorMode(applyScale(this.image, transform.getScaleX(), transform.getScaleY()), transform.getMode());
        }else{
            this.image = applyScale(applyColorMode(this.image, transform.getMode()), transform.getScaleX(), transform.getScaleY());
        }
    }

    // colorType: 0 = color, 1 = grayscale, 2 = black and white
    private static BufferedImage applyColorMode(BufferedImage image, int colorType) {
        BufferedImage result = image;
        switch (colorType)
        {
            case 0:
                break;

            case 1:
                ColorFilter filterGray = new ColorFilter();
                filterGray.concatColorMatrix(ColorMatrices.getGrayscale());
                result = applyEffects(image, filterGray);
                break;

            case 2:

                ColorFilter filterBw = new ColorFilter();
                filterBw.concatColorMatrix(ColorMatrices.getGrayscale());
                // Black and white reuses the grayscale matrix, and applyEffectChain then passes
                // this 0.5 opacity to applyThreshold, which splits the gray result into two
                // levels.
                filterBw.setOpacity(0.5f);
                result = applyEffects(image, filterBw);
                break;

            default: 
                throw new IllegalStateException("Unknown color mode.");
        }

        return result;
    }

    private static BufferedImage applyScale(BufferedImage image, float scaleX, float scaleY)
    {
        // scaleY zero with scaleX one is the identity case, so the bitmap is returned as it is.
        // Any other pair builds a contrast matrix from both values.
        if (ImageTransform.isZero(scaleY) && ImageTransform.isOne(scaleX)) {
            return image;
        }

        ColorFilter filter = new ColorFilter();
        filter.concatColorMatrix(ColorMatrices.createContrast(scaleX, scaleY));

        return applyEffects(image, filter);
    }

    private static BufferedImage applyEffects(BufferedImage image, ColorFilter filter) {
        return applyEffectChain(image, filter, true);
    }

    // returns the original image if any step fails
    private static BufferedImage applyEffectChain(BufferedImage image, ColorFilter filter, boolean degrade) {
        // Each step feeds the next: color key, then color-pair remapping, then the color matrix,
        // and last the opacity threshold.
        try {
            BufferedImage keyed = ImageOps.applyColorKey(filter.getFilter(), image);
            BufferedImage mapped = ImageOps.remapColorPairs(filter.getColorMaps(), keyed);
            BufferedImage filtered = ImageOps.applyFilter(filter.getColorMatrix(), mapped);
            return ImageOps.applyThreshold(filter.getOpacity(), filtered);
        } catch(Exception e) {
            return image;
        }
    }

    public void convertToGrayscale() {        
        // TYPE_BYTE_BINARY holds one bit per pixel with a two-entry palette, so the result has two
        // colors and replaces the held bitmap.
        image = convertType(image, getBounds(), BufferedImage.TYPE_BYTE_BINARY);
    }

    public void setWrapMode(int orientation) {
        // The orientation value goes to ImageOps.applyOrientation unchanged, and the returned
        // bitmap replaces the held one.
        image = ImageOps.applyOrientation(this.getImage(), orientation);
    }

    public PixelBuffer getPixelBuffer() {
        // The buffer wraps the bitmap held at call time; a later call that replaces the bitmap is
        // not reflected in it.
        return new PixelBuffer(image);
    }
}
