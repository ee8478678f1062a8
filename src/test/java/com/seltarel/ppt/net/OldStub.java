package com.seltarel.ppt.net;



import com.seltarel.ppt.Stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

/**
 * The tests' side of the older backend's stub: its data files under old/, the SMS codes it prints,
 * and waiting for the answers, which come on the main looper.
 */
public final class OldStub {

    public static void write(String name, String json) {
        try {
            Path file = Stub.file("old/" + name);
            Files.createDirectories(file.getParent());
            Files.writeString(file, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A data file, parsed. */
    public static Object read(String name) {
        try {
            return StubServer.parseJson(Files.readString(Stub.file("old/" + name)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Courses 1..count, "课程 N", in courses.json. */
    public static void courses(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"课程 ").append(i)
                    .append("\",\"pic\":\"uploads/").append(i).append(".png\",\"info\":\"第 ").append(i).append(" 课\",\"video\":\"uploads/").append(i).append(".mp4\"}");
        }
        write("courses.json", json.append("]").toString());
    }

    /** The SMS code the stub prints while the action runs (it waits for it). */
    public static String smsCode(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Pattern line = Pattern.compile("SMS code for \\d+: (\\d+)");
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void write(byte[] bytes, int from, int length) {
                super.write(bytes, from, length);
                console.write(bytes, from, length);
            }
        });
        try {
            action.run();
            Stub.await(() -> line.matcher(printed.toString(StandardCharsets.UTF_8)).find());
        } finally {
            System.setOut(console);
        }
        Matcher code = line.matcher(printed.toString(StandardCharsets.UTF_8));
        code.find();
        return code.group(1);
    }
}
