/*
 * A row of dot ImageViews that shows which page is current. setCount rebuilds one dot per item and
 * highlights the first; setIndex moves the highlight. images[0] is drawn for the current dot and
 * images[1] for all others. A new pair set through setImageResource takes effect at the next
 * setCount or setIndex.
 */
package com.sytevio.siemens_sfll_app.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytevio.siemens_sfll_app.R;

public class BannerIndex extends LinearLayout {

    private ImageView[] views;//标志页面数量
    private int markCount;
    private int currentNum;
    /**
     * Index 0 is the current dot's drawable and index 1 is the drawable for the other dots.
     */
    private int[] images = {R.drawable.pager_mark_current, R.drawable.pager_mark_normal};
    private Context context;


    public BannerIndex setCount(int count) {
        // With zero or one item the row is hidden, but the dots are still built.
        if (count <= 1) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
        markCount = count;
        // Clears the earlier dots so repeated calls don't add extra ones.
        this.removeAllViews();//先删除之前的小圆点
        views = new ImageView[markCount];
        for (int i = 0; i < markCount; i++) {
            views[i] = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins in LayoutParams are raw pixels, not dp.
            params.leftMargin = 10;
            views[i].setLayoutParams(params);
            this.addView(views[i]);
        }
        setImage(0);
        return this;
    }

    public BannerIndex(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BannerIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView() {
        currentNum = 0;
    }

    /**
     * The array needs at least two entries, because setImage reads indexes 0 and 1.
     */
    public BannerIndex setImageResource(int[] images) {
        this.images = images;
        return this;
    }

    private void setImage(int curPosition) {
        for (int i = 0; i < markCount; i++) {
            if (i == curPosition) {
                // An index outside 0..markCount-1 matches no dot, so every dot shows the normal
                // image.
                views[i].setImageResource(images[0]);
            } else {
                views[i].setImageResource(images[1]);
            }
        }
    }

    public void setIndex(int index) {
        // A hidden row ignores index updates, and currentNum stays unchanged.
        if(getVisibility()==GONE){
            return;
        }
        currentNum = index;
        setImage(currentNum);
    }
}
