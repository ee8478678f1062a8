package com.seltarel.ppt.beans

import com.google.gson.Gson
import okhttp3.Response

/**
 * The document service's getUrl answer; redirect_url is the address that shows the document.
 */
data class BodyBean(val code: Int, val msg: String?, val redirect_url: String?) {

    companion object {
        /**
         * The answer read from json; null when the service failed, answered something else or gave
         * no address.
         */
        fun of(response: Response, json: String): BodyBean? =
            if (!response.isSuccessful) null
            else runCatching { Gson().fromJson(json, BodyBean::class.java) }.getOrNull()?.takeIf { it.redirect_url != null }
    }
}
