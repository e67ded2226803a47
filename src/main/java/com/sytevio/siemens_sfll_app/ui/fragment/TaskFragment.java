/*
 * Shows the task menu as a grid of tiles, three to a row, that depends on the user's role. Vendor
 * users get one inquiry tile, sales users get four tiles, and any other role gets an empty grid.
 * onCreateView builds the grid, and each onResume asks the server for pending counts, which
 * setCount writes as badges on the sales tiles. setCount finds tiles by their position in the
 * views field, so it relies on getSFLLList having filled that field in its fixed order. A static
 * flag in MainActivity stops a second count request from starting while one is running.
 */
package com.sytevio.siemens_sfll_app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonTypeCountList;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.ui.check_list.CheckListActivity;
import com.sytevio.siemens_sfll_app.ui.inquiry.SalesInquiryListActivity;
import com.sytevio.siemens_sfll_app.ui.inquiry.VandorInquiryListActivity;
import com.sytevio.siemens_sfll_app.ui.limits.SalesLimitsListActivity;
import com.sytevio.siemens_sfll_app.ui.visit_record.VisitRecord;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TaskFragment extends Fragment implements View.OnClickListener {
    LinearLayout containerLayout;
    private View view;
    /**
     * Holds the sales tiles from the last getSFLLList call, in order: visit record, check list,
     * limited, inquiry. setCount reads them by index.
     */
    List<View> views = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_todo, container, false);
            containerLayout = (LinearLayout) view.findViewById(R.id.container_layout);
        }
        // Runs on every onCreateView, even when the root view is cached, so the grid follows the
        // current user's role.
        initUI();
        TextView mTitle = (TextView) view.findViewById(R.id.title);
        mTitle.setText(R.string.task);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badges each time the fragment comes back to the foreground.
        getItemCount();
    }

    /**
     * Makes one tile from item_task_btn. Its width is a third of the screen less 40dp, and its
     * height is width * 190 / 220; a 320px tile is 276px tall.
     */
    protected View getItemView(
            String text, int imageRes, View.OnClickListener onClickListener
    ) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int width = (screenWidth - Utils.convertDpToPixel(40, getContext())) / 3;

        View rowView = LinearLayout.inflate(getContext(), R.layout.item_task_btn, null);
        TextView textView = (TextView) rowView.findViewById(R.id.btn_txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.btn_image);

        textView.setText(text);
        imageView.setImageResource(imageRes);
        rowView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 190 / 220));
        rowView.setOnClickListener(onClickListener);
        return rowView;
    }

    public List<View> getSFLLList() {
        // Replaces the field with a new list, so setCount works on the tiles that are on screen
        // now and not on tiles from an earlier build.
        views = new ArrayList<>();
        LoginManager.getUser();
        views.add(getItemView(getString(R.string.visit_record), R.drawable.btn_task_visitrecord, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VisitRecord.class);
                startActivity(intent);

            }
        }));
        views.add(getItemView(getString(R.string.check_list), R.drawable.btn_task_checklist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CheckListActivity.class);
                startActivity(intent);
            }
        }));
        views.add(getItemView(getString(R.string.limited), R.drawable.btn_task_limited, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SalesLimitsListActivity.class);
                startActivity(intent);
            }
        }));
        views.add(getItemView(getString(R.string.inquiry), R.drawable.btn_task_inquiry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SalesInquiryListActivity.class);
                startActivity(intent);
            }
        }));

        return views;
    }

    public void setCount(JsonTypeCountList countList) {
        // Badges are only set for the sales role, because only that role's tiles sit in the views
        // field.
        if (LoginManager.getUser().RoleType != LoginManager.SALES_LOGIN) {
            return;
        }
        for (int i = 0; i < countList.TypeCount.size(); i++) {
            String typeId = countList.TypeCount.get(i).TypeId;
            // The type id picks a tile by index, and the mapping is not in order: "3" goes to the
            // fourth tile (inquiry) and "4" to the third (limited). An id outside 1 to 4 is
            // skipped.
            switch (typeId) {
                case "1":
                    TextView count1 = (TextView) views.get(0).findViewById(R.id.item_count);
                    count1.setText(countList.TypeCount.get(i).Count);
                    // A count of "0" hides the badge, and any other value shows it with that text.
                    count1.setVisibility(countList.TypeCount.get(i).Count.equals("0") ? View.GONE : View.VISIBLE);

                    break;
                case "2":
                    TextView count2 = (TextView) views.get(1).findViewById(R.id.item_count);
                    count2.setText(countList.TypeCount.get(i).Count);
                    count2.setVisibility(countList.TypeCount.get(i).Count.equals("0") ? View.GONE : View.VISIBLE);
                    break;
                case "3":
                    TextView count3 = (TextView) views.get(3).findViewById(R.id.item_count);
                    count3.setText(countList.TypeCount.get(i).Count);
                    count3.setVisibility(countList.TypeCount.get(i).Count.equals("0") ? View.GONE : View.VISIBLE);
                    break;
                case "4":
                    TextView count4 = (TextView) views.get(2).findViewById(R.id.item_count);
                    count4.setText(countList.TypeCount.get(i).Count);
                    count4.setVisibility(countList.TypeCount.get(i).Count.equals("0") ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    }

    public List<View> getVandorList() {
        // A local list that shadows the field, so the vendor tiles never reach the views field
        // that setCount reads.
        List<View> views = new ArrayList<>();
        views.add(getItemView(getString(R.string.inquiry), R.drawable.btn_myprofile_inquiry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VandorInquiryListActivity.class);
                startActivity(intent);
            }
        }));
        return views;
    }


    public void initUI() {
        containerLayout.removeAllViews();
        LinearLayout linearLayout = null;
        int cols = 3;
        List<View> viewList = new ArrayList<>();
        // Only the vendor and sales roles get tiles; for any other role viewList stays empty and
        // the container is left blank.
        if (LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN) {
            viewList = getVandorList();
        } else if (LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN) {
            viewList = getSFLLList();
        }

        for (int i = 0; i < viewList.size(); i++) {
            View rowView = viewList.get(i);
            // Position modulo 3 gives the column. For the four sales tiles, tiles 0 to 2 fill the
            // first row and tile 3 starts a second row with an 8dp top margin.
            int col = i % cols;

            if (col == 0) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.topMargin = Utils.convertDpToPixel(8, getContext());
                }
                params.gravity = Gravity.CENTER_VERTICAL;
                linearLayout.setLayoutParams(params);
                containerLayout.addView(linearLayout);
            }
            if (col != 0) {
                // getItemView sets LinearLayout.LayoutParams on each tile, so this cast holds for
                // tiles in columns 1 and 2.
                LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) rowView.getLayoutParams();
                itemParams.leftMargin = Utils.convertDpToPixel(5, getContext());
                rowView.setLayoutParams(itemParams);
            }
            linearLayout.addView(rowView);

        }
    }

    @Override
    public void onClick(View v) {

    }

    protected void getItemCount() {
        // The flag is static in MainActivity, so while one count request is in flight, a further
        // call is skipped.
        if (MainActivity.isGetItemCounting) {
            return;
        }

        MainActivity.isGetItemCounting = true;
        ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("Home/GetToDoItemCount"))
                .enqueue(new JsonCallBack<JsonTypeCountList>(JsonTypeCountList.class) {
                    @Override
                    public void onResponse(Call call, JsonTypeCountList response) {
                        // Badges change only when the server reports success. Other replies leave
                        // the current badges in place.
                        if (response.Success.equals("true")) {
                            setCount(response);
                        }
                        // The flag is cleared on every response and on failure, so the next
                        // onResume can ask again.
                        MainActivity.isGetItemCounting = false;
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        MainActivity.isGetItemCounting = false;
                    }

                    @Override
                    public void onProgress(long currentLength, long totalLength, boolean isDone) {

                    }
                });

    }
}
