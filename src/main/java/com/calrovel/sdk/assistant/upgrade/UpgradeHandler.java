package com.calrovel.sdk.assistant.upgrade;

/**
 * 升级完成的结果处理接口
 */
public interface UpgradeHandler {

	/**
	 * 开始检测
	 */
	public void startCheck();
	
	/**
	 * 发生错误
	 */
	public void checkOnError();
	
	/**
	 * 检测到没有新版本
	 * 
	 * @param clientInfo 客户端版本信息
	 */
	public void versionNotFound(VersionInfo clientInfo);
	
	/**
	 * 检测到新版本,此时决定是否要升级
	 * 
	 * @param clientInfo 客户端版本信息
	 * @param serverInfo 服务器版本信息
	 */
	public void versionFound(VersionInfo clientInfo, VersionInfo serverInfo);
	
	/**
	 * 检测到新版本,直接升级
	 * 
	 * @param clientInfo 客户端版本信息
	 * @param serverInfo 服务器版本信息
	 */
	public void upgrade(VersionInfo clientInfo, VersionInfo serverInfo);
	
}
