package com.seltarel.ppt.beans;

/**
 * 会员信息, stored as JSON under "MEMBER"/"MEMBER_KEY": the user info get_user_info answers.
 */
public class Member extends MineDataBean.UserInfoBean {
}
