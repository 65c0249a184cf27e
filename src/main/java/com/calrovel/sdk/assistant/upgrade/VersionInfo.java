package com.calrovel.sdk.assistant.upgrade;

/**
 * 版本信息.
 */
public class VersionInfo {
}
