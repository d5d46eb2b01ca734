package com.amazon.render.model.content.node;

import com.amazon.render.model.content.type.ChangeAction;
import com.amazon.render.model.content.type.ChangeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The changes made to a content tree, in the order they were recorded.
 */
public class ChangeLog {

    /**
     * One recorded change at a marker position.
     */
    public static final class Change {
        public final int position;
        public final ChangeType type;
        public final ChangeAction action;

        /**
         * Package-private: outside code adds changes only through record.
         */
        Change(int position, ChangeType type, ChangeAction action) {
            this.position = position;
            this.type = type;
            this.action = action;
        }
    }

    /**
     * Changes are only appended, never removed or reordered.
     */
    private final List<Change> changes = new ArrayList<>();

    public void record(int position, ChangeType type, ChangeAction action) {
        changes.add(new Change(position, type, action));
    }

    public List<Change> getChanges() {
        // A read-only view: later records show through it, but callers cannot change it.
        return Collections.unmodifiableList(changes);
    }
}
