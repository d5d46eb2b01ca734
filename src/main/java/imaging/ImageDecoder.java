/*
 * Decodes an image from an ImageInputStream into a BufferedImage. It first walks the JPEG segments
 * itself to read the component count, any ICC profile data in APP2 segments and the APP14 color
 * transform. Four-component images (CMYK or YCCK) are converted to RGB by hand, using the embedded
 * profile or a bundled default CMYK profile. Three-component images are decoded through the AWT
 * Toolkit. If that path returns null or throws anything, the decoder tries every registered
 * ImageIO reader and then the Toolkit. Every path seeks the stream back to 0 before reading, so
 * callers may pass a stream at any position.
 */
package imaging;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RescaleOp;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;

public class ImageDecoder {
    private ImageInputStream stream;
    /**
     * This field is never changed in this class, so read always asks decodeWithMetadata to invert
     * four-component samples.
     */
    private boolean convertCmyk = true; // 是否反转CMYK样本值
    
    private static final int[] crToRed = new int[256];      // Cr到红色的转换表
    private static final int[] cbToBlue = new int[256];     // Cb到蓝色的转换表
    private static final int[] crToGreen = new int[256];    // Cr到绿色的转换表
    private static final int[] cbToGreen = new int[256];    // Cb到绿色的转换表
    
    // 初始化颜色转换表
    private static synchronized void initTables() {
        // Index i stands for a chroma value of i minus 128, so each table adds a signed offset to
        // Y. For example i = 255 gives x = 127, crToRed = (int) 178.05 = 178 and cbToBlue = (int)
        // 225.04 = 225. The values never change, so refilling them for each new decoder only
        // writes the same numbers again.
        int x = -128;
        for (int i = 0; i <= 255; i++, x++) {
            crToRed[i] = (int) (1.402 * x);
            cbToBlue[i] = (int) (1.772 * x);
            crToGreen[i] = -(int) (0.71414 * x);
            cbToGreen[i] = -(int) (0.34414 * x);
        }
    }
    
    public ImageDecoder(ImageInputStream stream) {
        this.stream = stream;
        initTables();
    }
    
    /**
     * tag is an optional out-flag: if it has at least one element, decodeWithMetadata sets tag[0]
     * to true for a four-component image or when ICC data was found. It is never reset, so it can
     * stay true even when a later failure sends decoding to the ImageIO fallback.
     */
    public BufferedImage read(boolean[] tag) throws IOException {
        BufferedImage result = null;
        
        try {
            result = decodeWithMetadata(stream, convertCmyk, tag);
            
            if (result == null) {
                result = readWithImageIO();
            }
        } catch (Exception ex) {
            result = readWithImageIO();
        }
        
        return result;
    }
    
    /**
     * Uses the first registered reader whose read does not throw an IOException, even if that read
     * returns null. Any other exception type propagates to the caller.
     */
    private BufferedImage readWithImageIO() throws IOException {
        BufferedImage result = null;
        stream.seek(0L);
        
        Iterator<ImageReader> i = ImageIO.getImageReaders(stream);
        while (result == null && i.hasNext()) {
            ImageReader reader = i.next();
            
            try {
                // The stream is rewound before each attempt because a reader that failed may have
                // moved the stream position.
                stream.seek(0L);
                reader.setInput(stream);
                result = reader.read(0);
            } catch (IOException ex) {
                continue;
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
            // Reached only when read(0) did not throw, so later readers are not tried after the
            // first one that completes.
            break;
        }
        
        // As a last resort the AWT Toolkit decodes the bytes. A width or height of -1 means the
        // Toolkit could not decode them, and the method then returns null.
        if (result == null) {
            Image img = loadToolkitImage(stream);
            result = hasInvalidSize(img) ? null : toBufferedImage(img);
        }
        
        return result;
    }
    
    /**
     * Returns an INT_RGB image. With a profile, the samples are converted through ICC color
     * management. If that conversion throws, it is tried once more with the bundled default CMYK
     * profile. If that also fails, or if no profile was given, the naive CMYK-to-RGB formula in
     * extractSamples is used.
     */
    private static BufferedImage convertWithProfile(Raster r, ICC_Profile iccProfile, boolean isCmyk, boolean isYcck) {
        int width = r.getWidth();
        int height = r.getHeight();
        BufferedImage result;
        
        // 如果有ICC配置文件，使用它进行颜色转换
        if (iccProfile != null) {
            ICC_ColorSpace colorSpace = new ICC_ColorSpace(iccProfile);
            result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            WritableRaster raster = result.getRaster();
            ColorSpace outputCs = result.getColorModel().getColorSpace();
            ColorConvertOp converter = new ColorConvertOp(colorSpace, outputCs, null);
            
            try {
                // keepCmyk is true here, so the raster passed to ColorConvertOp still holds four
                // CMYK bands for the ICC color space to interpret.
                converter.filter(extractSamples(r, width, height, isCmyk, isYcck, true), raster);
            } catch (Exception ex) {
                try {
                    // 如果失败，尝试使用默认CMYK配置文件
                    iccProfile = CmykProfileHolder.profile;
                    colorSpace = new ICC_ColorSpace(iccProfile);
                    converter = new ColorConvertOp(colorSpace, outputCs, null);
                    converter.filter(extractSamples(r, width, height, isCmyk, isYcck, true), raster);
                } catch (Exception ex2) {
                    // The result is replaced with a new image, so anything the failed filter calls
                    // may have written into the old raster is discarded.
                    result = createRgbImage(extractSamples(r, width, height, isCmyk, isYcck, false));
                }
            }
        } else {
            result = createRgbImage(extractSamples(r, width, height, isCmyk, isYcck, false));
        }
        
        return result;
    }
    
    /**
     * Expects a raster with at least four bands of 0 to 255 samples. When keepCmyk is set and
     * neither inversion nor YCCK conversion is needed, the raster is returned as is. Otherwise the
     * four bands are copied into int arrays and changed per pixel. The result is packed either as
     * CMYK bytes (keepCmyk) or as RGB.
     */
    private static Raster extractSamples(Raster r, int width, int height, boolean isCmyk, boolean isYcck, boolean keepCmyk) {
        // 如果无需反转或YCCK转换且保留CMYK，直接返回原始栅格
        if (keepCmyk && !isCmyk && !isYcck) {
            return r;
        }
        
        // 从栅格提取样本
        int[] data = new int[width * height];
        
        int[] c = r.getSamples(0, 0, width, height, 0, (int[]) null);
        int[] m = r.getSamples(0, 0, width, height, 1, (int[]) null);
        int[] y = r.getSamples(0, 0, width, height, 2, (int[]) null);
        int[] k = r.getSamples(0, 0, width, height, 3, (int[]) null);
        
        int length = c.length;
        for (int i = 0; i < length; i++) {
            // 如需要，反转颜色值
            if (isCmyk) {
                // Inversion is done before the YCCK step, so when both flags are set the Y, Cb and
                // Cr values read below are already inverted.
                c[i] = 255 - c[i];
                m[i] = 255 - m[i];
                y[i] = 255 - y[i];
                k[i] = 255 - k[i];
            }
            
            // 如果是Adobe YCCK图像，从YCbCr转换为CMYK
            if (isYcck) {
                // Bands 0 to 2 hold Y, Cb and Cr. The RGB value is computed from the tables and
                // then subtracted from 255 to give C, M and Y, while K is kept. For example Y =
                // 100 with Cb = Cr = 128 hits table index 128, where every offset is 0, so C = M =
                // Y = 155 after clamping.
                int yVal = c[i];
                int cb = m[i];
                int cr = y[i];
                c[i] = 255 - (yVal + crToRed[cr]);
                m[i] = 255 - (yVal + crToGreen[cr] + cbToGreen[cb]);
                y[i] = 255 - (yVal + cbToBlue[cb]);
                c[i] = clampByte(c[i]);
                m[i] = clampByte(m[i]);
                y[i] = clampByte(y[i]);
            }
            
            // 根据需要保留或转换CMYK
            if (keepCmyk) {
                // C, M, Y and K go into bytes 3, 2, 1 and 0 of one int, in the order that the four
                // masks passed to createPackedRaster below expect.
                data[i] = (c[i] << 24) | (m[i] << 16) | (y[i] << 8) | k[i];
            } else {
                // 转换CMYK为RGB
                data[i] = 255 - Math.min(255, c[i] + k[i]) << 16 | (255 - Math.min(255, m[i] + k[i])) << 8 | (255 - Math.min(255, y[i] + k[i]));
            }
        }
        
        // 创建打包栅格
        if (keepCmyk) {
            return Raster.createPackedRaster(new DataBufferInt(data, data.length), width, height, width, new int[] { -16777216, 16711680, 65280, 255 }, null);
        }
        // In the RGB branch each channel is 255 - min(255, ink + K), and subtraction binds tighter
        // than the shift. For example C = 100 and K = 50 give R = 105, and C + K of 255 or more
        // gives R = 0.
        return Raster.createPackedRaster(new DataBufferInt(data, data.length), width, height, width, new int[] { 16711680, 65280, 255 }, null);
    }
    
    private static BufferedImage createRgbImage(Raster r) {
        // Wraps the packed RGB raster from extractSamples in a 24-bit direct color model whose
        // masks match that packing. The raster returned by createPackedRaster is writable, which
        // makes the cast valid.
        ColorSpace cs = ColorSpace.getInstance(1000);
        DirectColorModel colorModel = new DirectColorModel(cs, 24, 16711680, 65280, 255, 0, false, 3);
        return new BufferedImage(colorModel, (WritableRaster) r, true, null);
    }
    
    private static int clampByte(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }
    
    /**
     * Reads segments only up to the start-of-frame header, where it records the component count.
     * APP2 payloads that pass the identifier check are appended to one buffer in stream order, so
     * ICC data split over several segments is joined. For component counts other than 3 or 4 the
     * result stays null, and read then falls back to ImageIO.
     */
    private static BufferedImage decodeWithMetadata(ImageInputStream is, boolean isCmyk, boolean[] tag) throws Exception {
        is.seek(0L);
        
        // 初始化变量
        int marker = 0;             // 组件数量
        int colorTransform = 0;     // 颜色转换类型
        BufferedImage result = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        
        // 创建JPEG解析器
        ImageInputStreamAdapter jpeg = new ImageInputStreamAdapter(is);
        JpegSegmentReader parser = new JpegSegmentReader(jpeg);
        
        try {
            // 解析JPEG段
            JpegSegment segment;
            for (segment = parser.nextSegment(); segment != null; segment = parser.nextSegment()) {
                if (segment.isStartOfFrame()) {
                    // JPEG帧头
                    DataInputStream dis = new DataInputStream(parser);
                    dis.readUnsignedByte();                 // 精度
                    dis.readUnsignedShort();                // 高度
                    dis.readUnsignedShort();                // 宽度
                    marker = dis.readUnsignedByte();        // 组件数量
                    dis.close();
                    break;
                }
                
                if (segment.isApp2()) {
                    // 检查ICC配置文件标记
                    if (segment.length >= 26) {
                        // The length check ensures the 12 identifier bytes and the 2 skipped bytes
                        // are present before anything is copied into the buffer.
                        DataInputStream dis = new DataInputStream(parser);
                        long identifier = dis.readLong();   // ICC标识符
                        int check = dis.readInt();          // ICC标识符（续）
                        if (identifier == 5279137264856878918L && check == 1229735168) {
                            // 跳过2字节并读取剩余的ICC配置文件数据
                            dis.skipBytes(2);
                            // All bytes from here to the end of the segment are copied into the
                            // buffer in 512-byte chunks.
                            byte[] bytes = new byte[512];
                            int len;
                            len = dis.read(bytes);
                            
                            while (len != -1) {
                                buffer.write(bytes, 0, len);
                                len = dis.read(bytes);
                            }
                            dis.close();
                        }
                    }
                } else if (segment.isApp14() && segment.length >= 12) {
                    // Adobe标记
                    DataInputStream dis = new DataInputStream(parser);
                    // The transform byte is read only when both check values match; otherwise
                    // colorTransform keeps its previous value, which starts at 0.
                    int check = dis.readInt();              // Adobe检查值
                    int another = dis.readUnsignedShort();  // 另一个Adobe检查值
                    if (check == 1097101154L && another == 25856) {
                        // 读取颜色转换类型
                        dis.readUnsignedByte();                     // 版本
                        dis.readUnsignedShort();                    // 标志0
                        dis.readUnsignedShort();                    // 标志1
                        colorTransform = dis.readUnsignedByte();    // 颜色转换类型
                        dis.close();
                    }
                }
            }
            
            // 根据组件数量处理图像
            if (marker == 3) {
                // 三分量图像，使用Toolkit解码
                is.seek(0L);
                // The raster is read with the JPEG reader only to get the width and height, which
                // size the Toolkit-decoded image that is returned.
                Raster r = readRasterWithReader(is);
                result = readScaled(is, r.getWidth(), r.getHeight());
            } else if (marker == 4) {
                // CMYK图像，使用ICC配置文件
                ICC_Profile iccProfile = null;
                
                // 尝试从APP2标记中获取ICC配置文件
                if (buffer.size() > 0) {
                    try {
                        // Bad profile data is ignored, and the default profile below is used
                        // instead.
                        iccProfile = ICC_Profile.getInstance(new ByteArrayInputStream(buffer.toByteArray()));
                    } catch (Throwable ex) {
                        // 忽略，后续会使用默认配置文件
                    }
                }
                
                // 如果没有ICC配置文件，使用默认配置文件
                if (iccProfile == null) {
                    // This can still be null if the bundled profile failed to load, in which case
                    // convertWithProfile uses the naive conversion.
                    iccProfile = CmykProfileHolder.profile;
                }
                
                // 根据颜色转换类型处理图像
                switch (colorTransform) {
                    // Transform 0 and every other unknown value are treated as plain CMYK.
                    default:
                        // 普通CMYK图像
                        is.seek(0L);
                        result = convertWithProfile(readRasterWithReader(is), iccProfile, isCmyk, false);
                        break;
                    // This exception is caught by read, which then decodes the image through
                    // ImageIO.
                    case 1:
                        // YCbCr图像
                        throw new IOException("YCbCr not supported");
                    case 2:
                        // YCCK图像
                        is.seek(0L);
                        result = convertWithProfile(readRasterWithReader(is), iccProfile, isCmyk, true);
                        break;
                }
                
                // 调整亮度
                RescaleOp rescale = new RescaleOp(1.02F, 0.0F, null);
                // Each sample is multiplied by 1.02 in place, lightening the converted image by
                // about 2 percent.
                rescale.filter(result, result);
            }
            
            // 设置标记
            if (tag != null && tag.length > 0 && (marker == 4 || buffer.size() > 0)) {
                // The flag is set only after decoding has finished without throwing.
                tag[0] = true;
            }
            
        } finally {
            // The segment parser is closed even when decoding throws.
            parser.close();
        }
        
        return result;
    }
    
    /**
     * Negative sizes give null. Otherwise the whole stream is decoded by the Toolkit and drawn at
     * its own size onto a canvas x by y pixels.
     */
    private static BufferedImage readScaled(ImageInputStream is, int x, int y) throws IOException {
        if (x < 0 || y < 0) {
            return null;
        }
        Image img = loadToolkitImage(is);
        if (hasInvalidSize(img)) {
            return null;
        }
        
        return drawScaled(img, x, y);
    }
    
    private static Image loadToolkitImage(ImageInputStream is) throws IOException {
        is.seek(0L);
        byte[] buff = readAllBytes(is);
        // Constructing an ImageIcon waits until the Toolkit image has finished loading, so the
        // width and height checks that callers make afterwards are meaningful.
        Image result = Toolkit.getDefaultToolkit().createImage(buff);
        // 等待图像加载完成
        new ImageIcon(result);
        
        return result;
    }
    
    /**
     * The Toolkit reports -1 for a dimension it does not know, which here means the image could
     * not be decoded.
     */
    private static boolean hasInvalidSize(Image img) {
        return img.getWidth(null) < 0 || img.getHeight(null) < 0;
    }
    
    private static BufferedImage toBufferedImage(Image img) {
        return drawScaled(img, img.getWidth(null), img.getHeight(null));
    }
    
    /**
     * The image is drawn unscaled at the origin. Any part beyond width and height is cut off, and
     * uncovered pixels stay transparent in the ARGB result.
     */
    private static BufferedImage drawScaled(Image img, int width, int height) {
        BufferedImage result;
        result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return result;
    }
    
    /**
     * Reads from the current position to the end of the stream, so callers seek to 0 first.
     */
    private static byte[] readAllBytes(ImageInputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buff = new byte[10240];
        int x = 0;
        
        while ((x = is.read(buff)) >= 0) {
            os.write(buff, 0, x);
        }
        
        byte[] result = os.toByteArray();
        os.close();
        
        return result;
    }
    
    /**
     * Returns null when no JPEG reader is available. readRaster returns the stored samples without
     * color conversion, which is why four-component data is converted by hand.
     */
    private static Raster readRasterWithReader(ImageInputStream is) throws IOException {
        Raster r = null;
        
        // 获取 JPEG 读取器
        ImageReader reader = JpegReaderHolder.createJpegReader();
        
        if (reader == null) {
            return r;
        }
        
        reader.setInput(is instanceof ImageInputStream ? is : ImageIO.createImageInputStream(is));
        r = reader.readRaster(0, null);
        reader.dispose();
        
        return r;
    }
    
    /**
     * The static initializer runs on first access, so the profile resource is loaded once and only
     * if it is needed. If loading fails, profile stays null.
     */
    private static class CmykProfileHolder {
        public static ICC_Profile profile;
        private static String profileName = "Aspose.Resources.GenericCMYKProfile.icc";
        
        static {
            try {
                ByteSink is = OsFontConfig.loadResource(profileName);         // 读取配置文件
                profile = ICC_Profile.getInstance(new SourceInputStream(is));  // 创建ICC配置文件
            } catch (Exception ex) {
                // 忽略
            }
        }
    }
    
    /**
     * Picks the first JPEG reader provider found, then replaces it with any provider whose plugin
     * class is in the com.sun.imageio.plugins.jpeg package, so the last such provider wins.
     */
    private static class JpegReaderHolder {
        private static ImageReaderSpi provider;
        
        static {
            try {
                // 获取所有JPEG读取器
                Iterator<ImageReader> i = ImageIO.getImageReadersByFormatName("jpeg");
                
                // 选择最佳读取器
                while (i.hasNext()) {
                    ImageReader reader = i.next();
                    if (provider == null || reader.getOriginatingProvider().getPluginClassName().startsWith("com.sun.imageio.plugins.jpeg")) {
                        provider = reader.getOriginatingProvider();
                    }
                }
            } catch (Exception ex) {
                // 忽略
            }
        }
        
        /**
         * Each call creates a new reader, and readRasterWithReader disposes it after use.
         */
        public static ImageReader createJpegReader() throws IOException {
            return provider != null ? provider.createReaderInstance() : null;
        }
    }
}
