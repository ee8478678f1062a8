/*
 * Lists the PowerPoint files stored under a "user/" prefix and lets the user delete or download
 * each one. initView builds the loading dialog, the list adapter and the pull-to-refresh listener.
 * initData then fills userFileList from App.ossClouds and switches between the list and the empty
 * view. Each row's edit button opens an operation dialog with close, delete and download actions.
 * Pulling to refresh, resuming the fragment and a successful delete all rebuild the list through
 * initData.
 */
package com.seltarel.ppt.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.seltarel.lib_base.utils.ToastUtil;
import com.seltarel.ppt.App;
import com.seltarel.ppt.R;
import com.seltarel.ppt.net.Api;
import com.seltarel.ppt.utils.MathUtils;
import com.seltarel.ppt.utils.RecyUtils;
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter;
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder;
import com.seltarel.ppt.utils.dialog.PopUpDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class DocumentFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.not_data_ll)
    ConstraintLayout notDataLl;

    /**
     * A single loading dialog, created once in initView and shared by every download started from
     * any row.
     */
    private Dialog loadDialog;
    private RecyclerAdapter<String> collectImgBeanRecyclerAdapter;
    /**
     * Backing list for the adapter. It is cleared and refilled in place, then notifyDataSetChanged
     * is called, so the adapter's data stays current.
     */
    private List<String> userFileList = new ArrayList<>();


    @Override
    public Api onApiCreate() {
        // BaseFragment.onLibApiCreate calls this and stores the result in its api field.
        return new Api(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_document_layout;
    }

    @Override
    public void viewCreated(View view, Bundle bundle) {
        // The order matters: initData calls notifyDataSetChanged on the adapter that initView
        // creates, so calling initData first would hit a null adapter.
        initView();
        initData();
    }

    private void initData() {
        userFileList.clear();
        // The listing key is "user/" followed by whatever MathUtils.getBlueId returns; the result
        // is available as soon as the call returns.
        List<String> strings = App.ossClouds.obtainList("user/" + MathUtils.getBlueId(mContext));
        for (String aString : strings) {
            // Keeps only entries whose text contains ".ppt", which also matches ".pptx". For
            // example, "user/x/a.pptx" is kept and "user/x/a.pdf" is skipped.
            if (!aString.contains(".ppt") && !aString.contains(".pptx")) continue;
            userFileList.add(aString);
        }
        collectImgBeanRecyclerAdapter.notifyDataSetChanged();

        // With no matching files the refresh layout is hidden and the empty-state view is shown
        // instead; with one or more, the reverse.
        if (userFileList.size() >= 1) {
            notDataLl.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
        } else {
            notDataLl.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
        }
    }

    private void initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER);
        loadDialog.setCanceledOnTouchOutside(false);
        collectImgBeanRecyclerAdapter = new RecyclerAdapter<String>(userFileList) {

            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.adapter_collect;
            }

            @Override
            protected void bindData(RecyclerViewHolder holder, String item, int pos) {
                // Only the last path segment is shown, so "user/42/deck.pptx" displays as
                // "deck.pptx". An item with no "/" is shown whole.
                String[] fileNames = item.split("/");
                holder.setText(R.id.item_name, fileNames[fileNames.length - 1]);
                holder.findViewById(R.id.edit_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new bottom dialog is built on each click, and its buttons capture this
                        // row's item.
                        Dialog dialog = PopUpDialog.btmMatchLog(mContext, R.layout.operation_layout, Gravity.BOTTOM);
                        dialog.show();
                        dialog.findViewById(R.id.close_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.delete_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtils.e(item);
                                // The file is deleted before the dialog closes. The dialog is
                                // dismissed whether or not the delete succeeded, and on failure
                                // the list stays as it was.
                                boolean isDelete = App.ossClouds.deleteFile(item);
                                if (isDelete) {
                                    //删除成功
                                    initData();
                                    // initData has already rebuilt the list. autoRefresh also
                                    // plays the refresh animation, and its listener rebuilds the
                                    // list again.
                                    refresh.autoRefresh();
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.download_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The download target is App.url plus the last path segment, so
                                // "user/7/a.ppt" is saved as App.url + "/a.ppt".
                                String[] name = item.split("/");
                                loadDialog.show();
                                // The download runs off the UI thread; its result comes back
                                // through the main looper because the toast and dialog dismissal
                                // touch views, even once the fragment has left its activity.
                                Thread thread = new Thread(new Runnable() {
                                    public void run() {
                                        final boolean downloadRequest = App.ossClouds.download(item, App.url + "/" + name[name.length - 1]);
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (downloadRequest) {
                                                    ToastUtil.showShort(mContext, "已保存至" + App.url);
                                                } else {
                                                    ToastUtil.showShort(mContext, "下载失败，请稍候再试");
                                                }
                                                loadDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                                thread.start();
                                // The operation dialog closes right away. The loading dialog stays
                                // up until the posted result runs.
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        };
        RecyUtils.setRyLayoutManagerVer(recyclerView, mContext);
        recyclerView.setAdapter(collectImgBeanRecyclerAdapter);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared before initData refills it. finishRefresh can run straight
                // after because the listing is read synchronously.
                userFileList.clear();
                initData();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment scrolls to the top and triggers a refresh, which reloads the
        // list through the refresh listener.
        recyclerView.smoothScrollToPosition(0);
        refresh.autoRefresh();
    }
}
