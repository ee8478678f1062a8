package com.seltarel.ppt.beans;

/**
 * find_password_step1's data: the account whose password step 2 changes.
 */
public class ObjectBean {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
