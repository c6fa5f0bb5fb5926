/*
 * Tests that start the real window through FxTestSupport and drive its web page: scripts and
 * JavaFX events are posted to the JavaFX thread with onFx, and the results are checked against
 * page state and the stage title. The drop helper fires a file drop on the web view the way a file
 * manager drag would. The requestClose helper fires a close request without waiting for it, then
 * polls for the confirmation dialog's window and answers it. Each test hides or closes the stages
 * it started, because the toolkit stays up for the next test.
 */
package com.cymevik.javafx.fx;

import static com.cymevik.javafx.fx.FxTestSupport.onFx;
import static com.cymevik.javafx.fx.FxTestSupport.script;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.Toolkit;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationTest {
    @TempDir
    File dir;

    @Test
    void startShowsThePageWithJobFileService() throws Exception {
        Stage stage = FxTestSupport.startApp();
        assertEquals("object", script(stage, "typeof window.jobFileService"));
        assertEquals("Gerber Job Editor v2024.03", onFx(stage::getTitle));
        onFx(() -> { stage.hide(); return null; });
    }

    @Test
    void pageShowsADroppedFileAndAnEditMarksTheTitle() throws Exception {
        Stage stage = FxTestSupport.startApp();
        File job = new File(dir, "a.gbrjob");
        Files.writeString(job.toPath(), "{\"GeneralSpecs\": {\"ProjectId\": {\"Name\": \"B1\"}}}");
        drop(stage, job);
        assertEquals("B1", script(stage, "JSON.parse(editor.value).GeneralSpecs.ProjectId.Name"));

        // Setting value from a script fires no input event in the DOM, so one is dispatched by
        // hand. The page's input handling is what flags the unsaved edit and adds the trailing "*"
        // to the title.
        script(stage, "editor.value += ' '; editor.dispatchEvent(new Event('input'))");
        assertTrue(onFx(stage::getTitle).endsWith("*"));

        // a file that is not JSON shows an error and keeps the job
        script(stage, "setFile('{\"name\": \"b.gbrjob\", \"contents\": not json}')");
        // The error text depends on the page's language, so only a non-empty status line is
        // checked.
        assertNotEquals("", script(stage, "statusLine.textContent"));
        assertEquals("B1", script(stage, "JSON.parse(editor.value).GeneralSpecs.ProjectId.Name"));

        // a folder cannot be read: the drop is skipped and the page keeps the job
        drop(stage, dir);
        assertEquals("B1", script(stage, "JSON.parse(editor.value).GeneralSpecs.ProjectId.Name"));
        onFx(() -> { stage.hide(); return null; });
    }

    /** Drops the file on the window's web view, as a drag from a file manager does. */
    private static void drop(Stage stage, File file) throws Exception {
        onFx(() -> {
            // Dragboard has no public constructor, so the internal helper wraps a local clipboard
            // to build one that can carry the file list.
            Dragboard board = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard());
            ClipboardContent content = new ClipboardContent();
            content.putFiles(List.of(file));
            board.setContent(content);
            // The event carries zero coordinates and no gesture source, target or pick result;
            // only the dragboard's files and the COPY mode matter to the drop handling.
            stage.getScene().lookup("#webView").fireEvent(
                    new DragEvent(DragEvent.DRAG_DROPPED, board, 0, 0, 0, 0, TransferMode.COPY, null, null, null));
            return null;
        });
    }

    @Test
    void closeAsksInThePagesLanguageOnlyWithUnsavedChanges() throws Exception {
        Stage stage = FxTestSupport.startApp();
        script(stage, "jobFileService.setLanguage('fr'); jobFileService.setHasUnsavedChanges(true)");
        assertEquals("Modifications non enregistrées", requestClose(stage, ButtonType.CANCEL));
        assertTrue(onFx(stage::isShowing));
        // OK closes the stage, whereas CANCEL above left it showing.
        requestClose(stage, ButtonType.OK);
        assertFalse(onFx(stage::isShowing));

        Stage saved = FxTestSupport.startApp();
        script(saved, "jobFileService.setHasUnsavedChanges(false)");
        // returns at once, as no dialog waits for an answer
        onFx(() -> { saved.fireEvent(new WindowEvent(saved, WindowEvent.WINDOW_CLOSE_REQUEST)); return null; });
        assertFalse(onFx(saved::isShowing));
    }

    /** Fires a close request, answers the dialog that it shows and returns the dialog's header. */
    private static String requestClose(Stage stage, ButtonType answer) throws Exception {
        // runLater is used instead of onFx because the handler blocks in its dialog until a button
        // is pressed, so onFx would wait out its 30 s timeout.
        Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        // Window.getWindows must be read on the JavaFX thread, which is why the probe runs through
        // await; it yields null until a window whose root is a DialogPane appears.
        DialogPane pane = FxTestSupport.await(() -> Window.getWindows().stream()
                .filter(window -> window.getScene().getRoot() instanceof DialogPane)
                .map(window -> (DialogPane) window.getScene().getRoot())
                .findFirst().orElse(null), "the close dialog");
        onFx(() -> { ((Button) pane.lookupButton(answer)).fire(); return null; });
        return pane.getHeaderText();
    }
}
