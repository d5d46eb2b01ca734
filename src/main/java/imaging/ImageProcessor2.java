/*
 * Holds one bitmap and applies a sequence of edits to it, then encodes the result as format 6.
 * Each transform first applies any pending color filter, builds a new ImageHolder, disposes the
 * old one and takes ownership of the new one. A bitmap passed in by the caller is therefore
 * released by the first transform, even though dispose alone would leave it alone. After dispose
 * on an owned bitmap, the field is null and applyMetadata throws.
 */
package imaging;

/**
 * Wraps a ImageHolder and disposes it on close only when this object owns it; every transform
 * replaces it with a new owned bitmap.
 */
public class ImageProcessor2 {
    /**
     * Starts false for a bitmap passed in by the caller and becomes true once this object creates
     * its own.
     */
    private boolean ownsBitmap;
    private ImageHolder bitmap;
    private ColorFilter metadata;
    
    /**
     * The ImageHolder is created here from the bytes, so this object owns it from the start.
     */
    public ImageProcessor2(byte[] buffer) throws Exception {
        this(new ImageHolder(buffer));
        this.ownsBitmap = true;
    }
    
    public ImageProcessor2(ImageHolder bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap");
        }
        this.bitmap = bitmap;
    }
    
    /**
     * The filter is applied once and then cleared. Changes made through getMetadata therefore take
     * effect at the next transform or explicit call, and a later getMetadata starts a new, empty
     * filter.
     */
    public void applyMetadata() {
        if (bitmap == null) {
            throw new IllegalStateException("Disposed object: ImageProcessor");
        }
        if (metadata == null) {
            return;
        }
        
        // 应用颜色过滤器
        bitmap.applyEffect(metadata);
        metadata = null;
    }
    
    /**
     * The new bitmap is filled with the color and the old image is drawn over it at the same
     * position and size, so transparent areas show the color. The old bitmap is disposed whether
     * or not it was owned.
     */
    public void flattenBackground(ArgbColor backgroundColor) {
        if (backgroundColor == null) {
            throw new IllegalArgumentException("backgroundColor");
        }
        applyMetadata();
        
        // 创建区域节点
        Rect section = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        
        // 创建新位图
        ImageHolder newBitmap = new ImageHolder(section.getWidth(), section.getHeight());
        ImageCanvas canvas = new ImageCanvas(newBitmap);
        
        try {
            // 填充背景
            canvas.fillRectangle(backgroundColor, 0.0F, 0.0F, section.getWidth(), section.getHeight());
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
        
        // 复制位图内容
        bitmap.drawTo(section, newBitmap, section);
        
        // 释放原位图
        bitmap.dispose();
        bitmap = newBitmap;
        ownsBitmap = true;
    }
    
    public void addBorder(int thickness, boolean isZero, boolean cropToOriginal) {
        addBorderWithColor(thickness, isZero, cropToOriginal, new ArgbColor(1, 255, 255, 255));
    }
    
    /**
     * A thickness of 0 or 1 leaves the image unchanged. Otherwise the canvas grows by thickness on
     * every side. For example a 100x50 image with thickness 4 becomes 108x58 with the original at
     * (4,4), and cropToOriginal cuts the 100x50 area at (4,4) back out after the BorderFilter has
     * run.
     */
    public void addBorderWithColor(int thickness, boolean isZero, boolean cropToOriginal, ArgbColor color) {
        if (thickness <= 1) {
            return;
        }
        applyMetadata();
        
        // 保存原始尺寸
        int origW = bitmap.getWidth();
        int origH = bitmap.getHeight();
        
        // 创建区域节点
        Rect section = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect section2 = new Rect(thickness, thickness, section.getWidth(), section.getHeight());
        
        // 创建带边框的新位图
        ImageHolder newBitmap = new ImageHolder(bitmap.getWidth() + 2 * thickness, bitmap.getHeight() + 2 * thickness);
        ImageCanvas canvas = new ImageCanvas(newBitmap);
        
        try {
            // 填充全部背景色
            canvas.fillRectangle(color, 0.0F, 0.0F, newBitmap.getWidth(), newBitmap.getHeight());
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
        
        // 再将原位图写入新位图中
        try {
            // The old bitmap is disposed even if drawing fails, but the field is reassigned only
            // after drawing succeeds.
            bitmap.drawTo(section, newBitmap, section2);
        } finally {
            bitmap.dispose();
        }
        
        bitmap = newBitmap;
        
        // 应用边框滤镜
        BorderFilter borderSmoothing = new BorderFilter(thickness);
        // The filter changes the enlarged bitmap in place before any crop.
        borderSmoothing.apply(bitmap);
        
        // 裁剪图像
        if (cropToOriginal) {
            // The crop takes back the original area from the filtered result, so the filter's
            // effect along the inner edge is kept.
            Rect section3 = new Rect(thickness, thickness, origW, origH);
            // 裁剪至原来大小
            ImageHolder newbitmap = bitmap.crop(section3);
            bitmap.dispose();
            bitmap = newbitmap;
        }
        ownsBitmap = true;
    }
    
    /**
     * Splits the image into strips, rows of strips when mode is 1 and columns otherwise, and draws
     * each strip with a value that moves linearly from width toward height. For example height 80
     * and width 100 give a difference of -20, 20 strips and an increment of -1, so strip i gets
     * 100 - i (100 down to 81) and any leftover strip gets 80.
     */
    public void resample(int height, int width, int mode) {
        applyMetadata();
        
        // 创建区域节点
        Rect section = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        
        // 创建新位图
        ImageHolder newBitmap = new ImageHolder(bitmap.getWidth(), bitmap.getHeight());
        int dimension = (mode == 1) ? bitmap.getHeight() : bitmap.getWidth();
        int num = height - width;
        int val1 = Math.min(Math.abs(num), dimension);
        float increment = (float) num / val1;
        // Example: dimension 100 and a difference of 20 give 20 strips 5 pixels wide; a rounded-down
        // space can leave a remainder, which the block below covers.
        int space = (int) Math.floor((double) dimension / val1);
        
        try {
            int pos = 0;
            
            for (int i = 0; i < val1; i++) {
                // Strips are placed one after another from 0, each space pixels wide or tall.
                Rect section1 = (mode == 1) ? new Rect(0, pos, bitmap.getWidth(), space) : new Rect(pos, 0, space, bitmap.getHeight());
                pos += space;
                drawTile(section1, section, width + (int) (increment * i), newBitmap);
            }
            
            // Rounding space down can leave pixels after the last strip. They are drawn as one
            // extra strip with the final value, width plus increment times val1.
            if ((mode == 1 && pos < bitmap.getHeight()) || (mode == 0 && pos < bitmap.getWidth())) {
                Rect section2;
                
                if (mode == 1) {
                    section2 = new Rect(0, pos, bitmap.getWidth(), bitmap.getHeight() - pos);
                } else {
                    section2 = new Rect(pos, 0, bitmap.getWidth() - pos, bitmap.getHeight());
                }
                
                drawTile(section2, section, width + (int) (increment * val1), newBitmap);
            }
        } finally {
            bitmap.dispose();
        }
        
        bitmap = newBitmap;
        ownsBitmap = true;
    }
    
    /**
     * For each strip, the whole current bitmap is copied to a temporary bitmap of the same size
     * and the alpha matrix built from j is applied to it. Only destRect is then drawn into dest at
     * the same coordinates, so each strip keeps its position.
     */
    private void drawTile(Rect destRect, Rect sourceRect, int j, ImageHolder dest) {
        // 创建临时位图副本
        ImageHolder tileBitmap = new ImageHolder(bitmap.getWidth(), bitmap.getHeight());
        
        try {
            // 将原始图像复制到临时位图
            bitmap.drawTo(sourceRect, tileBitmap, sourceRect);
            
            // 应用透明度
            ColorFilter matrix = new ColorFilter();
            matrix.setColorMatrix(ColorMatrices.createAlpha(j));
            tileBitmap.applyEffect(matrix);
            
            // 绘制到目标位图的指定区域
            tileBitmap.drawTo(destRect, dest, destRect);
        } finally {
            if (tileBitmap != null) {
                tileBitmap.dispose();
            }
        }
    }
    
    /**
     * The file format the held image was read from (as ImageFormats.detectFormat codes it).
     */
    public int getFormat() {
        return bitmap.getColorMode();
    }

    /**
     * The stream is closed even if saving fails. The format code 6 is the one ImageEncoder2
     * reports as PNG.
     */
    public byte[] encode() throws Exception {
        ByteBuffer2 os = new ByteBuffer2();
        
        try {
            bitmap.save(os, 6);
            
            return Checks.toByteArray(os);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }
    
    public void close() {
        dispose();
    }
    
    /**
     * A bitmap that is not owned is left as it is and stays referenced, so calling this again is
     * harmless in either case.
     */
    public void dispose() {
        if (bitmap != null && ownsBitmap) {
            bitmap.dispose();
            bitmap = null;
        }
    }
    
    /**
     * Creates the filter on first use, and the caller edits it in place until applyMetadata
     * consumes it.
     */
    public ColorFilter getMetadata() {
        if (metadata == null) {
            metadata = new ColorFilter();
        }
        return metadata;
    }
}
