package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.PackageBase;

/**
 * Resolves a signature reference to the bytes of the package part that it names.
 */
class PackagePartResolver implements Resolver
{
    private PackageBase packageFile;

    PackagePartResolver(PackageBase packageFile)
    {
        this.packageFile = packageFile;
    }

    @Override
    public ByteBuffer2 resolve(SignatureReference reference) throws Exception
    {
        // The part has to exist in this package, and its getOutputStream buffer is taken as the
        // referenced bytes.
        return packageFile.requirePart(reference.getPartName()).getOutputStream();
    }
}
