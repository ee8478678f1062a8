/*
 * Carries the access token that password login answers with.
 */
package com.seltarel.ppt.beans;

/**
 * login_by_password's data.
 */
public class LoginBean {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
