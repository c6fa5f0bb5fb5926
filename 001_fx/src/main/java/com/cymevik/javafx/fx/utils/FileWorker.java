/*
 * Wraps one FileChooser with a gbrjob filter and an all-files filter for open and save dialogs.
 * Callers can preset a starting directory and a suggested file name, which persist across calls.
 * The save dialog forces the suggested name to end in the gbrjob extension before showing it.
 */
package com.cymevik.javafx.fx.utils;

import java.io.File;

import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.logging.log4j.core.util.FileUtils;

public class FileWorker {
    private FileChooser fileChooser;
    private Window window;
    /**
     * While null, the chooser's own default directory is used.
     */
    private File _initialDir = null;
    private String _initialFileName = "";

    public FileWorker(Window window) {
        this.fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("gbrjob files (*.gbrjob)", "*.gbrjob");
        FileChooser.ExtensionFilter allFilter = new FileChooser.ExtensionFilter("All Files (*.*)", "*.*");
        this.fileChooser.getExtensionFilters().add(extFilter);
        this.fileChooser.getExtensionFilters().add(allFilter);
        this.window = window;
    }

    public File saveAsDialog() {
        if (_initialDir != null) {
            this.fileChooser.setInitialDirectory(_initialDir);
        }
        // A blank name falls back to Untitled.gbrjob.
        if (!_initialFileName.isBlank()) {
            String ext = FileUtils.getFileExtension(new File(_initialFileName));
            if (ext == null) {
                // No extension present
                _initialFileName = _initialFileName + ".gbrjob";
            } else if (!ext.equalsIgnoreCase("gbrjob")) {
                // Replaces the extension after its last occurrence: "board.txt" gives base
                // "board." and becomes "board.gbrjob". The result is stored back, so later calls
                // keep it.
                int extInd = _initialFileName.lastIndexOf(ext);
                String baseName = _initialFileName.substring(0, extInd);
                _initialFileName = baseName + "gbrjob";
            }
            this.fileChooser.setInitialFileName(_initialFileName);
        } else {
            this.fileChooser.setInitialFileName("Untitled.gbrjob");
        }
        // The FileChooser returns null when the user cancels.
        return this.fileChooser.showSaveDialog(this.window.getScene().getWindow());
    }

    public File openDialog() {
        if (_initialDir != null) {
            this.fileChooser.setInitialDirectory(_initialDir);
        }
        return this.fileChooser.showOpenDialog(this.window.getScene().getWindow());
    }

    public void setInitialDir(File dir) {
        _initialDir = dir;
    }

    public void setInitialFileName(String name) {
        _initialFileName = name;
    }
}
