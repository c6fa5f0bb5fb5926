package com.cymevik.javafx.fx;

import static com.cymevik.javafx.fx.FxTestSupport.onFx;
import static com.cymevik.javafx.fx.FxTestSupport.script;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.stage.Stage;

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
}
