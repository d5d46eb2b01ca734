package com.zaldavan.style;

/**
 * Any field may be null. NcxWriter then uses the base name of src for id and label, and its
 * default file for src.
 */
class NavPoint {
	
	//导航id

    public String id;
    
    //导航级别
    public int level;
    
    //导航标识
    public String label;
    
    //导航源路径
    public String src;
}
