/*
 * Holds a record body of six 32-bit integers: a flags value, four edge values and a version. The
 * constructor can seed the edges from a RuleProxy, and toBounds copies them back into a new
 * RuleProxy using the same field pairing, so values passed through both end up where they started.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.PackedPoint;

class AnchorRecord extends Record {

    int shapeFlags;

    int left;
    int top;
    int right;
    int bottom;

    int version;

    AnchorRecord() {
        super(0xF012, 1);
    }

    AnchorRecord(int shapeFlags, int version, RuleProxy frameText) {
        this();
        this.shapeFlags = shapeFlags;
        this.version = version;
        if (frameText != null) {
            this.left = frameText.startShape;
            this.top = frameText.endShape;
            this.right = frameText.startLoc;
            this.bottom = frameText.endLoc;
        } else {
            // With no RuleProxy, left and top default to 0 and right and bottom to -1.
            this.left = 0;
            this.top = 0;
            this.right = -1;
            this.bottom = -1;
        }
    }

    /** The top-left corner as a packed point. */
    long getOrigin() {
        return PackedPoint.pack(left, top);
    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        this.shapeFlags = reader.readInt();
        this.left = reader.readInt();
        this.top = reader.readInt();
        // On disk the version sits between top and right, and write keeps this exact order, so a
        // read followed by a write reproduces the same 24 bytes.
        this.version = reader.readInt();
        this.right = reader.readInt();
        this.bottom = reader.readInt();
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        writer.writeInt(this.shapeFlags);
        writer.writeInt(this.left);
        writer.writeInt(this.top);
        writer.writeInt(this.version);
        writer.writeInt(this.right);
        writer.writeInt(this.bottom);
    }

    RuleProxy toBounds() {
        RuleProxy rule = new RuleProxy();
        rule.startShape = this.left;
        rule.endShape = this.top;
        rule.startLoc = this.right;
        rule.endLoc = this.bottom;
        return rule;
    }
}
