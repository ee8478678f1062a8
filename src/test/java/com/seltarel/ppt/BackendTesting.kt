package com.seltarel.ppt

import android.os.Looper
import android.view.View
import java.nio.file.Files
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/** Idles the main looper until the condition holds, for up to 5 s. */
fun await(condition: () -> Boolean) = Stub.await(condition)

/** One click, then a frame: ButterKnife's listeners take one click per frame. */
fun click(view: View) {
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A JSON file of the stub server's data folder, null when missing. */
fun stubData(name: String): Any? = Stub.file(name).let { if (Files.exists(it)) StubServer.parseJson(Files.readString(it)) else null }

@Suppress("UNCHECKED_CAST")
fun stubMap(name: String): Map<String, Any?> = stubData(name) as Map<String, Any?>? ?: emptyMap()

/** Runs block with the server out of reach, then brings it back; gives what crashed meanwhile. */
fun offline(block: () -> Unit): List<Throwable> {
    val crashes = mutableListOf<Throwable>()
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
    Stub.stop()
    try {
        block()
    } finally {
        Stub.start()
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }
    return crashes
}
