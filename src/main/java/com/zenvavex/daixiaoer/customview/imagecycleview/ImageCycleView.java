/*
 * Banner carousel: a ViewPager filling the frame shows one page per BannerBean. A task that
 * reposts itself moves it to the next page every three seconds, wrapping from the last page to the
 * first. setImageResources swaps in new data and starts the cycle. A touch pauses the cycle on
 * down and restarts the delay on up or cancel. Images come either from a local drawable or from
 * the listener's displayImage, and the listener also receives clicks.
 */
package com.zenvavex.daixiaoer.customview.imagecycleview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvavex.daixiaoer.network.bean.BannerBean;

import java.util.ArrayList;

/**
 * 轮播图：ViewPager 每隔几秒自动翻到下一张，手指按住时暂停
 */
public class ImageCycleView extends FrameLayout {
    private static final long CYCLE_DELAY = 3000;
    private ViewPager mViewPager;
    private ArrayList<BannerBean> mInfos = new ArrayList<>();
    private ImageCycleViewListener mListener;

    private Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // With one banner or none the page stays put, but the task keeps reposting itself
            // until pushImageCycle removes it.
            if (mInfos.size() > 1) {
                // With three banners the pages go 0, 1, 2, 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfos.size());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageResources(ArrayList<BannerBean> infos, ImageCycleViewListener listener) {
        mInfos = infos;
        mListener = listener;
        mViewPager.setAdapter(new CyclePagerAdapter());
        startImageCycle();
    }

    public void startImageCycle() {
        // Removing first keeps at most one pending task, so repeated starts do not speed up the
        // cycle.
        removeCallbacks(mCycleTask);
        postDelayed(mCycleTask, CYCLE_DELAY);
    }

    public void pushImageCycle() {
        removeCallbacks(mCycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Runs before the pager gets the event, so no automatic page change happens while
                // a finger is down.
                pushImageCycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startImageCycle();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final BannerBean info = mInfos.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An empty image URL falls back to the bean's drawable resource; otherwise loading is
            // left to the listener, which has to be set by then.
            if (TextUtils.isEmpty(info.getImg_url())) {
                imageView.setImageResource(info.getDrawableId());
            } else {
                mListener.displayImage(info.getImg_url(), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the page index in mInfos, passed back together with the bean and
                    // the clicked view.
                    mListener.onImageClick(info, position, v);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object, which matches the identity check in
            // isViewFromObject.
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        void onImageClick(BannerBean info, int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }
}
