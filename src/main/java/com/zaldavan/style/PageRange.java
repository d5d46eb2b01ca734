/*
 * Holds a start and an end page index. Each must be non-negative, or IllegalArgumentException
 * names the offending parameter; 0 is allowed.
 */
package com.zaldavan.style;

class PageRange
{
    private int pageStart;
    private int pageEnd;
    
    PageRange(int newPage0, int newPage1)
    {
        // page0 is checked first, so when both values are negative the message names page0.
        if (newPage0 < 0)
            throwInvalidPage("page0");
        if (newPage1 < 0)
            throwInvalidPage("page1");

        pageStart = newPage0;
        pageEnd = newPage1;
    }
    
    int getPageStart()
    {
        return pageStart;
    }
    
    int getPageEnd()
    {
        return pageEnd;
    }
    
    private static void throwInvalidPage(String pageName)
    {
        throw new IllegalArgumentException("Page index is out of range.\r\nParameter name: " + pageName);
    }
}
