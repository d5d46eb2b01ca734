/*
 * Static holder for fixed product name and version strings; it cannot be instantiated.
 */
package com.zaldavan.style;

public class ProductInfo {
    private ProductInfo() {
    }

    public static String productName() {
        return "Aspose.Words for Java";
    }

    public static String version() {
        return "15.8.0.0";
    }
}
