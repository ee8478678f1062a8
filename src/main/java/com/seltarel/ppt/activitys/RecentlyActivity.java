/*
 * Recently watched screen. It reads the history record saved in SharedPreferences, turns it into a
 * set of ids, requests play details for each id through api, and appends every successful result
 * to the list shown by the RecyclerView. initView must run before initData, because the request
 * callbacks call notifyDataSetChanged on the adapter that initView creates.
 */
package com.seltarel.ppt.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.lib_base.views.FontLayout;
import com.seltarel.ppt.R;
import com.seltarel.ppt.beans.HistoryRecordBean;
import com.seltarel.ppt.beans.PlayDetailBean;
import com.seltarel.ppt.net.Api;
import com.seltarel.ppt.net.Urls;
import com.seltarel.ppt.utils.RecyUtils;
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter;
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class RecentlyActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.layout_title)
    FontLayout layoutTitle;
    /**
     * Filled only by the request callbacks in initData, and passed to the adapter in initView.
     */
    private  ArrayList<PlayDetailBean> historyBeanArrayList = new ArrayList<>();
    private RecyclerAdapter<PlayDetailBean> historyBeanRecyclerAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RecentlyActivity.class);
        context.startActivity(intent);

    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initData() {
        String historyJson = SPUtil.getString(mContext, SPUtil.HISTORY, SPUtil.HISTORY_KEY);
        // History is a HistoryRecordBean's JSON. A missing or empty value leaves the list empty.
        // Malformed JSON makes Gson throw.
        if (!TextUtils.isEmpty(historyJson)) {
            List<String> idarrys = new Gson().fromJson(historyJson, HistoryRecordBean.class).getHistoryIdList();
            // A record whose id list is null or empty leaves the screen empty.
            if (null!=idarrys&&idarrys.size() > 0) {
                // TreeSet drops duplicates and sorts the ids as strings. For example, ["12", "3",
                // "12"] yields one request each for "12" and "3".
                List<String> list = new ArrayList<String>(new TreeSet<String>(idarrys));
                for (String id : list) {
                    // One request is sent per id. Rows appear in the order successes arrive, and
                    // an id whose request never reaches onRequestSuccess adds no row.
                    api.playDetail(id, new IBaseRequestImp<PlayDetailBean>() {
                        @Override
                        public void onRequestSuccess(PlayDetailBean data) {
                            historyBeanArrayList.add(data);
                            historyBeanRecyclerAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    private void initView() {
        setBackTitle("最近观看");
        historyBeanRecyclerAdapter = new RecyclerAdapter<PlayDetailBean>(historyBeanArrayList) {

            @Override
            protected void bindData(RecyclerViewHolder holder, PlayDetailBean itemData, int position) {
                ImageView img = holder.findViewById(R.id.img);
                // The image address is the result of Urls.local joined directly to the item's pic
                // value, with no separator added.
                Glide.with(RecentlyActivity.this.mContext).load(Urls.local("https://media.example/")+itemData.getPic()).into(img);

                holder.setText(R.id.title, itemData.getName());
                holder.setText(R.id.content, itemData.getInfo());
            }

            @Override
            protected int getLayoutIdType(int type) {
                return R.layout.adapter_history;
            }
        };

        RecyUtils.setRyLayoutManagerVer(recyclerview, mContext);
        recyclerview.setAdapter(historyBeanRecyclerAdapter);

    }

    @Override
    public View getTitleView() {
        return layoutTitle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_recently_layout;
    }
}
