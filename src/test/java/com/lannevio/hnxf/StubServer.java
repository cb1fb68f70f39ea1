/*
 * start() launches the server script at most once per JVM, marked by a system property, and fails
 * when port 8080 is already answering; the script's output goes to the log, and a shutdown hook
 * ends the process when the JVM exits. lastCode() then scans that log.
 */
package com.lannevio.hnxf;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the petition server's stand-in (stubs/server) once per JVM, beside the app, and reads
 * the SMS codes that it prints.
 */
public final class StubServer {

    private static final File LOG = new File("target/stub-server.log");

    private StubServer() {
    }

    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        if (listening()) {
            throw new IllegalStateException("port 8080 is taken: stop the other server first");
        }
        try {
            final Process process = new ProcessBuilder("bash", "stubs/server/start.sh")
                    .redirectErrorStream(true).redirectOutput(LOG).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls up to 600 times with 100 ms sleeps, about a minute plus the connect timeouts.
            for (int i = 0; i < 600 && !listening(); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!listening()) {
            throw new IllegalStateException("the stub server did not start: see " + LOG);
        }
        System.setProperty("stubserver.started", "true");
    }

    /** The last SMS code that the server printed for this phone. */
    public static String lastCode(String phone) throws Exception {
        String log = new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        // A log line such as for 13700001230 (purpose 1): 123456 yields 123456; the last match is
        // returned, or null when the phone has none.
        Matcher m = Pattern.compile("for " + Pattern.quote(phone) + " \\(purpose \\d+\\): (\\d{6})").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 8080), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
