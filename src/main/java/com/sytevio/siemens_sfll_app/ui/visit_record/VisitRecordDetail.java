/*
 * Shows one visit record. getNetData sends the VisitId from the launching intent to the
 * CRM/GetCRMVisitRecord endpoint, and updataUI fills the text fields from the parsed reply. When
 * the reply carries an image list, initImageContainer builds one square thumbnail per entry with
 * getItemView, and each thumbnail is loaded through Glide. Tapping a thumbnail's overlay opens an
 * ImagePopupWindow with its delete action hidden. The loading overlay is shown from onCreate and
 * hidden when the request finishes either way, and a failed request closes the screen.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.ImageFileBean;
import com.sytevio.siemens_sfll_app.bean.JsonVisitDetail;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonVisitRecordDetail;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class VisitRecordDetail extends BaseActivity {

    View topLine;
    protected ImageView btnBack;
    protected RelativeLayout loading;
    /**
     * Read from the "VisitId" intent extra and sent unchanged as the VisitID query parameter, so a
     * missing extra puts null into the parameter map.
     */
    String VisitId;
    TextView txtCompany, txtIndustris, txtAddress, txtDate, txtPurpose, txtArticipants,
            txtAttendant, txtTopics;
    LinearLayout contentLayout, imageContainer;
    View imageLine;
    /**
     * Replaced by the reply's ImageList in updataUI. Click handlers capture a position and read
     * this list again when tapped, so it should stay unchanged while the thumbnails are on screen.
     */
    protected List<ImageFileBean> imageFileList = new ArrayList<ImageFileBean>();
    /**
     * imageWidth is the side in pixels of each square thumbnail tile, computed once in initUI.
     */
    int screenWidth, imageWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loading is used right after super.onCreate returns, so the view must already have been
        // looked up; the only assignment is in initUI.
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    @Override
    protected void getIntentData() {
        VisitId = getIntent().getStringExtra("VisitId");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_visit_record_detail;
    }

    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUI() {
        topLine = findViewById(R.id.top_line);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Reserves 50 dp of the screen width and divides the rest by five, so five tiles fit in a
        // row. For example, a 1080 px wide screen where 50 dp is 150 px gives (1080 - 150) / 5 =
        // 186 px per tile.
        imageWidth = (screenWidth - Utils.convertDpToPixel(30 + 20, getContext())) / 5;

        initTitle();
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        txtCompany = (TextView) findViewById(R.id.txt_company_name);
        txtIndustris = (TextView) findViewById(R.id.txt_industris);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtPurpose = (TextView) findViewById(R.id.txt_purpose);
        txtArticipants = (TextView) findViewById(R.id.txt_articipants);
        txtAttendant = (TextView) findViewById(R.id.txt_attendant);
        txtTopics = (TextView) findViewById(R.id.txt_discussionTopics);

        imageContainer = (LinearLayout) findViewById(R.id.image_container);
        imageLine = findViewById(R.id.image_line);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void getNetData() {
        GetBuilder getBuilder = ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("CRM/GetCRMVisitRecord"));

        Map<String, String> tmpParams = new HashMap<String, String>();
        tmpParams.put("VisitID", VisitId);

        // Copies each map entry onto the request as a query parameter; with the single entry here,
        // only VisitID is added.
        if (tmpParams != null && tmpParams.size() != 0) {
            Set<String> keySet = tmpParams.keySet();
            for (String key : keySet) {
                getBuilder.addParam(key, tmpParams.get(key));
            }
        }

        getBuilder
                .enqueue(new JsonCallBack<JsonVisitRecordDetail>(JsonVisitRecordDetail.class) {
                    @Override
                    public void onProgress(long currentLength, long totalLength, boolean isDone) {
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // When the request fails, the spinner is hidden and the activity finishes,
                        // so no empty detail screen is left behind.
                        loading.setVisibility(View.GONE);
                        finish();
                    }

                    @Override
                    public void onResponse(Call call, JsonVisitRecordDetail response) {
                        // Success is compared as a string. Any other value shows the server's
                        // Message as a toast, while the content area is still revealed with its
                        // fields left unset.
                        if (response.Success.equals("true")) {
                            updataUI(response.Data);
                        } else {
                            Utils.showToast(getContext(), response.Message);
                        }
                        loading.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void updataUI(JsonVisitDetail json) {
        txtCompany.setText(json.CompanyName);
        txtIndustris.setText(json.IndustryName);
        txtAddress.setText(json.PlaceOfMeeting);
        txtDate.setText(json.DateOfMeetting);
        txtPurpose.setText(json.Purpose);
        txtArticipants.setText(json.Participants);
        txtAttendant.setText(json.CustomerAttendant);
        txtTopics.setText(json.DiscussionTopics);

        // A null ImageList hides both the divider and the container. A non-null but empty list
        // leaves them visible with no thumbnails, because initImageContainer clears the container
        // and its loop runs zero times.
        if (json.ImageList != null) {
            imageLine.setVisibility(View.VISIBLE);
            imageFileList = json.ImageList;
            imageContainer.setVisibility(View.VISIBLE);
            initImageContainer();
        } else {
            imageContainer.setVisibility(View.GONE);
            imageLine.setVisibility(View.GONE);
        }

    }

    //图片部分
    protected void initImageContainer() {
        // Clears earlier thumbnails so a repeated call does not append duplicates. Each tile after
        // the first gets a 5 dp left margin, which forms the gaps between tiles.
        imageContainer.removeAllViews();
        for (int i = 0; i < imageFileList.size(); i++) {
            View view = getItemView(i);
            if (i != 0) {
                // The cast holds because getItemView always sets LinearLayout.LayoutParams before
                // returning; the view is inflated without a parent, so it has no layout params of
                // its own.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.leftMargin = Utils.convertDpToPixel(5, getContext());
                view.setLayoutParams(params);
            }
            imageContainer.addView(view);
        }
    }

    protected View getItemView(final int index) {
        // Inflating with a null parent drops the root's layout size, which is why the tile size is
        // set explicitly further down.
        final View view = LinearLayout.inflate(getContext(), R.layout.view_visit_record_detail_image, null);
        final ImageView addImageView = (ImageView) view.findViewById(R.id.image_1_add);
        final ImageView delImageView = (ImageView) view.findViewById(R.id.image_1_del);

        // Tapping the overlay opens this position's full image URL in a popup anchored to topLine,
        // with its delete action hidden.
        delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePopupWindow imagePopupWindow = new ImagePopupWindow(getContext(), ApiConfig.getUrl(imageFileList.get(index).getImageUrl()), index, new ImagePopupWindow.OnDeleteClickedListener() {
                    @Override
                    public void OnDeleteClicked(int index) {

                    }
                });
                imagePopupWindow.hideDelete();
                imagePopupWindow.show(topLine);
            }
        });
        // Makes the tile a square of imageWidth by imageWidth.
        view.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));

        // The image is loaded centre-cropped into addImageView. Both listener methods return
        // false, so Glide still applies the result to the view itself. Only on success does the
        // overlay get its drawable and both views become visible.
        Glide.with(getContext()).load(ApiConfig.getUrl(imageFileList.get(index).getImageUrl())).centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean b, boolean b1) {
                delImageView.setImageResource(R.drawable.btn_del_image);
                addImageView.setVisibility(View.VISIBLE);
                delImageView.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(addImageView);
        // The picture is 4 dp smaller than the tile, while the overlay spans the full tile, so the
        // overlay extends past the picture on its edges.
        setImageParams(imageWidth - Utils.convertDpToPixel(4, getContext()), addImageView);
        setImageParams(imageWidth, delImageView);
        return view;
    }

    /**
     * Sets width and height to the same size. The view must already have layout params from its
     * inflated layout, since they are modified in place.
     */
    protected void setImageParams(int ImageWidth, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ImageWidth;
        params.height = ImageWidth;
        imageView.setLayoutParams(params);
    }

}
