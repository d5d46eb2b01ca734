/*
 * Spreads a per-pixel value over later pixels of a byte buffer using an integer kernel, as the
 * emitPixel step of the inherited ErrorDiffusionDither. Each touched byte gets n * weight /
 * kernelSum added and is clamped to 0-255.
 */
package imaging;

class ConvolutionFilter extends ErrorDiffusionDither {

    private int[][] kernel;
    private int kernelSum;

    public ConvolutionFilter(int[][] kernel) {

        this.kernel = kernel;
        computeKernelSum();
    }

    /**
     * Row 0 weights go to data[i+1], data[i+2] and onward; each later row k goes to the line k
     * strides below and is centred on i, so a 3-entry row touches i-1, i and i+1 there. With
     * kernel {{7},{3,5,1}}, sum 16, and n = 32, data[i+1] gets 14 and the next line gets 6, 10 and
     * 2. Integer division truncates toward zero.
     */
    @Override
    protected void emitPixel(int n, byte[] data, int i) {

        int i2 = 0;
        for (int k2 : kernel[0]) {
            if ((x + (++i2)) >= width) break;
            int n2 = (data[i + i2] & 255) + (n * k2 / kernelSum);
            data[i + i2] = (byte) (n2 < 0 ? 0
                    : n2 > 255 ? 255
                    : n2);
        }
        // Rows stop at height, and columns outside 0 to width-1 are skipped.
        for (int i3 = 1; i3 < kernel.length && (y + i3) < height; i3++) {
            i += stride;
            int[] row = kernel[i3];
            // rows below the current one are centred on the current pixel
            int offset = -(row.length >> 1);
            for (int k3 : row) {
                if ((x + offset) >= width) break;
                if ((x + offset) >= 0) {
                    int n2 = (data[i + offset] & 255) + (n * k3 / kernelSum);
                    data[i + offset] = (byte) (n2 < 0 ? 0
                            : n2 > 255 ? 255
                            : n2);
                }
                offset++;
            }
        }
    }

    /**
     * A kernel whose entries sum to zero makes each division in emitPixel throw
     * ArithmeticException.
     */
    private void computeKernelSum() {
        kernelSum = 0;
        for (int[] k2 : kernel) {
            for (int k3 : k2) kernelSum += k3;
        }
    }
}
