/*
 * Sets up the web view that hosts the editor page: it loads the page, logs the page's console
 * output, opens pop-ups in new windows and handles files dropped on the view. When a load
 * succeeds, it creates a JobFileService around a file dialog helper and a PDF printer and binds it
 * to the page as window.jobFileService, so page scripts can call into Java. The same service, kept
 * in a static field, serves dropped files, which are handed to the page's setFile function as JSON
 * text.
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
import org.json.JSONObject;

public class WebEngineConfigurer {
    private static Logger logger = LogManager.getLogger(WebEngineConfigurer.class);
    /**
     * The default is computed even when the appUri system property is set, so the bundled
     * static/index.html must be on the classpath for this class to initialize.
     */
    private static String appUri = System.getProperty("appUri", getDefaultAppURI());

    private static JobFileService jobFileService;

    private static String getDefaultAppURI() {
        return Objects.requireNonNull(WebEngineConfigurer.class.getClassLoader().getResource("static/index.html")).toExternalForm();
    }

    public static void configure(WebView webView) {
        WebEngine webEngine = webView.getEngine();
        webEngine.setJavaScriptEnabled(true);
        webEngine.load(appUri);
        configureJSConsoleListener();
        configureDragAndDrop(webView, webEngine);
        configurePopUps(webEngine);

        webEngine.getLoadWorker()
                .stateProperty()
                .addListener((observable, oldState, newState) -> {
                    logger.info("worker state: " + newState);
                    // Every successful load, including a reload, builds a fresh service, so the
                    // current job file is forgotten and the page gets the new instance.
                    if (newState == Worker.State.SUCCEEDED) {
                        JSObject window = (JSObject) webEngine.executeScript("window");
                        jobFileService = new JobFileService(new FileWorker(webView.getScene().getWindow()), new PdfPrinter(webView.getScene().getWindow(), webView.getEngine()));
                        window.setMember("jobFileService", jobFileService);
                        // mark the page as running inside the JavaFX application
                        webEngine.executeScript("document.body.classList.add('javafx-app');");
                    }
                });
    }

    private static void configureJSConsoleListener() {
        WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) ->
                logger.info(String.format("JS console: %s[at %d]", message, lineNumber)));
    }

    private static void configureDragAndDrop(WebView webView, WebEngine webEngine) {
        webView.setOnDragDropped(event -> {
            logger.info("Drop event");

            Dragboard db = event.getDragboard();
            // jobFileService is set once the page has loaded.
            if (db.hasFiles() && jobFileService != null){
                // Only the first dropped file is used. loadFile also makes it the current job file
                // and puts its path in the title.
                File file = db.getFiles().get(0);
                String fileContent = jobFileService.loadFile(file);
                // Null when the file could not be read; the page keeps what it shows.
                if (fileContent == null) {
                    return;
                }

                // All linebreaks ('\n') are replaced by spaces, as for files opened via load().
                // The resulting text is passed to window.setFile as a string argument.
                fileContent = fileContent.replaceAll("\n", " ");
                // For a file a.gbrjob holding {"x":1}, this yields {"name": "a.gbrjob",
                // "contents": {"x":1}}. The contents are not quoted, so the text is valid JSON
                // only when the file itself holds JSON.
                fileContent = String.format("{\"name\": %s, \"contents\": %s}", JSONObject.quote(file.getName()), fileContent);
                JSObject window = (JSObject) webEngine.executeScript("window");
                window.call("setFile", fileContent);

                logger.info("drag and drop event finished, file path: "+ file.getPath());
            }
        });
    }


    private static void configurePopUps(WebEngine webEngine) {
        // Each pop-up request opens a new decorated window with its own script-enabled web view
        // and returns that engine for the pop-up page. The requested features are ignored, and the
        // window gets neither the service binding nor drop handling.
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
