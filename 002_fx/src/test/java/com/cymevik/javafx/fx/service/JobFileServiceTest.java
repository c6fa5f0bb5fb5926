/*
 * Tests JobFileService with a FileWorker subclass that answers the open and save dialogs with a
 * preset file and counts how often they are asked for. All service calls go through onFx, and the
 * state built up by earlier calls (the current file, the suggested name) carries into the later
 * ones in each test.
 */
package com.cymevik.javafx.fx.service;

import static com.cymevik.javafx.fx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymevik.javafx.fx.FxTestSupport;
import com.cymevik.javafx.fx.utils.FileWorker;

import java.io.File;
import java.nio.file.Files;

import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobFileServiceTest {
    /** Answers the open and save dialogs with a given file (null: cancelled) instead of showing them. */
    private static class AnsweringFileWorker extends FileWorker {
        File answer;
        String suggestedName;
        int dialogs;

        AnsweringFileWorker() {
            // The overrides below replace the dialog methods, so these tests never show a real
            // dialog.
            super(null);
        }

        @Override
        public File saveAsDialog() {
            dialogs++;
            return answer;
        }

        @Override
        public File openDialog() {
            dialogs++;
            return answer;
        }

        @Override
        public void setInitialFileName(String filename) {
            suggestedName = filename;
        }
    }

    @TempDir
    File dir;
    private final AnsweringFileWorker worker = new AnsweringFileWorker();
    private final JobFileService service = new JobFileService(worker, null);

    @Test
    void saveAsksOnceThenSavesInPlaceAndSaveAsNamesTheNewFile() throws Exception {
        // The app window is started so that the title check below can see the saved path.
        Stage stage = FxTestSupport.startApp();
        worker.answer = new File(dir, "a.gbrjob");
        assertTrue(onFx(() -> service.save("one")));
        assertTrue(onFx(() -> service.save("two")));
        // Only the first save asks for a file; the second writes "two" over "one" in a.gbrjob
        // without a dialog.
        assertEquals(1, worker.dialogs);
        assertEquals("two", Files.readString(worker.answer.toPath()));

        worker.answer = new File(dir, "b.gbrjob");
        assertTrue(onFx(() -> service.saveAs("three")));
        assertEquals("three", Files.readString(worker.answer.toPath()));
        // The title is the app title, " - ", then the absolute path of the last file saved.
        assertEquals("Gerber Job Editor v2024.03 - " + worker.answer.getAbsolutePath(), onFx(stage::getTitle));
        onFx(() -> { stage.hide(); return null; });
    }

    // the service is called on the JavaFX thread, as the page calls it, since it sets the title
    @Test
    void newFileSuggestsTheProjectNameOnlyFromJson() throws Exception {
        onFx(() -> service.newFile("{\"ProjectId\": {\"Name\": \"Board1\"}}"));
        // the dialog is cancelled
        assertFalse(onFx(() -> service.saveAs("{}")));
        assertEquals("Board1.gbrjob", worker.suggestedName);

        onFx(() -> service.newFile("not json"));
        onFx(() -> service.saveAs("{}"));
        // Text that is not JSON yields an empty suggestion rather than the earlier
        // "Board1.gbrjob".
        assertEquals("", worker.suggestedName);
    }

    @Test
    void loadGivesNameAndContentsWithoutCarriageReturns() throws Exception {
        worker.answer = new File(dir, "c.gbrjob");
        Files.writeString(worker.answer.toPath(), "{\r\n\"x\": 1\r\n}");
        File loaded = worker.answer;
        // Each CRLF line break becomes one space: "{\r\n\"x\": 1\r\n}" comes back as "{ \"x\": 1
        // }" inside the name/contents wrapper.
        assertEquals("{\"name\": \"c.gbrjob\", \"contents\": { \"x\": 1 }}", onFx(service::load));

        // a cancelled or failed open gives null, and save still writes the file that was loaded
        worker.answer = null;
        assertNull(onFx(service::load));
        worker.answer = new File(dir, "missing.gbrjob");
        assertNull(onFx(service::load));
        // The failed loads did not change the current file, so save writes c.gbrjob without asking
        // and missing.gbrjob is never created.
        assertTrue(onFx(() -> service.save("{}")));
        assertFalse(worker.answer.exists());
        assertEquals("{}", Files.readString(loaded.toPath()));
    }
}
