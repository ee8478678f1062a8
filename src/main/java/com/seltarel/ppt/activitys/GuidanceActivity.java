/*
 * Full-screen guide shown as a ViewPager of three inflated pages. On creation it resets three
 * stored values: the history record is removed, and the pay status and tryout flags are set to the
 * string "0". The button on the last page opens MainActivity and finishes this screen, so pressing
 * back does not return to the guide.
 */
package com.seltarel.ppt.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.MainActivity;
import com.seltarel.ppt.R;
import com.seltarel.ppt.net.Api;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Pages in display order. The adapter reads this list, so it must be filled before setAdapter.
     */
    private List<View> mList = new ArrayList<>();

    /**
     * Keeps every page alive in mList. instantiateItem adds the stored view to the container and
     * returns that same object, which isViewFromObject matches by identity, and destroyItem only
     * detaches it.
     */
    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private View view1, view2, view4;

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GuidanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_guidance_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before the pages are built.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        // Saving null removes the history key, so the recent list starts empty. Both flags are
        // stored as strings and must be read with getString.
        SPUtil.save(mContext,SPUtil.HISTORY,SPUtil.HISTORY_KEY,null);
        SPUtil.save(mContext,SPUtil.PAY_STATUS,SPUtil.PAY_STATUS_KEY,"0");
        SPUtil.save(mContext,SPUtil.TRYOUT,SPUtil.TRYOUT_KEY,"0");
        view1 = View.inflate(mContext, R.layout.pager_item_one, null);
        view2 = View.inflate(mContext, R.layout.pager_item_two, null);
        view4 = View.inflate(mContext, R.layout.pager_item_four, null);

        // Only the last page has a handled button. This activity is its listener, and onClick
        // ignores any other id.
        view4.findViewById(R.id.btn_start).setOnClickListener(this);

        mList.add(view1);
        mList.add(view2);
        mList.add(view4);

        mViewPager.setAdapter(new GuideAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                MainActivity.startActivity(mContext);
                finish();
                break;
        }
    }
}
