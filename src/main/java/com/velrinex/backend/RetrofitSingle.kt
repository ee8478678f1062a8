package com.velrinex.backend

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The one Retrofit of the backend; with the "ppt.server" setting it talks to that server instead.
 */
object RetrofitSingle {

    private val baseUrl = System.getProperty("ppt.server")?.let { "$it/" } ?: "https://backend.velrinex.example/"

    private val json = Json { ignoreUnknownKeys = true }

    val client: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
}
