package com.seltarel.ppt.beans;

/**
 * get_param_value's data: the switch's value.
 */
public class SwitchBean {

    private String value;

    public String getValue() {
        return value;
    }
}
