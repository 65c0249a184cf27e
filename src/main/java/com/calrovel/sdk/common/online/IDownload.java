package com.calrovel.sdk.common.online;

/**
 * 线上资源下载接口
 */
@Deprecated
public interface IDownload<T> {
    
    /**
     * 从线上下载相关资源。
     * 
     * @param url 地址
     * @param type 资源类型
     * @return 类型对象
     * @throws Exception
     */
    public T download(String url, String type) throws Exception;
    
}
