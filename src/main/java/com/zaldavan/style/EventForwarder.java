package com.zaldavan.style;

/**
 * Cell callback that forwards to the bound ProtectionTable.
 */
class EventForwarder implements CellCallback {

    private ProtectionTable target;

    /** Initializes a new instance of EventForwarder. */
    public EventForwarder(ProtectionTable target) {
        this.target = target;
    }

    @Override
    public void onCell(imaging.BinaryReader reader, int id, int rel) throws Exception {
        // rel is not used: only the reader and id are forwarded.
        target.readTables(reader, id);
    }

}
