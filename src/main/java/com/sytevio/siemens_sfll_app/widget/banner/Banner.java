/*
 * A ViewPager that loops through a list of items and advances by itself. setData pads the list
 * with a copy of the last item in front and a copy of the first item at the end. When scrolling
 * settles on either copy, the page listener jumps without animation to the matching real page, so
 * swiping wraps around. A Handler posts message 1 every bannerDalayedTime ms and moves one page
 * forward, but waits while a touch is in progress. initBanner must run before setData, because
 * setData uses the adapter that initBanner creates.
 */
package com.sytevio.siemens_sfll_app.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Banner<T> extends ViewPager {

    String TAG = "Banner";

    /**
     * Raw ViewPager index of the selected page, padding copies included; onPageSelected updates
     * it.
     */
    private int mCurrentPosition = 0;
    /**
     * The padded list; it is the same list object that is handed to the adapter.
     */
    private List<T> mData = new ArrayList<T>();

    public interface OnBannerChangeListener{
        /**
         *
         * @param position 注意这个不是原来viewpager代表的位置，而是经过处理后代表的数据
         */
        public void OnChengePage(int position);
    }
    OnPageChangeListener pageChangeListener;
    /**
     * True only when setData received more than one item, so there is something to loop.
     */
    boolean isCanCarousel = false;
    /**
     * True between a down event and an up, cancel or outside event; the handler keeps rescheduling
     * instead of advancing while it is set.
     */
    boolean isTouched=false;
    MyHandler handler = new MyHandler(this);

    /**
     * Each message 1 posts the next one, so a single chain runs until stopCarousel removes it or a
     * flag clears.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Banner> weakReference;

        /**
         * Use WeakReference to avoid memory leak
         */
        MyHandler(Banner banner) {
            weakReference = new WeakReference<Banner>(banner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Banner banner = weakReference.get();
            if (banner == null) {
                return;
            }
            if (msg.what == 1) {
                // If either flag is false the message is consumed and nothing is reposted, which
                // ends the chain.
                if (banner.isCanCarousel && banner.isCarousel) {
                    if(banner.isTouched){
                        banner.handler.sendEmptyMessageDelayed(1, banner.bannerDalayedTime);
                        return;
                    }
                    // Moving onto the trailing copy is fine here: once scrolling settles, the page
                    // listener jumps back to page 1.
                    banner.setCurrentItem(banner.mCurrentPosition + 1, true);
                    banner.handler.sendEmptyMessageDelayed(1,banner.bannerDalayedTime);
                }
            }
        }
    }

    private OnBannerChangeListener mOnBannerChangeListener;
    /**
     * Delay in milliseconds between automatic page changes.
     */
    private int bannerDalayedTime = 3000;
    private boolean isCarousel = false;
    int lastX = -1;
    int lastY = -1;

    public void setOnBannerChangeListenerr(OnBannerChangeListener mOnBannerChangeListener) {
        this.mOnBannerChangeListener = mOnBannerChangeListener;
    }

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    BannerAdapter adapter;

    public Banner initBanner(final IBannerAdapter<T> iBannerAdapter) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = getLayoutParams();
        // Height is fixed at 5/9 of the screen width, e.g. 1080 px wide gives 600 px; layout
        // params must already exist, as they do when the view is inflated from XML.
        params.height = dm.widthPixels * 5 / 9;
        setLayoutParams(params);
        pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                if (mOnBannerChangeListener != null) {
                    // Example: data A,B,C padded to C,A,B,C,A (size 5); page 0 maps to 3 and
                    // reports 2 (C), page 4 maps to 1 and reports 0 (A), page 2 reports 1 (B).
                    if (position == 0) {
                        position = mData.size() - 2;
                    } else if (position == mData.size() - 1) {
                        position = 1;
                    }
                    // Inner page p reports data index p-1; the leading copy reports the last real
                    // item and the trailing copy reports 0, the first real item.
                    mOnBannerChangeListener.OnChengePage(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for IDLE so the animated scroll onto the copy finishes first; the
                // real page has the same content, so the switch is not visible. With size 5,
                // settling on page 4 jumps to page 1.
                if (state == SCROLL_STATE_IDLE) {
                    if (isCanCarousel && mCurrentPosition == 0) {
                        setCurrentItem(mData.size() - 2, false);
                    }
                    if (isCanCarousel && mCurrentPosition == mData.size() - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        };
        adapter = new BannerAdapter<T>(getContext(),iBannerAdapter);
        setAdapter(adapter);
        this.addOnPageChangeListener(pageChangeListener);
        return this;
    }

    public Banner setData(List<T> data) {
        // The caller's list is changed in place: [A,B,C] becomes [C,A,B,C,A], and after the first
        // insert get(1) is the original first item. Zero or one item gets no padding and no
        // carousel.
        if (data.size() > 1) {
            // pad with the last item in front and the first item at the end for seamless looping
            data.add(0, data.get(data.size() - 1));
            data.add(data.size(), data.get(1));
            isCanCarousel = true;
            this.mData = data;
            adapter.setDate(data);
            adapter.notifyDataSetChanged();
            // Starts on page 1, the first real item, not on the leading copy.
            this.setCurrentItem(1);
            startCarousel();
        }else{
            isCanCarousel = false;
            this.mData = data;
            adapter.setDate(data);
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public void startCarousel() {
        if (!isCanCarousel) {
            return;
        }
        // This guard prevents a second message chain, which would double the rate of page changes.
        if (isCarousel ) {
            return;
        }
        isCarousel = true;
        handler.sendEmptyMessageDelayed(1, bannerDalayedTime);
    }

    public void stopCarousel() {
        isCarousel = false;
        // Removing the pending message stops the chain even if one is already queued.
        handler.removeMessages(1);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                isTouched=true;//当触摸viewpager暂停轮播，在action up的时候开启
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                isTouched=false;
                break;
        }
        // The event is still passed to ViewPager, so manual swiping works as usual.
        return super.dispatchTouchEvent(ev);
    }
}
