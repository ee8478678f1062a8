/*
 * Wraps each backend call in one method: it fills the request fields, sends the request through
 * the inherited request helper, and turns the reply's data into a bean for the caller's
 * IBaseRequestImp callback. Most methods first clear the inherited shared map field and then add
 * their own keys, so fields from an earlier call do not travel with the next one. editMineData is
 * the exception: it sends a map the caller builds. On success, a method either parses
 * BaseBack.getData() with the inherited Gson or passes the whole BaseBack through. On failure,
 * most methods show a short toast and then forward the code and message, and a few forward them
 * without a toast.
 */
package com.seltarel.ppt.net;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.net.ARequstCall;
import com.seltarel.lib_base.net.BaseBack;
import com.seltarel.lib_base.net.LibApi;
import com.seltarel.lib_base.utils.ToastUtil;
import com.seltarel.ppt.beans.CollectBean;
import com.seltarel.ppt.beans.CommunityBean;
import com.seltarel.ppt.beans.LoginBean;
import com.seltarel.ppt.beans.MineDataBean;
import com.seltarel.ppt.beans.ObjectBean;
import com.seltarel.ppt.beans.PlayBean;
import com.seltarel.ppt.beans.PlayDetailBean;
import com.seltarel.ppt.beans.SwitchBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 网络请求总汇
 */
public class Api extends LibApi {

    /**
     * Passes the context to LibApi; the failure handlers below show their toasts with the
     * inherited context field.
     */
    public Api(Context context) {
        super(context);
    }


    //上传文件
    public void upload(String path, IBaseRequestImp<List<String>> callback) {
        // A single path is wrapped in a one-element list so that single and batch uploads share
        // the list overload's request code.
        List<String> paths = new ArrayList<>();
        paths.add(path);
        upload(paths, callback);
    }

    public void upload(List<String> listPath, IBaseRequestImp<List<String>> callback) {
        // A null or empty list never reaches the network: the callback gets a new empty list at
        // once, synchronously, on the caller's thread.
        if (listPath == null || listPath.size() == 0) {
            callback.onRequestSuccess(new ArrayList<>());
            return;
        }
        //上传
        map.clear();
        // Keys are indexed by position, so two paths become "image[0]" and "image[1]", each mapped
        // to a File built from its path.
        for (int i = 0; i < listPath.size(); i++) {
            map.put("image[" + i + "]", new File(listPath.get(i)));
        }
        request.sendPost(Urls.UPLOAD, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                // An anonymous TypeToken subclass keeps the List<String> element type for Gson,
                // since a plain List.class would lose it; the parsed list goes through the
                // inherited checkList before the caller sees it.
                List<String> list = gson.fromJson(baseBack.getData(), new TypeToken<List<String>>() {
                }.getType());
                callback.onRequestSuccess(checkList(list));
            }

            @Override
            public void onFailedCall(int code, String msg) {
                // Failure shows the server message as a toast and then forwards the same code and
                // message, so callers should not toast the message again.
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    public void download(String url, String path, String filename, IBaseRequestImp<File> callback) {
        LogUtils.e("开始下载图片到本地");
        map.clear();
        // Creates any missing parent directories before the download writes into them; the result
        // of mkdirs is not checked.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A ".nomedia" file in the target directory tells Android's media scanner to skip the
        // folder, which keeps downloaded images out of the gallery.
        File nomedia = new File(path, ".nomedia");
        if (!nomedia.exists()) {
            // If the .nomedia file cannot be created, the error is only printed and the download
            // still goes ahead.
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The download helper receives the caller's callback directly, so no Gson parsing happens
        // here and the callback gets whatever File that helper produces.
        request.downLoadGet(url, path, filename, callback);
    }
    /**
     * 一、请求
     */

    //手机号码登录（密码登录）
    public void toLogin(String mobile, String password,
                        IBaseRequestImp<LoginBean> callback) {
        // Password login sends app_id, mobile and password, and the data field of a successful
        // reply is parsed into a LoginBean.
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", mobile);
        map.put("password", password);

        request.sendPost(Urls.LOGIN_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                LoginBean loginBean = gson.fromJson(baseBack.getData(), LoginBean.class);
                callback.onRequestSuccess(loginBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //发送验证码
    public void sendCode(String mobile, int type,
                         IBaseRequestImp<BaseBack> callback) {
        // The int type is sent as given, and the caller receives the whole BaseBack without any
        // parsing.
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", mobile);
        map.put("type", type);

        request.sendPost(Urls.SEND_CODE_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //注册
    public void toRegister(String mobile, String code, String password,
                           IBaseRequestImp<BaseBack> callback) {
        // Registration sends the SMS code with mobile and password and passes the raw BaseBack
        // back on success.
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("password", password);

        request.sendPost(Urls.RIGISTER_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //获取用户信息
    public void mineData(IBaseRequestImp<MineDataBean> callback) {
        // The request is sent with an emptied map, so it adds no parameters of its own.
        map.clear();

        request.sendGet(Urls.MINE_DATA_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                MineDataBean mineDataBean = gson.fromJson(baseBack.getData(), MineDataBean.class);
                callback.onRequestSuccess(mineDataBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                // Unlike most methods here, a failure to load user info is forwarded without a
                // toast.
                callback.onRequestError(code, msg);
            }
        });
    }

    //收藏列表
    public void collectData(int page, IBaseRequestImp<CollectBean> callback) {
        map.clear();
        // The page number is the only field sent.
        map.put("page", page);

        request.sendPost(Urls.COLLECT_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                CollectBean collectBean = gson.fromJson(baseBack.getData(), CollectBean.class);
                callback.onRequestSuccess(collectBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //验证验证码
    public void checkCode(String mobile, String code,
                          IBaseRequestImp<ObjectBean> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", mobile);
        map.put("code", code);

        request.sendPost(Urls.CHECK_CODE_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                // The verification reply's data is parsed into an ObjectBean.
                ObjectBean checkCodeBean = gson.fromJson(baseBack.getData(), ObjectBean.class);
                callback.onRequestSuccess(checkCodeBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //修改密码
    public void forgetPassWord(String user_id, String password,
                               IBaseRequestImp<BaseBack> callback) {
        map.clear();
        // This step identifies the account by user_id rather than by mobile, and pairs it with the
        // new password.
        map.put("user_id", user_id);
        map.put("password", password);

        request.sendPost(Urls.FORGET_PASSWORD_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //修改用户信息
    public void editMineData(TreeMap<String, Object> map, IBaseRequestImp<BaseBack> callback) {

        // The parameter named map hides the shared field; it is neither cleared nor added to here,
        // so the caller owns and fully builds the body that is sent.
        request.sendPost(Urls.EDIT_MINE_DATA_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //播课列表
    public void playList(int page, IBaseRequestImp<PlayBean> callback) {
        map.clear();
        // Sent as a GET with app_id and page.
        map.put("app_id", "YOUR_APP_ID");
        map.put("page", page);

        request.sendGet(Urls.PLAY_LIST_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                PlayBean playBean = gson.fromJson(baseBack.getData(), PlayBean.class);
                callback.onRequestSuccess(playBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //播课详情列表
    public void playDetail(String broatcast_id, IBaseRequestImp<PlayDetailBean> callback) {
        map.clear();
        // The key is spelled "broatcast_id" and must stay that way, because the same spelling is
        // sent by the comment methods too.
        map.put("broatcast_id", broatcast_id);

        request.sendGet(Urls.PLAY_DETAIL_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                PlayDetailBean detailBean = gson.fromJson(baseBack.getData(), PlayDetailBean.class);
                callback.onRequestSuccess(detailBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //评论列表
    public void commentList(String broatcast_id, int page, IBaseRequestImp<List<CommunityBean.DataBean>> callback) {
        map.clear();
        map.put("broatcast_id", broatcast_id);
        map.put("page", page);

        request.sendGet(Urls.COMMENT_LIST_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                CommunityBean communityBean = gson.fromJson(baseBack.getData(), CommunityBean.class);
                // Only the inner data list of CommunityBean reaches the caller, so any other
                // fields of the reply are dropped.
                callback.onRequestSuccess(communityBean.getData());
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //发布评论
    public void pushComment(String broatcast_id, String content,
                            IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("broatcast_id", broatcast_id);
        map.put("content", content);

        // Posting a comment goes out through sendGet, carrying broatcast_id and content as its
        // parameters.
        request.sendGet(Urls.COMMENT_PUSH_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //获取开关的状态
    public void bgSwitch(IBaseRequestImp<SwitchBean> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");

        request.sendGet(Urls.BG_SWITCH, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                // The switch state is parsed into a SwitchBean from the data field.
                SwitchBean switchBean = gson.fromJson(baseBack.getData(), SwitchBean.class);
                callback.onRequestSuccess(switchBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //设置为VIP
    public void setVip(String isVip, IBaseRequestImp<BaseBack> callback) {
        map.clear();
        // Sends only is_vip to Urls.VIP, which is the same request setLoginVip builds.
        map.put("is_vip", isVip);

        request.sendPost(Urls.VIP, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    /**
     * This method repeats setVip field for field and endpoint for endpoint.
     */
    public void setLoginVip(String isVip, IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("is_vip", isVip);
        request.sendPost(Urls.VIP, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

//    未登录的微信支付
    public void setNotLoginVip(String device_id, String money, String apktype, IBaseRequestImp<BaseBack> callback) {
        // Identifies the buyer by device_id and not by a logged-in user; NOTLOGINVIP holds the
        // same address string as WX_PAY, and the fields sent match setWxPay.
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("device_id", device_id);
        // The same fixed expiry timestamp string is sent by each of the three payment methods.
        map.put("vip_expired_at", "4095452713");//VIP过期的时间戳
        map.put("order_amount", money);
        map.put("body", apktype);
        request.sendPost(Urls.NOTLOGINVIP, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }


    //获取该设备的所有VIP类型
    public void getAllVip(String device_id, IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        // The caller gets the raw BaseBack and must parse the VIP list itself; a failure is
        // forwarded without a toast.
        map.put("device_id", device_id);
        request.sendPost(Urls.getVipData, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                callback.onRequestError(code, msg);
            }
        });
    }

    //获取文件的网页地址
    public void getWebUrl(String ossFileUrl, String _w_userid, IBaseRequestImp<BaseBack> callback) {
        map.clear();
        // Sends the file address and user id to the getWebURLs endpoint, which is not built from
        // HOST; failure gives no toast.
        map.put("ossFileUrl", ossFileUrl);
        map.put("_w_userid", _w_userid);

        request.sendPost(Urls.getWebURLs, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                callback.onRequestError(code, msg);
            }
        });
    }

    //微信支付
    public void setWxPay(String device_id, String money, String apktype, IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("device_id", device_id);
        map.put("vip_expired_at", "4095452713");//VIP过期的时间戳
        map.put("order_amount", money);
        map.put("body", apktype);
        // The WeChat and Alipay methods build identical fields and differ only in the endpoint
        // they post to.
        request.sendPost(Urls.WX_PAY, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    //支付宝支付
    public void setZfbPay(String device_id, String money, String apktype, IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("device_id", device_id);
        map.put("vip_expired_at", "4095452713");//VIP过期的时间戳
        map.put("order_amount", money);
        map.put("body", apktype);
        // Posts the same order fields as setWxPay, but to ZFB_PAY.
        request.sendPost(Urls.ZFB_PAY, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                callback.onRequestError(code, msg);
            }
        });
    }

    public void statisticsOrder(String user_unique_id, String packagename, String money, String apktype, String payment, IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("user_unique_id", user_unique_id);
        map.put("package_name", packagename);
        // app_name and token are fixed values; the price, market and payment strings are sent
        // exactly as the caller passes them.
        map.put("app_name", "PPT");
        map.put("price", money);
        map.put("market", apktype);
        map.put("payment", payment);
        map.put("token", "YOUR_STATS_TOKEN");

        request.sendPost(Urls.VIPSTATISTICS, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                // Order statistics fail without a toast, so the user is not interrupted when
                // reporting fails.
                callback.onRequestError(code, msg);
            }
        });
    }
    public void downLoadStatistics(String user_unique_id, String packageName, String market, IBaseRequestImp<BaseBack> callback) {
        map.clear();
        map.put("user_unique_id", user_unique_id);
        map.put("package_name", packageName);
        // Download statistics report the market and package name with the same fixed token, and a
        // failure is likewise forwarded without a toast.
        map.put("market", market);
        map.put("token", "YOUR_STATS_TOKEN");
        request.sendPost(Urls.DOWNLOADSTATISTICS, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack baseBack) {
                callback.onRequestSuccess(baseBack);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                callback.onRequestError(code, msg);
            }
        });
    }
}
