package example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;

/**
 * Runs GameActivity under Robolectric against the backend stand-in and presses the steps given as
 * arguments: a job label of GameActivity (init, login, ...), or, on the SDK screen or dialog in
 * front, type:VIEW_ID=TEXT, code:VIEW_ID=EMAIL (the code the stand-in mailed to EMAIL) and
 * click:VIEW_ID (view ids by resource name). After each step it idles
 * the main looper while the SDK works and prints the screen or dialog that opened.
 */
public class ExampleMain {
    public static void main(String[] args) throws Exception {
        System.setProperty("example.steps", String.join(" ", args));
        Backend.ensureStarted();
        Result result = new JUnitCore().run(Request.runner(new RobolectricTestRunner(Program.class)));
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Program {
        @Test
        public void run() throws Exception {
            Backend.ensureStarted();
            GameDriver driver = new GameDriver();
            for (String step : System.getProperty("example.steps", "").trim().split("\\s+")) {
                if (!step.isEmpty()) {
                    driver.press(step);
                }
            }
        }
    }
}
