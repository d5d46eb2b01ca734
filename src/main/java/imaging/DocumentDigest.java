/*
 * Keeps a private copy of the bytes to be signed, rejects null or empty input, and records a
 * content-type identifier fixed in the constructor.
 */
package imaging;

public class DocumentDigest {

	// Hash of the original Document
	private byte[] hash;
	
	private Oid digestOid;

	public byte[] getHash() {
		return hash;
	}

	public DocumentDigest(byte[] documentContents) {

		if (documentContents == null || documentContents.length < 1) {
			throw new IllegalArgumentException("DocumentHash cannot be Null");
		}

		this.digestOid = new Oid("1.2.840.113549.1.7.1");

		this.hash = documentContents.clone();


	}

}
