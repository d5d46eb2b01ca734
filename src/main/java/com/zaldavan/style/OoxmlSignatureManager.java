package com.zaldavan.style;

import imaging.ZipPackage;

/**
 * Signs an OOXML package: the same package signature as an XPS one (see XpsSignatureManager), with
 * the origin and the signature parts under /_xmlsignatures, where OOXML keeps them. The certificate
 * stays in the signature's KeyInfo only, so that removing the origin's signature parts
 * (DocumentSigner.removeSignatures) leaves no signature part behind.
 */
class OoxmlSignatureManager extends XpsSignatureManager {

    OoxmlSignatureManager(ZipPackage packageFile) {
        super(packageFile);
    }

    @Override
    String originName() {
        return "/_xmlsignatures/origin.sigs";
    }

    @Override
    String signatureName(int index) {
        // One part per signature by index, so index 1 gives /_xmlsignatures/sig1.xml.
        return "/_xmlsignatures/sig" + index + ".xml";
    }

    @Override
    String certificateName(int index) {
        // Null for every index, so no certificate part is written next to any signature.
        return null;
    }
}
