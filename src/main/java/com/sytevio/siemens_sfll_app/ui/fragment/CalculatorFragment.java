/*
 * Builds a grid of calculator buttons, chosen by the logged-in user's role, where each button
 * opens a WebViewActivity on a calculator page. onCreateView inflates the layout once and keeps
 * it, then calls initUI on every call. initUI clears containerLayout, asks one of three list
 * builders for the button views and packs them into horizontal rows of three. The builders read
 * LoginManager.getUser(): customers and the remaining roles get buttons from the comma-separated
 * Industry codes, while vendors get at most one button picked by VendorSign. containerLayout must
 * be set by onCreateView before initUI or any builder runs, since they clear it.
 */
package com.sytevio.siemens_sfll_app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonUser;
import com.sytevio.siemens_sfll_app.ui.common.detail.WebViewActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CalculatorFragment extends Fragment implements View.OnClickListener {



    /**
     * Root view kept across onCreateView calls, so the layout is inflated and containerLayout
     * looked up only the first time; later calls reuse it and only rebuild the buttons.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_calculator, container, false);
            containerLayout = (LinearLayout) view.findViewById(R.id.container_layout);
        }
        // Runs on every onCreateView, not just the first, so the buttons follow the current user's
        // role; the removeAllViews in initUI keeps buttons from piling up on the kept view.
        initUI();
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setText(R.string.calculator);
        return view;
    }

    /**
     * Holds the rows built by initUI; it is set only on the first onCreateView, so every method
     * that uses it depends on that call having run.
     */
    LinearLayout containerLayout;

    protected void initUI() {
        containerLayout.removeAllViews();
        List<View> viewList = new ArrayList<View>();
        // CUSTOMER_LOGIN and VANDOR_LOGIN have their own lists, and any other RoleType falls
        // through to getSFLLList.
        if (LoginManager.getUser().RoleType == LoginManager.CUSTOMER_LOGIN) {
            viewList = getCustomerList();
        } else if (LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN) {
            viewList = getVandorList();
        } else {
            viewList = getSFLLList();
        }
        LinearLayout linearLayoutItem = null;
        int itemSize = 3;
        // lay the buttons out in rows of three
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            // m is the column within the row: for five buttons, i = 0 and 3 start new rows, and i
            // = 1, 2 and 4 go into the current one.
            int m = i % itemSize;
            if (m == 0) {
                linearLayoutItem = new LinearLayout(getContext());
                linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the 8dp top gap, so the grid starts flush with the
                // top of the container.
                if (i != 0) {
                    lp.topMargin = Utils.convertDpToPixel(8, getContext());
                }
                lp.gravity = Gravity.CENTER_VERTICAL;

                linearLayoutItem.setLayoutParams(lp);
                containerLayout.addView(linearLayoutItem);
            }
            if (m != 0) {
                // The cast holds because getItemView sets LinearLayout.LayoutParams on the buttons
                // it makes; the 5dp left margin goes only on the second and third columns, so the
                // first column keeps to the edge.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.leftMargin = Utils.convertDpToPixel(5, getContext());
                view.setLayoutParams(lp);
            }
            // linearLayoutItem is non-null here because i = 0 takes the m == 0 branch and creates
            // the first row before any add.
            linearLayoutItem.addView(view);
        }
    }


    @Override
    public void onClick(View v) {

    }






    /**
     * List for roles that are neither customer nor vendor: it starts with the standard calculator,
     * then adds industry buttons from the user's Industry codes.
     */
    public List<View> getSFLLList() {
        List<View> viewList = new ArrayList<View>();
        final JsonUser user = LoginManager.getUser();

        containerLayout.removeAllViews();
        viewList.clear();
        // Each listener opens WebViewActivity with the page's url and title; this list also passes
        // isShowSkip and an index, which the customer and vendor lists leave out.
        viewList.add(getItemView(getString(R.string.normal_calculator), R.drawable.btn_calculator_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://www.calc-portal.example/app/calculators/#/standard/Rental");
                intent.putExtra("isShowSkip",true);
                intent.putExtra("index",1);
                intent.putExtra("title", StringUtil.getString(R.string. calculator_standard));
                startActivity(intent);
            }
        }));


        // Industry holds comma-separated codes, and exactly "0" gives no industry buttons. For
        // "1,2" code 1 adds two buttons and code 2 adds one, four in all with the standard one.
        // Codes must match exactly, so unknown ones are skipped, and a repeated code adds its
        // buttons again.
        if (!user.Industry.equals("0")) {
            String[] array = user.Industry.split(",");
            for (int i = 0; i < array.length; i++) {
                switch (array[i]) {
                    case "1":
                        viewList.add(getItemView(getString(R.string.medical_factoring), R.drawable.btn_calculator_factoring, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("url", "https://www.calc-portal.example/app/calculators/#/HC");
                                intent.putExtra("isShowSkip",true);
                                intent.putExtra("index",2);
                                intent.putExtra("title", StringUtil.getString(R.string. calculator_hc));
                                startActivity(intent);
                            }
                        }));
                        viewList.add(getItemView(getString(R.string.HC_STF), R.drawable.btn_calculator_cp, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("isShowSkip",true);
                                intent.putExtra("index",3);
                                intent.putExtra("url", "https://www.calc-portal.example/app/calculators/#/HC_STF");
                                intent.putExtra("title", StringUtil.getString(R.string. calculator_hc_stf));
                                startActivity(intent);
                            }
                        }));
                        break;
                    case "2":
                        viewList.add(getItemView(getString(R.string.industrial_factoring), R.drawable.btn_calculator_factoring, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("url", "https://www.calc-portal.example/app/calculators/#/IN");
                                intent.putExtra("isShowSkip",true);
                                intent.putExtra("index",2);
                                intent.putExtra("title", StringUtil.getString(R.string. calculator_in));
                                startActivity(intent);
                            }
                        }));
                        break;
                }
            }
        }
        return viewList;
    }

    /**
     * VendorSign "KM" and "NFLG" each open their own page, while a null, empty or any other sign
     * returns an empty list and so leaves the grid empty.
     */
    public List<View> getVandorList() {
        List<View> viewList = new ArrayList<View>();

        final JsonUser user = LoginManager.getUser();
        if (TextUtils.isEmpty(user.VendorSign)) {

        } else if (user.VendorSign.equals("KM")) {
            viewList.add(getItemView(getString(R.string.calculator), R.drawable.btn_calculator_factoring, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://www.calc-portal.example/app/calculators/#/KM");
                    intent.putExtra("title", StringUtil.getString(R.string. calculator));
                    startActivity(intent);
                }
            }));
        } else if (user.VendorSign.equals("NFLG")) {
            viewList.add(getItemView(getString(R.string.calculator), R.drawable.btn_calculator_factoring, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://www.calc-portal.example/app/calculators/#/NFLG");
                    intent.putExtra("title", StringUtil.getString(R.string. calculator));
                    startActivity(intent);
                }
            }));
        }
        return viewList;
    }


    /**
     * Customers get only industry buttons, with no standard calculator, so an Industry of "0"
     * leaves the grid empty; code "1" adds one button here, not the two that getSFLLList adds.
     */
    public List<View> getCustomerList() {
        List<View> viewList = new ArrayList<View>();
        final JsonUser user = LoginManager.getUser();
        containerLayout.removeAllViews();
        viewList.clear();
        if (!user.Industry.equals("0")) {
            String[] array = user.Industry.split(",");
            for (int i = 0; i < array.length; i++) {
                switch (array[i]) {
                    case "1":
                        viewList.add(getItemView(getString(R.string.medical_factoring), R.drawable.btn_calculator_factoring, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("url", "https://www.calc-portal.example/app/calculators/#/HC");
                                intent.putExtra("title", StringUtil.getString(R.string. calculator_hc));
                                startActivity(intent);
                            }
                        }));
                        break;
                    case "2":
                        viewList.add(getItemView(getString(R.string.industrial_factoring), R.drawable.btn_calculator_factoring, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("url", "https://www.calc-portal.example/app/calculators/#/IN");
                                intent.putExtra("title", StringUtil.getString(R.string. calculator_in));
                                startActivity(intent);
                            }
                        }));
                        break;
                }
            }
        }
        return viewList;
    }


    /**
     * Each button is a third of the screen width less 40dp, with the height at the 220:190 ratio.
     * If the screen is 1080px and 40dp converts to 120px, width = 960 / 3 = 320 and height = 320 *
     * 190 / 220 = 276 after integer division. Multiplying first loses less to truncation.
     */
    protected View getItemView(String title, int res, View.OnClickListener listener) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int padding = Utils.convertDpToPixel(40, getContext());
        int imageWidth = (w_screen - padding) / 3;
        View view = LinearLayout.inflate(getContext(), R.layout.item_task_btn, null);
        TextView txt = (TextView) view.findViewById(R.id.btn_txt);
        ImageView icon = (ImageView) view.findViewById(R.id.btn_image);
        txt.setText(title);
        icon.setImageResource(res);
        int ratioWidth = 220;
        int ratioHeight = 190;

        view.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth * ratioHeight / ratioWidth));
        view.setOnClickListener(listener);
        return view;
    }


}
