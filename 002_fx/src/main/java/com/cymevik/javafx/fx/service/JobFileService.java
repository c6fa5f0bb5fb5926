/*
 * Keeps the current job file for the page's scripts and does the file work they request: creating,
 * loading, saving and printing. save writes to the current file or, when there is none, falls back
 * to saveAs, which asks for a path through the file dialog helper. Loading reads a file, makes it
 * current and returns it to the caller as JSON text with a name and contents. The window title
 * follows the current file through Application, and the unsaved-changes flag and language are
 * passed on to it.
 */
package com.cymevik.javafx.fx.service;

import com.cymevik.javafx.fx.Application;
import com.cymevik.javafx.fx.utils.FileWorker;
import com.cymevik.javafx.fx.utils.PdfPrinter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

public class JobFileService {
    private static Logger logger = LogManager.getLogger(JobFileService.class);
    /**
     * The current job file. Null means untitled and sends the next save through saveAs. It is set
     * by loadFile and saveAs and cleared by newFile.
     */
    private File jobFile;
    /**
     * Used only to suggest a save name while no job file is set.
     */
    private String _project_id;
    private FileWorker fileWorker;
    private PdfPrinter pdfPrinter;

    public JobFileService(FileWorker fileWorker, PdfPrinter pdfPrinter) {
        this.fileWorker = fileWorker;
        this.pdfPrinter = pdfPrinter;
        logger.info("instance of JobFileService created");
    }

    /**
     * json is the job's JSON text. ProjectId.Name becomes the suggested save name; a parse failure
     * or a missing key leaves it null. Always returns true.
     */
    public boolean newFile(String json) {
        _project_id = null;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("ProjectId")) {
                JSONObject pid = obj.getJSONObject("ProjectId");
                if (pid.has("Name")) {
                    _project_id = pid.getString("Name");
                } else {
                    _project_id = null;
                }
            } else {
                _project_id = null;
            }
        } catch (Exception e) {
            _project_id = null;
        }

        jobFile = null;
        Application.changeTitle("Untitled");
        logger.info("File reset.");
        return true;
    }

    public boolean save(String data) {
        boolean saved = false;
        if (jobFile == null){
            saved = saveAs(data);
        } else {
            saved = saveInFile(data);
        }
        // When jobFile was null, a successful saveAs has already set it, so it is non-null here.
        if (saved) {
            Application.changeTitle(jobFile.getAbsolutePath());
            logger.info(String.format("saved in file %s with filepath %s", jobFile.getName(), jobFile.getAbsolutePath()));
        }
        return saved;
    }

    public String load() {
        logger.info("load method called");
        // Opens the dialog in the current file's folder when there is one.
        setInitDir();
        File file = fileWorker.openDialog();

        String contents = loadFile(file);
        // Null when the dialog was cancelled or the file could not be read.
        if (contents == null) {
            return null;
        }
        // Linebreaks become spaces and the name is JSON-quoted, as in the drag-and-drop path; the
        // contents are inserted raw as JSON.
        return String.format("{\"name\": %s, \"contents\": %s}", JSONObject.quote(file.getName()), contents.replaceAll("\n", " "));
    }

    public String loadFile(File file) {
        if (file != null) {
            try {
                // Carriage returns are dropped, so a \r\n line ending becomes \n, which load then
                // turns into a single space.
                String contents = FileUtils.readFileToString(file, Charset.forName("UTF8")).replaceAll("\r", "");
                // Assigned after the read, so a failed read keeps the current file.
                jobFile = file;
                Application.changeTitle(file.getAbsolutePath());
                return contents;
            } catch (IOException e) {
                logger.warn(e.getMessage());
                return null;
            }
        }
        return null;
    }

    public void print() {
        logger.info("print method called");
        pdfPrinter.print();

    }
    public String getJobFileName() {
        String fileName;
        if (jobFile != null) {
            fileName = jobFile.getName();
        } else {
            fileName = "Untitled";
        }
        return fileName;
    }


    private boolean saveInFile(String data) {
        logger.info("saveInFile method called");
        try {
            FileUtils.writeStringToFile(jobFile, data, Charset.forName("UTF8"));
            return true;
        } catch (IOException e) {
            logger.warn(e.getMessage());
            return false;
        }
    }

    public boolean saveAs(String data) {
        logger.info("saveAs method called");
        setInitDir();
        setInitialFileName();
        File file = fileWorker.saveAsDialog();
        if (file != null) {
            try {
                // The chosen file becomes current before the write, so it stays current even when
                // the write throws.
                jobFile = file;
                FileUtils.writeStringToFile(jobFile, data, Charset.forName("UTF8"));
                Application.changeTitle(jobFile.getAbsolutePath());
                return true;
            } catch (IOException e) {
                logger.warn(e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the current file's parent folder. With no current file, the helper's initial folder is
     * not changed here.
     */
    private void setInitDir () {
        if (jobFile!=null) {
            File dir = new File(jobFile.getParentFile().getAbsolutePath());
            fileWorker.setInitialDir(dir);
        }
    }

    /**
     * Suggests the current file name first, then the project name plus .gbrjob (Board1 becomes
     * Board1.gbrjob), and otherwise an empty name.
     */
    private void setInitialFileName() {
        if (jobFile!=null) {
            fileWorker.setInitialFileName(jobFile.getName());
        } else if (_project_id != null) {
            fileWorker.setInitialFileName(_project_id + ".gbrjob");
        } else {
            fileWorker.setInitialFileName("");
        }
    }

    /**
     * Lets page scripts reach Application's static state through this bound object.
     */
    public void setHasUnsavedChanges(boolean value) {
        Application.setHasUnsavedChanges(value);
    }

    public void setLanguage(String lang) {
        Application.setLanguage(lang);
    }


}
