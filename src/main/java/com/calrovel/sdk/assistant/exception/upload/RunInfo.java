package com.calrovel.sdk.assistant.exception.upload;

/**
 * APP运行信息
 */
public class RunInfo {
}
