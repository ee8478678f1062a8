package com.seltarel.ppt.beans

/**
 * The document service's getUrl answer; redirect_url is the address that shows the document.
 */
data class BodyBean(val code: Int, val msg: String?, val redirect_url: String?)
