package com.velrinex.oss

import android.content.Context
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 对象存储客户端：列目录、临时地址、上传、删除、下载。
 * Every call blocks its caller while a worker thread does the network work, so the main thread may call it too.
 */
class OSSClouds(context: Context) {

    private val endpoint = (System.getProperty("ppt.server")?.let { "$it/oss/" } ?: "https://ppt-template.oss.example/").toHttpUrl()
    private val client = OkHttpClient()

    /**
     * Runs call on the worker thread and waits for it; fallback when it fails.
     */
    private fun <T> onWorker(fallback: T, call: () -> T): T = runCatching { worker.submit(Callable(call)).get() }.getOrDefault(fallback)

    private fun url(key: String): HttpUrl = endpoint.newBuilder().addPathSegments(key).build()

    /**
     * The keys under prefix, in key order; empty when the listing fails.
     */
    fun obtainList(prefix: String): List<String> = onWorker(emptyList()) {
        val request = Request.Builder().url(endpoint.newBuilder().addQueryParameter("prefix", prefix).build()).build()
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful) Json.decodeFromString<List<String>>(response.body!!.string()) else emptyList()
        }
    }

    /**
     * An address that serves the object.
     */
    fun obtainTemporary(key: String): String = url(key).toString()

    fun upLoading(key: String, bytes: ByteArray): Boolean = onWorker(false) {
        client.newCall(Request.Builder().url(url(key)).put(bytes.toRequestBody()).build()).execute().use { it.isSuccessful }
    }

    fun deleteFile(key: String): Boolean = onWorker(false) {
        client.newCall(Request.Builder().url(url(key)).delete().build()).execute().use { it.isSuccessful }
    }

    /**
     * Writes the object to localPath.
     */
    fun download(key: String, localPath: String): Boolean = onWorker(false) {
        client.newCall(Request.Builder().url(url(key)).build()).execute().use { response ->
            if (response.isSuccessful) File(localPath).outputStream().use { response.body!!.byteStream().copyTo(it) }
            response.isSuccessful
        }
    }

    private companion object {
        val worker = Executors.newCachedThreadPool()
    }
}
