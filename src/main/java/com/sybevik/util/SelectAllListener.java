package com.sybevik.util;

public interface SelectAllListener {
	
	void onResult(Boolean selected);
	
}
