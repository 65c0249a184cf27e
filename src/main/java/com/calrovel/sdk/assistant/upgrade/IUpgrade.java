package com.calrovel.sdk.assistant.upgrade;

/**
 * 此接口表示可升级的接口
 */
public interface IUpgrade {
	/**
	 * 获取客户端版本信息
	 * @return
	 */
	public VersionInfo getClientVersionInfo();
	
	/**
	 * 获取服务器版本信息
	 * 
	 * @param method 方法
	 * @return
	 * @throws Exception
	 */
	public VersionInfo getServerVersionInfo(String method) throws Exception;

	/**
	 * 判断是否需要升级
	 * 
	 * @param clientInfo 客户端版本信息
	 * @param serverInfo 服务器版本信息
	 * @return
	 */
	public boolean isUpgrade(VersionInfo clientInfo, VersionInfo serverInfo);
}
