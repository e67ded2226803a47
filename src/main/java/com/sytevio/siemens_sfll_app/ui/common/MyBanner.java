/*
 * Turns a ViewPager into a looping banner. With two or more items, the adapter reports 200 pages,
 * maps each page to an item by position modulo the item count, and the pager starts near the
 * middle. When scrolling stops within 50 pages of either end, it jumps without animation to the
 * middle page that shows the same item, so the user never reaches an edge. An optional carousel
 * advances one page every 3 seconds through a Handler that holds the banner weakly, and it skips a
 * step while a finger is down. initBanner must run before setData, because setData notifies the
 * adapter that initBanner creates.
 */
package com.sytevio.siemens_sfll_app.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyBanner<T> extends ViewPager {

    /**
     * Page count given to the pager when there are at least two items; 100 is its middle.
     */
    public final static int MAX_VALUE = 200;
    private static final int BANNER_SWITCH_DELAY_MILLIS = 3000;

    private List<T> mData = new ArrayList<>();

    private MyBannerAdapter adapter;
    /**
     * The last selected pager page, not the item index; the carousel advances from it.
     */
    private int mCurrentPosition = 0;

    public MyBanner(@NonNull Context context) {
        super(context);
    }


    /**
     * isCarousel means the timer is running, isTouched means a finger is down, and isCanCarousel
     * means there is more than one item, so looping and the carousel are allowed.
     */
    private boolean isCarousel = false;
    private boolean isTouched = false;
    private boolean isCanCarousel = false;

    public MyBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private IBannerAdapter iBannerAdapter;
    MyHandler myHandler;

    public MyBanner initBanner(final IBannerAdapter<T> iBannerAdapter) {

        this.iBannerAdapter = iBannerAdapter;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Height is 14/25 of the screen width, e.g. 1080 px wide gives 604 px; this needs the
        // banner to have layout params already.
        lp.height = dm.widthPixels * 14 / 25;
        setLayoutParams(lp);
        adapter = new MyBannerAdapter();

        setAdapter(adapter);

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                if (mOnBannerChangeListener != null) {
                    // Reports the item index, not the page number.
                    mOnBannerChangeListener.OnChengePage(position % mData.size());
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                //切换到至中间
                if (state == SCROLL_STATE_IDLE && isCanCarousel && (mCurrentPosition >= MAX_VALUE - 50 || mCurrentPosition <= 50)) {
                    // Example with 3 items at page 151: the mod is 1, the offset is 100 % 3 = 1,
                    // and the new page is 100 - 1 + 1 = 100, which again shows item 1.
                    int mPositionMod = mCurrentPosition % (mData.size());
                    int offset = (MAX_VALUE / 2) % (mData.size());
                    mCurrentPosition = (MAX_VALUE / 2) - offset + mPositionMod;
                    setCurrentItem(mCurrentPosition, false);
                }
            }
        });
        return this;
    }

    public MyBanner setData(List<T> data) {

        this.mData = data;
        adapter.notifyDataSetChanged();
        isCanCarousel = false;
        if (mData.size() > 1) {

            // Starts on the page just below 100 that shows item 0, e.g. 3 items gives 100 - 1 =
            // 99. With one item the page is left as it is, and looping and the carousel stay off.
            mCurrentPosition = MAX_VALUE / 2 - (MAX_VALUE / 2) % data.size();
            setCurrentItem(mCurrentPosition, false);
            isCanCarousel = true;
        }
        return this;
    }


    /**
     * Removes any pending step and drops the handler; a step already being handled stops because
     * isCarousel is now false.
     */
    public void stopCarousel() {
        isCarousel = false;
        if (myHandler != null) {
            myHandler.removeMessages(1);
        }
        myHandler = null;
    }

    /**
     * Does nothing with fewer than two items or when the carousel is already running, so repeated
     * calls do not stack timers.
     */
    public void startCarousel() {
        if (!isCanCarousel) {
            isCarousel = false;
            return;
        }
        if (isCarousel) {
            return;
        }
        isCarousel = true;
        myHandler = new MyHandler(this, mCurrentPosition);
        myHandler.sendEmptyMessageDelayed(1, BANNER_SWITCH_DELAY_MILLIS);
    }

    public class MyBannerAdapter extends PagerAdapter {


        @Override
        public int getCount() {

            // Null or empty data gives 0 pages and one item gives 1, so a single banner cannot be
            // swiped.
            if (mData != null && mData.size() != 0) {
                if (mData.size() == 1) {
                    return 1;
                } else {
                    return MAX_VALUE;
                }
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * 在此方法中 ，ViewGroup容器为viewpager，
         * 因此通 container.addView()将View添加到ViewPager中
         */
        @NonNull
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Maps the page to an item index, and the click listener reuses that same index.
            final int finalPosition = position % (mData.size());
            View view = iBannerAdapter.getView(getContext(), finalPosition, mData.get(finalPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iBannerAdapter.OnItemClicked(finalPosition, mData.get(finalPosition));
                }
            });
            container.addView(view);
            return view;
        }

        /**
         * 在此方法中，ViewGroup为容器，Object为要销毁的对象
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }
    }

    public interface IBannerAdapter<T> {
        View getView(Context context, int position, T t);

        void OnItemClicked(int position, T t);
    }

    private static class MyHandler extends Handler {

        private WeakReference<MyBanner> weakReference;

        /**
         * Also writes the given position back to the banner; startCarousel passes the banner's own
         * current position.
         */
        MyHandler(MyBanner myBanner, int currentPosition) {
            weakReference = new WeakReference<>(myBanner);
            weakReference.get().mCurrentPosition = currentPosition;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyBanner myBanner = weakReference.get();
            // Stops without rescheduling when the banner is gone, the message is not a step, or
            // the carousel was stopped.
            if (myBanner == null || msg.what != 1 || !myBanner.isCarousel) {
                return;
            }
            if (myBanner.mData == null || myBanner.mData.size() <= 1) {
                return;
            }
            //触摸的时候不切换
            if (!myBanner.isTouched) {
                // Moves only one page forward; the looping comes from the recentering in
                // onPageScrollStateChanged. The next step is scheduled even while touched, so the
                // timer keeps running.
                myBanner.setCurrentItem(myBanner.mCurrentPosition + 1, true);
            }
            myBanner.myHandler.sendEmptyMessageDelayed(1, BANNER_SWITCH_DELAY_MILLIS);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only tracks whether a finger is down for the carousel; the event is always passed on
        // unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                isTouched = false;
                break;
        }

        return super.dispatchTouchEvent(ev);

    }

    public interface OnBannerChangeListener {
        void OnChengePage(int currentPage);
    }

    private OnBannerChangeListener mOnBannerChangeListener;

    public void setOnBannerChangeListenerr(OnBannerChangeListener onBannerChangeListeners) {
        mOnBannerChangeListener = onBannerChangeListeners;
    }

}
