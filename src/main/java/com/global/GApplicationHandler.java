package com.global;

/**
 * Global应用程序处理句柄.
 * 
 */
public  interface GApplicationHandler  {
	/**
	 * 读取版本信息，使用：
	 * EPDID
	 * AppId
	 */
	public Global.Version getGVerion();
}
