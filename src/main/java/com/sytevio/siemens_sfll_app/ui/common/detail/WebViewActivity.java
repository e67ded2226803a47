/*
 * Loads a web page whose URL, title and optional id come from the starting intent, adding a
 * language parameter and the id to the query. Its WebViewClient drops ad requests, handles two
 * special navigations, cancels on certificate errors and, for pages sharing scheme, host and port
 * with the start URL, calls the page's setToken function with the login token and a role flag. Its
 * WebChromeClient shows page alerts as native dialogs and drives the progress bar. A skip button
 * opens a calculator list chosen by the user's industry, and the back key walks page history
 * before leaving.
 */
package com.sytevio.siemens_sfll_app.ui.common.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.ADFilterTool;
import com.sytevio.siemens_sfll_app.common.LanguageManager;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.SoftKeyboardStateHelper;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonUser;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.calculator.CalculatorListActivity;
import com.sytevio.siemens_sfll_app.ui.calculator.HCCalculatorListActivity;
import com.sytevio.siemens_sfll_app.ui.calculator.INCalculatorListActivity;
import com.sytevio.siemens_sfll_app.utils.LogUtils;

public class WebViewActivity extends BaseActivity {

    /**
     * Passed unchanged to whichever calculator list the skip button opens, and 0 when the intent
     * carries no index.
     */
    protected int index = 0;
    /**
     * Holds the intent URL until initUI, then the full loaded URL with its query; isSameOrigin and
     * the ad filter compare against this later value.
     */
    private String url;
    private String title;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView back;
    private String id;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    RelativeLayout container;
    /**
     * Set from the intent and used only to show or hide the skip button.
     */
    protected boolean isShowSkip = false;
    ImageView btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void getIntentData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        index = getIntent().getIntExtra("index",0);
        isShowSkip = getIntent().getBooleanExtra("isShowSkip",false);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initUI() {
        container = findViewById(R.id.container);

        btnSkip = findViewById(R.id.btn_skip);
        back=findViewById(R.id.back);
        titleView=findViewById(R.id.title);
        titleView.setText(title);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Industry "1" opens HCCalculatorListActivity, "2" opens INCalculatorListActivity
                // and any other value CalculatorListActivity, each with the same index extra.
                JsonUser user = LoginManager.getUser();
                if(user.Industry.equals("1")){
                    Intent intent = new Intent(getContext(), HCCalculatorListActivity.class);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }else if(user.Industry.equals("2")) {
                    Intent intent = new Intent(getContext(), INCalculatorListActivity.class);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), CalculatorListActivity.class);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            }
        });
        if(isShowSkip){
            btnSkip.setVisibility(View.VISIBLE);
        }else{
            btnSkip.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.base_detail_webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With this mode each load is fetched from the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不加载Http和Https混合的网页内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The query is started with '?', so the url extra is expected to have none of its own; a
        // url U with language parameter L and id 7 becomes U?lang=L&id=7, while an empty or null
        // id adds nothing.
        url = url + "?lang="+ LanguageManager.getLanguageParam();
        if (!TextUtils.isEmpty(id)) {
            url+="&id="+id;
        }
        webView.loadUrl(url);
        // Focus goes back to the web view each time the soft keyboard closes; nothing happens when
        // it opens.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(webView);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                webView.requestFocus();
            }
        });
    }

    @Override
    protected void upDataUI() {

    }

    /**
     * Scheme and host are compared ignoring case and the port exactly; Uri.getPort gives -1 when
     * no port is written, so a base without a port and a page naming port 443 count as different
     * origins, and a null on either side never matches.
     */
    private boolean isSameOrigin(String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url){
            // The request URL is lowercased, and only when it does not contain the page URL is it
            // checked against the ad filter; an ad gets an empty response with no type, encoding
            // or body, so nothing is loaded for it.
            url = url.toLowerCase();
            if(!url.contains(WebViewActivity.this.url)){
                if (!ADFilterTool.hasAd(getContext(), url)){
                    return super.shouldInterceptRequest(view, url);
                } else{
                    return new WebResourceResponse(null,null,null);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            // Navigation to this exact address is logged and swallowed; returning true keeps the
            // WebView from loading it.
            if (url.equals("http://www.google.com/")) {
                LogUtils.e("BaseDetialActivity", "国内不能访问google,拦截该url");
                return true;
            }
            // Any URL containing goBack.html closes the activity instead of loading, giving the
            // page a way to end the screen.
            if (url.contains("goBack.html")) {
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void onPageFinished(WebView view, String url) {
            int version = Build.VERSION.SDK_INT;
            // Role flag for setToken: 0 for CUSTOMER_LOGIN or VANDOR_LOGIN users, 1 for every
            // other role.
            int type=1;
            if(LoginManager.getUser().RoleType == LoginManager.CUSTOMER_LOGIN || LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN){
                type=0;
            }
            // A page from another origin only gets the progress bar hidden and never receives the
            // token.
            if (!isSameOrigin(url)) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // Before KitKat the script runs through a javascript: URL, and from KitKat on through
            // evaluateJavascript with its result ignored; for token T and a CUSTOMER_LOGIN user
            // the call is setToken('T',0).
            if (version < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:setToken('" + LoginManager.getToken() + "',"+type+")");
            } else {
                webView.evaluateJavascript("javascript:setToken('" + LoginManager.getToken() + "',"+type+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load rather than proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Shown on each page start and hidden again in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
        }
    };


    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog cannot be cancelled and has one confirm button that only closes it;
            // result.confirm() runs at once, so the page's alert call returns without waiting for
            // the tap, and returning true stops the WebView's own alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            builder.setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.confirm), null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.i("ansen", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress arrives as 0 to 100 and goes straight to the bar.
            progressBar.setProgress(newProgress);
        }
    };


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("ansen", "是否有上一个页面:" + webView.canGoBack());
        // Back first steps through the WebView's history; only when there is no earlier page does
        // the superclass handle the key.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void getClient(String params) {
        LogUtils.i("ansen", "html调用客户端:" + params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container and emptied before destroy(), and the field
        // is cleared so the activity keeps no destroyed view.
        container.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    protected void getNetData() {
    }

}
