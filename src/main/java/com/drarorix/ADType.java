/*
 * Ad platform ids; ADFactory tries every value 0 to SIZE-1, so SIZE must exceed the highest id.
 */
package com.drarorix;

// 广告type，ADFactory会创建0到SIZE-1之间的广告
interface ADType{
	// 广告
	public static final int YOUMI = 0;
	public static final int WOOBOO = 1;
	public static final int ND = 2;
	public static final int UUCUN = 3;
	public static final int BESTTV = 4;
	public static final int HUANWANG = 5;
	public static final int SIZE = 6;
}
