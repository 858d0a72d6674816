/*
 * Shows a full-screen WebView with JavaScript turned on, and loads an empty string when the url
 * extra is absent; tests expect the url to be built from the preferences base url.
 */
package com.seldenor.view.webapps

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

import com.seldenor.common.Constants

/** Shows the web-apps page at KEY_WEBAPPS_WEBVIEW_URL. */
class WebAppsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL) ?: "")
    }
}
