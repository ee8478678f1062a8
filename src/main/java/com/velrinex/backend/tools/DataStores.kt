/*
 * Gives a context two DataStores: a preferences store for backend settings and a file store that
 * keeps the product list as JSON through ProductsSerializer. Both stores come from top-level
 * property delegates, so repeated calls hand back the same store for the same file name rather
 * than opening it twice.
 */
package com.velrinex.backend.tools

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.dataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.velrinex.backend.entity.response.Product
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.json.Json

private val Context.backendDataStore by preferencesDataStore(name = "contrast_backend")

// 商品列表，以 JSON 保存
private object ProductsSerializer : Serializer<List<Product>> {
    // A missing file reads as an empty product list.
    override val defaultValue: List<Product> = emptyList()

    // Reads the whole file as UTF-8 text and decodes it, so malformed JSON throws out of the read.
    override suspend fun readFrom(input: InputStream): List<Product> =
        Json.decodeFromString(input.readBytes().decodeToString())

    override suspend fun writeTo(t: List<Product>, output: OutputStream) =
        output.write(Json.encodeToString(t).encodeToByteArray())
}

private val Context.productsStore by dataStore("contrast_products.json", ProductsSerializer)

fun Context.getDataStore(): DataStore<Preferences> = backendDataStore

fun getProductsDataStore(context: Context): DataStore<List<Product>> = context.productsStore
