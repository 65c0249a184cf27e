package com.selnedor.waitwork;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient of the app's web pages (approval flow, product page). Having one set lets the
 * WebView run the pages' JavaScript dialogs (alert, confirm, prompt) with its default dialogs.
 */
public class MyWebChromeClient extends WebChromeClient {
}
