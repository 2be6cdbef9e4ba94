package com.quadazo.android;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the backend stand-in (stubs/backend/server.py) on a free port of this machine for the tests,
 * points the app's server setting at it, and gives the tests its data file and its log.
 */
final class Backend {
    static final File SEED = new File("stubs/backend/data.json");
    private static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static Path data;

    private Backend() {
    }

    static synchronized void start() throws Exception {
        if (data != null) {
            return;
        }
        data = Files.createTempDirectory("backend").resolve("data.json");
        final Process server = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0",
                "--data", data.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        if (first == null || !first.startsWith("Serving on ")) {
            throw new IllegalStateException("backend stand-in did not start: " + first);
        }
        System.setProperty("quadazo.server", first.substring("Serving on ".length()));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    LOG.add(line);
                }
            } catch (IOException ignored) {
                // the server stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Puts the seed data back, so each test starts from the same data. */
    static void reset() throws IOException {
        Files.copy(SEED.toPath(), data, StandardCopyOption.REPLACE_EXISTING);
    }

    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
    }

    static void save(JSONObject changed) throws IOException {
        Files.write(data, changed.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Drops the data's top-level entries, so that the endpoints which read them answer 500. */
    static void without(String... keys) throws Exception {
        JSONObject changed = data();
        for (String key : keys) {
            changed.remove(key);
        }
        save(changed);
    }

    static JSONObject student() throws Exception {
        return data().getJSONArray("students").getJSONObject(0);
    }

    static File uploads() {
        return data.resolveSibling("uploads").toFile();
    }

    /** The codes that the server "sent" by SMS to the mobile, oldest first. */
    static List<String> codes(String mobile) {
        List<String> codes = new ArrayList<>();
        Pattern sms = Pattern.compile("SMS to " + mobile + ": code (\\d{4})");
        for (String line : LOG) {
            Matcher m = sms.matcher(line);
            if (m.matches()) {
                codes.add(m.group(1));
            }
        }
        return codes;
    }
}
