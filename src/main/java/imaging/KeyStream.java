package imaging;

/**
 * RC4 key stream: setKey starts a new stream, apply XORs the next bytes of the stream into the
 * data in place.
 */
public class KeyStream {
	private final int[] state = new int[256];
	private int i;
	private int j;

	public void setKey(byte[] key) {
		for (int n = 0; n < 256; n++)
			state[n] = n;
		int k = 0;
		for (int n = 0; n < 256; n++) {
			// The key repeats cyclically; an empty key makes the modulo throw.
			k = (k + state[n] + (key[n % key.length] & 0xff)) & 0xff;
			swap(n, k);
		}
		i = 0;
		j = 0;
	}

	public void apply(byte[] data, int count) {
		for (int n = 0; n < count; n++) {
			i = (i + 1) & 0xff;
			j = (j + state[i]) & 0xff;
			swap(i, j);
			// Masking with 0xff keeps every index within 0 to 255.
			data[n] ^= (byte) state[(state[i] + state[j]) & 0xff];
		}
	}

	/** Writes input, with the next bytes of the stream XORed into it, to output. */
	public void apply(byte[] input, byte[] output) {
		// output must be at least as long as input.
		System.arraycopy(input, 0, output, 0, input.length);
		apply(output, input.length);
	}

	private void swap(int a, int b) {
		int t = state[a];
		state[a] = state[b];
		state[b] = t;
	}
}
