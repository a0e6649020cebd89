// Replaces AgentWeb's DefaultWebClient (com.just.agentweb, not served): AgentWeb's own client (other apps' links, error page).
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import java.net.URISyntaxException;

public class DefaultWebClient extends WebViewClient {

    /** What a link to another app does: open it, ask first, or nothing. */
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    private final AgentWeb agentWeb;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private boolean mainFrameError;

    DefaultWebClient(AgentWeb agentWeb, OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        this.agentWeb = agentWeb;
        this.openOtherPageWays = openOtherPageWays;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(url);
    }

    /** Web pages load here; any other link goes to the app that takes it, or is swallowed. */
    private boolean handleUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        Activity activity = agentWeb.getActivity();
        Intent intent;
        try {
            intent = url.startsWith("intent://")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return interceptUnknownUrl;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        boolean handled = !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        if (!handled) {
            return interceptUnknownUrl;
        }
        switch (openOtherPageWays) {
            case DERECT:
                startOther(activity, intent);
                break;
            case ASK:
                // ASK shows a plain AlertDialog with fixed text here, whereas AgentWeb routes this
                // prompt through its AgentWebUIController.
                new AlertDialog.Builder(activity)
                        .setMessage("即将离开本应用，打开其他应用吗？")
                        .setPositiveButton("打开", (dialog, which) -> startOther(activity, intent))
                        .setNegativeButton("取消", null)
                        .show();
                break;
            default:
                break;
        }
        return true;
    }

    private static void startOther(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // The app that took the link is gone or refuses it: the page stays.
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mainFrameError = false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.isForMainFrame()) {
            mainFrameError = true;
            agentWeb.showMainFrameError();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mainFrameError = true;
        agentWeb.showMainFrameError();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mainFrameError) agentWeb.hideMainFrameError();
    }
}
