package com.cymevik.javafx.fx.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * | **Context** | Javafx external libs
 * --------------|-----------
 * | **Package** | com.cymevik.javafx.fx.utils
 * |
 * <h1>Read confirmation modal translations</h1>
 */
public class TranslationWorker {
    private static Logger logger = LogManager.getLogger(TranslationWorker.class);
    /**
     * Starts empty so every getter returns "" until a translation file with modals.confirm has
     * been loaded.
     */
    private static JSONObject _confirmationObj = new JSONObject();


    /**
     * Get confirmation modal translation in translation files
     *
     * @param lang language code of the translation file
     */
    public static void getLanguageTranslations(String lang) {
        // Get the language translations from the bundled resource file
        // Loaded via the system class loader from the classpath; lang "fr" reads
        // "translations/gerber-job-editor.fr.json".
        try (InputStream stream = ClassLoader.getSystemResourceAsStream("translations/gerber-job-editor." + lang + ".json")) {
            StringWriter writer = new StringWriter();
            // No file for this language: the previous confirmation texts are kept.
            if (stream == null) {
                return;
            }
            IOUtils.copy(stream, writer, StandardCharsets.UTF_8);
            String content = writer.toString();
            JSONObject translation = new JSONObject(content);

            if (translation.has("modals")) {
                JSONObject modals = translation.getJSONObject("modals");

                // If modals.confirm is absent, the previously loaded confirmation texts stay in
                // use.
                if (modals.has("confirm")) {
                    _confirmationObj = modals.getJSONObject("confirm");
                }
            }
        } catch (IOException e) {
            // On a read failure the previous confirmation texts are kept.
            e.printStackTrace();
            logger.debug(e.getMessage());
        }
    }

    /**
     * Confirmation modal translation
     * @return String
     */
    public static String getConfirmText() {
        if (_confirmationObj.has("text")) {
            // Remove html tag
            return _confirmationObj.getString("text").replace("<b>","").replace("</b>","");
        }

        return "";
    }

    /**
     * Confirmation modal title translation
     * @return String
     */
    public static String getConfirmTitle() {
        if (_confirmationObj.has("title")) {
            return _confirmationObj.getString("title");
        }

        return "";
    }

    /**
     * Confirmation modal button cancel translation
     * @return String
     */
    public static String getConfirmCancelButtonText() {
        // A missing "buttons" object or "cancel" key yields "" rather than an error.
        if (_confirmationObj.has("buttons")) {
            JSONObject buttons = _confirmationObj.getJSONObject("buttons");

            if (buttons.has("cancel")) {
                return buttons.getString("cancel");
            }
        }

        return "";
    }

    /**
     * Confirmation modal button ok translation
     * @return String
     */
    public static String getConfirmOKButtonText() {
        if (_confirmationObj.has("buttons")) {
            JSONObject buttons = _confirmationObj.getJSONObject("buttons");

            if (buttons.has("ok")) {
                return buttons.getString("ok");
            }
        }

        return "";
    }
}
