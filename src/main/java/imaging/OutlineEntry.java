/*
 * Tree of outline entries written as XML elements: writeEntries walks the children in order, and
 * each child writes one OutlineEntry element with its depth as level, its description and a target
 * in the fixed document sequence, then its own children. Output is therefore depth-first, each
 * parent before its descendants.
 */
package imaging;

import java.util.Iterator;

class OutlineEntry extends TreeNode {
    private String description;
    private String target;

    public OutlineEntry(String description) {
        this.description = description;
    }

    public void setTarget(String exportPath) {
        this.target = exportPath;
    }

    public void writeEntries(ElementWriter context) {
        // Every child must be an OutlineEntry or the cast throws ClassCastException; the node on
        // which this is called is not written itself, only its descendants.
        Iterator iterator = this.getChildren().iterator();
        while (iterator.hasNext()) {
            ((OutlineEntry) iterator.next()).writeEntry(context);
        }
    }

    private void writeEntry(ElementWriter context) {
        context.startElement("OutlineEntry");
        context.writeAttribute("OutlineLevel", Integer.toString(this.getDepth()));
        context.writeAttribute("Description", this.description);
        // The target follows '#' in the fixed path, e.g. target p2 gives
        // ../../../FixedDocumentSequence.fdseq#p2.
        context.writeAttribute("OutlineTarget", StringUtils2.format("../../../FixedDocumentSequence.fdseq#{0}", new Object[]{this.target}));
        context.endElement();
        this.writeEntries(context);
    }
}
