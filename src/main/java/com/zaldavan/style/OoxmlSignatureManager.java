package com.zaldavan.style;

import imaging.ZipPackage;

/**
 * Signs an OOXML package: the same package signature as an XPS one (see XpsSignatureManager), with
 * the origin, the signature and the certificate parts under /_xmlsignatures, where OOXML keeps them.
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
        return "/_xmlsignatures/sig" + index + ".xml";
    }

    @Override
    String certificateName(int index) {
        return "/_xmlsignatures/certificate" + index + ".cer";
    }
}
