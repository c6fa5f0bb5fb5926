package com.cymevik.javafx.fx;

import static com.cymevik.javafx.fx.FxTestSupport.onFx;
import static com.cymevik.javafx.fx.FxTestSupport.script;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

class ApplicationTest {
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
        script(stage, "setFile(JSON.stringify({name: 'a.gbrjob', contents: {GeneralSpecs: {ProjectId: {Name: 'B1'}}}}))");
        assertEquals("B1", script(stage, "JSON.parse(editor.value).GeneralSpecs.ProjectId.Name"));

        script(stage, "editor.value += ' '; editor.dispatchEvent(new Event('input'))");
        assertTrue(onFx(stage::getTitle).endsWith("*"));

        // a file that is not JSON shows an error and keeps the job
        script(stage, "setFile('{\"name\": \"b.gbrjob\", \"contents\": not json}')");
        assertNotEquals("", script(stage, "statusLine.textContent"));
        assertEquals("B1", script(stage, "JSON.parse(editor.value).GeneralSpecs.ProjectId.Name"));
        onFx(() -> { stage.hide(); return null; });
    }

    @Test
    void closeAsksInThePagesLanguageOnlyWithUnsavedChanges() throws Exception {
        Stage stage = FxTestSupport.startApp();
        script(stage, "jobFileService.setLanguage('fr'); jobFileService.setHasUnsavedChanges(true)");
        assertEquals("Modifications non enregistrées", requestClose(stage, ButtonType.CANCEL));
        assertTrue(onFx(stage::isShowing));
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
        Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        DialogPane pane = FxTestSupport.await(() -> Window.getWindows().stream()
                .filter(window -> window.getScene().getRoot() instanceof DialogPane)
                .map(window -> (DialogPane) window.getScene().getRoot())
                .findFirst().orElse(null), "the close dialog");
        onFx(() -> { ((Button) pane.lookupButton(answer)).fire(); return null; });
        return pane.getHeaderText();
    }
}
