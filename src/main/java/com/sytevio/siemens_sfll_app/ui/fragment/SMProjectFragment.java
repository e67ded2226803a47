/*
 * Shows a project menu as a grid of image tiles, three to a row. The tiles are "my projects" and
 * "team projects", and each one opens its list activity. getSMList builds the tiles through
 * getItemView, and initUI places them in the container. onCreateView calls initUI each time it
 * runs, so the grid is built again from new views even when the cached root view is reused.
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
import com.sytevio.siemens_sfll_app.ui.project.ProjectListActivity;
import com.sytevio.siemens_sfll_app.ui.project.TeamProjectListActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SMProjectFragment extends Fragment {
    LinearLayout containerLayout;
    private View view;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root and its container are kept, so later calls return the same view rather
        // than inflating it again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_smproject, container, false);
            containerLayout = (LinearLayout) view.findViewById(R.id.container_layout);
        }
        initUI();
        TextView mTitle = (TextView) view.findViewById(R.id.title);
        mTitle.setText(R.string.project);
        return view;
    }

    protected void initUI() {
        // Empties the container first, so that calling this again does not add a second grid.
        containerLayout.removeAllViews();
        LinearLayout linearLayout = null;
        int cols = 3;
        List<View> viewList = getSMList();
        for (int i = 0; i < viewList.size(); i++) {
            View rowView = viewList.get(i);
            // Position modulo 3 gives the column. Tiles 0, 1 and 2 go in the first row, tile 3
            // would start a second one, and so on.
            int col = i % cols;
            if (col == 0) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the 8dp gap above them.
                if (i != 0) {
                    params.topMargin = Utils.convertDpToPixel(8, getContext());
                }
                params.gravity = Gravity.CENTER_VERTICAL;
                linearLayout.setLayoutParams(params);
                containerLayout.addView(linearLayout);
            }
            if (col != 0) {
                // Tiles after the first in a row get a 5dp left gap. getItemView has already given
                // each tile LinearLayout.LayoutParams, so this cast holds.
                LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) rowView.getLayoutParams();
                itemParams.leftMargin = Utils.convertDpToPixel(5, getContext());
                rowView.setLayoutParams(itemParams);
            }
            // linearLayout is set on column 0, which always comes before columns 1 and 2 in this
            // loop.
            linearLayout.addView(rowView);

        }
    }

    public List<View> getSMList() {
        List<View> views = new ArrayList<>();
        LoginManager.getUser();
        containerLayout.removeAllViews();
        views.clear();

        views.add(getItemView(getString(R.string.my_project), R.drawable.btn_projects_myproject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ProjectListActivity.class);
                startActivity(intent);
            }
        }));
        views.add(getItemView(getString(R.string.team_project), R.drawable.btn_projects_groupproject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TeamProjectListActivity.class);
                startActivity(intent);
            }
        }));

        return views;
    }

    /**
     * Makes one tile from item_task_btn. Its width is a third of the screen less 40dp, and its
     * height keeps a 190:220 ratio. For example, on a 1080px screen where 40dp comes to 120px,
     * width = 960 / 3 = 320 and height = 320 * 190 / 220 = 276 after integer division.
     */
    protected View getItemView(String text, int imageRes, View.OnClickListener onClickListener) {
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
}
