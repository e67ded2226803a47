/*
 * Shows one report page in a WebView and passes it its parameters through JavaScript once the page
 * has loaded. The host sets the URL, and optionally a month or other parameter, with the chained
 * setters before the view is created. initWebView loads the URL and onPageStarted hides the
 * WebView behind a loading overlay. onPageFinished then calls the page's setToken function with
 * the login token, language and parameter, and shows the WebView when that call returns.
 * setSringParams changes the parameter and reloads, repeating this cycle.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record_report;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.ADFilterTool;
import com.sytevio.siemens_sfll_app.common.LanguageManager;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VisitRecordReportFragment extends Fragment {

    private WebView webView;
    private View view;
    TextView txtDate;
    private String url;
    /**
     * Parameter sent as the third argument of setToken; when empty, no parameter call is made.
     */
    private String spring;
    boolean isSpecial = false;
    boolean isShow = false;
    protected boolean isLoadFinish = false;
    RelativeLayout loading;

    /**
     * Must be called before the view is created, because onCreateView loads url through
     * initWebView.
     */
    public VisitRecordReportFragment setDate(String url, String spring) {
        this.url = url;
        this.spring = spring;
        return this;
    }

    /**
     * Sets only the URL and leaves spring unset until setSringParams supplies one; until then
     * onPageFinished treats the page as having no parameter.
     */
    public VisitRecordReportFragment setDate(String url) {
        this.url = url;
        return this;
    }

    public VisitRecordReportFragment setSpeciale(boolean flag) {
        this.isSpecial = flag;
        return this;
    }

    public VisitRecordReportFragment setShow(boolean flag) {
        this.isShow = flag;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so when the pager creates the fragment's view again
        // the WebView keeps its loaded page instead of reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_visit_record_report, container, false);
            txtDate = (TextView) view.findViewById(R.id.txt_date);
            initWebView();
            loading = (RelativeLayout) view.findViewById(R.id.loading_layout);
            // Either flag shows a label with the current month as yyyy-MM; it is set once at
            // inflation and never updated.
            if (isSpecial || isShow) {
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                txtDate.setText(format.format(date));
                txtDate.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    private void initWebView() {
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持js
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setDomStorageEnabled(true);
        //解决https和http混合模式不加载图片
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content is blocked by default, so this lets http resources
            // load inside https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.loadUrl(url);//加载页面
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.confirm), null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.i("webview", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        public void onPageFinished(WebView view, String url) {
            isLoadFinish = true;
            if (!TextUtils.isEmpty(spring)) {
                // evaluateJavascript does not exist below KitKat, so the call goes through a
                // javascript: URL and the overlay is lifted after a fixed 200 ms delay instead of
                // when the call returns.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    // Arguments are placed inside single quotes, so a month such as 2024-03
                    // arrives as the string third argument of setToken.
                    webView.loadUrl("javascript:setToken('" + LoginManager.getToken() + "','" + LanguageManager.getLanguageParam() + "','" + spring + "')");
                } else {
                    webView.evaluateJavascript("javascript:setToken('" + LoginManager.getToken() + "','" + LanguageManager.getLanguageParam() + "','" + spring + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            loading.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            // isSpecial pages get setToken with only the token and language.
            if (isSpecial) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    webView.loadUrl("javascript:setToken('" + LoginManager.getToken() + "','" + LanguageManager.getLanguageParam() + "')");
                } else {
                    webView.evaluateJavascript("javascript:setToken('" + LoginManager.getToken() + "','" + LanguageManager.getLanguageParam() + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            loading.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            // A page given no parameter and no token call is shown as soon as it has loaded.
            if (TextUtils.isEmpty(spring) && !isSpecial) {
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load instead of going on with it.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The overlay is shown and the WebView hidden on every load, including reloads from
            // setSringParams; onPageFinished reverses this.
            loading.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // If the lower-cased request URL does not contain the page URL, it is checked with
            // ADFilterTool.hasAd. A match gets an empty response so nothing loads, and every other
            // request loads normally.
            url = url.toLowerCase();// 将url转为小写
            if (!url.contains(VisitRecordReportFragment.this.url)) {
                boolean ad;
                ad = ADFilterTool.hasAd(getContext(), url);
                if (ad) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);// 正常加载
            } else {
                //正常加载
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            /**
             * 国内不能访问google，拦截该url
             */
            if (url.equals("http://www.google.com/")) {
                LogUtils.e("BaseDetialActivity", "国内不能访问google,拦截该url");
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Stores the new parameter and reloads, so onPageFinished passes it to setToken; onCreateView
     * must have run first, because it creates webView.
     */
    public void setSringParams(String spring) {
        this.spring = spring;
        webView.loadUrl(url);//加载页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released when the fragment itself is destroyed, not when its view is,
        // because the view is kept across onCreateView calls.
        webView.destroy();
        webView = null;
    }


}
