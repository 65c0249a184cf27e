/*
 * Declares LogcatService, a class with no fields or methods.
 */
package com.calrovel.sdk.assistant.log;

public class LogcatService {
}
