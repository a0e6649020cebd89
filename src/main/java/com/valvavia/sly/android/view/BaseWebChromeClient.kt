package com.valvavia.sly.android.view

/**
 * The app's web chrome client: JavaScript dialogs are logged (FileChooserWebChromeClient) before the
 * WebView shows them; screens override progress and file choosing.
 */
open class BaseWebChromeClient : FileChooserWebChromeClient()
