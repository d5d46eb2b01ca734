/*
 * Adds attribute semantics to the int-keyed map it extends. A value may be absent, may fall back
 * to a defaults collection that the subclass supplies, or may be an Attribute2, Combinable or
 * FontSupport wrapper that is resolved on copy. The copy helpers move or duplicate values between
 * collections, the merge helpers fold another collection in and drop entries equal to it, and the
 * comparison helpers test equality while skipping a key list. getDefault throws for any key that
 * getDefaults lacks.
 */
package com.zaldavan.style;

import imaging.CharsetMap;
import imaging.Intent;

abstract class PropertyCollection extends CharsetMap {


    public Object getObject(int key) {
        return get(key);
    }

    /**
     * Absent keys and stored values below minValue both give minValue. Example: stored 3 with
     * minValue 5 gives 5, and stored 7 gives 7. A stored value must be an Integer or the cast
     * throws.
     */
    int getIntOr(int key, int minValue) {
        Object value = get(key);
        if (value == null) {
            return minValue;
        }
        int intVal = (Integer) value;
        return (intVal >= minValue) ? intVal : minValue;
    }

    Object getOrDefault(int key) {
        Object value = getObject(key);
        // Falls back to getDefault, which throws when the defaults lack the key.
        return (value != null) ? value : getDefault(key);
    }

    /**
     * Finds the key in getDefaults by index; unlike get, an unknown key throws instead of
     * returning null.
     */
    public Object getDefault(int key) {
        PropertyCollection attrs = getDefaults();
        int i = attrs.indexOfKey(key);
        if (i < 0) {
            throw new IllegalStateException("Requested default value for an unknown attribute.");
        }
        return attrs.valueAt(i);
    }

    public void setValue(int key, Object value) {
        put(key, value);
    }

    /**
     * Stores the key's default value here, so it is set explicitly rather than inherited.
     */
    void setValue(int key) {
        put(key, getDefault(key));
    }

    /**
     * Puts a value into a table that serves other collections as their defaults.
     */
    void setDefault(int key, Object value) {
        put(key, value);
    }

    public void setIfNotNull(int key, Object value) {
        if (value != null) {
            setValue(key, value);
        }
    }

    public void setIfChanged(int key, Object value) {
        // The value is stored when the default is null or differs from it; value must be non-null
        // because equals is called on it.
        Object defValue = getDefault(key);

        if (defValue == null || !value.equals(defValue)) {
            setValue(key, value);
        }
    }

    protected void setOrRemove(int key, Object value, boolean set) {
        if (set) {
            setValue(key, value);
        }
        else {
            removeKey(key);
        }
    }

    /**
     * Moves the value: the key leaves this collection only when it held a non-null value.
     */
    void transferTo(int key, PropertyCollection dst) {
        Object val = getObject(key);
        if (val != null) {
            removeKey(key);
            dst.setValue(key, val);
        }
    }

    /**
     * Makes dst match this collection for the key, so a missing value here also removes the key
     * from dst.
     */
    void copyValueTo(int key, PropertyCollection dst) {
        Object val = getObject(key);
        if (val != null) {
            dst.setValue(key, val);
        }
        else {
            dst.removeKey(key);
        }
    }

    void copyKeysTo(int[] keys, PropertyCollection dst) {
        for (int key : keys) {
            copyValueTo(key, dst);
        }
    }

    public void clearAttributes() {
        clear();
    }

    protected abstract PropertyCollection getDefaults();

    /**
     * Starts from the superclass duplicate, then rewrites each entry. An Attribute2 whose hasNext
     * is true is skipped and keeps its duplicated value; any other Attribute2 becomes its next
     * value; plain values are stored as they are.
     */
    PropertyCollection copyAttributes() throws Exception {
        PropertyCollection copy = (PropertyCollection)super.duplicate();
        for (int i=0; i < size(); ++i) {
            int id = keyAt(i);
            Object value = valueAt(i);
            Object next;

            if (value instanceof Attribute2) {
                Attribute2 links = (Attribute2)value;
                if (links.hasNext()) {
                    continue;
                }
                next = links.next();
            }
            else {
                next = value;
            }
            copy.put(id, next);
        }
        return copy;
    }

    void copyTo(PropertyCollection dst) throws Exception {
        copyAll(dst, null);
    }

    /**
     * Defaults are copied first so that this collection's own values then overwrite them in dst.
     */
    void copyWithDefaults(PropertyCollection dst, boolean copyDefaults) throws Exception {
        if (copyDefaults) {
            getDefaults().copyTo(dst);
        }
        copyTo(dst);
    }

    /**
     * With a provider, each resolved value goes to onValueCopied instead of into dst; dst must be
     * non-null.
     */
    void copyAll(PropertyCollection dst, CopyListener provider) throws Exception {
        if (dst == null) {
            throw new IllegalArgumentException("dstAttrs");
        }
        for (int i=0; i < size(); ++i) {
            copyValue(dst, keyAt(i), valueAt(i), provider);
        }
    }

    /**
     * Resolves one value. An Attribute2 with hasNext returns without changing dst. A Combinable
     * combines with dst's current value for the key, which may be null, and other Attribute2
     * values use next(). FontSupport resolves against dst and the key, and anything else is copied
     * as is.
     */
    private static void copyValue(PropertyCollection dst, int key, Object value, CopyListener provider)
            throws Exception {
        Object next;

        if (value instanceof Attribute2) {
            Attribute2 links = (Attribute2) value;
            if (links.hasNext()) {
                return;
            }

            // Combine with the value already stored in the destination.
            if (links instanceof Combinable) {
                Combinable current = (Combinable) dst.get(key);
                next = ((Combinable)links).combine(current);
            }
            else {
                // Simple replacement.
                next = links.next();
            }
        }
        else if (value instanceof FontSupport) {
            FontSupport twoModes = (FontSupport) value;
            next = twoModes.resolve(dst, key);
        }
        else {
            next = value;
        }

        if (provider != null) {
            provider.onValueCopied(dst, key, next);
        }
        else {
            dst.put(key, next);
        }
    }

    /**
     * Like copyAll limited to keys, but keys missing here leave dst untouched and no provider is
     * used.
     */
    void copyKeys(PropertyCollection dst, int... keys) throws Exception {
        if (dst == null) {
            throw new IllegalArgumentException("dstAttrs");
        }
        if (keys == null) {
            throw new IllegalArgumentException("keys");
        }
        for (int key : keys) {
            Object value = get(key);
            if (value != null) {
                copyValue(dst, key, value, null);
            }
        }
    }

    void mergeFrom(PropertyCollection src) throws Exception {
        mergeExcept(src, -1);
    }

    /**
     * Works on each key of src except excluding and the isExcluded keys. When both sides hold the
     * key, an equal value removes it here and a different value is assigned into the existing
     * Combinable. When only src has the key, this collection receives the key's default. mergeFrom
     * passes -1 here.
     */
    void mergeExcept(final PropertyCollection src, int excluding) throws Exception {
        if (src == null) {
            throw new IllegalArgumentException("baseAttrs");
        }

        for (int i=0; i < src.size(); ++i) {
            int key = src.keyAt(i);

            if (key == excluding) {
                continue;
            }
            // Some keys are never merged.
            if (isExcluded(key)) {
                continue;
            }

            int iExisting = indexOfKey(key);
            if (iExisting >= 0) {
                // Merge if anything is left different.
                Object newValue = src.valueAt(i);
                Object oldValue = valueAt(iExisting);

                // newValue must be non-null, because equals is called on it.
                boolean equal = newValue.equals(oldValue);
                if (equal) {
                    // Remove the duplicated properties.
                    removeAt(iExisting);
                }
                else {
                    mergeDrawing(oldValue, newValue);
                }
            }
            else {
                // Store the default value, resolving an Attribute2 to its next value first.
                Object newValue = getDefault(key);
                if (newValue instanceof Attribute2) {
                    newValue = ((Attribute2) newValue).next();
                    // Only an Attribute2 default is resolved and combined with src's value; any
                    // other default is stored unchanged.
                    mergeDrawing(newValue, src.valueAt(i));
                }
                put(key, newValue);
            }
        }
    }

    private static boolean isExcluded(int key) {
        // A fixed set of keys that mergeExcept skips whatever excluding is.
        return key == 10010 ||
               key == 14 ||
               key == 12 ||
               key == 13 ||
               key == 15 ||
               key == 1125 ||
               key == 30 ||
               key == 40 ||
               key == 1580 ||
               key == 5106 ||
               key == 5103 ||
               key == 5107;
    }

    boolean isEqualIgnoring(PropertyCollection other, int[] keys) {
        // keys lists the keys left out of the comparison.
        return isSameIn(this, other, keys);
    }

    boolean hasOtherAttrs(int[] keys) {
        // Returns true at the first key that is neither in keys nor an Attribute2 with hasNext;
        // keys must be non-null because its length is read.
        for (int i=0; i < size(); ++i) {
            int key = keyAt(i);

            if (Intent.indexOf(keys, 0, keys.length, key) >= 0) {
                continue;
            }

            Object value = valueAt(i);
            if (value instanceof Attribute2 && ((Attribute2)value).hasNext()) {
                continue;
            }

            // Accept any property not specified in the list.
            return true;
        }
        return false;
    }

    static boolean isSameIn(PropertyCollection first, PropertyCollection second, int[] keys) {
        // Walks both collections in index order, skips listed keys and compares the remaining
        // entries pairwise; keys and values must match at each step, and both must run out
        // together. Example: {1:a, 2:b} against {1:a, 3:c} with keys {2, 3} gives true. Entries
        // are paired by position, so matching keys must appear in the same order.
        int iKey1 = 0, iKey2 = 0, key1 = 0, key2 = 0;
        boolean sameKey1 = false, sameKey2 = false;

        boolean matches;
        do {
            // Next key of the first collection that is not in the key list.
			int[] aiKey1 = new int[]{iKey1};
            int[] akey1 = new int[]{key1};
			sameKey1 = nextKey(first, aiKey1, akey1, keys);
			iKey1 = aiKey1[0];
			key1 = akey1[0];
            // Next key of the second collection that is not in the key list.
			int[] aiKey2 = new int[]{iKey2};
            int[] akey2 = new int[]{key2};
			sameKey2 = nextKey(second, aiKey2, akey2, keys);
			iKey2 = aiKey2[0];
			key2 = akey2[0];
			
            boolean match = (sameKey1 && sameKey2);
            // The post-increments step both indices past the matched pair; when only one side
            // still has a key, the result is false.
            matches = match ? (key1 == key2 && first.valueAt(iKey1++).equals(second.valueAt(iKey2++))) : (!sameKey1 && !sameKey2);
        } while(matches && sameKey1 && sameKey2);
        return matches;
    }

    void removeUnchanged() {
        // Removes each entry whose value equals the default for its key, so only the changes
        // remain; keys missing from the defaults stay.
        PropertyCollection other = getDefaults();
        for (int i=0; i < other.size(); ++i) {
            int id = other.keyAt(i);
            int found = indexOfKey(id);
            if (found >= 0) {
                Object attr1 = other.valueAt(i);
                Object attr2 = valueAt(found);
                if (attr1.equals(attr2)) {
                    removeAt(found);
                }
            }
        }
    }

    /**
     * Advances iKey[0] to the first index whose key is not in keys, where null keys skips nothing,
     * and writes that key to key[0]. Returns false once the collection is exhausted.
     */
    private static boolean nextKey(PropertyCollection attrs, int[] iKey, int[] key, int[] keys) {
        int length = attrs.size();
        int length2 = (keys != null) ? keys.length : 0;
        while(iKey[0] < length) {
            key[0] = attrs.keyAt(iKey[0]);
            if (keys == null || Intent.indexOf(keys, 0, length2, key[0]) < 0) {
                return true;
            }
            ++iKey[0];
        }
        return false;
    }

    /**
     * Only a Combinable old value is updated, in place from the new one, and newStyle must then be
     * Combinable or the cast throws.
     */
    private static void mergeDrawing(Object oldStyle, Object newStyle) {
        if (oldStyle instanceof Combinable) {
            ((Combinable)oldStyle).assign((Combinable)newStyle);
        }
    }
}
