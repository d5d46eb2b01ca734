/*
 * Signs, in place, a PDF that has already been written to a seekable sink. signDocument finds the
 * signature object by its number and computes a byte range covering everything except a fixed
 * Contents slot. It overwrites the padded /ByteRange placeholder, then hashes the covered bytes
 * and signs them into a CMS signature. It can optionally add a timestamp token for each signer,
 * and it writes the hex signature into the slot. Every helper restores the sink position it
 * started from.
 */
package imaging;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

class DocumentSigner
{
    /**
     * The steps must run in this order: /ByteRange lies inside the first covered part, so it has
     * to be written before the covered bytes are read and hashed.
     */
    public static void signDocument(ByteSink outputStream, int objNum, SignerCredentials creds, int hashType, FontDescriptor2 timeSrcPar) throws Exception
    {
        Rect rect = reserveSignatureSpace(outputStream, objNum);
        writeByteRangeEntry(outputStream, rect);
        ByteSink rangeStream = readSignedRange(outputStream, rect);
        byte[] bytes = buildSignature(rangeStream, creds, hashType, timeSrcPar);
        writeSignatureValue(outputStream, bytes, rect);
    }

    /**
     * Returns a Rect used as a byte range rather than as geometry. X is 0 and Y is the offset that
     * starts the Contents value. Width is the offset just past the 32000 reserved characters plus
     * 2 bytes, and Height is the count of bytes from there to the end.
     */
    private static Rect reserveSignatureSpace(ByteSink outputStream, int objNum) throws Exception
    {
        long oldPos = outputStream.position();
        int startPosition = 0;
        outputStream.setPosition(0);
        // The object header is matched as raw ASCII; object 12, for example, gives CR LF, then 12
        // 0 obj, then CR LF.
        String search = StringUtils2.format("\r\n{0} 0 obj\r\n", objNum);
        byte[] contentData = new byte[8];
        byte[] searchContents = ByteCodec.getAscii().encode("Contents");
        byte[] searchData = ByteCodec.getAscii().encode(search);
        byte[] memory = new byte[searchData.length];

        // Brute-force scan: at each offset a window the size of the header is read and compared
        // byte by byte.
        for (int i = 0; i < outputStream.length() - memory.length; i++)
        {
            outputStream.setPosition(i);
            outputStream.read(memory, 0, memory.length);
            if (searchData.length == memory.length &&
                    java.util.Arrays.equals(searchData, 0, searchData.length, memory, 0, searchData.length))
            {
                // Matched only if it is followed by Contents.
                int contentsOffset = i + memory.length + StringUtils2.format(" <</ByteRange").length() + 30 + 1;
                // contentsOffset skips the header, the 13 characters of " <</ByteRange", the
                // 30-character padded value and one more byte; the 8-byte word Contents must
                // appear there.
                outputStream.setPosition(contentsOffset);
                outputStream.read(contentData, 0, contentData.length);
                if (searchContents.length == contentData.length &&
                        java.util.Arrays.equals(searchContents, 0, searchContents.length, contentData, 0, searchContents.length))
                {
                    // Adding 9 steps over the 8 bytes of Contents and one more byte;
                    // writeSignatureValue then starts writing at startPosition + 1.
                    startPosition = contentsOffset + 9;
                    break;
                }

                outputStream.setPosition(i);
            }
        }
        // The excluded gap is 32000 characters plus 2 bytes; for example, startPosition 5000 gives
        // endPosition 37002, and the second part runs from there to the end.
        float endPosition = (startPosition + 32000 + 2);
        float lastPartLength = (outputStream.length() - endPosition);
        Rect result = new Rect(
                0,
                startPosition,
                (int)endPosition,
                (int)lastPartLength);
        outputStream.setPosition(oldPos);

        return result;
    }

    private static void writeByteRangeEntry(ByteSink outputStream, Rect rect) throws Exception
    {
        // The /ByteRange value slot begins 40 bytes before startPosition, which is 31 bytes before
        // the word Contents, right after " <</ByteRange" as assumed in the search.
        int charFFieldRect = rect.getY();
        charFFieldRect = charFFieldRect - 40;
        long oldPos = outputStream.position();

        String byteRange = StringUtils2.format("[{0} {1} {2} {3}]", rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        // Padding to 30 characters keeps the overwrite the same width as the placeholder
        // SignatureDictionary wrote, so no later byte moves.
        byteRange = StringUtils2.padRight(byteRange, 30);

        byte[] byteRangeArray = new byte[byteRange.length()];
        // Each char is cast straight to a byte; the text holds only digits, spaces and brackets,
        // so this gives ASCII.
        for (int i = 0; i < byteRange.length(); i++)
        {
            byteRangeArray[i] = (byte)byteRange.charAt(i);
        }

        outputStream.setPosition(charFFieldRect);
        outputStream.write(byteRangeArray, 0, byteRangeArray.length);

        outputStream.setPosition(oldPos);
    }

    private static ByteSink readSignedRange(ByteSink outputStream, Rect rect) throws Exception
    {
        byte[] firstpart;
        byte[] secondpart;

        long oldPos = outputStream.position();
        // The two parts are [X, X+Y) and [Width, Width+Height), which is the whole file minus the
        // Contents slot; joined, they are the signed data.
        firstpart = new byte[rect.getY()];
        secondpart = new byte[rect.getHeight()];

        outputStream.setPosition(rect.getX());
        outputStream.read(firstpart, 0, firstpart.length);

        outputStream.setPosition(rect.getWidth());
        outputStream.read(secondpart, 0, secondpart.length);

        byte[] final_array = new byte[firstpart.length + secondpart.length];
        System.arraycopy(firstpart, 0, final_array, 0, firstpart.length);
        System.arraycopy(secondpart, 0, final_array, firstpart.length, secondpart.length);

        ByteBuffer2 result = new ByteBuffer2(final_array);

        outputStream.setPosition(oldPos);

        return result;
    }

    private static byte[] buildSignature(ByteSink rangeStream, SignerCredentials creds, int hashType, FontDescriptor2 timeSrcPar) throws Exception
    {
        DefaultBuffer hasher = new DefaultBuffer();

        // The covered bytes are read fully into memory and transformed. The resulting bytes wrap a
        // DocumentDigest, which is what the CMS signer signs.
        byte[] hashBytes = hasher.transform(Checks.readAllBytes(rangeStream));

        DocumentDigest digest = new DocumentDigest(hashBytes);

        //CMS / PKCS #7 document signature
        CmsSigner pk7 = new CmsSigner(digest, false);

        SigningOptions signingOptions = new SigningOptions(creds.getCertificateChain());
        signingOptions.setMode(2);
        // hashType selects the digest through hashAlgorithm; a value outside 0 to 4 throws before
        // anything is signed.
        signingOptions.setDigestMethod(DocumentSigner.hashAlgorithm(hashType));

        pk7.sign(signingOptions, false);
        byte[] sig = pk7.getSignature();

        // A timestamp is requested only when timeSrcPar is given; it enlarges the signature, so
        // the size check comes after it.
        if (timeSrcPar != null)
        {
            sig = addTimestamp(sig, timeSrcPar);
        }
        // The final signature must fit in 16000 bytes; shorter ones are zero-padded to exactly
        // 16000, so the hex text written later has a fixed length.
        if (sig.length > 16000)
        {
            throw new IllegalStateException("Can't insert digital signature to the PDF document. The size of the digital signature exceeds allocated space.");
        }

        byte[] de = new byte[16000];
        System.arraycopy(sig, 0, de, 0, sig.length);

        return de;
    }

    private static byte[] addTimestamp(byte[] sig, FontDescriptor2 par) throws Exception
    {
        CMSSignedData xmlSignatureParser = new CMSSignedData(sig);
        ArrayList sca1 = new ArrayList();
        // Each signer in the CMS data gets its own timestamp over its signature value; the signed
        // data is then rebuilt with the updated signers and re-encoded.
        for (SignerInformation ci : xmlSignatureParser.getSignerInfos().getSigners())
        {
            TimeStampToken timestampToken = requestTimestamp(ci.getSignature(), par);
            SignerInformation cx = attachTimestamp(ci, timestampToken);
            ListUtils.addAndGetIndex(sca1, cx);
        }
        SignerInformationStore signerInfos = new SignerInformationStore(sca1);
        CMSSignedData sd2 = CMSSignedData.replaceSigners(xmlSignatureParser, signerInfos);
        return sd2.getEncoded();
    }

    private static SignerInformation attachTimestamp(SignerInformation si, TimeStampToken token) throws Exception
    {
        Attribute attr = new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                new DERSet(ASN1Primitive.fromByteArray(token.getEncoded())));
        Hashtable attributes = new Hashtable();
        attributes.put(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, attr);
        AttributeTable unsignedAttributes = new AttributeTable(attributes);
        // replaceUnsignedAttributes installs a table holding only the timestamp attribute, so any
        // unsigned attributes the signer already had are replaced.
        return SignerInformation.replaceUnsignedAttributes(si, unsignedAttributes);
    }

    private static TimeStampToken requestTimestamp(byte[] data, FontDescriptor2 par) throws Exception
    {
        // The request carries a SHA-256 digest of the signature bytes and asks for the authority's
        // certificate. The response is validated against this same request before its token is
        // returned.
        byte[] hash = DocumentSigner.hashBytes(data);
        TimeStampRequestGenerator req = new TimeStampRequestGenerator();
        req.setCertReq(true);
        TimeStampRequest requestData = req.generate(NISTObjectIdentifiers.id_sha256, hash);
        InputStream stream = null;
        try
        {
            // The request is posted as application/timestamp-query using the values held in par;
            // the finally block closes the response stream even if parsing or validation throws.
            stream = OsFontConfig.postData(requestData.getEncoded(), par.getFamilyName(), "application/timestamp-query", par.getStyleName(), par.getFileName(), par.getOptions());
            TimeStampResponse drdr = new TimeStampResponse(stream);
            drdr.validate(requestData);
            return drdr.getTimeStampToken();
        }
        finally
        {
            if (stream != null)
                stream.close();
        }
    }

    private static byte[] hashBytes(byte[] data)
    {
        Sha256Digest engine = new Sha256Digest();
        engine.update(data, 0, data.length);
        byte[] digest = new byte[engine.getDigestSize()];
        engine.doFinal(digest, 0);
        return digest;
    }

    private static void writeSignatureValue(ByteSink outputStream, byte[] signature, Rect rect) throws Exception
    {
        long oldPos;
        byte[] contents;
        String hexABFUN;
        hexABFUN = ByteUtils.toHexString(signature).replace("-", "");
        // Exactly 32000 characters are copied from the hex text into the slot, starting one byte
        // after startPosition and ending 2 bytes before the second covered part.
        contents = new byte[32000];
        for (int i = 0; i < contents.length; i++)
        {
            contents[i] = (byte)hexABFUN.charAt(i);
        }
        oldPos = outputStream.position();
        outputStream.setPosition(rect.getY() + 1);

        outputStream.write(contents, 0, contents.length);
        outputStream.setPosition(oldPos);
    }

    private static Oid hashAlgorithm(int hashType)
    {
        // Maps 0 to 4 onto SHA1, SHA256, SHA384, SHA512 and MD5; anything else throws
        // IllegalArgumentException.
        switch (hashType)
        {
            case 0:
                return new Oid("SHA1");
            case 1:
                return new Oid("SHA256");
            case 2:
                return new Oid("SHA384");
            case 3:
                return new Oid("SHA512");
            case 4:
                return new Oid("MD5");
            default:
                throw new IllegalArgumentException("Invalid hash algorithm.");
        }
    }


}
