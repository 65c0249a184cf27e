package com.calrovel.sdk.common.extra;

/**
 * 可以被释放的接口,类似于Java中的close方法,不过不会强制抛出异常.
 */
public interface Releasable {

	/**
	 * 释放相关资源
	 */
	public void release();
	
}
