/*
 * Holds every endpoint address as a static constant, and each address is routed through local so
 * that a "ppt.server" system property can redirect all of them. The constants are computed when
 * the class first loads, so the property must be set before anything touches Urls. Most API
 * endpoints are built from HOST and follow it; the payment, document and statistics addresses are
 * full strings passed to local on their own.
 */
package com.seltarel.ppt.net;

public class Urls {

    /**
     * The same path on the local stub server when the "ppt.server" setting (a system property
     * such as http://127.0.0.1:8080) is given; else the address itself.
     */
    public static String local(String address) {
        String server = System.getProperty("ppt.server");
        int path = address.indexOf('/', "https://".length());
        return server == null ? address : server + (path < 0 ? "" : address.substring(path));
    }

    //全局配置
    public static final String HOST = local("https://www.backend.example/index/Api/");

    //图片host
    public static final String IMG_HOST = local("https://www.backend.example/");
    /**
     * This address has no slash after the host, so the index is -1 and it maps to the bare server
     * value.
     */
    public static final String IMG_HOST_TWO = local("https://www.backend.example");

    /**
     * 一、请求
     */

    //手机号码登录（密码登录）
    public static final String LOGIN_URL = Urls.HOST + "login_by_password";

    //发送验证码
    public static final String SEND_CODE_URL = Urls.HOST + "send_sms_code";

    //注册
    public static final String RIGISTER_URL = Urls.HOST + "register";

    //获取用户信息
    public static final String MINE_DATA_URL = Urls.HOST + "get_user_info";

    //收藏列表
    public static final String COLLECT_URL = Urls.HOST + "get_collect_broatcasts";

    //验证验证码
    public static final String CHECK_CODE_URL = Urls.HOST + "find_password_step1";

    //修改密码
    public static final String FORGET_PASSWORD_URL = Urls.HOST + "find_password_step2";

    //修改用户信息
    public static final String EDIT_MINE_DATA_URL = Urls.HOST + "edit_user_info";

    //播课列表
    public static final String PLAY_LIST_URL = Urls.HOST + "broatcast_list";

    //播课详细列表
    public static final String PLAY_DETAIL_URL = Urls.HOST + "broatcast_info";

    //评论列表
    public static final String COMMENT_LIST_URL = Urls.HOST + "comment_list";

    //发布评论
    public static final String COMMENT_PUSH_URL = Urls.HOST + "comments";

    //获取开关的状态
    public static final String BG_SWITCH = Urls.HOST + "get_param_value";

    //设置为VIP
    public static final String VIP = Urls.HOST + "set_vip";

    //上传文件
    public static final String UPLOAD = Urls.HOST + "app/tool/uploadImage";

    //微信支付
    public static final String WX_PAY = local("https://www.backend.example/index/Pay/wx_pay");

    //支付宝支付
    public static final String ZFB_PAY = local("https://www.backend.example/index/Pay/ali_pay");

    /**
     * This document endpoint sits on a different host from HOST, but still goes through local.
     */
    public static final String getWebURLs = local("https://docs.example/wps/v1/3rd/file/getUrl");

    /**
     * The statistics endpoints use their own host, so setting ppt.server redirects them along with
     * everything else.
     */
    public static final String DOWNLOADSTATISTICS = local("https://stats.example/download_statistics");
    //未登录的微信支付
    public static final String NOTLOGINVIP = local("https://www.backend.example/index/Pay/wx_pay");

    /**
     * This address spells out the same prefix as HOST instead of being built from it.
     */
    public static final String getVipData = local("https://www.backend.example/index/Api/get_device_vip");

    //统计VIP类型的订单数据
    public static final String VIPSTATISTICS = local("https://stats.example/post_order");

    /**
     * Like getWebURLs, this address lives on the document host.
     */
    public static final String SAVEFILE = local("https://docs.example/wps/v1/3rd/file/file_rename");
}
