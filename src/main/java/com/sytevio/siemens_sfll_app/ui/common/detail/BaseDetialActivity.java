/*
 * Shows one article in a WebView inside a pull-to-refresh layout, with a back button, a comment
 * button and a favorite button. initUI relies on id, title and isShowComment having been set from
 * the intent by getIntentData: it builds the page address from them, sets the header title and
 * picks which buttons to show. For logged-in users it also asks the server whether the article is
 * already a favorite. The WebViewClient turns links to click.html into an image popup whose
 * long-press saves the image; imageUrl carries that address to onRequestPermissionsResult when
 * storage permission must be asked first. isConllention holds the favorite state shared by the
 * button, the status query and the add and delete requests, and each request shows the loading
 * overlay until its callback hides it.
 */
package com.sytevio.siemens_sfll_app.ui.common.detail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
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
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.ADFilterTool;
import com.sytevio.siemens_sfll_app.common.DownLoadImageAsyncTask;
import com.sytevio.siemens_sfll_app.common.LanguageManager;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.OneBtnDialog;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCollectionStatus;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.CommentActivity;
import com.sytevio.siemens_sfll_app.ui.visit_record.ImagePopupWindow;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Description:详情页面的WebView的基类
 */

public class BaseDetialActivity extends BaseActivity {
    /**
     * Article id from the intent. It goes into the page address, the comment screen's intent and
     * the ArticleId parameter of all three favorite requests. getStringExtra gives null when the
     * extra is absent.
     */
    private String id;//id
    private String title;//标题
    private ImageView back;
    private TextView titleView;
    private ProgressBar progressBar;
    private WebView webView;
    private RelativeLayout loading;
    protected SwipeRefreshLayout swipeRefreshLayout;
    ImageView btnComment;
    ImageView btnFavorite;
    /**
     * Starts false and is overwritten from the intent. It only allows the comment button to show;
     * the login check in initUI can still hide it.
     */
    protected boolean isShowComment = false;// 是否显示评论

    /**
     * Anchor view that the image popup is shown against.
     */
    View topLine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_base_detial;
    }

    @Override
    protected void getIntentData() {
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // The boolean extra defaults to false, so callers must pass isShowComment explicitly to
        // get the comment button.
        isShowComment = getIntent().getBooleanExtra("isShowComment",false);
    }

    @Override
    protected void initUI() {
        // The refresh listener only reads webView and webUrl when the user pulls, so it can be
        // registered here before both are assigned further down.
        initSwipeRefresh();
        topLine = findViewById(R.id.top_line);
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        btnComment = (ImageView) findViewById(R.id.btn_comment);
        btnFavorite = (ImageView) findViewById(R.id.btn_favorite);
        // Opens the comment screen for the same article by passing the id under the key "id".
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
        // The comment button shows only when the intent asked for it and the user is logged in.
        // The favorite button shows only when the user is logged in.
        if (isShowComment) {
            btnComment.setVisibility(View.VISIBLE);
        } else {
            btnComment.setVisibility(View.GONE);
        }
        // Runs after the isShowComment branch, so a logged-out user never sees either button,
        // whatever the intent requested.
        if (!LoginManager.getIsLogin()) {
            btnComment.setVisibility(View.GONE);
            btnFavorite.setVisibility(View.GONE);
        }
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles according to isConllention: one dialog offers to add the
                // article, the other offers to remove it. Only the confirming button sends a
                // request; the other button does nothing. isConllention stays false until
                // getCollectionStatus answers, so a tap before the reply arrives offers to add.
                if (!isConllention) {
                    new TwoBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.is_there_a_collection), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            addCollection();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    },getFragmentManager());
                } else {
                    new TwoBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.are_you_want_to_cancel_the_collection), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteCollection();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    },getFragmentManager());
                }


            }
        });
        back = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        // The header keeps the title from the intent; the page's own title is only logged in
        // onReceivedTitle.
        titleView.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // This address is only logged. The page actually loaded is webUrl below, which also
        // carries the language parameter.
        String url = "https://www.app.example/app/article.html?id=" + id;
        LogUtils.d("BaseDetialActivity", url);
        webView = (WebView) findViewById(R.id.base_detail_webview);
        webView.setVerticalScrollBarEnabled(false);
        // 设置WebChromeClient
        webView.setWebChromeClient(webChromeClient);
        // 设置WebViewClient
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // Mixed content can only be configured from API 21. On older versions the platform default
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置混合模式，https页面不加载http非安全内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 不使用缓存，始终从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置是否支持缩放
        webSettings.setSupportZoom(false);
        // 设置是否使用其内置的变焦机制
        webSettings.setBuiltInZoomControls(false);

        // Kept in a field because the refresh listener reloads it, shouldInterceptRequest checks
        // requests against it and isOwnSitePage compares hosts with it. For id 42 the query
        // becomes id=42&language= followed by whatever LanguageManager returns.
        webUrl = "https://www.app.example/app/article.html?id=" + id + "&language=" + LanguageManager.getLanguageParam();
        webView.loadUrl(webUrl);
        LogUtils.e("WebViewStart", webUrl);
        // The favorite state is fetched only for logged-in users, which matches when the favorite
        // button is visible.
        if (LoginManager.getIsLogin()) {
            getCollectionStatus();
        }
    }

    /**
     * Null until initUI assigns it; isOwnSitePage returns false while it is null.
     */
    String webUrl;

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the same article address; onPageFinished turns the spinner off
                // when loading ends.
                webView.loadUrl(webUrl);
            }
        });
        // 设置下拉刷新时的颜色值,颜色值ResId
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    /**
     * Left empty; all loading for this screen starts in initUI.
     */
    @Override
    protected void upDataUI() {

    }

    @Override
    protected void getNetData() {

    }

    @Override
    public void onClick(View view) {

    }


    //WebViewClient主要帮助WebView处理各种通知、请求事件的
    private WebViewClient webViewClient = new WebViewClient() {
        // shouldOverrideUrlLoading：拦截页面跳转
        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拦截操作,返回true表示由自己处理，返回false表示接受系统的url进行处理
            LogUtils.i("BaseDetialActivity", "拦截url:" + url);
            // Blocks only this exact address. Returning true keeps the WebView on the current
            // page.
            if (url.equals("http://www.google.com/")) {
                LogUtils.e("BaseDetialActivity", "国内不能访问google,拦截该url");
                return true;
            }
            // Reset before parsing, so a click.html link without a usable query leaves an empty
            // address here.
            imageUrl = "";
            // The page reports an image tap by navigating to a click.html address whose query is
            // the image. Splitting on "?" must give exactly two parts. For example,
            // "…/click.html?Upload/a.jpg" gives the tag "Upload/a.jpg", which ApiConfig turns into
            // a server address; a tag containing "http" is used as it is. Any click.html link
            // returns true, so the navigation is swallowed even when no popup is shown.
            if (url.contains("click.html")) {
                String param[] = url.split("\\?");
                if (param.length == 2) {
                    String tag = param[1];
                    if (tag.contains("http")) {
                        imageUrl = tag;
                    } else {
                        imageUrl = ApiConfig.getUrl(tag);
                    }
                    // 弹出图片显示
                    ImagePopupWindow imagePopupWindow = new ImagePopupWindow(getContext(), imageUrl, 0, new ImagePopupWindow.OnDeleteClickedListener() {
                        @Override
                        public void OnDeleteClicked(int position) {

                        }
                    });
                    imagePopupWindow.setOnLongClickedListener(new ImagePopupWindow.OnLongClickedListener() {
                        @Override
                        public void onLongClick(final String url) {
                            // A long-press asks for confirmation before saving. The url passed to
                            // the listener is what gets downloaded on this path.
                            new TwoBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.save_image), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // From API 23, storage access needs a runtime grant. If it is
                                    // missing, the grant is requested with code 1 and the save
                                    // continues in onRequestPermissionsResult, which downloads
                                    // imageUrl rather than the long-pressed url.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0及以上需检查存储权限
                                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                        } else { // 已有权限直接进行保存图片
                                            // Success and failure each show a one-button dialog.
                                            // The File variant of the callback is not used for
                                            // feedback.
                                            new DownLoadImageAsyncTask(getContext(), url, new DownLoadImageAsyncTask.ImageDownLoadCallBack() {
                                                @Override
                                                public void onDownLoadSuccess(Bitmap bitmap) {
                                                    new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.save_success), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    },getFragmentManager());
                                                }

                                                @Override
                                                public void onDownLoadFailed() {
                                                    new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.save_fail), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    },getFragmentManager());
                                                }

                                                @Override
                                                public void onDownLoadSuccess(File file) {

                                                }
                                            }).execute(url);
                                        }
                                    } else { // 其他版本直接进行保存图片
                                        // Below API 23 the manifest grant is enough, so the
                                        // download starts at once.
                                        new DownLoadImageAsyncTask(getContext(), url, new DownLoadImageAsyncTask.ImageDownLoadCallBack() {
                                            @Override
                                            public void onDownLoadSuccess(Bitmap bitmap) {
                                                new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.save_success), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                },getFragmentManager());
                                            }

                                            @Override
                                            public void onDownLoadFailed() {
                                                new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.save_fail), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                },getFragmentManager());
                                            }

                                            @Override
                                            public void onDownLoadSuccess(File file) {

                                            }
                                        }).execute(url);
                                    }
                                }

                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },getFragmentManager());
                        }
                    });
                    imagePopupWindow.hideDelete();
                    // Shown relative to topLine.
                    imagePopupWindow.show(topLine);
                }
                return true;
            } else {
                // Any other link is left to the default handling, so the WebView loads it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        // 拦截资源请求
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests whose lowercased address contains webUrl skip the ad check. Every other
            // request is checked by ADFilterTool.
            String lowerCaseUrl = url.toLowerCase();
            // 如果是页面本身的请求，直接从网络获取
            if (lowerCaseUrl.contains(webUrl)) {
                return super.shouldInterceptRequest(view, lowerCaseUrl);
            }

            //  判断地址是否包含指定的地址文件
            if (ADFilterTool.hasAd(getContext(), lowerCaseUrl)) {
                //返回一个空的资源，浏览器会认为你已经加载了该资源
                return new WebResourceResponse(null, null, null);
            }
            // No ad match, so the resource loads normally.
            return super.shouldInterceptRequest(view, lowerCaseUrl);
        }

        // 开始加载页面
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // 将页面展示设置为加载中
            progressBar.setVisibility(View.VISIBLE);
        }

        // Runs for every finished page, including pages reached by following links and
        // pull-to-refresh reloads.
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成，将页面展示设置为加载完成
            progressBar.setVisibility(View.GONE);

            // The login token is passed into the page only when it is served over https from the
            // same host and port as webUrl, so pages reached on other sites never get it. Below
            // KITKAT the script runs through loadUrl; from KITKAT evaluateJavascript runs it and
            // reports the script's return value to the callback, which only logs it.
            if (isOwnSitePage(url)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl("javascript:setToken('" + LoginManager.getToken() + "')");
                } else {
                    webView.evaluateJavascript("javascript:setToken('" + LoginManager.getToken() + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //js方法执行后的回调
                            LogUtils.e("WebViewEnd", value);
                        }
                    });
                }
            }
            // Stops the pull-to-refresh spinner once any load ends, whether or not the token was
            // injected.
            swipeRefreshLayout.setRefreshing(false);
        }

        // SSL证书错误时取消加载
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error stops the load without asking the user.
            sslErrorHandler.cancel();
        }
    };

    /**
     * Written by the click.html handling and read by onRequestPermissionsResult, so it must hold
     * the last tapped image when the permission answer arrives.
     */
    String imageUrl = "";

    /**
     * Compares scheme, host and port only; the path and query are ignored. A null url or a null
     * webUrl gives false.
     */
    private boolean isOwnSitePage(String url) {
        if (url == null || webUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri site = Uri.parse(webUrl);
        // Uri.getPort returns -1 when no port is written, so a page with an explicit ":443" does
        // not match a webUrl without a port, even though both use the default https port. A page
        // on the same host but over http also gives false.
        return "https".equalsIgnoreCase(page.getScheme())
                && site.getHost() != null
                && site.getHost().equalsIgnoreCase(page.getHost())
                && site.getPort() == page.getPort();
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        // 拦截javaScript的alert事件
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The page's alert is shown as a native dialog that cannot be dismissed with the back
            // key.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.confirm), null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The JsResult is confirmed right away, so the page's script carries on while the
            // dialog is still open. Returning true tells the WebView the alert was handled here.
            result.confirm();
            return true;
        }

        //获取webview的title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.i("ansen", "网页标题:" + title);
        }

        //获取webview加载的进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100. The bar is shown in onPageStarted and hidden in
            // onPageFinished.
            progressBar.setProgress(newProgress);
        }
    };



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the one used in the save dialog. Only one permission is requested, so only the
        // first result is checked. If it is denied or empty, nothing is saved and no message is
        // shown.
        if (requestCode == 1) { // 读写权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new DownLoadImageAsyncTask(getContext(), imageUrl, new DownLoadImageAsyncTask.ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(Bitmap bitmap) {
                        new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.save_success), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },getFragmentManager());
                    }

                    @Override
                    public void onDownLoadFailed() {
                        new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.save_fail), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },getFragmentManager());
                    }

                    @Override
                    public void onDownLoadSuccess(File file) {

                    }
                }).execute(imageUrl);
            }
        }
    }

    //按下返回键时，如果网页可以后退则返回上一页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("ansen", "是否有上一个页面:" + webView.canGoBack());
        // While the WebView has history, the back key steps back through the pages. Only when
        // there is no history, or for other keys, does the normal activity handling run, which
        // closes the screen on back.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            //返回上一页面
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from the refresh layout before it is destroyed, then the field
        // is cleared. Anything that reads webView after this point gets null.
        super.onDestroy();
        swipeRefreshLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Asks whether the article is already a favorite. If Success is "true", Data becomes
     * isConllention and picks the icon; otherwise the server's Message is shown as a toast. The
     * overlay is hidden on every path, and a network failure leaves isConllention unchanged.
     */
    private void getCollectionStatus() {
        loading.setVisibility(View.VISIBLE);
        // 1.创建Builder
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Article/JudgmentArticleCollection"));
        // 2.为URL请求添加参数
        Map<String, String> parmes = new LinkedHashMap<>();
        parmes.put("ArticleId", id);
        builder.setParam(parmes);
        // 3.执行请求
        builder.enqueue(new JsonCallBack<JsonCollectionStatus>(JsonCollectionStatus.class) {

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onResponse(Call call, JsonCollectionStatus collectionStatus) {
                if (collectionStatus.Success.equals("true")) {
                    isConllention = collectionStatus.Data;
                    if (isConllention) {
                        btnFavorite.setImageResource(R.drawable.btn_favorite_select);
                    } else {
                        btnFavorite.setImageResource(R.drawable.btn_favorite_normal);
                    }
                } else {
                    Utils.showToast(getContext(), collectionStatus.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared by the favorite button, the status query and the add and delete requests. It starts
     * false, and a tap before the status reply offers to add the article.
     */
    private boolean isConllention = false;// 是否已收藏

    /**
     * Adds the article to favorites with a form POST. On success it sets the state and the icon,
     * and sets RESULT_OK so a caller that started this screen for a result can tell the favorites
     * changed. A server refusal shows its Message; a network failure only hides the overlay.
     */
    private void addCollection() {
        // 打开加载界面
        loading.setVisibility(View.VISIBLE);
        // 1.创建Builder
        PostFormBuilder builder = ApiClient.getInstance().postForm().url(ApiConfig.getUrl("Article/SubmitArticleCollection"));
        // 2.为URL请求添加参数
        Map<String, String> parmes = new LinkedHashMap<>();
        parmes.put("ArticleId", id);
        builder.setParam(parmes);
        // 3.执行请求
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onResponse(Call call, JsonBase jsonBase) {
                if (jsonBase.Success.equals("true")) {
                    isConllention = true;
                    btnFavorite.setImageResource(R.drawable.btn_favorite_select);
                    setResult(RESULT_OK);
                    new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.submit_collection_success), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    },getFragmentManager());
                } else {
                    Utils.showToast(getContext(), jsonBase.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirror of addCollection: it removes the favorite, sets the state to false, restores the
     * normal icon and also sets RESULT_OK. Errors are handled the same way.
     */
    private void deleteCollection() {
        // 打开加载界面
        loading.setVisibility(View.VISIBLE);
        // 1.创建Builder
        PostFormBuilder builder = ApiClient.getInstance().postForm().url(ApiConfig.getUrl("Article/DeleteArticleCollection"));
        // 2.为URL请求添加参数
        Map<String, String> parmes = new LinkedHashMap<>();
        parmes.put("ArticleId", id);
        builder.setParam(parmes);
        // 3.执行请求
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onResponse(Call call, JsonBase jsonBase) {
                if (jsonBase.Success.equals("true")) {
                    isConllention = false;
                    setResult(RESULT_OK);
                    btnFavorite.setImageResource(R.drawable.btn_favorite_normal);
                    new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.delete_collection_success), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    },getFragmentManager());
                } else {
                    Utils.showToast(getContext(), jsonBase.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }
        });
    }
}
