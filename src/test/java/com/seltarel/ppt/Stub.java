package com.seltarel.ppt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * The stub server the tests' app talks to: started once on the "ppt.server" setting's port, with
 * its data under target/stub-data.
 */
public final class Stub {

    public static final Path DATA = Paths.get("target", "stub-data").toAbsolutePath();

    private static StubServer server;

    public static void start() {
        try {
            server = StubServer.start(DATA, URI.create(System.getProperty("ppt.server")).getPort());
        } catch (BindException alreadyServing) {
            // started earlier in this JVM
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Takes the server away, as when the network is gone; start brings it back. */
    public static void stop() {
        server.stop();
    }

    /** Clears the data folder. */
    public static void reset() {
        try (Stream<Path> files = Files.exists(DATA) ? Files.walk(DATA) : Stream.empty()) {
            files.sorted(Comparator.reverseOrder()).filter(file -> !file.equals(DATA)).forEach(file -> file.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Path file(String name) {
        return DATA.resolve(name);
    }

    /** Puts an object into the stub's storage. */
    public static void put(String key, byte[] bytes) {
        try {
            Path object = file("oss/" + key);
            Files.createDirectories(object.getParent());
            Files.write(object, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Idles the main looper until done holds (network answers come on other threads), for at most 5 s. */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
