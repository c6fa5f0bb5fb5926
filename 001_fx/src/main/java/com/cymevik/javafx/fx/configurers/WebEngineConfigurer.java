/*
 * Sets up the WebView that hosts the JavaScript front end. It loads the page from the appUri
 * system property or from the bundled static/index.html. It sends JS console output to the log and
 * opens popups in new windows. Once the page finishes loading, it creates a JobFileService with a
 * file dialog helper and a PDF printer and exposes it to the page as window.jobFileService. The
 * same static instance serves file drops, which are ignored until that first successful load.
 */
package com.cymevik.javafx.fx.configurers;

import com.sun.javafx.webkit.WebConsoleListener;
import com.cymevik.javafx.fx.service.JobFileService;
import com.cymevik.javafx.fx.utils.FileWorker;
import com.cymevik.javafx.fx.utils.PdfPrinter;

import java.io.File;
import java.util.Objects;

import javafx.concurrent.Worker;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WebEngineConfigurer {

    private static Logger logger = LogManager.getLogger(WebEngineConfigurer.class);

    /**
     * Read once when the class initializes. The default is computed even when the property is set,
     * so a missing static/index.html fails initialization either way.
     */
    private static String appUri = System.getProperty("appUri", getDefaultAppURI());
    /**
     * Replaced with a new instance each time a page load succeeds.
     */
    private static JobFileService jobFileService;

    private static String getDefaultAppURI() {
        return Objects.requireNonNull(WebEngineConfigurer.class.getClassLoader().getResource("static/index.html")).toExternalForm();
    }

    public static void configure(WebView webView) {
        WebEngine webEngine = webView.getEngine();

        webEngine.setJavaScriptEnabled(true);

        /* Loading main js application (from resources unless the appUri property is set) */
        webEngine.load(appUri);

        configureJSConsoleListener();
        configureDragAndDrop(webView, webEngine);
        configurePopUps(webEngine);

        webEngine.getLoadWorker().stateProperty().addListener(
                (observable, oldState, newState) -> {
                    logger.info("worker state: " + newState);
                    if (newState == Worker.State.SUCCEEDED) {
                        // Setting a member on the page's window object makes the Java service
                        // callable from JavaScript under that name.
                        JSObject window = (JSObject) webEngine.executeScript("window");
                        jobFileService = new JobFileService(
                                new FileWorker(webView.getScene().getWindow()),
                                new PdfPrinter(webView.getScene().getWindow(), webView.getEngine()));
                        window.setMember("jobFileService", jobFileService);
                        // Marks the page so its own scripts and styles can tell it is running
                        // inside the desktop app.
                        webEngine.executeScript("document.body.classList.add('javafx-app');");
                    }
                });
    }

    private static void configureJSConsoleListener() {
        // The default listener is global, so it also logs console messages from popup WebViews.
        // The source id is ignored.
        WebConsoleListener.setDefaultListener(
                (webView, message, lineNumber, sourceId) -> logger.info(String.format("JS console: %s[at %d]", message, lineNumber)));
    }

    private static void configureDragAndDrop(WebView webView, WebEngine webEngine) {
        webView.setOnDragDropped((DragEvent event) -> {
            logger.info("Drop event");
            Dragboard db = event.getDragboard();
            // jobFileService is set once the page has loaded.
            if (db.hasFiles() && jobFileService != null) {
                // Only the first file is used when several are dropped.
                File file = db.getFiles().get(0);

                String fileContent = jobFileService.loadFile(file);
                // Null when the file could not be read; the page keeps what it shows.
                if (fileContent == null) {
                    return;
                }
                // The contents are inserted unquoted as the JSON value of "contents", so they must
                // already be JSON text. Only the name is escaped: a file named a"b gives {"name":
                // "a\"b", "contents": ...}.
                fileContent = fileContent.replaceAll("\n", " ");
                fileContent = String.format("{\"name\": %s, \"contents\": %s}", toJsonString(file.getName()), fileContent);

                JSObject window = (JSObject) webEngine.executeScript("window");
                // setFile receives the JSON as a string, not as a parsed object.
                window.call("setFile", fileContent);

                logger.info("drag and drop event finished, file path: " + file.getPath());
            }
        });
    }

    private static String toJsonString(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void configurePopUps(WebEngine webEngine) {
        // For each popup request it opens a new decorated window with the app icon and a
        // JavaScript-enabled WebView. The popup page loads in the engine that is returned. The
        // requested popup features are ignored.
        webEngine.setCreatePopupHandler(new Callback<PopupFeatures, WebEngine>() {
            @Override
            public WebEngine call(PopupFeatures popupFeatures) {
                Stage stage = new Stage(StageStyle.DECORATED);
                stage.getIcons().add(new Image(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream("icons/gbj_128.png"))));
                WebView webView = new WebView();
                webView.getEngine().setJavaScriptEnabled(true);
                stage.setScene(new Scene(webView));
                stage.show();
                return webView.getEngine();
            }
        });
    }
}
