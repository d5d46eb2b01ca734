package imaging;

/**
 * A cipher key (a KeyParameter) together with the initialisation vector for a chaining mode.
 */
public class ParametersWithIV {
	private final Object parameters;
	private final byte[] iv;

	public ParametersWithIV(Object parameters, byte[] iv) {
		this.parameters = parameters;
		// Copied, so later changes to the caller's array leave the stored vector alone; iv must
		// not be null.
		this.iv = iv.clone();
	}

	public Object getParameters() {
		return parameters;
	}

	public byte[] getIV() {
		return iv;
	}
}
