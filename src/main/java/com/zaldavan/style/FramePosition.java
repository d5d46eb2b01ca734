package com.zaldavan.style;

/**
 * The position settings of a frame shape, as the ODF frame import sets them: a view over the
 * shape's position mode (Block.getFramePosition).
 */
class FramePosition
{
    private final Block block;

    FramePosition(Block block)
    {
        this.block = block;
    }

    int getMode()
    {
        return block.positionMode;
    }

    void setMode(int value)
    {
        // Writes through to the block, so every view over the same block sees the new mode.
        block.positionMode = value;
    }
}
