package testsupport;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the backend stand-in (stubs/server/BackendStub.java) on 127.0.0.1:18765, the address the
 * SDK's local settings name, unless it already answers there; it is stopped when the JVM exits.
 */
public final class Backend {
    public static final String URL = "http://127.0.0.1:18765";

    private Backend() {
    }

    public static synchronized void ensureStarted() throws Exception {
        if (answers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process process = new ProcessBuilder(java, "stubs/server/BackendStub.java", "18765")
                .redirectErrorStream(true).redirectOutput(new File("target/backend-stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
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
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 18765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
