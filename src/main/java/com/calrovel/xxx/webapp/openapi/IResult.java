package com.calrovel.xxx.webapp.openapi;

/**
 * 异步返回值接口泛型类，用于统一各模块回调接口返回数据格式
 *
 * @param <Model> 与各业务模块相关的对象模型
 */
public interface IResult<Model> {

    /**
     * 请求成功，返回对应的结果
     *
     * @param model 结果
     */
    void onSuccess(Model model);

    /**
     * 请求过程出现错误，请注意查对错误码和查询错误描述
     *
     * @param errorCode 错误码
     * @param errorMsg 错误描述
     */
    void onError(int errorCode, String errorMsg);

}
