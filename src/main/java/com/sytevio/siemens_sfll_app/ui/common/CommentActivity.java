/*
 * Lets the user write a comment on the article whose id arrives in the "id" extra, and posts it to
 * the server. The submit button shows the loading overlay and calls getNetData. That method either
 * rejects an empty comment or sends a form POST, and every outcome hides the overlay again. On
 * success a one-button dialog confirms the comment; its button returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.sytevio.siemens_sfll_app.ui.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.OneBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 评论界面 不是详情界面的评论
 */
public class CommentActivity extends BaseActivity {

    /**
     * Holds the article id from the intent, which is sent as ArticleId. If the extra is missing,
     * the id stays null.
     */
    protected String id;
    EditText txtComment;
    Button btnSubmit;
    //按钮监听
    ImageView btnBack;
    //参数
    Map<String, String> params = new LinkedHashMap<>();
    /**
     * Overlay that stays visible while a submit is pending.
     */
    private RelativeLayout loading;

    @Override
    protected int getLayout() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initUI() {
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        btnBack = (ImageView)findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtComment = (EditText)findViewById(R.id.txt_comment);
        btnSubmit = (Button)findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                getNetData();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getNetData() {
        //判空
        if(TextUtils.isEmpty(txtComment.getText().toString().trim())){
            // Text made only of spaces counts as empty because it is trimmed first. The overlay
            // the button just showed is hidden again, since no request is sent.
            loading.setVisibility(View.GONE);
            Utils.showToast(getContext(),R.string.please_enter_comment);
        }else{
            PostFormBuilder builder = ApiClient.getInstance().postForm();
            builder.url(ApiConfig.getUrl("ArticleComments/AddArticleComments"));
            // A fresh map is built for each submit, so the form holds only the two current fields.
            params = new LinkedHashMap<>();
            params.put("ArticleId",id);
            // The trimmed text is what gets sent; for example, "  good  " is posted as "good".
            params.put("Content",txtComment.getText().toString().trim());
            builder.setParam(params);
            builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
                @Override
                public void onResponse(Call call, JsonBase jsonBase) {
                    if(jsonBase.Success.equals("true")){
                        OneBtnDialog oneBtnDialog = new OneBtnDialog();
                        // The screen stays open until the dialog button is pressed. Only then is
                        // RESULT_OK set and the activity finished.
                        oneBtnDialog.show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.comment_success), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        },getFragmentManager());
                    }else{
                        //提交失败
                        Utils.showToast(getContext(),jsonBase.Message);
                    }
                    // This runs both on success and on a server-side rejection, so the overlay is
                    // hidden after every reply.
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    // A network failure hides the overlay without any message and leaves the typed
                    // text in place for another try.
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(long currentLength, long totalLength, boolean isDone) {

                }
            });
        }
    }
}
