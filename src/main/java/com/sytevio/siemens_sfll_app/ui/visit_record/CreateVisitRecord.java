/*
 * Runs a form screen for creating a visit record. It loads an industry entry on start and offers
 * company search against the server, province, date and purpose pickers, up to five uploaded
 * images, and a choice to save or submit the record. Replies from ApiClient requests arrive in
 * JsonCallBack handlers and fill shared fields such as jsonIndustris, companyList, provinceList,
 * purposeList and imageFileList, which later steps read. The loading layer covers the industry
 * fetch, image compression and upload, and save or submit. Their replies or failures hide it;
 * after a successful upload, the image load hides it. Save and submit both rebuild saveParams from
 * the current views through addParams and post it as a form, and on success the screen closes with
 * RESULT_OK.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonCompany;
import com.sytevio.siemens_sfll_app.bean.JsonIndustris;
import com.sytevio.siemens_sfll_app.bean.JsonProvince;
import com.sytevio.siemens_sfll_app.bean.JsonPurpose;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonImageFiles;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonIndustrisList;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonProvinceList;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonPurposeList;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonSearchCompany;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.ImageUtils;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.my_spinner.SpinnerPopWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class CreateVisitRecord extends BaseActivity{

    /**
     * Full-screen loading layer. It is shown while the industry fetch, an image compress and
     * upload, or a save or submit is in progress.
     */
    protected RelativeLayout loading;
    protected AutoCompleteTextView textCompany;
    protected RelativeLayout btnProvince;
    protected TextView txtProvince;
    protected RelativeLayout btnDate;
    protected TextView txtDate;
    protected RelativeLayout btnPurpose;
    protected TextView txtPurpose;
    protected EditText editAddress;
    protected EditText editParticipants;
    protected EditText editAttendant;
    protected EditText editTopics;
    Button btnSave;
    Button btnSubmit;

    View topLine;
    RelativeLayout titleLayout;
    protected ImageView btnBack;
    protected ImageView btnInfo;
    protected TextView title;

    protected LinearLayout contentLayout;
    protected LinearLayout bottomLayhout;

    /**
     * Both pickers stay null until their list is first fetched. A click on the province or purpose
     * row checks the list, not the picker, to decide whether to fetch.
     */
    protected SpinnerPopWindow<JsonProvince> provincePicker;
    protected SpinnerPopWindow<JsonPurpose> purposePicker;

    /**
     * Fed by getCompany replies. Suggestion positions match companyList, which the item click
     * listener indexes.
     */
    AutoCompleteAdapter companyAdapter;
    /**
     * Last company search result that matched the current text. The selected suggestion's position
     * indexes into it.
     */
    public ArrayList<JsonCompany> companyList;
    /**
     * First entry of the industry list from getData. It supplies IndustryId for saving and the
     * extras for the tips screen.
     */
    protected JsonIndustris jsonIndustris;
    protected DatePickerDialog datePickerDialog;
    /**
     * Empty whenever the company text has been edited since a suggestion was picked, so a typed
     * name is sent with an empty CompanyID.
     */
    protected String commpanyId ="";
    /**
     * An empty list makes the next row click fetch from the server instead of opening the picker.
     */
    List<JsonProvince> provinceList = new ArrayList<>();
    List<JsonPurpose> purposeList = new ArrayList<>();

    /**
     * Uploaded image records kept in display order. imageList holds the matching thumbnail views
     * at the same positions, and both lists must be changed together.
     */
    protected   List<ImageFileBean> imageFileList = new ArrayList<>();
    protected List<View> imageList = new ArrayList<>();
    LinearLayout imageContainer;
    /**
     * imageWidth is the side of each of the five square slots in the image row, computed in
     * initUI.
     */
    int screenWidth,imageWidth;

    /**
     * Rebuilt from scratch on each save or submit. A LinkedHashMap keeps the form fields in the
     * order addParams puts them.
     */
    protected Map<String, String> saveParams = new LinkedHashMap<>();

    /**
     * On API 23 and above, asks at runtime for external storage write access if it is not already
     * granted, using request code 1. Older versions grant it at install, so nothing happens there.
     */
    private void requestWritePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the loading layer while getData fetches the industry. The form layouts stay hidden
        // until showLayout runs from that reply.
        requestWritePermission();
        loading.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_create_visit_record;
    }

    @Override
    protected void getIntentData() {
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * Wires the title bar: back closes the screen, and info opens the tips screen with the Text
     * and Value of the loaded industry as extras.
     */
    protected void initTitle(){
        topLine = this.findViewById(R.id.top_line);
        titleLayout = (RelativeLayout)this.findViewById(R.id.title_layout);
        title = (TextView)this.findViewById(R.id.title);

        btnBack = (ImageView)this.findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnInfo = (ImageView)this.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // jsonIndustris is set by getData. Until that response the button does nothing.
                if (jsonIndustris == null) return;
                Intent intent = new Intent(getContext(), VisitTipsAcitiviy.class);
                intent.putExtra("Text", jsonIndustris.Text);
                intent.putExtra("Value", jsonIndustris.Value);
                startActivity(intent);

            }
        });
    }

    /**
     * Reveals the form and its bottom buttons. getData calls it once the industry reply has
     * arrived.
     */
    public void showLayout(){
        contentLayout.setVisibility(View.VISIBLE);
        bottomLayhout.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initUI(){
        // Slot width example: on a 1080-pixel-wide screen where convertDpToPixel(50) gives 150,
        // each of the five slots is (1080 - 150) / 5 = 186 pixels, and integer division drops any
        // remainder.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageWidth = (screenWidth - Utils.convertDpToPixel(50, getContext()))/5;

        imageContainer = (LinearLayout)findViewById(R.id.image_container);

        contentLayout = (LinearLayout)this.findViewById(R.id.content_layout);
        bottomLayhout = (LinearLayout) this.findViewById(R.id.bottom_layout);

        initTitle();
        initAutoCompleteTextView();

        loading = (RelativeLayout)findViewById(R.id.loading_layout);

        btnProvince = (RelativeLayout) findViewById(R.id.btn_province);
        txtProvince = (TextView)  findViewById(R.id.text_province);
        btnProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first click fetches the provinces, and getProvinces opens the dropdown
                // itself when the reply arrives. Later clicks open the cached picker directly.
                if(provinceList == null || provinceList.size()==0){
                    getProvinces();
                }else{
                    provincePicker.showAsDropDown(btnProvince);
                }
            }
        });

        editAddress = (EditText) findViewById(R.id.txt_address);
        btnDate = (RelativeLayout) findViewById(R.id.btn_date);
        txtDate = (TextView)  findViewById(R.id.text_date);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps a second dialog from stacking on one that is still open. Each new dialog
                // starts at today, not at a date picked earlier.
                if(datePickerDialog!=null&&datePickerDialog.isShowing()){return;}
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker's month is zero-based, hence the +1. Parts are not
                        // zero-padded, so year Y, month index 2 and day 5 become "Y-3-5".
                        txtDate.setText(year+"-"+(month+1)+"-"+day);
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        btnPurpose = (RelativeLayout) findViewById(R.id.btn_purpose);
        txtPurpose = (TextView)  findViewById(R.id.text_purpose);
        btnPurpose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lazy pattern as the province row: the first click fetches the list and the
                // reply opens the picker.
                if(purposeList == null || purposeList.size()==0){
                    getPurposes();
                }else{
                    purposePicker.showAsDropDown(btnPurpose);
                }
            }
        });

        editParticipants = (EditText) findViewById(R.id.txt_participants);
        editAttendant = (EditText) findViewById(R.id.txt_customer_attendant);
        editTopics = (EditText) findViewById(R.id.txt_discussion_topics);

        btnSave = (Button) findViewById(R.id.btn_save);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        // Submit checks at level 1, which also requires participants, attendant and topics, and
        // asks for confirmation before posting. Cancelling does nothing. submit itself runs no
        // checks, because this check happens before the dialog.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkParams(1)) return;
                TwoBtnDialog twoBtnDialog = new TwoBtnDialog();
                twoBtnDialog.show(getContext().getResources().getString(R.string.tips),
                        getContext().getResources().getString(R.string.tips_submit_visit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                submit();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {}}, getFragmentManager());
            }
        });
        // No images are loaded yet, so this fills the row with five add slots.
        initImageContainer();
    }

    /**
     * Rebuilds the thumbnail views from imageFileList, one per record at the same index. Call it
     * after imageFileList is filled and before initImageContainer, so that the row shows those
     * records.
     */
    protected void initImageList(){
        imageList = new ArrayList<>();
        for(int i = 0;i<imageFileList.size();i++){
            View  imageView = getImageView(i);
            imageList.add(imageView);
        }
    }

    /**
     * Lays out the image row as thumbnails first, then add slots up to five in total. For example,
     * two images give two thumbnails and three add slots, and five images leave no add slot. Views
     * are taken out and re-added on every call, so imageList must already match imageFileList.
     */
    protected void initImageContainer(){
        imageContainer.removeAllViews();
        for(int i=0;i<imageList.size();i++){
            View view = imageList.get(i);
            // Every slot but the first gets a 5dp left margin so the gaps stay even. The first is
            // set back to 0, since after a delete it may be a view that had a margin.
            LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams )  view.getLayoutParams();
            params.leftMargin = i != 0 ? Utils.convertDpToPixel(5,getContext()) : 0;
            view.setLayoutParams(params);
            imageContainer.addView(view);
        }

        for(int i = imageFileList.size();i<5;i++){
            View view = getAddView();
            // An add slot gets the gap only when something is already in the row. With no images,
            // the first add slot sits flush left.
            if(imageContainer.getChildCount()!=0){
                LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams )  view.getLayoutParams();
                params.leftMargin = Utils.convertDpToPixel(5,getContext());
                view.setLayoutParams(params);
            }
            imageContainer.addView(view);
        }
    }

    /**
     * Expects the new record to be already appended to imageFileList. It builds a thumbnail for
     * that last entry, appends the view to imageList, and redraws the row.
     */
    protected void addImageToContainer(){
        View view = getImageView(imageFileList.size()-1);
        imageList.add(view);
        initImageContainer();
    }

    /**
     * Builds one thumbnail for imageFileList entry i. The index is stored as the tag of the
     * clickable overlay, and the popup's delete callback uses it as the position to remove.
     */
    protected View getImageView(int i){
        View view = LinearLayout.inflate(getContext(), R.layout.view_visit_record_detail_image,null);
        final ImageView  imageDel = (ImageView) view.findViewById(R.id.image_1_del);
        final ImageView  imageAdd = (ImageView) view.findViewById(R.id.image_1_add);
        imageDel.setImageResource(R.drawable.btn_del_image);
        imageDel.setVisibility(View.VISIBLE);
        imageDel.setTag(i);
        imageDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag, not the captured i, gives the position, because the tags are rewritten
                // after each delete while this listener stays the same.
                new ImagePopupWindow(getContext(), ApiConfig.getUrl(imageFileList.get((int)view.getTag()).getImageUrl()), (int)view.getTag(), new ImagePopupWindow.OnDeleteClickedListener() {
                    @Override
                    public void OnDeleteClicked(int index) {
                        imageFileList.remove(index);
                        imageList.remove(index);
                        initImageContainer();
                        // After a removal, the later thumbnails shift left by one. Their tags are
                        // reset to their new positions: with three images, deleting index 1 moves
                        // the old index 2 to position 1 and retags it 1.
                        for(int i=0;i<imageFileList.size();i++){
                            imageContainer.getChildAt(i).findViewById(R.id.image_1_del).setTag(i);
                        }
                    }
                }).show(topLine);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
        view.setLayoutParams(layoutParams);
        LogUtils.e("ImageUpdata", "step_3:ImageShowStart");
        // The image stays hidden until Glide reports success or failure. Either way it is then
        // shown and the loading layer started by the upload is hidden. Returning false lets Glide
        // still place the loaded or error drawable.
        Glide.with(getContext()).load(ApiConfig.getUrl(imageFileList.get(i).getImageUrl())).centerCrop().crossFade()
                .placeholder(R.drawable.img_default_top)
                .error(R.drawable.img_default_top)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        LogUtils.e("ImageUpdata", "step_3:ImageShowFinish");
                        imageAdd.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        LogUtils.e("ImageUpdata", "step_3:ImageShowFinish");
                        imageAdd.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageAdd);
        // The picture sits 4dp smaller than the slot, and the overlay covers the full slot.
        setImageParams(imageWidth-Utils.convertDpToPixel(4,getContext()),imageAdd);
        setImageParams(imageWidth,imageDel);
        return view;
    }

    /**
     * Builds an empty slot: the picture view is hidden, and a tap on the overlay opens the system
     * image picker. Its result comes back to onActivityResult under request code 111.
     */
    protected View getAddView(){
        View view = LinearLayout.inflate(getContext(), R.layout.view_visit_record_detail_image,null);
        final ImageView  imageDel = (ImageView) view.findViewById(R.id.image_1_del);
        final ImageView  imageAdd = (ImageView) view.findViewById(R.id.image_1_add);
        imageAdd.setVisibility(View.GONE);
        imageDel.setVisibility(View.VISIBLE);
        imageDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 111);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Forces the view to a square of the given side, in pixels.
     */
    protected  void setImageParams(int width, ImageView imageView){
        ViewGroup.LayoutParams params =  imageView.getLayoutParams();
        params.width = width;
        params.height =width;
        imageView.setLayoutParams(params);
    }

    /**
     * Sets up company search. Threshold 1 opens suggestions after the first character, and every
     * edit clears the chosen company ID and either empties the suggestions or starts a new search.
     */
    protected void initAutoCompleteTextView(){
        companyAdapter = new AutoCompleteAdapter(getContext());
        textCompany = (AutoCompleteTextView) findViewById(R.id.txt_company_name);
        textCompany.setDropDownVerticalOffset(15);
        textCompany.setThreshold(1);
        textCompany.setAdapter(companyAdapter);
        textCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                commpanyId = "";
                if(editable.toString().length()==0){
                    companyAdapter.setData(new ArrayList<JsonCompany>());
                }else{
                    getCompany(editable.toString());
                }
            }
        });
        textCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A chosen suggestion fills the company ID, the province text with its ID as tag,
                // and the address, then closes the keyboard.
                commpanyId = companyList.get(i).CompanyID;
                txtProvince.setText(companyList.get(i).ProvinceName);
                txtProvince.setTag(companyList.get(i).ProvinceId);
                editAddress.setText(companyList.get(i).Address);
                showKeyboard(false);
            }
        });
    }

    /**
     * Searches companies by name with a GET request that carries CompanyName and Language as query
     * parameters. Each keystroke sends its own request, and replies come back in any order.
     */
    public void getCompany(String company){
        GetBuilder getBuilder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Company/GetCompanyBySales"));
        Map<String, String> params = new HashMap<>();
        params.put("CompanyName",company);
        params.put("Language","zh");
        if(params != null && params.size()!=0){
            Set<String> keys = params.keySet();
            for(String key:keys){
                getBuilder.addParam(key,params.get(key));
            }
        }
        getBuilder.enqueue(new JsonCallBack<JsonSearchCompany>(JsonSearchCompany.class) {
            @Override
            public void onResponse(Call call, JsonSearchCompany response) {
                // A reply for text that has changed since is dropped, so older suggestions never
                // replace newer ones.
                if(!company.equals(textCompany.getText().toString())) return;
                // Success is compared as the string "true". A failed request is ignored here, so
                // the suggestions just stay as they were.
                if(response.Success.equals("true")){
                    companyList = response.Data;
                    companyAdapter.setData(companyList);
                }else{
                    Utils.showToast(getContext(),response.Message);
                }
            }
            @Override
            public void onFailure(Call call, Exception e) {}
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {}
        });
    }

    /**
     * Fetches the province list, builds its picker and opens it under the province row. The picker
     * writes the chosen name as text and its Value as tag.
     */
    public void getProvinces(){
        ApiClient.getInstance().get().url(ApiConfig.getUrl("Province/GetProvinces"))
                .enqueue(new JsonCallBack<JsonProvinceList>(JsonProvinceList.class) {
                    @Override
                    public void onResponse(Call call, JsonProvinceList response) {
                        if(response.Success.equals("true")){
                            provinceList = response.Data;
                            provincePicker =
                                    new SpinnerPopWindow<>(getContext(), provinceList, new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            txtProvince.setText(provinceList.get(i).Text);
                                            txtProvince.setTag(provinceList.get(i).Value);
                                            provincePicker.dismiss();
                                        }
                                    });
                            provincePicker.setOnGetTextListener(new SpinnerPopWindow.OnGetTextListener<JsonProvince>() {
                                @Override
                                public String OnGetItemText(JsonProvince jsonProvince) {
                                    return jsonProvince.Text;
                                }
                            });
                        }else{
                            Utils.showToast(getContext(),response.Message);
                        }
                        // Opens the dropdown right after loading, so the click that started the
                        // fetch still shows the list. If the reply failed and no picker exists
                        // yet, nothing opens.
                        if(provincePicker != null){
                            provincePicker.showAsDropDown(btnProvince);
                        }
                    }
                    @Override
                    public void onFailure(Call call, Exception e) {}
                    @Override
                    public void onProgress(long bytesWritten, long contentLength, boolean done) {}
                });
    }

    /**
     * Fetches visit purposes and builds their picker the same way as provinces. Only the chosen
     * text is kept.
     */
    public void getPurposes(){
        ApiClient.getInstance().get().url(ApiConfig.getUrl("VisitPurpose/GetVisitPurposes"))
                .enqueue(new JsonCallBack<JsonPurposeList>(JsonPurposeList.class) {
                    @Override
                    public void onResponse(Call call, JsonPurposeList response) {
                        if(response.Success.equals("true")){
                            purposeList = response.Data;
                            purposePicker =
                                    new SpinnerPopWindow<>(getContext(), purposeList, new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            txtPurpose.setText(purposeList.get(i).Text);
                                            purposePicker.dismiss();
                                        }
                                    });
                            purposePicker.setOnGetTextListener(new SpinnerPopWindow.OnGetTextListener<JsonPurpose>() {
                                @Override
                                public String OnGetItemText(JsonPurpose jsonPurpose) {
                                    return jsonPurpose.Text;
                                }
                            });
                        }else{
                            Utils.showToast(getContext(),response.Message);
                        }
                        if(purposePicker != null){
                            purposePicker.showAsDropDown(btnPurpose);
                        }
                    }
                    @Override
                    public void onFailure(Call call, Exception e) {}
                    @Override
                    public void onProgress(long bytesWritten, long contentLength, boolean done) {}
                });
    }

    /**
     * Shows the keyboard for the focused view, or toggles it when nothing has focus. Hiding uses
     * the window token of the decor view, and peekDecorView returns null if the window has no
     * decor yet.
     */
    protected  void showKeyboard(boolean show){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm==null){return;}
        if(show){
            if(getCurrentFocus()!=null){
                imm.showSoftInput(getCurrentFocus(), 0);
            }else {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        }else{
            View v = getWindow().peekDecorView();
            if (v != null){

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Saves a draft: it checks at level 0 (company, province, address, date, purpose, topic
     * length), collects the form and posts it to the save endpoint.
     */
    public void save(){
        saveParams =new LinkedHashMap<>();
        if(!checkParams(0)){return;}
        addParams();
        loading.setVisibility(View.VISIBLE);
        PostFormBuilder postFormBuilder = ApiClient.getInstance().postForm()
                .url(ApiConfig.getUrl("CRM/SaveVisitRecord"));
        postFormBuilder.setParam(saveParams);
        postFormBuilder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase response) {
                if(response.Success.equals("true")){
                    // RESULT_OK tells the caller a record was written.
                    setResult(RESULT_OK);
                    finish();
                    Utils.showToast(getContext(),R.string.save_success);
                }else{
                    Utils.showToast(getContext(),response.Message);
                }
                loading.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {}
        });
    }

    /**
     * Maps every form field to its server field name. Text is trimmed, images go as a
     * comma-separated ID list, and IsMobile is always "1".
     */
    public void addParams(){
        saveParams.put("IndustryId", jsonIndustris.Value);
        saveParams.put("CompanyID", commpanyId);
        saveParams.put("CompanyName", textCompany.getText().toString().trim());
        saveParams.put("ProvinceName", txtProvince.getText().toString().trim());
        saveParams.put("PlaceOfMeeting", editAddress.getText().toString().trim());
        saveParams.put("DateOfMeetting", txtDate.getText().toString().trim());
        saveParams.put("Purpose", txtPurpose.getText().toString().trim());
        saveParams.put("Participants", editParticipants.getText().toString().trim());
        saveParams.put("CustomerAttendant", editAttendant.getText().toString().trim());
        saveParams.put("DiscussionTopics", editTopics.getText().toString().trim());
        saveParams.put("ImageIdList", getImageString());
        saveParams.put("IsMobile", "1");
    }

    /**
     * Joins the FileId of each uploaded image with commas in display order, for example IDs 7, 9
     * and 12 give "7,9,12". With no images it returns an empty string.
     */
    protected String getImageString(){
        String images = "";
        for(int i =0;i<imageFileList.size();i++){
            if(i==0){
                images+=imageFileList.get(i).FileId;
            }else{
                images+=","+imageFileList.get(i).FileId;
            }
        }
        return  images;
    }

    /**
     * Validates the form in a fixed order and toasts only the first problem found. Level 1 adds
     * participants, attendant and topics to the required fields. The 1000-character limit on
     * topics applies at both levels and counts the untrimmed text.
     */
    protected boolean checkParams(int checkedNum){
        if(TextUtils.isEmpty(textCompany.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_company);
            return false;
        }
        if(TextUtils.isEmpty(txtProvince.getText().toString().trim())){
            Utils.showToast(this,R.string.please_select_province);
            return false;
        }
        if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_address);
            return false;
        }
        if(TextUtils.isEmpty(txtDate.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_date);
            return false;
        }
        if(TextUtils.isEmpty(txtPurpose.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_purpose);
            return false;
        }
        if(checkedNum==1 && TextUtils.isEmpty(editParticipants.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_participants);
            return false;
        }
        if(checkedNum==1&& TextUtils.isEmpty(editAttendant.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_customer_attendant);
            return false;
        }
        if(checkedNum==1&& TextUtils.isEmpty(editTopics.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_tips);
            return false;
        }
        if(editTopics.getText().toString().length()>1000){
            Utils.showToast(this,R.string.max_eums);
            return false;
        }
        return true;
    }

    /**
     * Posts the form to the submit endpoint without its own checks. Its only caller is the
     * confirmation dialog, which runs after checkParams(1) has passed.
     */
    public void submit(){
        saveParams =new LinkedHashMap<>();
        addParams();
        loading.setVisibility(View.VISIBLE);
        PostFormBuilder postFormBuilder = ApiClient.getInstance().postForm()
                .url(ApiConfig.getUrl("CRM/SubmitVisitRecord"));
        postFormBuilder.setParam(saveParams);
        postFormBuilder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase response) {
                if(response.Success.equals("true")){
                    setResult(RESULT_OK);
                    finish();
                    Utils.showToast(getContext(),R.string.upload_success);
                }else{
                    Utils.showToast(getContext(),response.Message);
                }
                loading.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
             }
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used by the add-slot picker. The picked image is compressed off
        // the main thread and then uploaded.
        if (requestCode == 111) {
            if (data != null) {
                final Uri uri = data.getData();
                if (uri == null || uri.equals("")) return;
                new AsyncTask<Uri, Integer, File>() {
                    @Override
                    protected void onPreExecute() {
                        // Loading stays visible through compression and upload until the new
                        // thumbnail loads or a step fails.
                        loading.setVisibility(View.VISIBLE);
                        LogUtils.e("ImageUpdata","step_1:ImageCompressStart");
                        super.onPreExecute();
                    }
                    @Override
                    protected File doInBackground(Uri... uris) {
                        // Resolves the content URI to a file path so it can be decoded from disk.
                        String path = ImageUtils.getImagePath(getContext(),uris[0]);
                        return compressImage(path);
                    }
                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                    }
                    @Override
                    protected void onPostExecute(File result) {
                        super.onPostExecute(result);
                        LogUtils.e("ImageUpdata","step_1:ImageCompressFinish");
                        // A picked image that could not be read gives no file, and nothing is sent.
                        if (result == null) {
                            loading.setVisibility(View.GONE);
                            Utils.showToast(getContext(), R.string.picture_unreadable);
                            return;
                        }
                        addImageUpload(result);
                    }
                }.execute(uri);

            }

        }
    }

    /**
     * Shrinks an image to at most 2500 KB of JPEG. It decodes the full bitmap and measures the
     * JPEG size in memory at quality 100, then at 80, 60 and so on. For example, 3000 KB at 100
     * and 2200 KB at 80 stops at 80. The stream only measures size: the file is written from the
     * bitmap at the chosen quality.
     */
    protected  File compressImage(String oldPath){
        Bitmap bitmap = BitmapFactory.decodeFile(oldPath);
        // A null path or an unreadable image decodes to null, and then there is no file.
        if (bitmap == null) return null;
        int quality = 100 ;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // lower the quality in steps of 20 until the image is at most 2500 KB
        while (baos.toByteArray().length / 1024> 2500) {
            baos.reset();
            quality-=20;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String newPath =ImageUtils.createFileByBitmap(getContext(),bitmap,quality);
        File newFile = new File(newPath);
        // Size in megabytes, for the log only.
        double newSize = newFile.length()*1.0/1024.0/1024.0;
        LogUtils.e("compressImage","quality="+quality+"  Size="+newSize+"MB");

        // Frees the bitmap memory once the file has been written, since the bitmap is not used
        // again.
        bitmap.recycle();
        return newFile;
    }

    /**
     * Uploads one image as a multipart form with a filename field and a file part. On success the
     * server's image record is appended to imageFileList and its thumbnail is added. The loading
     * layer is then hidden by the thumbnail load, not here.
     */
    protected void addImageUpload(File file){
        LogUtils.e("ImageUpdata","step_2:ImageUploadStart");
        PostFormBuilder postFormBuilder = ApiClient.getInstance().postForm().url(ApiConfig.getUrl("Mobile/FileUpload"));
        Map<String, String> params = new LinkedHashMap<>();
        String filename = "123.jpg";
        params.put("filename",filename);
        postFormBuilder.setParam(params);
        postFormBuilder.addFile("file", filename, file);
        postFormBuilder.enqueue(new JsonCallBack<JsonImageFiles>(JsonImageFiles.class) {
            @Override
            public void onResponse(Call call, JsonImageFiles response) {
                if(response.Success.equals("true")){
                    imageFileList.add(response.Data);
                    LogUtils.e("ImageUpdata","step_2:ImageUploadFinish");
                    addImageToContainer();
                }else{
                    Utils.showToast(getContext(),response.Message);
                    loading.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
            }
        });
    }

    /**
     * Fetches the industry list when the screen starts and keeps only its first entry. A success
     * reveals the form, and a failed request closes the screen.
     */
    public void getData(){
        ApiClient.getInstance().get().url(ApiConfig.getUrl("Industry/GetIndustries"))
                .enqueue(new JsonCallBack<JsonIndustrisList>(JsonIndustrisList.class) {
                    @Override
                    public void onResponse(Call call, JsonIndustrisList response) {
                        if(response.Success.equals("true")){
                            jsonIndustris = response.Data.get(0);
                        }else{
                            Utils.showToast(getContext(),response.Message);
                            // As on a failed request, the screen closes instead of showing a form
                            // that has no industry.
                            finish();
                        }
                        loading.setVisibility(View.GONE);
                        showLayout();
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        loading.setVisibility(View.GONE);
                        finish();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    }
                });
    }

}
