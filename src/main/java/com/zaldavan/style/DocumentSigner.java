package com.zaldavan.style;

import imaging.ByteSink;
import imaging.ByteSource;
import imaging.CertificateStore;
import imaging.CertificateUtil;
import imaging.CertificateWrapper;
import imaging.Checks;
import imaging.DateTimeValue;
import imaging.Document2;
import imaging.FileUtils2;
import imaging.ZipPackage;
import imaging.Part;
import imaging.Relationship;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;

/**
 Supports signing rendered documents.
*/
public class DocumentSigner
{
    @Deprecated
    public static void signFile(String srcFileName, String dstFileName, FontMapping fontMapping, String comment, Date signingTime) throws Exception
    {
        signFile(srcFileName, dstFileName, fontMapping.getMapping(), comment, DateTimeValue.fromDate(signingTime));
    }

    @Deprecated
    static void signFile(String srcFileName, String dstFileName, CertificateWrapper certificate, String comment, DateTimeValue signingTime) throws Exception
    {
        signFile(srcFileName, dstFileName, CertificateHolder.fromNative(certificate), comment, signingTime);
    }

    /**
     * Both names are null-checked before any file is opened. Source and destination are closed in
     * separate finally blocks, so the source is still closed if opening or writing the destination
     * fails.
     */
    static void signFile(String srcFileName, String dstFileName, CertificateHolder certificate, String comment, DateTimeValue signingTime) throws Exception
    {
        Checks.checkNotNull(srcFileName, "srcFileName");
        Checks.checkNotNull(dstFileName, "dstFileName");

        ByteSource src = FileUtils2.open(srcFileName, 3, 1, 3);

        try
        {
            ByteSource dst = FileUtils2.open(dstFileName, 4, 2, 1);

            try
            {
                signStream(src, dst, certificate, comment, signingTime);
            }
            finally
            {
                if (dst != null)
                    dst.close();
            }
        }
        finally
        {
            if (src != null)
                src.close();
        }
    }

    /**
     Digitally signs the source file and saves the result to the specified destination path.
    
     @param srcFileName The name of the file to sign.
     @param dstFileName The name of the file to create with signature.
     @param certificate The certificate holder object.
     @param comment The optional signing comment/reason.
     @param signingTime The time the signing occurred.
    */
    public static void signFile(String srcFileName, String dstFileName, CertificateHolder certificate, String comment, Date signingTime) throws Exception
    {
        signFile(srcFileName, dstFileName, certificate, comment, DateTimeValue.fromDate(signingTime));
    }

    @Deprecated
    public static void signStream(InputStream input, InputStream output, FontMapping fontMapping, String comment, Date signingTime) throws Exception
    {
        signStream(ByteSink.fromStream(input), ByteSink.fromStream(output), fontMapping.getMapping(), comment, DateTimeValue.fromDate(signingTime));
    }

    /**
     Digitally signs the source stream and writes the result into the destination stream.
    
     @param input The source stream.
     @param output The destination stream. Will contain file with signature.
     @param certificate The certificate holder object.
     @param comment The optional signing comment/reason.
     @param signingTime The time the signing occurred.
    */
    public static void signStream(InputStream input, InputStream output, CertificateHolder certificate, String comment, Date signingTime) throws Exception
    {
        signStream(ByteSink.fromStream(input), ByteSink.fromStream(output), certificate, comment, DateTimeValue.fromDate(signingTime));
    }

    @Deprecated
    static void signStream(ByteSink source, ByteSink target, CertificateWrapper certificate, String comment, DateTimeValue signingTime) throws Exception
    {
        signStream(source, target, CertificateHolder.fromNative(certificate), comment, signingTime);
    }

    /**
     * One Signature is built up front. XPS is tested before generic detection, so an XPS file
     * never reaches the level switch. Levels 10 and 11 are signed inside the document, 20 to 22 as
     * a package, and any other level throws.
     */
    static void signStream(ByteSink source, ByteSink target, CertificateHolder certificate, String comment, DateTimeValue signingTime) throws Exception
    {
        Signature signature = new Signature(certificate.getHandle(), comment, signingTime);

        if (FormatDetector.isXpsFile(source))
        {
            applySignature(source, target, signature, true);
            return;
        }
        else
        {
            {
                FormatOptions options = new FormatDetector().detect(source);

                switch (options.getMaxLevel())
                {
                    case LoadFormat.DOC:
                    case LoadFormat.DOT:
                        Document2 document = new Document2(source);
                        // A depth of 1 selects writer mode 1; every other depth selects mode 2.
                        DigitalSignatureWriter.writeSignature(document, signature, options.getDepth() == 1 ? DigitalSignatureType.CRYPTO_API : DigitalSignatureType.XML_DSIG);
                        // Truncate before saving so no bytes of the previous content remain past
                        // the end of the new output.
                        target.setLength(0L);
                        document.save(target);
                        break;
                    case LoadFormat.DOCX:
                    case LoadFormat.DOCM:
                    case LoadFormat.DOTX:
                        // Packages at these levels take the same path as XPS, but with the OOXML
                        // signature manager.
                        applySignature(source, target, signature, false);
                        break;
                    default:
                        throw new IllegalStateException("Signing feature is not supported by this file format.");

                }
            }
        }
    }

    /**
     Removes signatures from file and saves the result to the specified destination path.<br/><br/><br/>
    
     @param srcFileName The name of the file to remove signatures from.
     @param dstFileName The name of the file to create without signatures.
    */
    public static void removeSignatures(String srcFileName, String dstFileName) throws Exception
    {
        // Same open and close pattern as signFile, but without null checks on the names.
        ByteSource src = FileUtils2.open(srcFileName, 3, 1, 3);

        try
        {
            ByteSource dst = FileUtils2.open(dstFileName, 4, 2, 1);

            try
            {
                removeSignatures(src, dst);
            }
            finally
            {
                if (dst != null)
                    dst.close();
            }
        }
        finally
        {
            if (src != null)
                src.close();
        }
    }

    /**
     Removes signatures from file and writes the result into the destination stream.<br/><br/><br/>
    
     @param source The source stream.
     @param target The destination stream. Will contain file with removed signatures.
    */
    static void removeSignatures(ByteSink source, ByteSink target) throws Exception
    {
        {
            // There is no XPS branch here, unlike signing and loading. Input goes straight to
            // format detection, and only levels 10, 11 and 20 to 22 are handled.
            FormatOptions options = new FormatDetector().detect(source);

            switch (options.getMaxLevel())
            {
                case LoadFormat.DOC:
                case LoadFormat.DOT:
                    Document2 document = new Document2(source);
                    // Both signature streams are removed from the root, whichever of them is
                    // present.
                    document.getRoot().remove("_xmlsignatures");
                    document.getRoot().remove("_signatures");
                    // Write from position 0, then cut the length at the end of what was written. A
                    // smaller result then leaves no trailing bytes of the larger original.
                    target.setPosition(0L);
                    document.save(target);
                    target.setLength(target.position());
                    break;
                case LoadFormat.DOCX:
                case LoadFormat.DOCM:
                case LoadFormat.DOTX:
                    ZipPackage packageFile = new ZipPackage(source);

                    // Check package level signatures: dsig-origin, signature, and certificate parts	
                    Part origin = packageFile.findPart((Part) null, "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
                    if (origin != null)
                    {
                        // Every part the origin points to is removed first, then the origin part,
                        // then the package-level relationship to it. commit runs only when an
                        // origin part was found.
                        for (Iterator iterator = origin.getRelationships().iterator(); iterator.hasNext();)
                        {
                            Relationship relationship = (Relationship) iterator.next();

                            String name = origin.resolveTarget(relationship);
                            packageFile.getParts().removePart(name);
                        }

                        packageFile.getParts().removePart(origin.getName());
                        Relationship root = packageFile.getRootRelationships().getByType("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
                        packageFile.getRootRelationships().remove(root.getId());

                        packageFile.stripMetadataParts();
                    }

                    // The package is written even when no origin part exists. The output is then
                    // the input rewritten through PackageFile.
                    target.setPosition(0L);
                    packageFile.write(target);
                    target.setLength(target.position());
                    break;
                default:
                    throw new IllegalStateException("Signing feature is not supported by this file format.");

            }
        }
    }

    public static void removeSignatures(InputStream input, InputStream output) throws Exception
    {
        removeSignatures(ByteSink.fromStream(input), ByteSink.fromStream(output));

    }

    /**
     Lists digital signatures applied to the file.
    
     @param fileName The name of the file to look for signatures.
     @return NamedItemCollection containing list of signatures applied to the file.
    */
    public static NamedItemCollection loadSignatures(String fileName) throws Exception
    {
        // The file is opened with its own argument set and closed in the finally block after
        // loading.
        ByteSource source = FileUtils2.open(fileName, 3, 1, 1);

        try
        {
            return loadSignatures(source);
        }
        finally
        {
            if (source != null)
                source.close();
        }
    }

    static NamedItemCollection loadSignatures(ByteSink source) throws Exception
    {
        // XPS is read straight from its package. Other formats go through Context for levels 10,
        // 11, 20 to 22 and 60. Level 60 can be listed here but cannot be signed or stripped by
        // this class.
        if (FormatDetector.isXpsFile(source))
        {
            return readSignatures(source);
        }
        else
        {
            {
                FormatOptions options = new FormatDetector().detect(source);

                switch (options.getMaxLevel())
                {
                    case LoadFormat.DOC:
                    case LoadFormat.DOT:
                    case LoadFormat.DOCX:
                    case LoadFormat.DOCM:
                    case LoadFormat.DOTX:
                    case LoadFormat.ODT:
                        return new Context(source).getDigitalSignatures();
                    default:
                        throw new IllegalStateException("Signing feature is not supported by this file format.");

                }
            }
        }
    }

    /**
     Lists digital signatures applied to the stream.
    
     @param input The source stream.
     @return NamedItemCollection containing list of signatures applied to stream.
    */
    public static NamedItemCollection loadSignatures(InputStream input) throws Exception
    {
        return loadSignatures(ByteSink.fromStream(input));

    }

    /**
     * Sign the in-memory package first, then truncate the target, then write, so the target is
     * emptied only after signing returns without an exception.
     */
    private static void applySignature(ByteSink source, ByteSink target, Signature signature, boolean xpsFile) throws Exception
    {
        ZipPackage packageFile = new ZipPackage(source);

        (xpsFile ? new XpsSignatureManager(packageFile) : new OoxmlSignatureManager(packageFile)).sign(signature);

        target.setLength(0L);
        packageFile.write(target);
    }

    private static NamedItemCollection readSignatures(ByteSink source) throws Exception
    {
        // Rewind to the start before parsing, because format detection has just read from this
        // source.
        source.setPosition(0L);
        ZipPackage packageFile = new ZipPackage(source);

        NamedItemCollection signatures = new NamedItemCollection();

        // Without an origin part the returned collection is empty.
        Part origin = packageFile.findPart((Part) null, "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
        if (origin != null)
        {
            for (Iterator iterator = origin.getRelationships().iterator(); iterator.hasNext();)
            {
                Relationship relationship = (Relationship) iterator.next();

                Part signature = packageFile.getPart(origin.resolveTarget(relationship));
                // Each signature part is read with the certificate from its own related
                // certificate part. The one shared collection is passed on for every signature
                // part.
                Part certificate = packageFile.findPart(signature, "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/certificate");

                CertificateStore certificateStore = null;

                {
                    byte[] bytes = certificate.getOutputStream().toArray();
                    certificateStore = CertificateUtil.parseCertificate(bytes);
                }

                {
                    SignatureReader2.readSignaturesWithKey(signature.getStream(), certificateStore, new PackagePartResolver(packageFile), signatures, null);
                }
            }
        }

        return signatures;
    }
}
