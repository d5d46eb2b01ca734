/*
 * Writes bits into the caller's byte array, highest bit first, at a moving position. accumulate
 * adds the current mask's bit to a pending byte. nextBit shifts the mask right, and after the
 * lowest bit it stores the byte and seeks to the next index with a fresh mask.
 */
package imaging;

class BitPacker {

    public BitPacker(byte[] buffer) {
        this.buffer = buffer;
        reset();
    }

    public void accumulate() {
        currentByte += (byte) bitMask & 0xff;
    }

    public void nextBit() {
        if (isLastBit()) {
            storeCurrentByte();
            seek(getPosition() + 1);
        } else {
            bitMask >>= 1;
        }
    }

    public void flushPending() {
        // Stores nothing while the mask is still at its top bit or the position lies past the
        // array.
        if (bitMask == 128 || position >= buffer.length) {
            return;
        } else {
            storeCurrentByte();
            return;
        }
    }

    private void reset() {
        bitMask = 128;
        currentByte = 0;
    }

    private void storeCurrentByte() {
        buffer[getPosition()] = (byte) currentByte;
    }

    public int getPosition() {
        return position;
    }

    public void seek(int newPosition) {
        flushPending();
        reset();
        position = newPosition;
    }

    private boolean isLastBit() {
        return bitMask == 1;
    }

    private int bitMask;
    private int position;
    private int currentByte;
    private byte buffer[];
}
