/*
 * Starts the JavaFX desktop window: loads the sample.fxml layout, sets the fixed title and icon,
 * places the stage near the top-left corner and shows it. It keeps the primary stage, the UI
 * language and an unsaved-changes flag in static fields so other code can reach them through the
 * static setters. A close-request handler reads that flag and asks for confirmation in the current
 * language before the window may close. The static setters depend on start having stored the
 * stage, so they are meant to be called only after launch.
 */
package com.cymevik.javafx.fx;

import com.cymevik.javafx.fx.utils.TranslationWorker;

import java.util.Objects;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

@SuppressWarnings({"unused", "java:S2259"})
public class Application extends javafx.application.Application {
    private static Stage _primaryStage = null;
    private static String _language = "en";
    private static boolean _hasUnsavedChanges = false;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws Exception{
        Parent root = FXMLLoader.load(Objects.requireNonNull(getClass().getClassLoader().getResource("sample.fxml")));
        primaryStage.setTitle("Gerber Job Editor v2024.03");
        primaryStage.getIcons().add(new Image(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream("icons/gbj_128.png"))));
        // Dividing by the output scale turns 50 physical pixels into logical units: at 150%
        // scaling, 50 / 1.5 ≈ 33.3, which lands 50 screen pixels from the edge.
        double left = 50 / Screen.getPrimary().getOutputScaleX(), top = 50 / Screen.getPrimary().getOutputScaleY();
        primaryStage.setX(left);
        primaryStage.setY(top);
        primaryStage.setScene(new Scene(root));
        // Stored before the stage is shown because the close handler uses it as the dialog owner,
        // and the static title methods read it.
        _primaryStage = primaryStage;
        primaryStage.setOnCloseRequest(confirmCloseEventHandler);

        Button closeButton = new Button("Close Application");
        closeButton.setOnAction(event -> {
            primaryStage.fireEvent(new WindowEvent(primaryStage, WindowEvent.WINDOW_CLOSE_REQUEST));
        });

        primaryStage.show();
    }

    // Runs on every window close request. It does nothing unless changes are unsaved. Otherwise it
    // shows a modal dialog whose texts come from TranslationWorker for the language set through
    // setLanguage.
    private EventHandler<WindowEvent> confirmCloseEventHandler = event -> {
        if (_hasUnsavedChanges) {
            TranslationWorker.getLanguageTranslations(_language);
            Alert closeConfirmation = new Alert(Alert.AlertType.CONFIRMATION, TranslationWorker.getConfirmText());
            closeConfirmation.setResizable(true);

            Button exitButton = (Button) closeConfirmation.getDialogPane().lookupButton(ButtonType.OK);
            exitButton.setText(TranslationWorker.getConfirmOKButtonText());

            Button cancelButton = (Button) closeConfirmation.getDialogPane().lookupButton(ButtonType.CANCEL);
            cancelButton.setText(TranslationWorker.getConfirmCancelButtonText());

            closeConfirmation.setHeaderText(TranslationWorker.getConfirmTitle());

            closeConfirmation.initModality(Modality.APPLICATION_MODAL);
            closeConfirmation.initOwner(_primaryStage);

            Optional<ButtonType> closeResponse = closeConfirmation.showAndWait();
            // Consuming the event cancels the close, so the window stays open for any answer other
            // than OK.
            if (!ButtonType.OK.equals(closeResponse.get())) {
                event.consume();
            }
        }
    };
   // Does nothing before start has run. It rewrites the whole title, so any trailing "*" added by
   // setHasUnsavedChanges is not kept.
   public static void changeTitle(String subtitle) {
        if (_primaryStage == null) {
            return;
        }
        if (subtitle != null && !subtitle.equals("")) {
            _primaryStage.setTitle("Gerber Job Editor v2024.03 - " + subtitle);
        } else {
            _primaryStage.setTitle("Gerber Job Editor v2024.03");
        }
   }

   // Adds the "*" marker only once. Clearing the flag removes every "*" in the title, not only the
   // last one. For example, "Editor - job*" becomes "Editor - job".
   public static void setHasUnsavedChanges(boolean value) {
      _hasUnsavedChanges = value;
      if (value && !_primaryStage.getTitle().endsWith("*")) {
         _primaryStage.setTitle(_primaryStage.getTitle() + "*");
      } else if (!value && _primaryStage.getTitle().endsWith("*")) {
         _primaryStage.setTitle(_primaryStage.getTitle().replace("*", ""));
      }
   }

   // Read only when the confirmation dialog is built, so a change takes effect at the next close
   // request.
   public static void setLanguage(String lang) {
      _language = lang;
   }
}
