/*
 * Starts the app host as a JUnit run, passes the display state and the consent flag through system
 * properties, and turns the test result into the exit code.
 */
package pl.zenteno.android.musicbox.launcher;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.Arrays;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command: runs the app in {@link AppHost}, with Robolectric as its Android host.
 * Argument {@code --accept-consent}: without a display, taps the consent screen's button.
 */
public class Launch {

    public static void main(String[] args) {
        // Robolectric's runner sets java.awt.headless=true when it loads, so AWT is set up first.
        boolean display = !GraphicsEnvironment.isHeadless();
        if (display) {
            Toolkit.getDefaultToolkit();
        }
        // AppHost reads both values through Boolean.getBoolean, so they must be set before the run
        // starts.
        System.setProperty("launcher.display", String.valueOf(display));
        System.setProperty("launcher.acceptConsent",
                String.valueOf(Arrays.asList(args).contains("--accept-consent")));
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        // The exit code is 1 when the run failed; System.exit also ends AWT threads that would
        // otherwise keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
