/*
 * Shows two video lists: a horizontal history row and a main grid. The history row is rebuilt from
 * ids stored as JSON through SPUtil, with one api.playDetail request per id. The grid is filled
 * from api.playList for pages 1 and 2. viewCreated only sets up views and adapters; data is loaded
 * when the refresh listener runs, which onResume triggers through autoRefresh. Tapping an item
 * opens VideoDetailActivity with its id, and the two header buttons open RecentlyActivity and
 * SelectActivity.
 */
package com.seltarel.ppt.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.R;
import com.seltarel.ppt.activitys.RecentlyActivity;
import com.seltarel.ppt.activitys.SelectActivity;
import com.seltarel.ppt.activitys.VideoDetailActivity;
import com.seltarel.ppt.beans.HistoryRecordBean;
import com.seltarel.ppt.beans.PlayBean;
import com.seltarel.ppt.beans.PlayDetailBean;
import com.seltarel.ppt.net.Api;
import com.seltarel.ppt.net.Urls;
import com.seltarel.ppt.utils.RecyUtils;
import com.seltarel.ppt.utils.baserecycler.GlideUtils;
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter;
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class VideoTeachingFrg extends BaseFragment {

    @BindView(R.id.data_recy)
    RecyclerView dataRecy;
    @BindView(R.id.top_rl)
    RelativeLayout topRl;
    @BindView(R.id.history_recy)
    RecyclerView hisRecyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    private RecyclerAdapter<PlayBean.DataBean> playBeanRecyclerAdapter;
    private RecyclerAdapter<PlayDetailBean> hisPlayBeanRecyclerAdapter;
    /**
     * Backing lists for the two adapters. They are cleared only in the refresh listener and
     * appended to by request callbacks.
     */
    private ArrayList<PlayDetailBean> hisPlayBeans = new ArrayList<>();
    private ArrayList<PlayBean.DataBean> playBeans = new ArrayList<>();

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_video_teach_layout;
    }

    @Override
    public void viewCreated(View view, Bundle bundle) {
        // Only views are set up here; nothing is loaded until a refresh runs.
        initView();
    }

    private void initData() {
        // The stored string is parsed as a HistoryRecordBean. The history row is hidden if the
        // string is empty, the bean is null, or its id list is null or empty.
        String history = SPUtil.getString(mContext, "history", "history_key");
        if (!TextUtils.isEmpty(history)){
            HistoryRecordBean historyRecordBean = new Gson().fromJson(history, HistoryRecordBean.class);
            if (historyRecordBean != null){
                ArrayList<String> historyIdList = historyRecordBean.getHistoryIdList();
                if (historyIdList != null && historyIdList.size()>0){
                    hisRecyclerView.setVisibility(View.VISIBLE);
                    for (String s : historyIdList) {
                        // Sends one request per stored id. Only onRequestSuccess is overridden, so
                        // each success appends its bean and notifies the adapter.
                        api.playDetail(s, new IBaseRequestImp<PlayDetailBean>() {
                            @Override
                            public void onRequestSuccess(PlayDetailBean bean) {
                                hisPlayBeans.add(bean);
                                hisPlayBeanRecyclerAdapter.notifyDataSetChanged();

                            }
                        });
                    }
                }else {
                    hisRecyclerView.setVisibility(View.GONE);
                }
            }else {
                hisRecyclerView.setVisibility(View.GONE);
            }
        }else {
            hisRecyclerView.setVisibility(View.GONE);
        }

        // Requests pages 1 and 2 inclusive. Each successful page appends all of its getData()
        // entries to the grid's list.
        for (int i = 1; i <=2 ; i++) {
            api.playList(i, new IBaseRequestImp<PlayBean>() {
                @Override
                public void onRequestSuccess(PlayBean bean) {
                    playBeans.addAll(bean.getData());
                    playBeanRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll view is reset before the refresh so that the reloaded lists are seen from the
        // top.
        scrollview.scrollTo(0, 0);

        refresh.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, this only scrolls to the top. Unlike onResume, it does
        // not reload.
        if (!hidden){
            scrollview.scrollTo(0, 0);
        }
    }

    private void initView() {
        hisPlayBeanRecyclerAdapter = new RecyclerAdapter<PlayDetailBean>(hisPlayBeans) {
            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.adapter_video;
            }

            @Override
            protected void bindData(RecyclerViewHolder holder, PlayDetailBean item, int pos) {
                ImageView videoImg = holder.findViewById(R.id.video_img);
                holder.setText(R.id.name_tv, item.getName());
                // The image address is whatever Urls.local returns for the base address, followed
                // by the item's pic path.
                GlideUtils.loadRoundCenterImage(videoImg, Urls.local("https://www.media.example/")+item.getPic());
            }
        };
        RecyUtils.setRyLayoutManagerHor(hisRecyclerView, mContext);
        hisRecyclerView.setAdapter(hisPlayBeanRecyclerAdapter);

        hisPlayBeanRecyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The numeric id is turned into a String by concatenating it with "".
                VideoDetailActivity.startActivity(mContext,hisPlayBeans.get(position).getId()+"" );
            }
        });


        playBeanRecyclerAdapter = new RecyclerAdapter<PlayBean.DataBean>(playBeans) {
            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.data_video;
            }

            @Override
            protected void bindData(RecyclerViewHolder holder, PlayBean.DataBean item, int pos) {
                ImageView videoImg = holder.findViewById(R.id.video_img);
                holder.setText(R.id.name_tv, item.getName());
                GlideUtils.loadRoundCenterImage(videoImg, Urls.local("https://www.media.example/")+item.getPic());
            }
        };
        RecyUtils.setRyLaSpanCount(dataRecy, mContext, 3);
        dataRecy.setAdapter(playBeanRecyclerAdapter);

        playBeanRecyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                VideoDetailActivity.startActivity(mContext,playBeans.get(position).getId()+"" );
            }
        });


        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both lists are cleared first; otherwise every refresh would append a second copy
                // of the history and both pages. finishRefresh is called as soon as initData
                // returns, without waiting for the callbacks.
                hisPlayBeans.clear();
                playBeans.clear();
                initData();
                refreshLayout.finishRefresh();
            }
        });
    }

    @OnClick({R.id.history_click, R.id.sel_click})
    public void onViewClicked(View view) {
        // Both annotated buttons route through this one handler, which dispatches on the clicked
        // view's id.
        switch (view.getId()) {
            case R.id.history_click:
                RecentlyActivity.startActivity(mContext);
                break;
            case R.id.sel_click:
                SelectActivity.Companion.startActivity(mContext);
                break;
        }
    }
}
