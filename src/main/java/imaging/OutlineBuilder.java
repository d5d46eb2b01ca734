package imaging;

import java.util.ArrayList;

/**
 * Places outline entries in a tree by level: an entry goes under the last entry placed at a lower
 * level, or under the root. A bookmark takes its level from the settings' map (bookmark name to
 * level), else the step level; other entries go in at level 1 when headings are in the outline
 * (start level above 0). Level 0 leaves an entry out, and entries down to the end level are shown
 * expanded.
 */
class OutlineBuilder {
    private final TextSettings settings;
    private final TreeNode root;
    private final ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
    private final ArrayList<Integer> levels = new ArrayList<Integer>();

    OutlineBuilder(TextSettings settings, TreeNode root) {
        this.settings = settings;
        this.root = root;
    }

    void attach(Object entry, TreeNode node) {
        int level = levelOf(entry);
        // An entry left out does not touch the stack, so the next entry attaches where it would
        // have without it.
        if (level <= 0) {
            return;
        }
        // Entries at the same or a deeper level are popped, so the new entry goes under the
        // nearest shallower one. With levels 1, 2, 3 on the stack, a level 2 entry pops 3 and 2
        // and goes under 1.
        while (!levels.isEmpty() && levels.get(levels.size() - 1) >= level) {
            levels.remove(levels.size() - 1);
            nodes.remove(nodes.size() - 1);
        }
        (nodes.isEmpty() ? root : nodes.get(nodes.size() - 1)).addChild(node);
        // Only entries whose level is within the expanded outline levels are shown.
        node.setVisible(level <= settings.getExpandedOutlineLevels());
        nodes.add(node);
        levels.add(level);
    }

    private int levelOf(Object entry) {
        if (entry instanceof SvgBookmark) {
            Object level = settings.getAttributes().get(((SvgBookmark) entry).getAnchor());
            // A map value that is not an Integer, or no value at all, falls back to the step
            // level.
            return level instanceof Integer ? (Integer) level : settings.getStepLevel();
        }
        // Non-bookmark entries go in at level 1 only while the start level is above 0.
        return settings.getStartLevel() > 0 ? 1 : 0;
    }
}
