/*
 * Applies a 5x5 colour matrix to images as a BufferedImageOp, picking at construction between a
 * per-channel scale-and-offset path and a full band-combination path. The constructor takes the
 * diagonal into scale and row 4 into translate, and isRescaleOnly decides which path every later
 * filter call uses. filter redraws the source as TYPE_INT_ARGB, makes a destination when none is
 * given and hands off to filterRgba or filterIndexed. Those run applyRaster or applyScaleOffset
 * for rescaling, or convertWithMatrix for the full matrix. Offsets in row 4 are fractions of full
 * range and are multiplied by 255 where they are used.
 */
package imaging;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BandCombineOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

/**
 * This filter process supplied image via only 5x5 matrix operation
 * or rescale/offset input image.
 */
public class ColorMatrixFilter implements BufferedImageOp {

    /**
     * Per-channel multipliers taken from the matrix diagonal; scale[b] is applied to raster band
     * b, or to palette channel b in the indexed path.
     */
    private float[] scale;
    /**
     * Per-channel offsets read from row 4 as fractions of full range; each is multiplied by 255 at
     * use, so 0.1 adds 25.5 before rounding.
     */
    private float[] translate;

    /**
     * The outer array is a copy of the caller's, but the row arrays are shared with the caller, so
     * later changes to those rows change convertWithMatrix results.
     */
    private float[][] matrix;
    private RenderingHints renderingHints;

    /**
     * Set once in the constructor; when true, every filter call takes the scale/offset path
     * instead of BandCombineOp.
     */
    private boolean rescaleOnly;
    /**
     * Gates all console output from printMatrix, printVector and debugPrint.
     */
    private boolean debug = false;

    public ColorMatrixFilter(float[][] colorMatrix, RenderingHints renderingHints) {
        // Only the outer length is checked; a row with fewer than five entries can make the reads
        // below, or later ones in convertWithMatrix, throw ArrayIndexOutOfBoundsException.
        if (colorMatrix ==null || colorMatrix.length !=5)
            throw new IllegalArgumentException("ColorMatrix cannot be null and have to have dimension 5 to represents RGBAW space");

        // Cloned so that later changes to the caller's hints object do not show through
        // getRenderingHints.
        this.renderingHints = renderingHints == null ? null : (RenderingHints) renderingHints.clone() ;

        scale = new float[]{colorMatrix[0][0], colorMatrix[1][1], colorMatrix[2][2], colorMatrix[3][3], colorMatrix[4][4]};
        translate = new float[]{colorMatrix[4][0], colorMatrix[4][1], colorMatrix[4][2], colorMatrix[4][3], colorMatrix[4][4]};
        // Decided once here; the matrix is not examined again on later filter calls.
        rescaleOnly = isRescaleOnly(colorMatrix);
        debugPrint(rescaleOnly, " isMatrixHasOnlyRescaleOp=");

        this.matrix = colorMatrix.clone();
        printMatrix(colorMatrix, "Origin Matrix");
        printVector(scale, "Scale Vector");
        printVector(translate, "Translate Vector");

    }

    /**
     * The source is redrawn as TYPE_INT_ARGB before anything else, and a null dst is built from
     * that converted image, so it has the same size and an ARGB colour model.
     */
    @Override
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {

        //1. Check source
        if (src == null) {
            throw new IllegalArgumentException("Src cannot be null");
        }
        //2.  Convert to Rgba
        src = toRgba(src);

        //3. Create destination if null
        if (dst == null) {
            dst = this.createCompatibleDestImage(src, null);
        }
        debugPrint(src, "Src");

        // 4. Proceed further
        BufferedImage bim = src.getColorModel() instanceof IndexColorModel ?
                filterIndexed(src, dst):
                filterRgba(src, dst);
        return bim;
    }

    /**
     * Filtering never moves pixels, so the bounds are the source's full area at the origin.
     */
    @Override
    public Rectangle2D getBounds2D(BufferedImage src) {
        return new Rectangle(0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * Builds an empty image of src's size using destCM, or src's own colour model when destCM is
     * null; the premultiplied flag follows whichever model is chosen.
     */
    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
        if (src == null)
            throw new IllegalArgumentException("Src cannot be null");

        ColorModel cm = destCM == null ? src.getColorModel() : destCM;
        WritableRaster raster = cm.createCompatibleWritableRaster(
                src.getWidth(),
                src.getHeight());
        return new BufferedImage(cm,
                raster,
                cm.isAlphaPremultiplied(),
                null);
    }

    /**
     * Pixel positions map to themselves; a clone of srcPt is returned and dstPt is ignored.
     */
    @Override
    public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
        return (Point2D) srcPt.clone();
    }

    /**
     * Returns the stored clone itself on every call, or null when the constructor got no hints.
     */
    @Override
    public RenderingHints getRenderingHints() {
        return this.renderingHints;
    }

    /**
     * For palette images the rescale path changes only the colour table: each map entry is scaled
     * and offset, and the result is wrapped around src's own raster, so pixel indices are reused
     * rather than copied. Otherwise the image is drawn into a new ARGB image and run through
     * convertWithMatrix.
     */
    private BufferedImage filterIndexed(BufferedImage src, BufferedImage dst) {
        debugPrint("", " Index Image == ");
        BufferedImage bim;

        if (this.rescaleOnly) {

            IndexColorModel colorModel = (IndexColorModel) src.getColorModel();
            // Arrays are sized to getMapSize so that every palette entry is copied out.
            int destSize = colorModel.getMapSize();
            byte[] reds = new byte[destSize];
            byte[] greens = new byte[destSize];
            byte[] blues = new byte[destSize];
            byte[] alphas = new byte[destSize];
            colorModel.getReds(reds);
            colorModel.getGreens(greens);
            colorModel.getBlues(blues);
            colorModel.getAlphas(alphas);
            // Each palette channel gets its own scale and offset; index 3 is alpha.
            applyScaleOffset(reds, scale[0], translate[0]);
            applyScaleOffset(greens, scale[1], translate[1]);
            applyScaleOffset(blues, scale[2], translate[2]);
            applyScaleOffset(alphas, scale[3], translate[3]);
            IndexColorModel scaledModel = new IndexColorModel(8, destSize, reds, greens, blues, alphas);
            // Because src.getRaster() is passed in, the returned image and src share one
            // pixel-index buffer.
            bim = new BufferedImage(scaledModel, src.getRaster(), false, null);

        } else {

            // Create an intermediate RGB image and make the appropriate
            // ColorModelConversion
            BufferedImage intermediate = new BufferedImage(src.getWidth(),
                    src.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);

            Graphics2D g = intermediate.createGraphics();
            g.drawImage(src, 0, 0, null);
            g.dispose();

            bim = this.convertWithMatrix(intermediate);

            debugPrint(bim, "dst");
        }

        return bim;
    }

    /**
     * Writes into dst and returns it. The rescale path handles rows directly; the matrix path
     * builds a separate image and copies its raster into dst with setRect, which copies only the
     * overlapping area when the sizes differ.
     */
    private BufferedImage filterRgba(BufferedImage src, BufferedImage dst) {

        debugPrint("", " RGBA ==");
        WritableRaster srcRaster = src.getRaster();
        WritableRaster dstRaster = dst.getRaster();

        if (this.rescaleOnly) {
            dstRaster = applyRaster(srcRaster, dstRaster);
        } else {
            dstRaster.setRect(this.convertWithMatrix(src).getRaster());
        }

        return dst;
    }


    /**
     * Builds an n x (n+1) BandCombineOp matrix from the stored 5x5 one, where n is the band count
     * of the ARGB raster, which is 4. Row j of m is column j of the colour matrix, so output band
     * j is the sum over i of matrix[i][j] times input band i, plus translate[j] * 255 from the
     * extra last column. Example: with matrix[0][0] = 0.5, the rest of column 0 zero and
     * translate[0] = 0.2, a red sample of 100 becomes 50 + 51 = 101.
     */
    private BufferedImage convertWithMatrix(BufferedImage bi) {
        // Returns bi itself when it is already TYPE_INT_ARGB, which is the case when called from
        // filter.
        bi = toRgba(bi);

        WritableRaster raster = bi.getRaster();
        int n = raster.getNumBands();
        debugPrint(n, "Num Bands");

        // Transpose the colour part of the matrix and append the offsets as the last column
        float[][] m = new float[n][n + 1];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                m[j][i] = this.matrix[i][j];
            }
        }
        // BandCombineOp adds the extra last column as a constant, so the offsets are scaled to the
        // 0-255 sample range here.
        for (int i = 0; i < n; i++) {
            m[i][n] = this.translate[i] * 255f;
        }
        printMatrix(m, "my Matrix");

        //Make all calculation with matrix
        BandCombineOp convert = new BandCombineOp(m, null);
        // A fresh raster receives the result; the input raster is left unchanged.
        WritableRaster dstRaster = convert.createCompatibleDestRaster(raster);
        convert.filter(raster, dstRaster);

        return new BufferedImage(bi.getColorModel(), dstRaster, bi.getColorModel().isAlphaPremultiplied(), null);
    }

    /**
     * Row by row, reads all samples of a row into one interleaved buffer, computes sample *
     * scale[b] + translate[b] * 255 for band b, rounds, clamps to 0-255 and writes the row to
     * dstRaster at the same y. Example: sample 200 with scale 1.2 and translate 0.1 gives 240 +
     * 25.5 = 265.5, rounded to 266 and clamped to 255. Both rasters are addressed from (0,0), so
     * dstRaster must be at least as large as srcRaster.
     */
    private WritableRaster applyRaster(WritableRaster srcRaster, WritableRaster dstRaster) {
        int numBands = srcRaster.getNumBands();
        int destWidth = srcRaster.getWidth();
        int destHeight = srcRaster.getHeight();
        // Passing the previous buffer back into getPixels lets every row after the first reuse it.
        int[] buff = null;
        int[] pixels = new int[numBands];

        //Iterate all data and set corrected value
        for (int y = 0; y < destHeight; y++) {
            buff = srcRaster.getPixels(0, y, destWidth, 1, buff);
            // buff holds width * numBands samples, so each step of x moves over one whole pixel.
            for (int x = 0; x < buff.length; x += numBands) {

                for (int b = 0; b < numBands; b++)
                    pixels[b] = buff[x + b];
                for (int b = 0; b < numBands; b++)
                    pixels[b] = Math.round((pixels[b]) * scale[b] + translate[b] * 255f);

                clampInts(pixels);
                for (int b = 0; b < numBands; b++)
                    buff[x + b] = pixels[b];
            }
            //Set data to row
            dstRaster.setPixels(0, y, destWidth, 1, buff);
        }
        return dstRaster;
    }

    /**
     * Rescales palette bytes in place. Masking with 255 reads the signed byte as 0-255, so a
     * stored -56 is read as 200; with scale 0.5 and offset 0.1 that gives 100 + 25.5 = 125.5,
     * rounded to 126.
     */
    private void applyScaleOffset(byte[] vals, float scale, float offset) {
        for (int i = 0; i < vals.length; i++) {
            int v = Math.round(((255 & vals[i]) * scale) + offset * 255f);
            v = v < 0 ? 0 : (v > 255 ? 255 : v);
            vals[i] = (byte) v;
        }
    }

    /**
     * Clamps each value to the 8-bit range 0-255 in place.
     */
    private void clampInts(int[] p) {
        for (int i = 0; i < p.length; i++) {
            if (p[i] > 255) {
                p[i] = 255;
            } else if (p[i] < 0) {
                p[i] = 0;
            }
        }
    }

    /**
     * Compares only the six off-diagonal entries among the first three rows and columns with zero;
     * entries in rows and columns 3 and 4 play no part in the choice.
     */
    private boolean isRescaleOnly(float[][] matrix) {
        return
                matrix[0][1] == 0f && matrix[0][2] == 0f &&
                        matrix[1][0] == 0f && matrix[1][2] == 0f &&
                        matrix[2][0] == 0f && matrix[2][1] == 0f;
    }

    /**
     * Returns bi unchanged when it is already TYPE_INT_ARGB; otherwise draws it onto a new ARGB
     * image of the same size, so palette, grey or other layouts are converted by Java2D.
     */
    private BufferedImage toRgba(BufferedImage bi) {
        if (bi.getType() != BufferedImage.TYPE_INT_ARGB) {
            debugPrint("Convert to RGBA to improve of applying of ColorMatrixOp, otherwise the output could be darker/brighter",
                    " Was numbands=" + bi.getRaster().getNumBands() + " type=" + bi.getType());
            BufferedImage clone = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = (Graphics2D) clone.getGraphics();
            g.drawImage(bi, 0, 0, null);
            g.dispose();
            return clone;
        }
        return bi;
    }

    // debug print methods from here
    private void printMatrix(float[][] m, String label) {
        // Each debug helper returns at once unless debug is set.
        if (!this.debug) return;

        System.out.println("\n=== " + label + " ===");
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[i].length; j++) {
                System.out.print(m[i][j] + " ");
            }
            System.out.println();
        }
    }

    private void printVector(float[] m, String label) {
        if (!this.debug) return;

        System.out.println("\n=== " + label + " ===");
        for (int j = 0; j < m.length; j++) {
            System.out.print(m[j] + " ");
        }
    }

    private void debugPrint(Object objectToPrint, String label) {
        if (!this.debug) return;
        System.out.println("\n" + label + " = " + objectToPrint);
    }
}
