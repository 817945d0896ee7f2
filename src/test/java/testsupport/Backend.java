package testsupport;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the backend stand-in (stubs/server/BackendStub.java) on the 127.0.0.1 port that the SDK's
 * local settings (src/main/assets/sf_sdk_config.json) name, unless it already answers there; it is
 * stopped when the JVM exits.
 */
public final class Backend {
    /**
     * Read once, at class load, from the config file.
     */
    public static final int PORT = port();
    public static final String URL = "http://127.0.0.1:" + PORT;

    private Backend() {
    }

    /**
     * Synchronized so that callers racing each other cannot start two processes.
     */
    public static synchronized void ensureStarted() throws Exception {
        // Any listener on the port counts; its identity is not checked.
        if (answers()) {
            return;
        }
        // The running JDK's own launcher; handing it a .java file runs that file in source mode.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process process = new ProcessBuilder(java, "stubs/server/BackendStub.java", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/backend-stub.log")).start();
        // Destroys the child process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 300 times at 100 ms, about 30 s in total.
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
        if (!answers()) {
            throw new IllegalStateException("the backend stand-in did not start: see target/backend-stub.log");
        }
    }

    /** Calls one of the stand-in's /stub/ control paths and returns its body. */
    public static String control(String pathAndQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + pathAndQuery).openConnection();
        // getInputStream throws an IOException on HTTP error statuses, so only success bodies are
        // returned.
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static int port() {
        try {
            String settings = new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("src/main/assets/sf_sdk_config.json")), "UTF-8");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("127\\.0\\.0\\.1:(\\d+)").matcher(settings);
            // With no match, or an unreadable file, the port falls back to 18765.
            return m.find() ? Integer.parseInt(m.group(1)) : 18765;
        } catch (IOException e) {
            return 18765;
        }
    }

    private static boolean answers() {
        // A plain TCP connect that is closed straight away; nothing is sent.
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
