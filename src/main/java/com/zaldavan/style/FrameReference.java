package com.zaldavan.style;

/**
 * The frame reference that FrameProperties carries and compares by identity (equals and hash stay
 * Object's); no reader in this tree makes one, so it is always null there.
 */
final class FrameReference {
}
