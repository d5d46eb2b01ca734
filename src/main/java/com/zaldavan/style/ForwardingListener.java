/*
 * Turns every cell callback into an empty protection entry for that cell's row in the given
 * ProtectionTable. Only the row is passed on.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class ForwardingListener implements CellCallback {
    private ProtectionTable delegate;

    public ForwardingListener(ProtectionTable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCell(BinaryReader reader, int row, int column) {
        delegate.addEmptyProtection(row);
    }
}
