package com.cymevik.javafx.fx.utils;

import javafx.print.PrinterJob;
import javafx.scene.web.WebEngine;
import javafx.stage.Window;

public class PdfPrinter {

	private WebEngine webEngine;
	private Window window;

	/**
	 * Constructor
	 * 
	 * @param window    needed to open the dialog
	 * @param webEngine needed to print
	 */
	public PdfPrinter(Window window, WebEngine webEngine) {
		this.window = window;
		this.webEngine = webEngine;
	}

	/**
	 * Method which shows the print dialog and print the webengine
	 */
	public void print() {
		final PrinterJob job = PrinterJob.createPrinterJob();
		// Nothing is printed when no printer job can be created or the dialog is cancelled.
		if (job != null && job.showPrintDialog(this.window)) {
			webEngine.print(job);
			job.endJob();
		}
	}
}
