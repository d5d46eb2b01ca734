package imaging;

import java.security.PrivateKey;

/**
 * A credential that holds one private key, fixed when the credential is built.
 */
public class PrivateKeyCredential extends Credential {
	private final PrivateKey privateKey;

	public PrivateKeyCredential(PrivateKey privateKey) {

		super();
		this.privateKey = privateKey;

	}
}
