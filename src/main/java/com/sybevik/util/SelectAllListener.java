/*
 * One callback taking a boxed Boolean, so a caller may also pass null.
 */
package com.sybevik.util;

public interface SelectAllListener {
	
	void setSelectAll(Boolean selected);
	
}
