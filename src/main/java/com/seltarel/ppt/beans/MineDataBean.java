/*
 * Wraps the user info from get_user_info; Member extends UserInfoBean to store the same fields.
 */
package com.seltarel.ppt.beans;

/**
 * get_user_info's data.
 */
public class MineDataBean {

    private UserInfoBean user_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {
        private String nickname;
        /**
         * Kept as the text the service sends, not as a boolean.
         */
        private String is_vip;

        public String getNickname() {
            return nickname;
        }

        public String getIs_vip() {
            return is_vip;
        }
    }
}
