package com.sybevik.pulltorefresh;

/**
 * 头尾控件状态的标记接口，暂无回调方法
 */
public interface RefreshMarker {
	
}
