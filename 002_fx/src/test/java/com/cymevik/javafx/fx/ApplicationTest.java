package com.cymevik.javafx.fx;

import static com.cymevik.javafx.fx.FxTestSupport.onFx;
import static com.cymevik.javafx.fx.FxTestSupport.script;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
