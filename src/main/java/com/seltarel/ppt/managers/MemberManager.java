/*
 * Reads the member JSON saved under MEMBER/MEMBER_KEY and parses it with Gson; a null result or
 * any exception gives a new empty Member, so callers never get null.
 */
package com.seltarel.ppt.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.beans.Member;

/**
 * 会员管理员
 */

public class MemberManager {

    /**
     * 获取会员信息
     */
    public static Member getMember(Context context) {
        try {
            String member = SPUtil.getString(context, "MEMBER", "MEMBER_KEY");
            Member m = new Gson().fromJson(member, Member.class);
            if (m != null)
                return m;
            else
                return new Member();
        } catch (Exception e) {
            e.printStackTrace();
            return new Member();
        }
    }
}
