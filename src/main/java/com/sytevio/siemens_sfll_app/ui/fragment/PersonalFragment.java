/*
 * Builds the personal tab: a header with the signed-in user's name and company, a grid of shortcut
 * tiles that open other screens, and an optional team section. onCreateView inflates and wires the
 * layout once, then on every call runs initUI and getNewMessage. initUI clears both tile
 * containers and rebuilds them from one of the list builders, chosen by the user's RoleType. Each
 * builder turns a label, icon and click target into a tile through getItemView. onResume rebuilds
 * the tiles when the language parameter has changed, and onActivityResult passes a settings result
 * back to the host through OnUserLogoutListener.
 */
package com.sytevio.siemens_sfll_app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LanguageManager;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonNewMessage;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonUser;
import com.sytevio.siemens_sfll_app.ui.calculator.CalculatorListActivity;
import com.sytevio.siemens_sfll_app.ui.calculator.HCCalculatorListActivity;
import com.sytevio.siemens_sfll_app.ui.calculator.HCTeamCalculatorListActivity;
import com.sytevio.siemens_sfll_app.ui.calculator.INCalculatorListActivity;
import com.sytevio.siemens_sfll_app.ui.calculator.INTeamCalculatorListActivity;
import com.sytevio.siemens_sfll_app.ui.calculator.TeamCalculatorListActivity;
import com.sytevio.siemens_sfll_app.ui.check_list.CheckListSampleActivity;
import com.sytevio.siemens_sfll_app.ui.check_list.SkipCheckListActivity;
import com.sytevio.siemens_sfll_app.ui.collection.CollectionActivity;
import com.sytevio.siemens_sfll_app.ui.common.MessageActivity;
import com.sytevio.siemens_sfll_app.ui.inquiry.InquiryListActivity;
import com.sytevio.siemens_sfll_app.ui.limits.CustomerLimitsActivity;
import com.sytevio.siemens_sfll_app.ui.limits.SalesLimitsHistoryActivity;
import com.sytevio.siemens_sfll_app.ui.payment.PaymentListActivity;
import com.sytevio.siemens_sfll_app.ui.personal.SettingActivity;
import com.sytevio.siemens_sfll_app.ui.project.SkipProdectActivity;
import com.sytevio.siemens_sfll_app.ui.project.SkipTeamProjectListActivity;
import com.sytevio.siemens_sfll_app.ui.visit_record.MyVisitRecordSkip;
import com.sytevio.siemens_sfll_app.ui.visit_record_report.HSVisitRecordReportActivity;
import com.sytevio.siemens_sfll_app.ui.visit_record_report.VisitRecordReportActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The class implements View.OnClickListener, but its own onClick does nothing. Every button and
 * tile here gets its own anonymous listener.
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {
    ImageView btn_setting, btnMessage;
    TextView textName, textCompany;
    LinearLayout teamLayout, containerLayout;
    View teamLine;
    /**
     * This is the new-message dot. getNewMessage shows it when the server reports new messages,
     * and tapping the message button hides it again.
     */
    View messagePoint;

    /**
     * Holds the language parameter that was in effect when the tiles were last built. onResume
     * compares it with the current value to decide whether the labels need rebuilding.
     */
    String languageParam = "";

    /**
     * The cached root view, set on the first onCreateView and reused afterwards. onResume
     * dereferences it, so onCreateView must have run first.
     */
    private View view;

    /**
     * Lets the host react when the settings screen returns RESULT_OK.
     */
    public interface OnUserLogoutListener {
        void OnUserLogouted();
    }

    OnUserLogoutListener mOnUserLogoutListener;

    /**
     * If no listener is set, a RESULT_OK from settings is simply ignored in onActivityResult.
     */
    public void setOnUserLogoutListener(OnUserLogoutListener mOnUserLogoutListener) {
        this.mOnUserLogoutListener = mOnUserLogoutListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Lookups, click listeners and the language snapshot are made only on the first creation.
        // Later calls keep the existing view and its listeners.
        if (view == null) {
            languageParam = LanguageManager.getLanguageParam();
            view = inflater.inflate(R.layout.fragment_personal, container, false);
            textName = (TextView) view.findViewById(R.id.name);
            textCompany = (TextView) view.findViewById(R.id.txt_company_name);
            teamLayout = (LinearLayout) view.findViewById(R.id.container_team_layout);
            containerLayout = (LinearLayout) view.findViewById(R.id.container_layout);
            teamLine = view.findViewById(R.id.team_line);
            btn_setting = (ImageView) view.findViewById(R.id.btn_setting);

            btn_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SettingActivity.class);
                    // Request code 1 is the value onActivityResult checks before notifying the
                    // logout listener.
                    startActivityForResult(intent, 1);
                }
            });

            btnMessage = (ImageView) view.findViewById(R.id.home_message_imgae);
            messagePoint = view.findViewById(R.id.message_arror);
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MessageActivity.class);
                    startActivity(intent);
                    // The dot is hidden as soon as the message screen is opened, whatever the user
                    // then does there.
                    messagePoint.setVisibility(View.GONE);
                }
            });
        }


        // These two calls run on every onCreateView, even when the cached view is reused. So the
        // tiles are rebuilt and the new-message flag is fetched again each time.
        initUI();
        getNewMessage();
        return view;
    }

    /**
     * Each tile is a square-ish cell, three to a row. Width is (screen width minus 40dp) / 3, and
     * height is width * 190 / 220 using integer division. For example, a 1080 px screen with 40dp
     * converting to 120 px gives a width of 320 and a height of 276.
     */
    protected View getItemView(String label, int res, View.OnClickListener listen) {
        // three items per row, sized from the screen width
        int size = (getResources().getDisplayMetrics().widthPixels - Utils.convertDpToPixel(40, getContext())) / 3;
        // The view is inflated with no parent, so it starts without layout params. The next lines
        // attach LinearLayout.LayoutParams explicitly, and initUI later relies on that type when
        // it casts them to add a left margin.
        View v = LinearLayout.inflate(getContext(), R.layout.item_task_btn, null);
        TextView text = (TextView) v.findViewById(R.id.btn_txt);
        ImageView image = (ImageView) v.findViewById(R.id.btn_image);
        text.setText(label);
        image.setImageResource(res);
        v.setLayoutParams(new LinearLayout.LayoutParams(size, size * 190 / 220));
        v.setOnClickListener(listen);
        return v;
    }

    /**
     * Builds the tiles for customer logins. A checklist-sample tile is added when Industry is not
     * "0". When Privilege is not "0", a limits tile and a payment tile are each added only if
     * their flag equals "1". Industry and Privilege are expected to be non-null.
     */
    public List<View> getCustomerList() {
        List<View> list = new ArrayList<>();
        JsonUser user = LoginManager.getUser();

        if (!user.Industry.equals("0")) {
            list.add(getItemView(getString(R.string.check_list_sample), R.drawable.btn_sfll_checklist_temp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CheckListSampleActivity.class);
                    startActivity(intent);
                }
            }));
        }

        // Example: with Privilege "1", CustomerHaveLimitation "1" and CustomerHavePayment null,
        // only the limits tile is added here.
        if (!user.Privilege.equals("0")) {
            if (user.CustomerHaveLimitation != null && user.CustomerHaveLimitation.equals("1")) {
                list.add(getItemView(getString(R.string.limits), R.drawable.btn_customer_limited, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), CustomerLimitsActivity.class);
                        startActivity(intent);
                    }
                }));
            }

            if (user.CustomerHavePayment != null && user.CustomerHavePayment.equals("1")) {
                list.add(getItemView(getString(R.string.payment), R.drawable.btn_customer_payment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PaymentListActivity.class);
                        startActivity(intent);
                    }
                }));
            }
        }

        return list;
    }


    /**
     * Builds the team tiles shown in a separate section. Role 2 or 3 gets the visit-record report,
     * and role 4 gets the HS variant of the same report. Role 2 also gets team project and team
     * calculator history, so role 2 yields three tiles and role 3 one. Any other role yields an
     * empty list, and initUI then hides the team section.
     */
    public List<View> getTeamList() {
        final List<View> list = new ArrayList<>();

        final JsonUser jsonUser = LoginManager.getUser();

        if (jsonUser.Role == 2 || jsonUser.Role == 3) {
            list.add(getItemView(getString(R.string.visit_record_report), R.drawable.btn_sm_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VisitRecordReportActivity.class);
                    startActivity(intent);
                }
            }));
        }
        if (jsonUser.Role == 4) {
            list.add(getItemView(getString(R.string.visit_record_report), R.drawable.btn_sm_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), HSVisitRecordReportActivity.class);
                    startActivity(intent);
                }
            }));
        }

        if (jsonUser.Role == 2) {
            list.add(getItemView(getString(R.string.team_project), R.drawable.btn_projects_groupproject, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SkipTeamProjectListActivity.class);
                    startActivity(intent);
                }
            }));

            list.add(getItemView(getString(R.string.team_calculator_history), R.drawable.btn_myprofile_calculator, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Industry is read when the tile is tapped, from the user object captured when
                    // the list was built. "1" opens the HC list, "2" opens the IN list, and any
                    // other value opens the default team list.
                    if (jsonUser.Industry.equals("1")) {
                        Intent intent = new Intent(getContext(), HCTeamCalculatorListActivity.class);
                        startActivity(intent);
                    } else if (jsonUser.Industry.equals("2")) {
                        Intent intent = new Intent(getContext(), INTeamCalculatorListActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), TeamCalculatorListActivity.class);
                        startActivity(intent);
                    }
                }
            }));
        }

        return list;
    }

    /**
     * Builds the sales tiles: eight fixed entries in a set order, laid out by initUI as rows of 3,
     * 3 and 2. The only user-dependent choice is which calculator list the calculator-history tile
     * opens.
     */
    public List<View> getSFLLList() {
        List<View> list = new ArrayList<>();

        final JsonUser jsonUser = LoginManager.getUser();

        list.add(getItemView(getString(R.string.visit_record), R.drawable.btn_sales_visitrecord, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyVisitRecordSkip.class);
                startActivity(intent);
            }
        }));

        list.add(getItemView(getString(R.string.check_list), R.drawable.btn_task_checklist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SkipCheckListActivity.class);
                startActivity(intent);
            }
        }));

        list.add(getItemView(getString(R.string.my_project), R.drawable.btn_sales_myproject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SkipProdectActivity.class);
                startActivity(intent);
            }
        }));


        list.add(getItemView(getString(R.string.check_list_sample), R.drawable.btn_sfll_checklist_temp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CheckListSampleActivity.class);
                startActivity(intent);
            }
        }));

        list.add(getItemView(getString(R.string.calculator_history), R.drawable.btn_myprofile_calculator, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same industry dispatch as the team calculator tile, but opens the
                // personal calculator history screens.
                if (jsonUser.Industry.equals("1")) {
                    Intent intent = new Intent(getContext(), HCCalculatorListActivity.class);
                    startActivity(intent);
                } else if (jsonUser.Industry.equals("2")) {
                    Intent intent = new Intent(getContext(), INCalculatorListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), CalculatorListActivity.class);
                    startActivity(intent);
                }
            }
        }));

        list.add(getItemView(getString(R.string.limited), R.drawable.btn_myprofile_limited, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SalesLimitsHistoryActivity.class);
                startActivity(intent);
            }
        }));

        list.add(getItemView(getString(R.string.inquiry), R.drawable.btn_myprofile_inquiry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InquiryListActivity.class);
                startActivity(intent);
            }
        }));

        list.add(getItemView(getString(R.string.collection_folder), R.drawable.btn_sales_favorite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CollectionActivity.class);
                startActivity(intent);
            }
        }));

        return list;
    }

    /**
     * Used for any RoleType that is neither customer nor sales. It always returns a single inquiry
     * tile.
     */
    public List<View> getVandorList() {
        List<View> list = new ArrayList<>();
        list.add(getItemView(getString(R.string.inquiry), R.drawable.btn_myprofile_inquiry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InquiryListActivity.class);
                startActivity(intent);
            }
        }));
        return list;
    }

    /**
     * Refreshes the header text, then rebuilds the tile grid and the team section from scratch.
     * Callers include onCreateView and a language change seen in onResume.
     */
    public void initUI() {
        if (LoginManager.getIsLogin()) {
            textName.setText(StringUtil.getString(R.string.welcome_to) + LoginManager.getUser().Display);
            // If the language type is neither Chinese nor English, the company text keeps whatever
            // it showed before.
            if (LanguageManager.getLanguageType() == LanguageManager.CHINESE) {
                textCompany.setText(LoginManager.getUser().CompanyNameCn == null ? "" : LoginManager.getUser().CompanyNameCn);
            } else if (LanguageManager.getLanguageType() == LanguageManager.ENGLISH) {
                textCompany.setText(LoginManager.getUser().CompanyNameEn == null ? "" : LoginManager.getUser().CompanyNameEn);
            }
        } else {
            textName.setText("");
        }

        List<View> views = null;
        List<View> teamViews = null;

        // Both containers must be emptied first. The builders create new tile views on every call,
        // so without this each rebuild would append another copy of the grid.
        teamLine.setVisibility(View.GONE);
        containerLayout.removeAllViews();
        teamLayout.removeAllViews();

        getCustomerList();

        // teamViews stays null unless the login is a sales login, which keeps the team section
        // hidden for other role types.
        if (LoginManager.getUser().RoleType == LoginManager.CUSTOMER_LOGIN) {
            views = getCustomerList();
        } else if (LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN) {
            views = getSFLLList();
            teamViews = getTeamList();

        } else
            views = getVandorList();

        // lay the items out in rows of three
        LinearLayout layout = null;
        // A new horizontal row starts at every index divisible by 3. Each row after the first gets
        // an 8dp top margin, and each tile that is not first in its row gets a 5dp left margin.
        // For eight tiles, rows start at indexes 0, 3 and 6, and tiles 1, 2, 4, 5 and 7 get the
        // left margin.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);

            if (i % 3 == 0) {
                layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams vparam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                if (i != 0)
                    vparam.topMargin = Utils.convertDpToPixel(8, getContext());
                vparam.gravity = Gravity.CENTER_VERTICAL;
                layout.setLayoutParams(vparam);
                containerLayout.addView(layout);
            }

            if (i % 3 != 0) {
                // This cast holds because getItemView always sets LinearLayout.LayoutParams on its
                // tiles.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.getLayoutParams();
                param.leftMargin = Utils.convertDpToPixel(5, getContext());
                v.setLayoutParams(param);
            }
            layout.addView(v);
        }

        // The team divider was set GONE before the rebuild, so it becomes visible only when at
        // least one team tile exists.
        if (teamViews == null || teamViews.size() == 0) {
            teamLayout.setVisibility(View.GONE);
        } else {
            teamLayout.setVisibility(View.VISIBLE);
            teamLine.setVisibility(View.VISIBLE);
            LinearLayout teamRow = null;
            for (int i = 0; i < teamViews.size(); i++) {
                View v = teamViews.get(i);

                if (i % 3 == 0) {
                    teamRow = new LinearLayout(getContext());
                    teamRow.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams vparam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    if (i != 0)
                        vparam.topMargin = Utils.convertDpToPixel(8, getContext());

                    vparam.gravity = Gravity.CENTER_VERTICAL;
                    teamRow.setLayoutParams(vparam);
                    teamLayout.addView(teamRow);
                }

                if (i % 3 != 0) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.getLayoutParams();
                    param.leftMargin = Utils.convertDpToPixel(5, getContext());
                    v.setLayoutParams(param);
                }
                // Uses the same row logic as the main grid. A row is always created at index 0, so
                // teamRow is set before the first addView.
                teamRow.addView(v);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK coming back for request code 1, the settings screen, notifies the host.
        // Every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (mOnUserLogoutListener != null)
                mOnUserLogoutListener.OnUserLogouted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) view.findViewById(R.id.title)).setText(R.string.tab_my);
        // The tiles are rebuilt only when the language parameter differs from the last snapshot,
        // so getString picks up labels in the new language. An unchanged language keeps the
        // existing tiles.
        if (!languageParam.equals(LanguageManager.getLanguageParam())) {
            languageParam = LanguageManager.getLanguageParam();
            initUI();
        }

        // The message button's visibility follows the login state on every resume.
        if (LoginManager.getIsLogin()) {
            btnMessage.setVisibility(View.VISIBLE);
        } else {
            btnMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends a GET to Message/NewMessage and shows the new-message dot when Success is "true" and
     * Data is "1". Failures and progress updates are ignored. This method never hides the dot, so
     * it stays visible until the message button is tapped.
     */
    protected void getNewMessage() {
        ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("Message/NewMessage"))
                .enqueue(new JsonCallBack<JsonNewMessage>(JsonNewMessage.class) {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, JsonNewMessage response) {
                        // Both fields are compared as strings, so Success and Data are expected to
                        // be non-null in every response.
                        if (response.Success.equals("true")) {
                            if (response.Data.equals("1")) {
                                messagePoint.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onProgress(long currentLength, long totalLength, boolean isDone) {
                    }


                });
    }

}
