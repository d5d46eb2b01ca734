/*
 * Raises a byte array, read as an unsigned big-endian integer, to a fixed exponent modulo a fixed
 * modulus.
 */
package imaging;

import java.math.BigInteger;

public class RsaEncryptor {
    BigInteger modulus;
    BigInteger exponent;

    public RsaEncryptor(byte[] modulusBytes, byte[] exponentBytes) {
        modulus = new BigInteger(1, modulusBytes);
        // Unlike the modulus, the exponent bytes are read as signed two's complement.
        exponent = new BigInteger(exponentBytes);
    }

    public byte[] modPow2(byte[] bs) {
        if (bs == null || bs.length < 1) return new byte[0];
        // A leading zero byte stops BigInteger from reading a high first bit as negative; for
        // example, 0x80 becomes 0x00 0x80, which is 128.
        if (bs[0] != 0) {
            byte[] padded = new byte[bs.length + 1];
            System.arraycopy(bs, 0, padded, 1, bs.length);
            bs = padded;
        }
        // toByteArray is minimal and signed, so the result can be shorter than the modulus or
        // carry a leading zero byte.
        return new BigInteger(bs).modPow(exponent, modulus).toByteArray();
    }

    public BigInteger getModulus() {
        return modulus;
    }
}
