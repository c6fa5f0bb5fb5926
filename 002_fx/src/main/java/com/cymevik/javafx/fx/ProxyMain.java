package com.cymevik.javafx.fx;

/*
 * Proxy main class, needed because fx.Application extends javafx.application.Application.
 * Starting through this class lets the JavaFX runtime components be found when the editor
 * is run outside an IDE, e.g. from a jar file.
 */
public class ProxyMain {
    /**
     * Delegates straight to Application.main, which calls launch.
     */
    public static void main(String[] args) {
        Application.main(args);
    }
}
