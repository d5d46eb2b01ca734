package com.zaldavan.style;

/**
 * Licence state of the running library.
 */
enum LicenseState {
    /**
     * The state LicenseManager starts with and resets to.
     */
    UNLICENSED,
    LICENSED
}
