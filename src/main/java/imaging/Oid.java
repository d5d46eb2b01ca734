package imaging;

public class Oid {

	private String oid;
	private String name;

	public String getName() {
		return name;
	}

	/**
	 * name keeps the given text; oid holds the resolved form. An empty string stays empty.
	 */
	public Oid(String oid) {

		super();

		if (oid == null)
			throw new IllegalArgumentException("Oid cannot be null");

		this.name = oid;

		this.oid = resolveOid(oid);
	}


	/**
	 * Known names match regardless of case, for example "SHA1" gives "1.3.14.3.2.26". Any other
	 * text, including dotted numbers, is returned unchanged.
	 */
	private String resolveOid(String oid) {
		if (oid == null || "".equals(oid))
			return "";

		if ("RSA".equalsIgnoreCase(oid)) {
			return "1.2.840.113549.1.1.1";
		}

		if ("PKCS 7 Data".equalsIgnoreCase(oid)) {
			return "1.2.840.113549.1.7.1";
		}

		if ("Content Type".equalsIgnoreCase(oid)) {
			return "1.2.840.113549.1.9.3";
		}

		if ("Message Digest".equalsIgnoreCase(oid)) {
			return "1.2.840.113549.1.9.4";
		}

		if ("Signing Time".equalsIgnoreCase(oid)) {
			return "1.2.840.113549.1.9.5";
		}

		// The digest method for md5 algorithm
		if ("md5".equalsIgnoreCase(oid)) {
			return "1.2.840.113549.2.5";
		}

		// 3des Algorithm OID
		if ("3des".equalsIgnoreCase(oid)) {
			return "1.2.840.113549.3.7";
		}

		// SHA-1 Algorithm OID
		if ("sha1".equalsIgnoreCase(oid)) {
			return "1.3.14.3.2.26";
		}

		// Subject Alternative Name
		if ("Subject Alternative Name".equalsIgnoreCase(oid)) {
			return "2.5.29.17";
		}


		// X509 Certificate Extension Type
		// to tell whether this certificate may be used as a server certificate,
		// a client certificate, or e-mail certificate, etc.
		if ("Netscape Cert Type".equalsIgnoreCase(oid)) {
			return "2.16.840.1.113730.1.1";
		}

		return oid;
	}

	/**
	 * Returns the name as passed in, not the resolved OID.
	 */
	@Override
	public String toString() {
		return name;
	}

}
