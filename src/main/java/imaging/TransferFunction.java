/*
 * Turns a gradient brush into an 8 bit sampled function with one input, the stop position, and
 * three outputs, red, green and blue. fromFunction builds a table of stops and sampleFunction
 * finds the bounds of each column. resample replaces the table with 256 evenly spaced samples when
 * the stop positions are not evenly spaced. writeSamples then scales each color column to its
 * bounds and writes one byte per color per table row.
 */
package imaging;

class TransferFunction
{
    /**
     * Used in place of missing scales and offsets; shared by every call and only read.
     */
    private static float[] defaultDomain = new float[] { 0.0f, 1.0f };
    private static float[] defaultRange = new float[] { 0.0f, 1.0f };

    private TransferFunction(int domainCount, int rangeCount, int outputCount, float[][] samples, float[] domainBounds, float[] rangeBounds)
    {
        this.samples = samples;
        this.outputCount = outputCount;
        this.domainCount = domainCount;
        this.rangeCount = rangeCount;
        this.domainBounds = domainBounds;
        this.rangeBounds = rangeBounds;
    }

    void writeSamples(ContentWriter output) throws Exception
    {
        if (this.bitDepth != 8)
        {
            throw new UnsupportedOperationException("Only 8 bit per sample functions supported so far.");
        }

        byte[][] txBytes = new byte[this.outputCount][];

        for (int i = 0; i < this.outputCount; i++)
        {
            // Each row keeps a byte per column, though only the color columns are written below.
            txBytes[i] = new byte[this.domainCount + this.rangeCount];
        }

        for (int i = 0; i < this.domainCount + this.rangeCount; i++)
        {
            double min;
            double max;

            if (i < this.domainCount)
            {
                min = this.domainBounds[i * 2];
                max = this.domainBounds[i * 2 + 1];
            }
            else
            {
                min = this.rangeBounds[(i - this.domainCount) * 2];
                max = this.rangeBounds[(i - this.domainCount) * 2 + 1];
            }

            // Each column is scaled so its min maps to 0 and its max to 255, and a column with
            // equal bounds uses factor 1. For example, with bounds 0.2 and 1.0 a value of 0.6
            // gives (0.6 - 0.2) * 318.75 = 127.5 before MathFunctions.clamp, which the int cast
            // truncates to 127 if left unchanged.
            double range = (max - min != 0) ? 255 / (max - min) : 1;

            for (int u = 0; u < this.outputCount; u++)
            {
                double value = this.samples[u][i];
                value = MathFunctions.clamp((value - min) * range);
                // Values above 127 become negative Java bytes, but the written bit pattern is
                // still the unsigned 0 to 255 sample.
                byte valueByte = (byte) (int) value;
                txBytes[u][i] = valueByte;
            }
        }

        for (int u = 0; u < this.outputCount; u++)
        {
            // Only the color columns are emitted, row by row, so the output holds outputCount
            // times rangeCount bytes.
            for (int i = this.domainCount; i < this.domainCount + this.rangeCount; i++)
            {
                output.writeByte(txBytes[u][i]);
            }
        }
    }

    /**
     * Converts a gradient brush to an 8 bit sampled function.
     *
     * @param fun The gradient brush.
     * @return The sampled function.
     */
    static TransferFunction fromFunction(RectangleShape fun)
    {
        int domainLength = 1;
        int rangeLength = 3;
        float[][] edgeArray;
        int stopCount;

        // Without explicit stops, scales give positions and offsets give blend weights; an extra
        // final row at position 1 carries the start color.
        if (fun.getStops() == null)
        {
            float[] scales = fun.getScales();
            if (scales == null)
            {
                scales = defaultDomain;
            }
            float[] offsets = fun.getOffsets();
            if (offsets == null)
            {
                offsets = defaultRange;
            }

            // With the default arrays there are three rows: position 0 with the end color,
            // position 1 with the start color, and the final row at 1 with the start color again.
            stopCount = scales.length + 1;
            edgeArray = new float[stopCount][];

            for (int i = 0; i < stopCount; i++)
            {
                edgeArray[i] = new float[domainLength + rangeLength];
            }

            edgeArray[stopCount - 1][0] = 1;
            for (int u = 0; u < 3; u++)
            {
                edgeArray[stopCount - 1][u + 1] = sampleColor(fun.getStartStyle(), u);
            }

            for (int i = 0; i < stopCount - 1; i++)
            {
                float stop = scales[i];

                // A scale above 1 leaves the position at its initial 0.
                if (stop <= 1)
                {
                    edgeArray[i][0] = stop;
                }
                for (int u = 0; u < 3; u++)
                {
                    // The offset weights the start color and its complement the end color; an
                    // offset of 0.25 gives a quarter start color and three quarters end color.
                    float start = offsets[i] * sampleColor(fun.getStartStyle(), u);
                    float end = (1f - offsets[i]) * sampleColor(fun.getEndStyle(), u);
                    edgeArray[i][u + 1] = start + end;
                }
            }
        }
        else
        {
            stopCount = fun.getStops().length;
            edgeArray = new float[stopCount][];

            for (int i = 0; i < stopCount; i++)
            {
                edgeArray[i] = new float[domainLength + rangeLength];
            }

            for (int i = 0; i < stopCount; i++)
            {
                // Explicit stops are copied in their given order, position first and then the
                // three color components.
                edgeArray[i][0] = fun.getStops()[i].getPosition();

                for (int u = 0; u < 3; u++)
                {
                    ArgbColor color = fun.getStops()[i].getColor();
                    edgeArray[i][u + 1] = sampleColor(color, u);
                }
            }
        }
        return sampleFunction(edgeArray, stopCount, domainLength, rangeLength);
    }

    private static TransferFunction sampleFunction(float[][] edgeArray, int stopCount, int domainLength, int rangeLength)
    {
        // Bounds start at opposite infinities so the first row sets both.
        float[] minimum = new float[domainLength + rangeLength];
        float[] maximum = new float[domainLength + rangeLength];

        for (int u = 0; u < domainLength + rangeLength; u++)
        {
            minimum[u] = Float.POSITIVE_INFINITY;
            maximum[u] = Float.NEGATIVE_INFINITY;
        }

        for (int i = 0; i < stopCount; i++)
        {
            for (int u = 0; u < domainLength + rangeLength; u++)
            {
                if (minimum[u] > edgeArray[i][u])
                {
                    minimum[u] = edgeArray[i][u];
                }
                if (maximum[u] < edgeArray[i][u])
                {
                    maximum[u] = edgeArray[i][u];
                }
            }
        }

        float[] domainBounds = new float[domainLength * 2];
        float[] rangeBounds = new float[rangeLength * 2];

        for (int i = 0; i < domainLength + rangeLength; i++)
        {
            if (i < domainLength)
            {
                domainBounds[i * 2] = minimum[i];
                domainBounds[i * 2 + 1] = maximum[i];
            }
            else
            {
                rangeBounds[(i - domainLength) * 2] = minimum[i];
                rangeBounds[(i - domainLength) * 2 + 1] = maximum[i];
            }
        }

        // A one element array lets resample report back the row count, which becomes 256 when it
        // resamples.
        int[] nodeCount = new int[1];
        nodeCount[0] = stopCount;
        float[][] postscript = resample(edgeArray, domainBounds, rangeBounds, nodeCount, domainLength, rangeLength);
        int outputCount = nodeCount[0];
        return new TransferFunction(domainLength, rangeLength, outputCount, postscript, domainBounds, rangeBounds);
    }

    private static float[][] resample(float[][] edgeArray, float[] domainBounds, float[] rangeBounds, int[] ionNodes, int domainLength, int rangeLength)
    {
        // Only one input column is handled; fromFunction always passes 1.
        if (domainLength != 1)
        {
            throw new UnsupportedOperationException("Only support functions with one input variable.");
        }

        float sampleCount = 256;
        float[][] postscript = edgeArray;
        float[] stepAt = new float[domainLength];
        // Evenly spaced positions keep the original table. Otherwise the range is cut into 256
        // steps of (max - min) / 256, so for bounds 0 and 1 the samples run from 0 to 255/256 and
        // never reach the maximum. The smallest step stored by computeSteps is overwritten, so
        // only its result matters.
        if (computeSteps(edgeArray, ionNodes[0], domainLength, stepAt))
        {
            stepAt[0] = (domainBounds[1] - domainBounds[0]) / sampleCount;

            // Allocate the interpolated table.
            postscript = new float[(int) sampleCount][];
            for (int i = 0; i < (int) sampleCount; i++)
            {
                postscript[i] = new float[domainLength + rangeLength];
            }

            // Linear interpolation of the color table nodes.
            int offsetDecrement = -1;

            // t is the index of the upper table row and offsetDecrement the row below it.
            // offsetDecrement is -1 before the first row, in which case position 0 and a zero
            // color take the lower row's place.
            for (int u = 0, t = 0; u < (int) sampleCount; u++)
            {
                // Position part of the interpolated stop.
                postscript[u][0] = domainBounds[0] + u * stepAt[0];

                // Color part of the interpolated stop.
                float end = edgeArray[t][0];
                float start = (offsetDecrement >= 0) ? edgeArray[offsetDecrement][0] : 0;

                // For each color component of the node.
                for (int i = domainLength; i < domainLength + rangeLength; i++)
                {
                    // For zero scale we simply leave the same color.
                    float startVal = edgeArray[t][i];
                    float startRef = (offsetDecrement >= 0) ? edgeArray[offsetDecrement][i] : 0;
                    // Components are interpolated linearly between the two rows by position and
                    // clamped to the range bounds; rows at the same position give the upper row's
                    // color. With the default table the first sample at 0 takes the end color,
                    // then t moves to row 1 and later samples blend toward the start color.
                    if (end - start != 0)
                    {
                        float colora = startVal - startRef;
                        float colorb = end - start;
                        float mul = colora / colorb;
                        float delta = (postscript[u][0] - start) * mul;
                        postscript[u][i] = startRef + delta;

                        // Make sure the values are in the correct range.
                        if (postscript[u][i] < rangeBounds[(i - domainLength) * 2])
                        {
                            postscript[u][i] = rangeBounds[(i - domainLength) * 2];
                        }
                        if (postscript[u][i] > rangeBounds[(i - domainLength) * 2 + 1])
                        {
                            postscript[u][i] = rangeBounds[(i - domainLength) * 2 + 1];
                        }
                    }
                    else
                    {
                        postscript[u][i] = startVal;
                    }
                }

                // The upper row advances once a sample reaches its position.
                if (postscript[u][0] >= edgeArray[t][0])
                {
                    t++;
                    offsetDecrement++;
                }
            }

            ionNodes[0] = (int) sampleCount;
        }
        return postscript;
    }

    private static boolean computeSteps(float[][] points, int pointCount, int dimensions, float[] stepAt)
    {
        boolean hasAnomalies = false;
        for (int i = 0; i < dimensions; i++)
        {
            stepAt[i] = Float.POSITIVE_INFINITY;
        }
        // Returns true when any two consecutive position gaps differ, so two or fewer rows never
        // trigger resampling; gaps 0.5 and 0.5 give false, and gaps 1 and 0 give true. stepAt ends
        // with the smallest gap per column.
        for (int i = 1; i < pointCount; i++)
        {
            for (int u = 0; u < dimensions; u++)
            {
                float newStep = points[i][u] - points[i - 1][u];
                if (newStep != stepAt[u] && stepAt[u] != Float.POSITIVE_INFINITY)
                {
                    hasAnomalies = true;
                }
                if (newStep < stepAt[u])
                {
                    stepAt[u] = newStep;
                }
            }
        }
        return hasAnomalies;
    }

    /**
     * Reads the color component at the specified position.
     *
     * @param value The color.
     * @param lux   The component index: 0 red, 1 green, 2 blue.
     * @return The color component.
     */
    private static float sampleColor(ArgbColor value, int lux)
    {
        int channel;
        switch (lux)
        {
        case 0:
            channel = value.red();
            break;
        case 1:
            channel = value.green();
            break;
        case 2:
            channel = value.blue();
            break;
        default:
            throw new IllegalArgumentException();
        }
        // A channel of 128 gives about 0.502.
        return (float)(channel / 255.0);
    }

    /**
     * Gets the function domain bounds.
     *
     * @return The domain bounds.
     */
    float[] getDomainBounds()
    {
        return this.domainBounds;
    }

    /**
     * Gets the function range bounds.
     *
     * @return The range bounds.
     */
    float[] getRangeBounds()
    {
        return this.rangeBounds;
    }

    /**
     * Gets the bit depth for the function.
     *
     * @return The bit depth.
     */
    int getBitDepth()
    {
        return this.bitDepth;
    }

    /**
     * Gets the number of output tables/channels in the function.
     *
     * @return Number of tables.
     */
    int getOutputCount()
    {
        return this.outputCount;
    }

    /**
     * Nothing in this class changes it, and writeSamples rejects any other depth.
     */
    private int bitDepth = 8;
    /**
     * One row per output sample, holding the position and then the three color components.
     */
    private float[][] samples;
    private int outputCount;
    private float[] domainBounds;
    private float[] rangeBounds;
    private int domainCount;
    private int rangeCount;

    public int getDomainCount()
    {
        return this.domainCount;
    }

    public int getRangeCount()
    {
        return this.rangeCount;
    }
}
