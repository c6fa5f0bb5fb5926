package com.cymevik.javafx.fx.utils;

import java.io.File;

import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Window;

import org.apache.logging.log4j.core.util.FileUtils;

/**
 * | **Context** | Javafx external libs
 * --------------|-----------
 * | **Package** | com.cymevik.javafx.fx.utils
 * |
 * <h1>Container for fileworker tools</h1>
 * :::info
 * Simplify open/save as dialogs
 * :::
 */
public class FileWorker {

	private FileChooser fileChooser;
	private Window window;
	private File _initialDir=null;
	private String _initialFileName = "";

	public FileWorker(Window window) {
		this.fileChooser = new FileChooser();

		ExtensionFilter extFilter = new ExtensionFilter("gbrjob files (*.gbrjob)", "*.gbrjob");
		ExtensionFilter allFilter = new ExtensionFilter("All Files (*.*)", "*.*");

		this.fileChooser.getExtensionFilters().add(extFilter);
		this.fileChooser.getExtensionFilters().add(allFilter);

		this.window = window;
	}

	/**
	 * Open saveAs dialog
	 * @return FileChooser.showSaveDialog
	 */
	public File saveAsDialog() {
        // The chooser is reused across calls, so it keeps its previous directory when none was
        // set.
        if (_initialDir != null)this.fileChooser.setInitialDirectory(_initialDir);

        if (!_initialFileName.isBlank()) {
            // Change fileExtension to gbrjob if needed
            String ext = FileUtils.getFileExtension(new File(_initialFileName));
            // With no extension found, ".gbrjob" is appended, so "board" becomes "board.gbrjob".
            // The stored name is rewritten, so later calls see the corrected name.
            if (ext == null) {
                _initialFileName = _initialFileName + ".gbrjob";
            } else if (!ext.equalsIgnoreCase("gbrjob")) {
                // Cutting at the last index of the extension keeps the dot, so "board.txt" gives
                // "board." and then "board.gbrjob".
                String baseName = _initialFileName.substring(0, _initialFileName.lastIndexOf(ext));
                _initialFileName = baseName + "gbrjob";
            }
            this.fileChooser.setInitialFileName(_initialFileName);
        }
        else {
            this.fileChooser.setInitialFileName("Untitled.gbrjob");
        }
        // The dialog is owned by the window of the given window's scene.
        return this.fileChooser.showSaveDialog(this.window.getScene().getWindow());
    }

	/**
	 * Open classic open dialog
	 * @return FileChooser.showOpenDialog
	 */
	public File openDialog() {
        if (_initialDir != null) this.fileChooser.setInitialDirectory(_initialDir);
        return this.fileChooser.showOpenDialog(this.window.getScene().getWindow());
	}

    /**
     * Set initial folder before openDialog & saveAsDialog
     * @param file initial directory
     */
	public void setInitialDir(File file){
        _initialDir = file;
    }

    /**
     * Set initial filename before saveAsDialog
     * @param filename initial file name
     */
	public void setInitialFileName(String filename){
        _initialFileName = filename;
    }
}
