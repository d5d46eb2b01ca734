package imaging;

import java.math.BigInteger;

/**
 * The parameters of an RSA private key in CRT form.
 */
public class SignatureProfile {
	/**
	 * The values are stored as given. Nothing checks that they belong to one key, or that primeP
	 * times primeQ equals the modulus.
	 */
	private final BigInteger modulus;
	private final BigInteger publicExponent;
	private final BigInteger privateExponent;
	private final BigInteger primeP;
	private final BigInteger primeQ;
	/**
	 * In the usual CRT form, these two are the private exponent reduced mod (p-1) and mod (q-1).
	 * The coefficient is the inverse of q mod p.
	 */
	private final BigInteger primeExponentP;
	private final BigInteger primeExponentQ;
	private final BigInteger crtCoefficient;

	public SignatureProfile(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ, BigInteger crtCoefficient) {
		this.modulus = modulus;
		this.publicExponent = publicExponent;
		this.privateExponent = privateExponent;
		this.primeP = primeP;
		this.primeQ = primeQ;
		this.primeExponentP = primeExponentP;
		this.primeExponentQ = primeExponentQ;
		this.crtCoefficient = crtCoefficient;
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getPublicExponent() {
		return publicExponent;
	}

	public BigInteger getPrivateExponent() {
		return privateExponent;
	}

	public BigInteger getPrimeP() {
		return primeP;
	}

	public BigInteger getPrimeQ() {
		return primeQ;
	}

	public BigInteger getPrimeExponentP() {
		return primeExponentP;
	}

	public BigInteger getPrimeExponentQ() {
		return primeExponentQ;
	}

	public BigInteger getCrtCoefficient() {
		return crtCoefficient;
	}
}
