/*
 * Builds an in-app browser by stacking a WebView, an optional thin progress bar and, when needed,
 * an error view in one FrameLayout, which is then inserted into a container the caller supplies.
 * Builder collects the options, and build() does the whole setup in the constructor in this order:
 * attach the views, apply WebSettings, install the chrome and view clients with the shared
 * callback and H5 pay listener, create the lifecycle and URL-loader helpers, then register Java
 * objects for JavaScript. As a LifecycleObserver it forwards pause, resume and destroy to the
 * lifecycle helper. Back navigation, reload and error display all switch the visibility of the
 * same WebView and error-view pair.
 */
package com.meltatec.sdk.browser;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Build;
import android.support.v7.widget.AppCompatImageButton;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.sdk.browser.client.OMWebChromeClient;
import com.meltatec.sdk.browser.client.OMWebViewClient;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;
import com.meltatec.sdk.browser.js.JsInterfaceLoader;
import com.meltatec.sdk.browser.lifecycle.WebLifeCycle;
import com.meltatec.sdk.browser.url.UrlLoader;
import com.meltatec.sdk.browser.view.LollipopFixedWebView;
import com.meltatec.sdk.browser.view.WebProgress;

public class OMBrowser implements LifecycleObserver {

    /**
     * Maps names to objects exposed to page JavaScript. It is filled once from the builder with
     * putAll, so addJavaObject calls made on that builder after build() don't reach this browser.
     */
    private final ArrayMap<String, Object> javaObjects = new ArrayMap<>();

    private final Activity activity;
    private final boolean hideBackButton;
    private final int errorLayoutId;
    private WebView webView;
    private WebProgress progressBar;
    private WebLifeCycle lifeCycle;
    private UrlLoader urlLoader;
    /**
     * Created by the first showErrorView call and reused after that; it stays null until an error
     * is shown.
     */
    private View errorView;

    private JsInterfaceLoader jsInterfaceLoader = null;
    private void initJsInterfaces() {
        // The loader is created once for the current webView and then gets every registered Java
        // object, so this must run after webView is set, which is why the constructor calls it
        // last.
        if (jsInterfaceLoader == null) {
            jsInterfaceLoader = com.meltatec.sdk.browser.js.WebViewJsInterfaceLoader.create(webView);
        }
        if (javaObjects != null && !javaObjects.isEmpty()) {
            OMLog.log("JsInterfaceLoader add javaObj size:" + javaObjects.size());
            // add the java objects to the WebView
            jsInterfaceLoader.addJavaObjects(javaObjects);
        }
    }

    private OMBrowser(Builder builder) {
        this.activity = builder.activity;
        // The lifecycle comes from the Activity when it is a LifecycleOwner, or from
        // Builder.lifecycle(); without one, onPause, onResume and onDestroy run only if the caller
        // invokes them.
        if (builder.lifecycle != null) {
            builder.lifecycle.addObserver(this);
        }

        this.hideBackButton = builder.hideBackButton;
        this.errorLayoutId = builder.errorLayoutId;

        if (builder.javaObjects != null && !builder.javaObjects.isEmpty()) {
            javaObjects.putAll(builder.javaObjects);
            OMLog.log("mJavaObject size:" + javaObjects.size());
        }
        FrameLayout webParentLayout = new FrameLayout(this.activity);
        // setWebView must come first, because the view it picks is the one added to the layout and
        // configured below.
        setWebView(builder.webView);
        webParentLayout.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The progress bar is added after the WebView, so it draws on top of it in the
        // FrameLayout.
        setupProgressBar(builder, webParentLayout);

        // A containerIndex of -1 appends to the end of the container, and any other value inserts
        // at that child index. container must be set before build(), since addView is called on it
        // in both branches.
        if (builder.containerIndex != -1) {
            builder.container.addView(webParentLayout, builder.containerIndex, builder.layoutParams);
        } else {
            builder.container.addView(webParentLayout, builder.layoutParams);
        }

        configWebView(webView);
        // Both clients receive the same webClientCallback, but only the view client gets the pay
        // listener and the Activity.
        OMWebChromeClient chromeClient = new OMWebChromeClient(this);
        chromeClient.setWebClientCallback(builder.webClientCallback);
        webView.setWebChromeClient(chromeClient);
        OMWebViewClient webViewClient = new OMWebViewClient(this.activity, this);
        webViewClient.setWebClientCallback(builder.webClientCallback);
        webViewClient.setPayListener(builder.payListener);
        webView.setWebViewClient(webViewClient);
        lifeCycle = com.meltatec.sdk.browser.lifecycle.WebViewLifeCycle.create(webView);
        // progressBar is null when showProgress is false, so the loader may receive null.
        urlLoader = new com.meltatec.sdk.browser.url.WebViewUrlLoader(this.webView, progressBar);
        initJsInterfaces();
    }

    public void hideErrorView() {
        // Does nothing until the error view has been created.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    public boolean goBack() {
        boolean result = false;
        // Returns true only when there is history to go back to; the error view is hidden first so
        // the previous page becomes visible.
        if (webView.canGoBack()) {
            result = true;
            hideErrorView();
            webView.goBack();
        }
        return result;
    }

    public void reload() {
        // Because this hides the error view first, a tap on the error view, which calls this
        // method, shows the WebView again while the page reloads.
        hideErrorView();
        urlLoader.reload();
    }

    public void showErrorView() {
        try {
            // The first call inflates and attaches the error view, and later calls only make it
            // visible again.
            if (errorView == null) {
                // The parent is the FrameLayout created in the constructor; any failure in this
                // block, such as a different parent type, is caught below and only printed.
                FrameLayout webParentView = (FrameLayout) webView.getParent();
                LayoutInflater layoutInflater = LayoutInflater.from(webParentView.getContext());
                // An errorLayoutId of 0 falls back to the layout named "m_activity_browser_error";
                // a non-zero id is used as given.
                errorView = layoutInflater.inflate(errorLayoutId == 0
                        ? ResourcesUtil.getLayoutId(webView.getContext(), "m_activity_browser_error") : errorLayoutId, null);
                AppCompatImageButton backBtn = (AppCompatImageButton) errorView.findViewById(ResourcesUtil.getViewId(errorView.getContext(), "btn_back"));
                // A custom layout with no "btn_back" view gets no back button; when the button is
                // present, it closes the whole Activity.
                if (backBtn != null) {
                    backBtn.setVisibility(hideBackButton ? View.GONE : View.VISIBLE);
                    backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
                }
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
                // The error view is added after the WebView and progress bar, so it sits on top of
                // both.
                webParentView.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the WebView's layout size while the error view covers its area.
            webView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getErrorView() {
        return errorView;
    }

    public WebProgress getProgressBar() {
        return progressBar;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebView getWebView() {
        return webView;
    }

    public static class Builder {

        private Lifecycle lifecycle;
        private ViewGroup container;
        private ViewGroup.LayoutParams layoutParams;
        private ArrayMap<String, Object> javaObjects;

        private int errorLayoutId;
        /**
         * The progress bar is on by default, and containerIndex -1 means append. A zero
         * progressColor keeps the WebProgress default colour, and a zero progressHeight gives a
         * 3dp height.
         */
        private boolean showProgress = true;
        private int containerIndex = -1;
        private WebView webView;
        private int progressColor;
        private OMWebClientCallback webClientCallback;
        private IOMH5PayListener payListener;
        private boolean hideBackButton;

        private int progressHeight;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
            // An Activity that is a LifecycleOwner is observed automatically; calling lifecycle()
            // later replaces it.
            if (activity instanceof LifecycleOwner) {
                lifecycle(((LifecycleOwner) activity).getLifecycle());
            }
        }

        public Builder lifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder container(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
            this.container = container;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder hideBackButton(boolean hideBackButton) {
            this.hideBackButton = hideBackButton;
            return this;
        }

        public Builder addJavaObject(String name, Object object) {
            // The map is created on first use, and a repeated name replaces the earlier object.
            if (javaObjects == null) {
                javaObjects = new ArrayMap<>();
            }
            javaObjects.put(name, object);
            return this;
        }

        /**
         * 设置Html5 支付的回调
         *
         * @param listener 支付回调
         * @return Builder
         */
        public Builder payListener(IOMH5PayListener listener) {
            this.payListener = listener;
            return this;
        }

        public OMBrowser build() {
            return new OMBrowser(this);
        }

        public OMBrowser loadUrl(String url) {
            // Shortcut that calls build() and then loads url through the new browser's UrlLoader.
            OMBrowser browser = build();
            browser.urlLoader.loadUrl(url);
            return browser;
        }
    }

    public static Builder builder(Activity activity) {
        // Fails early, because the constructor uses the Activity for every view it creates.
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        return new Builder(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Guarded because lifeCycle is assigned near the end of the constructor, after this object
        // is already registered as an observer.
        if (lifeCycle != null) {
            lifeCycle.onDestroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (lifeCycle != null) {
            lifeCycle.onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // addObserver runs before lifeCycle is created and can deliver catch-up events such as
        // ON_RESUME right away, so lifeCycle may still be null here.
        if (lifeCycle != null) {
            lifeCycle.onResume();
        }
    }

    public void setWebView(WebView webView) {
        if (webView == null) {
            // A null view from the builder gets a LollipopFixedWebView. Called after construction,
            // this only swaps the field: the new view is not added to the layout or configured.
            this.webView = new LollipopFixedWebView(activity);
        } else {
            this.webView = webView;
        }
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void setupProgressBar(Builder builder, FrameLayout webParentLayout) {
        if (builder.showProgress) {
            progressBar = new WebProgress(this.activity);
            if (builder.progressColor != 0) {
                progressBar.setColor(builder.progressColor);
            }
            // The layout height is dp2px of the builder value (3dp by default), while setHeight
            // receives the unconverted builder value.
            int progressHeight = ConvertUtils.dp2px(3f);
            if (builder.progressHeight != 0) {
                progressHeight = ConvertUtils.dp2px(builder.progressHeight);
                progressBar.setHeight(builder.progressHeight);
            }
            progressBar.setVisibility(View.GONE);
            webParentLayout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, progressHeight));
        }
    }

    public JsInterfaceLoader getJsInterfaceLoader() {
        return jsInterfaceLoader;
    }

    private void configWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setSaveFormData(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setSavePassword(false);

        webSettings.setAppCacheEnabled(true);
        // The cache mode is picked once, from connectivity at build time: online uses normal
        // caching, offline prefers any cached copy. It is not updated if the network changes
        // later.
        if (NetworkUtils.isConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // A text zoom of 100 keeps page text at its own size whatever the system font scale is.
        webSettings.setTextZoom(100);
        webSettings.setDefaultFontSize(16);
        webSettings.setMinimumFontSize(12);

        webSettings.setGeolocationEnabled(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setNeedInitialFocus(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        // Text autosizing is used from KitKat on, and older versions use the normal layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // Hardware layers from KitKat on and software layers below it; Lollipop and later also
        // allow HTTP content inside HTTPS pages in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // remove js accessibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ||
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public boolean onKeyCode(int keyCode) {
        // Only the back key is handled. The return value tells the caller whether the key was
        // consumed, and false, e.g. when there is no history, leaves the key to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goBack();
        }
        return false;
    }
}
