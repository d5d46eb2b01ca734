package imaging;

class TagLengthWriter extends FontSourceHolder {
    private long startPosition;

    public TagLengthWriter(SwfDocument doc) {
        super(doc);
    }

    // reserves room for the tag header, filled in by endBlock
    public void beginBlock() throws Exception {
        // Each writer keeps its own start position, so nested blocks need separate instances, as
        // SpriteWriter and the tag writers use.
        startPosition = getBits().getOutput().getStream().getPosition();
        getBits().writeBytes(new byte[6]);
    }

    public void endBlock(int tagCode) throws Exception {
        // The length excludes the 6 reserved header bytes, so a body of 20 bytes gives length 20
        // even though the stream advanced 26.
        int length = (int) (getBits().getOutput().getStream().getPosition() - startPosition - 6);

        // go back to the reserved header, write it, then return to the end
        getBits().getOutput().seek((int) (startPosition), 0);

        getBits().writeTagHeader(tagCode, length);

        // Origin 2 moves to the end of the stream so later tags append after this block.
        getBits().getOutput().seek(0, 2);
    }
}
