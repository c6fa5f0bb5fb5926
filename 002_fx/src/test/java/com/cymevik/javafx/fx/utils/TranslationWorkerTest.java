/*
 * Checks that getLanguageTranslations loads the close dialog's title, text and button labels for a
 * language into static state, which the getters then read. The calls run in order within one test
 * because each load replaces the texts of the one before. A language with no file leaves the last
 * texts in place.
 */
package com.cymevik.javafx.fx.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TranslationWorkerTest {
    @Test
    void readsTheCloseDialogTextsOfEachLanguageWithoutBoldTags() {
        // English is loaded first, so the checks start from a known state whatever other tests
        // loaded before.
        TranslationWorker.getLanguageTranslations("en");
        assertEquals("Unsaved changes", TranslationWorker.getConfirmTitle());
        // The expected sentences are plain text with no markup.
        assertEquals("The job has unsaved changes. Close the editor anyway?", TranslationWorker.getConfirmText());
        assertEquals("Close", TranslationWorker.getConfirmOKButtonText());
        assertEquals("Cancel", TranslationWorker.getConfirmCancelButtonText());

        TranslationWorker.getLanguageTranslations("fr");
        assertEquals("Modifications non enregistrées", TranslationWorker.getConfirmTitle());
        assertEquals("Le job contient des modifications non enregistrées. Fermer l'éditeur quand même ?",
                TranslationWorker.getConfirmText());
        assertEquals("Fermer", TranslationWorker.getConfirmOKButtonText());
        assertEquals("Annuler", TranslationWorker.getConfirmCancelButtonText());

        // no file for this language: the French texts stay
        TranslationWorker.getLanguageTranslations("de");
        assertEquals("Annuler", TranslationWorker.getConfirmCancelButtonText());
    }
}
