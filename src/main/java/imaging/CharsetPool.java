/*
 * Hands out charset decoders and encoders from per-thread caches, so repeated lookups by charset
 * name or Charset reuse existing instances. borrowDecoder and borrowEncoder each ask their own
 * ObjectPool, which keeps up to twelve entries per thread in most-recently-used order and builds a
 * new coder through create on a miss. The coder is reset before it is returned. Nothing is removed
 * on borrow, so a later borrow in the same thread can return the same instance.
 */
package imaging;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class CharsetPool
{
    /**
     * String keys are compared with the charset's canonical name, so an alias key does not match a
     * cached coder and a new one is created.
     */
    private static ObjectPool decoderPool = new ObjectPool(12)
    {
        @Override
        boolean matches(Object object, Object key)
        {
            if (key instanceof String) {
                return (((CharsetDecoder)object).charset().name().equals(key));
            }
            else if (key instanceof Charset) {
                return (((CharsetDecoder)object).charset().equals(key));
            }
            return false;
        }

        @Override
        Object create(Object key)
        {
            if (key instanceof String) {
                return Charset.forName((String)key).newDecoder();
            }
            else if (key instanceof Charset) {
                return ((Charset)key).newDecoder();
            }
            assert false;
            return null;
        }
    };

    private static ObjectPool encoderPool = new ObjectPool(12)
    {
        @Override
        boolean matches(Object object, Object key)
        {
            if (key instanceof String) {
                return (((CharsetEncoder)object).charset().name().equals(key));
            }
            else if (key instanceof Charset) {
                return (((CharsetEncoder)object).charset().equals(key));
            }
            return false;
        }

        @Override
        Object create(Object key)
        {
            if (key instanceof String) {
                return Charset.forName((String)key).newEncoder();
            }
            else if (key instanceof Charset) {
                return ((Charset)key).newEncoder();
            }
            assert false;
            return null;
        }
    };

    public static CharsetDecoder borrowDecoder(Object key)
    {
        CharsetDecoder decoder = (CharsetDecoder)decoderPool.acquire(key);
        // Reset clears any state left by the previous user of this cached decoder, so decoding
        // starts fresh.
        decoder.reset();
        return decoder;
    }

    public static CharsetEncoder borrowEncoder(Object key)
    {
        CharsetEncoder encoder = (CharsetEncoder)encoderPool.acquire(key);
        encoder.reset();
        return encoder;
    }

    private static abstract class ObjectPool
    {
        /**
         * Each thread gets its own array, so cached coders are never shared between threads.
         */
        private ThreadLocal cache = new ThreadLocal();
        private final int capacity;

        // must be overridden
        abstract Object create(Object key);

        // must be overridden
        abstract boolean matches(Object object, Object key);

        ObjectPool(int capacity)
        {
            this.capacity = capacity;
        }

        /**
         * Shifts the entries before index one slot back and puts the chosen one at slot 0; for
         * [A,B,C,D] and index 2 the result is [C,A,B,D].
         */
        private void moveToFront(Object[] objects, int index)
        {
            Object temp = objects[index];
            for(int moveIndex = index; moveIndex > 0; --moveIndex) {
                objects[moveIndex] = objects[moveIndex - 1];
            }
            objects[0] = temp;
        }

        Object acquire(Object key)
        {
            Object[] cachePtr = (Object[])cache.get();
            // A thread's first call only allocates the array and skips the search, falling through
            // to create.
            if (cachePtr == null) {
                cachePtr = new Object[capacity];
                cache.set(cachePtr);
            }
            else {
                for(int index = 0; index < cachePtr.length; index++) {
                    Object item = cachePtr[index];
                    if (item == null) continue;
                    if (matches(item, key)) {
                        if (index > 0) {
                            moveToFront(cachePtr, index);
                        }
                        return item;
                    }
                }
            }

            // On a miss the new object overwrites the last slot, evicting the least recently used
            // entry when all twelve are full, and is then moved to the front.
            Object temp = create(key);
            cachePtr[cachePtr.length - 1] = temp;
            moveToFront(cachePtr, cachePtr.length - 1);
            return temp;
        }
    };
}
