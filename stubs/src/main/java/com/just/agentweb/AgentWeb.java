// Replaces AgentWeb (com.just.agentweb, X5 flavour, not served): an X5 WebView set up in a parent view, with JS access and an error page.
package com.just.agentweb;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

public final class AgentWeb {

    /** STRICT_CHECK only lets objects into the page that mark their methods @JavascriptInterface. */
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private static final String[] LOCATION = {
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Activity activity;
    private final FrameLayout frame;
    private final WebView webView;
    private final IAgentWebSettings agentWebSettings;
    private final PermissionInterceptor permissionInterceptor;
    private final int errorLayout;
    private final int reloadId;
    private final SecurityType securityType;
    private final DefaultWebClient.OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View errorView;

    private final WebCreator webCreator = new WebCreator() {
        @Override
        public WebView getWebView() {
            return webView;
        }
    };

    private final JsInterfaceHolder jsInterfaceHolder = new JsInterfaceHolder() {
        @Override
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (securityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                throw new IllegalArgumentException(
                        "The object has no method marked @JavascriptInterface for the page to call");
            }
            webView.addJavascriptInterface(object, name);
            return this;
        }
    };

    private final JsAccessEntrace jsAccessEntrace = new JsAccessEntrace() {
        @Override
        public void quickCallJs(String method) {
            quickCallJs(method, null);
        }

        @Override
        public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) js.append(',');
                    String param = params[i];
                    // A parameter counts as JSON here only if it starts with { or [, and any other
                    // is escaped by JSONObject.quote, with null sent as "". AgentWeb itself wraps
                    // non-JSON params in double quotes without escaping them.
                    boolean json = param != null && (param.startsWith("{") || param.startsWith("["));
                    js.append(json ? param : JSONObject.quote(param == null ? "" : param));
                }
            }
            js.append(')');
            String script = js.toString();
            Runnable call = () -> webView.evaluateJavascript(script, value -> {
                if (callback != null) callback.onReceiveValue(value);
            });
            if (Looper.myLooper() == Looper.getMainLooper()) call.run(); else mainHandler.post(call);
        }
    };

    private AgentWeb(CommonBuilder builder) {
        activity = builder.activity;
        agentWebSettings = builder.agentWebSettings;
        permissionInterceptor = builder.permissionInterceptor;
        errorLayout = builder.errorLayout;
        reloadId = builder.reloadId;
        securityType = builder.securityType;
        openOtherPageWays = builder.openOtherPageWays;
        interceptUnknownUrl = builder.interceptUnknownUrl;

        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        builder.parent.addView(frame, builder.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) throw new NullPointerException("activity can not be null");
        return new AgentBuilder(activity);
    }

    Activity getActivity() {
        return activity;
    }

    void ready() {
        if (agentWebSettings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) agentWebSettings).bindAgentWeb(this);
        }
        if (agentWebSettings != null) {
            agentWebSettings.toSetting(webView);
        }
        webView.setWebViewClient(new DefaultWebClient(this, openOtherPageWays, interceptUnknownUrl));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                boolean refused = permissionInterceptor != null
                        && permissionInterceptor.intercept(webView.getUrl(), LOCATION, "Location");
                // The location permission is only checked, never requested, so a page is refused
                // unless the app was granted it earlier, whereas AgentWeb's own chrome client asks
                // the user for the permission.
                boolean granted = !refused && activity.checkSelfPermission(LOCATION[0]) == PackageManager.PERMISSION_GRANTED;
                callback.invoke(origin, granted, false);
            }
        });
    }

    AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return jsAccessEntrace;
    }

    /** Clears the WebView's cache and AgentWeb's cache folder. */
    public void clearWebCache() {
        webView.clearCache(true);
        AgentWebConfig.clearDiskCache(activity);
    }

    /** Covers the page with the error layout; a tap on it (or on its reload view) loads the page again. */
    void showMainFrameError() {
        if (errorLayout == 0 || errorLayout == -1) return;
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, frame, false);
            View reload = reloadId != -1 && reloadId != 0 ? errorView.findViewById(reloadId) : null;
            (reload != null ? reload : errorView).setOnClickListener(v -> webView.reload());
            frame.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    void hideMainFrameError() {
        if (errorView != null) errorView.setVisibility(View.GONE);
    }

    private static boolean hasJavascriptInterface(Object object) {
        if (object == null) return false;
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) return true;
        }
        return false;
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, layoutParams));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder commonBuilder;

        IndicatorBuilder(CommonBuilder commonBuilder) {
            this.commonBuilder = commonBuilder;
        }

        /** No loading progress bar over the page. */
        public CommonBuilder closeIndicator() {
            return commonBuilder;
        }
    }

    public static final class CommonBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;
        private IAgentWebSettings agentWebSettings;
        private PermissionInterceptor permissionInterceptor;
        private int errorLayout = -1;
        private int reloadId = -1;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean interceptUnknownUrl;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            if (parent == null) throw new NullPointerException("parent can not be null");
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            agentWebSettings = settings;
            return this;
        }

        public CommonBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            permissionInterceptor = interceptor;
            return this;
        }

        /** The layout shown when the page fails to load; reloadId (-1: the whole layout) reloads it. */
        public CommonBuilder setMainFrameErrorView(int errorLayout, int reloadId) {
            this.errorLayout = errorLayout;
            this.reloadId = reloadId;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        /** Links no app can open are swallowed instead of failing in the page. */
        public CommonBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
