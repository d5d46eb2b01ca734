package com.zaldavan.style;

import imaging.ByteBuffer2;

class StyleResolverAdapter implements Resolver
{
    private StyleProvider provider;

    StyleResolverAdapter(StyleProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public ByteBuffer2 resolve(SignatureReference partName)
    {
        // The reference's part name is mapped to the container's naming before the lookup.
        String name = StyleProvider.toPartName(partName.getPartName());
        return provider.getContainer().getPart(name).getContent();
    }
}
