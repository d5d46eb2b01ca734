package com.zaldavan.style;

/**
 * The story of the endnotes (story type 3): it takes its views from its container, as any story
 * does.
 */
class EncryptionSettings extends LayoutNode2 {
}
