/*
 * Transformer that applies the base transform and skip test only while the path state is stroked
 * or outlined. Otherwise each path passes through unchanged and is never skipped. When useOffset
 * is set, each result is outlined by offset before it is added to the results.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.Path;
import java.util.ArrayList;

class ConditionalTransformer extends BaseTransformer {
    ConditionalTransformer(Path path, PathState pathState) {
        super(path, pathState);
    }

    @Override
    protected Path transformInput(Path path) throws Exception {
        return !this.state.isStroked() && !this.state.isOutlined() ? path : super.transformInput(path);
    }

    @Override
    protected void appendResult(ArrayList results, Path path) throws Exception {
        if (this.useOffset) {
            path = OutlineTransformer.offsetOutline(path);
        }

        ListUtils.addAndGetIndex(results, path);
    }

    @Override
    protected boolean shouldSkip(Path path) {
        return !this.state.isStroked() && !this.state.isOutlined() ? false : super.shouldSkip(path);
    }
}
