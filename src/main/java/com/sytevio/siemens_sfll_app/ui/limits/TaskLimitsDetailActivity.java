/*
 * Shows one application amount using LimitsDetailActivity and adds claim, reject and approve
 * actions on top of it. updataUI shows the claim button when the status is "1" and the
 * reject/approve panel for any other status. Each button first asks for confirmation in a
 * two-button dialog; only the positive choice calls submit, with 2 to claim, 3 to reject or 4 to
 * approve. submit posts the id and new status as a form and, on success, opens FinishActivity with
 * a message for that status. When FinishActivity returns RESULT_OK, this screen returns RESULT_OK
 * to its caller and closes.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.LimitsDeatailBean;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.ui.common.FinishActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public class TaskLimitsDetailActivity extends LimitsDetailActivity {

    Button btnClaime, btnReject, btnAdopt;
    LinearLayout approvalLayout;
    /**
     * A LinkedHashMap keeps the form fields in insertion order. submit replaces it on every call,
     * so no keys from an earlier submit remain.
     */
    protected Map<String, String> saveParams = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void updataUI(LimitsDeatailBean response){
        super.updataUI(response);
        // Compared as a string. Any value other than "1", including "2" after a claim, shows the
        // reject/approve panel instead of the claim button.
        if(response.StatusId.equals("1")){                      //未领取
            btnClaime.setVisibility(View.VISIBLE);
        }else {
            approvalLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();

        btnClaime = (Button) findViewById(R.id.btn_claime);
        approvalLayout = (LinearLayout) findViewById(R.id.approval_layout);
        btnReject = (Button) findViewById(R.id.btn_reject);
        btnAdopt = (Button) findViewById(R.id.btn_adopt);

        btnClaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TwoBtnDialog().show(getContext().getResources().getString(R.string.tips),
                        getContext().getResources().getString(R.string.confirm_claim),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A confirmed claim sends status 2.
                                submit(2);
                            }
                        }, new DialogInterface.OnClickListener() {
                            // The negative choice has an empty handler, so no request is sent.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                        , getFragmentManager());
            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TwoBtnDialog().show(getContext().getResources().getString(R.string.tips),
                        getContext().getResources().getString(R.string.confirm_reject),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A confirmed rejection sends status 3.
                                submit(3);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                        , getFragmentManager());
            }
        });

        btnAdopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TwoBtnDialog().show(getContext().getResources().getString(R.string.tips),
                        getContext().getResources().getString(R.string.confirm_pass),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A confirmed approval sends status 4.
                                submit(4);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                        , getFragmentManager());
            }
        });

    }

    /**
     * StatusId is the new status sent to the server: 2 claim, 3 reject, 4 approve. It is final so
     * the response callback can pick the matching message.
     */
    public void submit(final int StatusId){

        saveParams = new LinkedHashMap<String, String>();
        // Uses the ApplicationAmountId field inherited from LimitsDetailActivity.
        saveParams.put("ApplicationAmountId", ApplicationAmountId);
        // Sent as text, for example 3 becomes "3".
        saveParams.put("StatusId", StatusId+"");

        // Both callbacks hide the overlay again.
        loading.setVisibility(View.VISIBLE);

        PostFormBuilder builder = ApiClient.getInstance()
                .postForm()
                .url(ApiConfig.getUrl("ApplicationAmount/EditApplicationAmountStatusId"));
        builder.setParam(saveParams);
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }

            @Override
            public void onResponse(Call call, JsonBase response) {

                if (response.Success.equals("true")) {

                    Intent intent = new Intent(getContext(), FinishActivity.class);
                    intent.putExtra("title", StringUtil.getString(R.string.amount_application_history));
                    // Picks the message by the submitted status: 2 gives the claimed text, 3 the
                    // rejected text, and any other value, in practice 4, the passed text.
                    if(StatusId == 2){
                        intent.putExtra("info", StringUtil.getString(R.string.you_have_claimed_success));
                    }else if(StatusId == 3){
                        intent.putExtra("info", StringUtil.getString(R.string.you_have_rejected_this_application));
                    }else {
                        intent.putExtra("info", StringUtil.getString(R.string.you_have_passed_this_application));
                    }
                    // Request code 1 is handled in onActivityResult, which closes this screen once
                    // FinishActivity returns RESULT_OK.
                    startActivityForResult(intent, 1);
                } else {
                    // On a server-side refusal the user stays on this screen with the same buttons
                    // and can try again.
                    Utils.showToast(getContext(), response.Message);
                }

                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure only hides the overlay and shows no message.
                loading.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing RESULT_OK on lets SalesLimitsListActivity, which opened this screen with request
        // code 1, reload its list.
        if(resultCode == RESULT_OK && requestCode == 1){
            setResult(RESULT_OK);
            finish();
        }

    }

}
