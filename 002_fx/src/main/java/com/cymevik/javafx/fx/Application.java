/*
 * Starts the JavaFX window from an FXML layout and places it near the primary screen's top-left
 * corner. It keeps static state that the rest of the program shares: the stage, an unsaved-changes
 * flag and a dialog language. Other classes change that state through changeTitle,
 * setHasUnsavedChanges and setLanguage. On a close request the handler asks for confirmation only
 * while unsaved changes are flagged.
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

public class Application extends javafx.application.Application {
    private static Stage _primaryStage = null;
    private static String _language = "en"; // language of the close confirmation dialog, default English
    private static boolean _hasUnsavedChanges = false;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        Parent root = FXMLLoader.load(Objects.requireNonNull(getClass().getClassLoader().getResource("sample.fxml")));
        primaryStage.setTitle("Gerber Job Editor v2024.03");
        primaryStage.getIcons().add(new Image(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream("icons/gbj_128.png"))));
        // The 50-unit offset is divided by the output scale, so at a scale of 2.0 the window sits
        // 25 units from each edge.
        double left = 50.0 / Screen.getPrimary().getOutputScaleX();
        double top = 50 / Screen.getPrimary().getOutputScaleY();
        primaryStage.setX(left);
        primaryStage.setY(top);
        primaryStage.setScene(new Scene(root));
        _primaryStage = primaryStage; // store for use by the static title methods and the close dialog

        // The handler is an instance field initializer, so it is already set when start runs even
        // though it is declared below.
        primaryStage.setOnCloseRequest(confirmCloseEventHandler);

        Button closeButton = new Button("Close Application");
        closeButton.setOnAction(event -> {
            primaryStage.fireEvent(
                    new WindowEvent(
                            primaryStage,
                            WindowEvent.WINDOW_CLOSE_REQUEST
                    )
            );
        });

        primaryStage.show();
    }

    /**
     * With no unsaved changes the handler does nothing and the window closes. Otherwise the
     * translations for the current language are requested before the dialog texts are read from
     * TranslationWorker.
     */
    private EventHandler<WindowEvent> confirmCloseEventHandler = event -> {
        if (_hasUnsavedChanges) {
            TranslationWorker.getLanguageTranslations(_language);
            Alert closeConfirmation = new Alert(
                    Alert.AlertType.CONFIRMATION,
                    TranslationWorker.getConfirmText()
            );
            closeConfirmation.setResizable(true);

            Button exitButton = (Button) closeConfirmation.getDialogPane().lookupButton(
                    ButtonType.OK
            );
            exitButton.setText(TranslationWorker.getConfirmOKButtonText());

            Button cancelButton = (Button) closeConfirmation.getDialogPane().lookupButton(
                    ButtonType.CANCEL
            );
            cancelButton.setText(TranslationWorker.getConfirmCancelButtonText());

            closeConfirmation.setHeaderText(TranslationWorker.getConfirmTitle());
            closeConfirmation.initModality(Modality.APPLICATION_MODAL);

            // assign the window owner
            closeConfirmation.initOwner(_primaryStage);

            Optional<ButtonType> closeResponse = closeConfirmation.showAndWait();
                // Consuming the event cancels the close, so the window stays open for any answer
                // other than OK.
                if (!ButtonType.OK.equals(closeResponse.get())) {
                    event.consume();
                }
        }
    };

    /**
     * Rewrites the whole title, so a trailing asterisk added by setHasUnsavedChanges is dropped. A
     * null or empty subtitle gives the bare title.
     */
    public static void changeTitle(String subtitle) {
        if (_primaryStage != null) {
            if (subtitle == null || subtitle.equals("")) {
                _primaryStage.setTitle("Gerber Job Editor v2024.03");
            } else {
                _primaryStage.setTitle("Gerber Job Editor v2024.03 - " + subtitle);
            }
        }
    }

    /**
     * The stage is read without a null check, so this must only be called after start. The
     * endsWith checks keep at most one trailing asterisk, and clearing removes every asterisk in
     * the title.
     */
    public static void setHasUnsavedChanges(boolean value) {
        _hasUnsavedChanges = value;

        if (value && !_primaryStage.getTitle().endsWith("*")) {
            _primaryStage.setTitle(_primaryStage.getTitle() + "*");
        } else if (!value && _primaryStage.getTitle().endsWith("*")) {
            _primaryStage.setTitle(_primaryStage.getTitle().replace("*", ""));
        }
    }

    /**
     * Takes effect the next time the close dialog is built.
     */
    public static void setLanguage(String lang) {
        _language = lang;
    }
}
