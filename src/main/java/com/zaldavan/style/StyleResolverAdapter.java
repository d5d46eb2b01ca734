/*
 * Resolves a signature reference to bytes: converts its part name to an absolute package path and
 * returns that entry's content from the package writer.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;

class StyleResolverAdapter implements Resolver
{
    private PackageWriter provider;

    StyleResolverAdapter(PackageWriter provider)
    {
        this.provider = provider;
    }

    @Override
    public ByteBuffer2 resolve(SignatureReference partName)
    {
        String name = PackageWriter.toAbsolutePath(partName.getPartName());
        return provider.getEntry(name).getContent();
    }
}
