package imaging;

/**
 * Provides a map collection of associations between keys and values.
 */
public class CharObjectMap
{
	private int[] buckets;
	private int[] hashes;
	private int[] next;
	private char[] keys;
	private Object[] values;

	private int slotCount;
	private int size;
	private int freeHead;
	private int freeCount;

	/**
	 * Missing keys return null, so a stored null value can't be told apart from an absent key.
	 */
	private static Object notFound = newSentinel();

	/**
	 * Creates an instance of the <b>CharObjectMap</b> map with default capacity.
	 */
	public CharObjectMap()
	{
		this(0);
	}

	/**
	 * Creates an instance of the <b>CharObjectMap</b> map with the specified capacity.
	 * @param capacity the capacity of the new map.
	 * @throws IllegalArgumentException if <tt>capacity</tt> is less than zero.
	 */
	public CharObjectMap(int capacity)
	{
		Checks.checkNonNegative(capacity, "capacity");
		if (capacity > 0)
			allocate(capacity);
	}

	/**
	 * Adds an item to this map.
	 * @param key the key identifying the item.
	 * @param value the value to add to this map.
	 */
	public void add(char key, Object value)
	{
		insert(key, value, true);
	}

	/**
	 * Sets values of all the elements of an existing array to -1.
	 * @param array the array.
	 */
	private void fillEmpty(int[] array)
	{
		int length = array.length;
		for(int i = 0; i < length; i++)
			array[i] = -1;
	}

	/**
	 * Finds an index of the item with a specified key.
	 * @param key the key of the item to find.
	 * @return the index of the item or -1 if it was not found.
	 */
	private int findIndex(char key)
	{
		if (this.buckets != null)
		{
			int hash = hashOf(key);
			int i = this.buckets[hash % this.buckets.length];
			while (i >= 0)
			{
				if (this.hashes[i] == hash && keysEqual(this.keys[i], key))
					return i;
				i = this.next[i];
			}
		}
		return -1;
	}

	private void allocate(int size)
	{
		// The capacity is rounded up to a prime, so hash % length spreads the keys across the
		// buckets.
		size = MathUtil.nextPrime(size);
		//noinspection UnnecessaryLocalVariable
		int capacity = size;
		this.buckets = new int[capacity];
		fillEmpty(this.buckets);
		this.hashes = new int[capacity];
		this.next = new int[capacity];
		this.keys = new char[capacity];
		this.values = new Object[capacity];
		this.freeHead = -1;
	}

	private void insert(char key, Object value, boolean add)
	{
		if (this.buckets == null)
			allocate(0);
		int hash = hashOf(key);
		int i = this.buckets[hash % this.buckets.length];
		while (i >= 0)
		{
			if (this.hashes[i] == hash && keysEqual(this.keys[i], key))
			{
				if (add)
					throw new IllegalStateException("A value with the specified key has already been added.");
					
				this.values[i] = value;
				// This branch replaces an existing value but still increments size, so size also
				// counts overwrites.
				this.size++;
				return;
			}
			i = this.next[i];
		}
		// Slots on the free list are reused first. Nothing in this class adds to that list, so
		// freeCount stays 0.
		if (this.freeCount > 0)
		{
			i = this.freeHead;
			this.freeHead = this.next[i];
			this.freeCount--;
		}
		else
		{
			if (this.slotCount == this.hashes.length)
				grow();
			i = this.slotCount;
			this.slotCount++;
		}
		int bucket = hash % this.buckets.length;
		this.hashes[i] = hash;
		this.next[i] = this.buckets[bucket];
		this.keys[i] = key;
		this.values[i] = value;
		this.buckets[bucket] = i;
		this.size++;
	}

	private void grow()
	{
		// Doubles the used slot count and rounds it up to a prime. Every chain is relinked because
		// the bucket indexes change with the new modulus.
		int newSize = MathUtil.nextPrime(this.slotCount * 2);

		int[] newBuckets = new int[newSize];
		fillEmpty(newBuckets);

		int[] newHashes = new int[newSize];
		System.arraycopy(this.hashes, 0, newHashes, 0, this.slotCount);
		int[] newNext = new int[newSize];
		char[] newKeys = new char[newSize];
		System.arraycopy(this.keys, 0, newKeys, 0, this.slotCount);
		Object[] newValues = new Object[newSize];
		System.arraycopy(this.values, 0, newValues, 0, this.slotCount);

		for (int i = 0; i < this.slotCount; i++)
		{
			int bucket = newHashes[i] % newSize;
			newNext[i] = newBuckets[bucket];
			newBuckets[bucket] = i;
		}

		this.buckets = newBuckets;
		this.hashes = newHashes;
		this.next = newNext;
		this.keys = newKeys;
		this.values = newValues;
	}

	private int hashOf(char key)
	{
		// The sign bit is cleared so that hash % length is never negative.
		return Character.hashCode(key) & 0x7FFFFFFF;
	}

	private boolean keysEqual(char k1, char k2)
	{
		return k1 == k2;
	}

	private static Object newSentinel()
	{
		return null;
	}

	/**
	 * Get a value in this map by key.
	 * @param key the key of the value.
	 * @return the value or null if value was not found.
	 */
	public Object get(char key)
	{
		int i = findIndex(key);
		return i >= 0 ? this.values[i] : notFound;
	}

	/**
	 * Sets an item with the specified key in this map to the specified value.
	 * @param key the key of the item to set.
	 * @param value the value to set.
	 */
	public void put(char key, Object value)
	{
		insert(key, value, false);
	}
}
