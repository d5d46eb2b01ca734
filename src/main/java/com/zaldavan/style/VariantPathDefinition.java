package com.zaldavan.style;

/**
 * Represents the extended path type.
 */
class VariantPathDefinition extends PathDefinition implements SettingsExt
{
  @Override
  int getType()
  {
    // Type 1 marks the variant path.
    return (1);
  }
}
