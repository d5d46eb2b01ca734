/*
 * Normalizes argument lists and token queues for a ParentRef context. When list resolution is on,
 * normalize replaces each text value that resolves as a range reference or a named field; all
 * other values stay unchanged and in order. When wrapping is on, passThrough turns a lone text
 * token into a ConstantResolver. The no-argument constructor turns wrapping off and list
 * resolution on.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class LinkResolver implements Normalizer {

    private boolean wrapLinks;

    private boolean resolveLists;

    LinkResolver() {
        this(false);
    }

    LinkResolver(boolean wrapLinks) {
        this(wrapLinks, true);
    }

    LinkResolver(boolean wrapLinks, boolean resolveLists) {
        this.wrapLinks = wrapLinks;
        this.resolveLists = resolveLists;
    }

    @Override
    public ArrayList normalize(ArrayList list, ParentRef context) throws Exception {
        if (!resolveLists || list.size() == 0) {
            return list;
        }
        ArrayList result = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object value = it.next();
            TextVariant referenceField = Cast.as(value, TextVariant.class);
            if (referenceField != null) {
                Evaluable resolved = resolveRef(referenceField.asString(), context);
                if (resolved != null) {
                    ListUtils.addAndGetIndex(result, resolved);
                    continue;
                }
            }
            ListUtils.addAndGetIndex(result, value);
        }
        return result;
    }

    @Override
    public TokenQueue passThrough(TokenQueue queue, ParentRef context) {
        if (wrapLinks && queue.size() == 1) {
            // Only a single-token queue is rewritten; the token is dequeued and enqueued again, so
            // the queue still holds one element.
            Evaluable content = queue.dequeue();
            if (content instanceof TextVariant) {
                content = new ConstantResolver(context, ((TextVariant) content).asString());
            }
            queue.enqueue(content);
        }
        return queue;
    }

    private static Evaluable resolveRef(String value, ParentRef context) throws Exception {
        Evaluable resolved = ReferenceResolver.resolveRange(context, value, false, false);
        // Text starting with a digit always takes the range result, even when that is null.
        // Otherwise a context field of that name wins, and the range result is the fallback. For
        // example, "A1" becomes a ConstantResolver when the context has a field named A1.
        if (Checks.hasText(value) && Character.isDigit(value.charAt(0))) {
            return resolved;
        }
        else if (context.hasField(value)) {
            return new ConstantResolver(context, value);
        }
        return resolved;
    }
}
