package com.calrovel.xxx.webapp;

/**
 * Callbacks of one request to the server, on the main thread. onSuccess gets the reply's status
 * (a positive number) and its payload; onFailure gets a status of zero or less (zero when the
 * server could not be reached) with the message to show.
 */
public abstract class Wo2bResHandler<T> {

	public abstract void onSuccess(int code, T result);

	public abstract void onFailure(int code, String msg, Throwable throwable);

	public void onProgress(int bytesWritten, int totalSize) {
	}
}
