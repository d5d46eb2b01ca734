/*
 * Applies PNG row filters to raw sample bytes. The PDF predictor values 10 to 14 are used, and 15
 * picks a filter for each row. decode works out bytes per pixel and row length, then handles one
 * row at a time: it reads the row, chooses a predictor, filters each byte against its left
 * neighbour in the same row and the byte above in priorRow, copies the row into priorRow, and
 * writes a PNG filter-type byte followed by the filtered row. The constructor accepts only 1 to 4
 * colors and 1, 2, 4 or 8 bits per component.
 */
package imaging;

class PngPredictor
{
    private int colors;
    private int columns;
    private int bitsPerComponent;
    private int predictor;

    private int currentPredictor;
    private int bytesPerPixel;
    private int rowLength;

    private byte[] currentRow;
    private byte[] priorRow;

    public PngPredictor(int predictor, int colors, int columns, int bitsPerComponent)
    {
        validateParams(colors, bitsPerComponent);

        this.colors = colors;
        this.columns = columns;
        this.bitsPerComponent = bitsPerComponent;
        this.predictor = predictor;
    }

    public ByteBuffer2 decode(ByteBuffer2 input) throws Exception
    {
        // Capacity is the input length plus one byte per colors * columns input bytes. For 300
        // bytes with 3 colors and 10 columns that is 300 + 10 = 310.
        ByteBuffer2 output = new ByteBuffer2((int)(input.length() +
                Math.ceil((double)input.length() /
                        (double)(this.colors* this.columns))));

        input.setPosition(0L);
        output.setPosition(0L);
        // A pixel counts as at least one byte for filtering, and each row packs its component
        // bits into whole bytes.
        this.bytesPerPixel = Math.max(1, (this.colors * this.bitsPerComponent + 7) / 8);
        this.rowLength= (this.colors * this.bitsPerComponent * this.columns + 7) / 8;
        this.currentRow = new byte[this.rowLength];
        // A new array is all zeros, so the first row's Up, Average and Paeth filters see 0 above
        // every byte.
        this.priorRow = new byte[this.rowLength];

        //prime first row with filter type,0
        for (int i= 0; i < this.bytesPerPixel; i++)
        {
            this.priorRow[i] = (byte)0;
        }
        byte[] filteredRow = new byte[this.rowLength];

        while (input.position() < input.length())
        {
            //read row
            for (int i= 0; i < this.rowLength; i++)
            {
                int next = input.read();
                // A short final row keeps the previous row's bytes in its unread positions and is
                // still filtered and written at full row length.
                if (next == -1)
                    break;
                this.currentRow[i] = (byte)next;
            }
            this.currentPredictor = this.predictor == 15 ? pickBestPredictor() : this.predictor;

            //filter
            for (int i= 0; i < this.rowLength; i++)
            {
                // Filtered bytes go to a separate array, so the left and above neighbours are
                // always read from unfiltered data.
                filteredRow[i] = this.applyPredictor(this.currentPredictor,
                        this.currentRow[i] & 0xFF, i);
            }

            //prepare next row
            for (int i= 0; i < this.rowLength; i++)
            {
                // The raw row, not the filtered one, becomes the next row's "above" data.
                this.priorRow[i] = this.currentRow[i];
            }

            //write row
            output.writeByte(PngPredictor.toPngFilter(this.currentPredictor));
            output.write(filteredRow, 0, this.rowLength);
        }//row loop
        return output;

    }

    /**
     * Maps predictor 10 to 14 onto PNG filter types 0 (None), 1 (Sub), 2 (Up), 3 (Average) and 4
     * (Paeth). Any other value throws.
     */
    private static byte toPngFilter(int predictorTag)
    {
        switch (predictorTag)
        {
            case 10:
                return (byte)0;
            case 11:
                return (byte)1;
            case 12:
                return (byte)2;
            case 13:
                return (byte)3;
            case 14:
                return (byte)4;
        }
        throw new IllegalArgumentException("Unsupported predictor type");
    }

    private int pickBestPredictor()
    {
        // Each of predictors 10 to 14 is tried on the current row and scored by the mean of its
        // filtered bytes read as unsigned. The strict comparison keeps the earlier predictor on a
        // tie. For the raw row [10, 10, 10, 10] with 1 byte per pixel and a zero prior row, None
        // scores 10, Sub scores 2.5, Up scores 10, Average scores 6.25 and Paeth ties Sub at 2.5,
        // so Sub wins.
        int best = 1;
        double cost = Double.POSITIVE_INFINITY;

        byte[] filteredRow = new byte[this.rowLength];
        double sum;
        double avg;

        for (int predictor = 10; predictor != 15; predictor++)
        {
            //prepare row
            for (int i= 0; i < this.rowLength; i++)
            {
                // The row is copied again for each candidate so that every predictor scores the
                // same input.
                filteredRow[i] = this.currentRow[i];
            }

            //filter
            for (int i= 0; i < this.rowLength; i++)
            {
                filteredRow[i] = this.applyPredictor(predictor,
                        filteredRow[i] & 0xFF, i);
            }

            //calc estimated
            sum = 0;
            for (int i= 0; i < this.rowLength; i++)
            {
                sum += filteredRow[i] & 0xFF;
            }
            avg = sum / this.rowLength;

            //save current best for row
            if (avg < cost)
            {
                best = predictor;
                cost = avg;
            }
        }
        return best;
    }

    private byte applyPredictor(int predictor, int value, int currentByte)
    {
        switch (predictor)
        {
            case 10:
                return (byte)value;

            case 11:
                return this.predictSub(value, currentByte);

            case 12:
                return this.predictUp(value, currentByte);

            case 13:
                return this.predictAverage(value, currentByte);

            case 14:
                return this.predictPaeth(value, currentByte);
            case 1:
                return this.predictAverage(value, currentByte);
        }
        throw new IllegalStateException("Please report exception.");
    }

    private byte predictSub(int value, int currentByte)
    {
        int left = currentByte - this.bytesPerPixel >= 0 ?
                this.currentRow[currentByte - this.bytesPerPixel] & 0xFF : 0;
        // The subtraction may go negative, and the byte cast wraps it modulo 256. For example, 5 -
        // 10 = -5 is stored as 251.
        return (byte)((value - left) % 256);
    }

    private byte predictUp(int value, int currentByte)
    {
        int up = this.priorRow[currentByte] & 0xFF;
        return (byte)((value - up) % 256);
    }

    private byte predictAverage(int value, int currentByte)
    {
        int up = this.priorRow[currentByte] & 0xFF;
        int left = currentByte - this.bytesPerPixel >= 0 ?
                this.currentRow[currentByte - this.bytesPerPixel] & 0xFF : 0;
        // Integer division rounds the mean of the left and above bytes down, so 10 and 5 give 7.
        int avg = (left + up) / 2;
        return (byte)((value - avg) % 256);
    }

    private byte predictPaeth(int value, int currentByte)
    {
        int left = currentByte - this.bytesPerPixel >= 0 ?
                this.currentRow[currentByte - this.bytesPerPixel] & 0xFF : 0;

        int upperleft = currentByte - this.bytesPerPixel >= 0 ?
                this.priorRow[currentByte - this.bytesPerPixel] & 0xFF : 0;
        int up = this.priorRow[currentByte] & 0xFF;

        return (byte)((value -
                PngPredictor.paethPredictor(left, up, upperleft)) % 256);
    }

    private static int paethPredictor(int a, int b, int c)
    {
        // Picks whichever of left (a), above (b) and upper-left (c) is closest to a + b - c,
        // preferring a, then b, on ties. For a = 10, b = 20, c = 15, p is 15 and the distances are
        // 5, 5 and 0, so c wins.
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        int result;
        if (pa <= pb && pa <= pc)
        {
            result = a;
        }
        else
        {
            if (pb <= pc)
            {
                result = b;
            }
            else
            {
                result = c;
            }
        }
        return result;
    }

    private static void validateParams(int colors, int bpp)
    {
        if (colors > 4 || colors < 1)
            throw new IllegalArgumentException("Invalid color.");
        switch (bpp)
        {
            case 1:
            case 2:
            case 4:
            case 8:
                return;
        }
        throw new IllegalArgumentException("Invalid bpp.");
    }
}
