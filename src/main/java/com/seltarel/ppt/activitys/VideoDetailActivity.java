/*
 * Loads one course by the id passed in the intent. It fills the name, introduction and picture
 * from the answer, and only then arms the play button. The same success path records the id in the
 * viewing history, kept as JSON in the preferences, so a course whose request fails is neither
 * shown nor recorded.
 */
package com.seltarel.ppt.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.lib_base.views.FontLayout;
import com.seltarel.ppt.R;
import com.seltarel.ppt.beans.HistoryRecordBean;
import com.seltarel.ppt.beans.PlayDetailBean;
import com.seltarel.ppt.net.Api;
import com.seltarel.ppt.net.Urls;
import com.seltarel.ppt.utils.baserecycler.GlideUtils;

/**
 * One video course from broatcast_info: its picture, name and introduction, its video played on
 * play_click. A course shown goes into the viewing history.
 */
public class VideoDetailActivity extends BaseActivity {

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_detail_layout;
    }

    @Override
    public View getTitleView() {
        return findViewById(R.id.layout_title);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        setBackTitle("视频详情");
        // Null when the screen was started without startActivity; it goes to playDetail as it is.
        String id = getIntent().getStringExtra("id");
        api.playDetail(id, new IBaseRequestImp<PlayDetailBean>() {
            @Override
            public void onRequestSuccess(PlayDetailBean bean) {
                // Runs on every successful load, before the views are filled, so reopening a
                // course moves it to the end of the history.
                addHistory(id);
                ((TextView) findViewById(R.id.name_tv)).setText(bean.getName());
                ((TextView) findViewById(R.id.info_tv)).setText(bean.getInfo());
                // The picture's address is what Urls.local returns for the media prefix, followed
                // by the course's pic path.
                GlideUtils.loadRoundCenterImage((ImageView) findViewById(R.id.video_img), Urls.local("https://www.media.example/") + bean.getPic());
                // Until the answer arrives, the play button has no listener from this screen.
                // Tapping hides the button and shows the video view in its place.
                findViewById(R.id.play_click).setOnClickListener(v -> {
                    VideoView videoView = findViewById(R.id.video_view);
                    v.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse(Urls.local("https://www.media.example/") + bean.getVideo()));
                    videoView.start();
                });
            }
        });
    }

    private void addHistory(String id) {
        String history = SPUtil.getString(mContext, SPUtil.HISTORY, SPUtil.HISTORY_KEY);
        // An empty or missing preference starts a new record; otherwise the stored JSON is read
        // back.
        HistoryRecordBean record = TextUtils.isEmpty(history) ? new HistoryRecordBean() : new Gson().fromJson(history, HistoryRecordBean.class);
        // add drops an earlier copy and appends, so a history of 3 then 7, viewing 3, becomes 7
        // then 3.
        record.add(id);
        SPUtil.save(mContext, SPUtil.HISTORY, SPUtil.HISTORY_KEY, new Gson().toJson(record));
    }
}
