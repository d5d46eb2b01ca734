/*
 * Prepares image bytes for output. Bytes whose detected format allowsFormat accepts pass through
 * unchanged. Other images are decoded into an ImageHolder and saved in their own format, as format
 * 6 if they are GIF (code 9), or otherwise as JPEG at the configured quality. Each change of
 * format is reported to the logger with the stored event id. In this class allowsFormat rejects
 * every format, so every image is re-encoded as JPEG.
 */
package imaging;

public abstract class ImageEncoder2 {
    private int quality = 95;
    private Paint2 logger;
    private int logEventId;
    
    protected ImageEncoder2(int quality, Paint2 logger, int logEventId) {
        this.quality = quality;
        this.logger = logger;
        this.logEventId = logEventId;
    }
    
    /**
     * If decoding or converting throws, the method calls itself with the placeholder image from
     * Checks instead. The decoded bitmap is disposed even when conversion throws.
     */
    byte[] encodeImage(byte[] originalBytes) throws Exception {
        // 如果格式已支持，直接返回原始字节
        if (isSupported(originalBytes)) {
            return originalBytes;
        }
        
        try {
            // 尝试转换图像格式
            ImageHolder bitmap = new ImageHolder(originalBytes);
            
            try {
                return convertBitmap(bitmap);
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } catch (Exception ex) {
            // 如果转换失败，改用替代图像
            return encodeImage(Checks.getPlaceholderImage());
        }
    }
    
    /**
     * Only one branch runs. For example a GIF (code 9) with format 6 allowed is saved as 6 with a
     * GIF warning. A GIF with format 6 not allowed falls through to JPEG, and its warning names
     * the GIF extension.
     */
    byte[] convertBitmap(ImageHolder bitmap) throws Exception {
        ByteBuffer2 stream = new ByteBuffer2();
        
        if (allowsFormat(bitmap.getColorMode())) {
            bitmap.save(stream, bitmap.getColorMode());
        } else if (bitmap.getColorMode() == 9 && allowsFormat(6)) {
            bitmap.save(stream, 6);
            this.logger.report(2, this.logEventId, "GIF images are not supported, image converted to PNG");
        } else {
            bitmap.saveJpeg(stream, this.quality);
            // Code 0 has no registered extension, so the warning says "Unknown" instead.
            String extension = bitmap.getColorMode() == 0 ? "Unknown" : FormatRegistry.getExtension(bitmap.getColorMode());
            this.logger.report(2, this.logEventId, "{0} images are not supported, image converted to JPEG", extension);
        }
        
        return Checks.toByteArray(stream);
    }
    
    /**
     * Any failure, from cropping or from conversion, is logged as a warning and the original bytes
     * are returned. When there is no crop rectangle, or it needs no crop, the input array is
     * returned unchanged.
     */
    byte[] cropImage(byte[] imageBytes, TransformUtil cropRectangle) throws Exception {
        try {
            // 如果有裁剪矩形且需要裁剪
            if (cropRectangle != null && cropRectangle.hasCrop()) {
                ImageHolder bitmap = cropRectangle.applyCrop(imageBytes);
                
                try {
                    imageBytes = convertBitmap(bitmap);
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            }
        } catch (Exception ex) {
            // 记录裁剪失败的警告
            logger.report(2, logEventId, StringUtils2.format("Image cannot be cropped because: {0}", new Object[] { ex.getMessage() }));
        }
        
        return imageBytes;
    }
    
    boolean isSupported(byte[] imageBytes) throws Exception {
        return allowsFormat(ImageFormats.detectFormat(imageBytes));
    }
    
    /**
     * Rejects every format code in this class.
     */
    boolean allowsFormat(int format) {
        return false;
    }
}
