package com.cymevik.javafx.fx;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

/**
 * Starts the program's window on the JavaFX thread for the tests (needs a display, e.g. Xvfb).
 */
public final class FxTestSupport {
    static {
        Platform.startup(() -> { });
        // the close tests close windows; the toolkit must stay up for the next test
        Platform.setImplicitExit(false);
    }

    private FxTestSupport() {
    }

    public static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    /** Starts Application in a new stage and waits until the page has jobFileService. */
    public static Stage startApp() throws Exception {
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            new Application().start(s);
            return s;
        });
        String loaded = "!!document.body && document.body.classList.contains('javafx-app')";
        await(() -> engine(stage).executeScript(loaded), loaded);
        return stage;
    }

    public static Object script(Stage stage, String js) throws Exception {
        return onFx(() -> engine(stage).executeScript(js));
    }

    private static WebEngine engine(Stage stage) {
        return ((WebView) stage.getScene().lookup("#webView")).getEngine();
    }

    /** Polls the probe on the JavaFX thread until it gives something other than null or false. */
    public static <T> T await(Callable<T> probe, String what) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        T value;
        while ((value = onFx(probe)) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
        return value;
    }
}
