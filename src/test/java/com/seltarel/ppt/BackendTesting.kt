package com.seltarel.ppt

import android.os.Looper
import android.view.View
import java.nio.file.Files
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/** Idles the main looper until the condition holds (network answers come on other threads), for up to 5 s. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** One click, then a frame: ButterKnife's listeners take one click per frame. */
fun click(view: View) {
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A JSON file of the stub server's data folder, null when missing. */
fun stubData(name: String): Any? = Stub.file(name).let { if (Files.exists(it)) StubServer.parseJson(Files.readString(it)) else null }

@Suppress("UNCHECKED_CAST")
fun stubMap(name: String): Map<String, Any?> = stubData(name) as Map<String, Any?>? ?: emptyMap()
