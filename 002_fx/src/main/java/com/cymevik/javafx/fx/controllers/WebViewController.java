/*
 * Hands the injected web view to WebEngineConfigurer and makes its preferred size follow the grid
 * pane's width and height as they change.
 */
package com.cymevik.javafx.fx.controllers;

import com.cymevik.javafx.fx.configurers.WebEngineConfigurer;

import javafx.fxml.FXML;
import javafx.scene.layout.GridPane;
import javafx.scene.web.WebView;

public class WebViewController {
    @FXML
    private WebView webView;

    @FXML
    private GridPane pane;

    /**
     * FXMLLoader calls this after injection, so both fields are set here.
     */
    @FXML
    public void initialize() {
        WebEngineConfigurer.configure(webView);

        pane.widthProperty().addListener((observable, oldValue, newValue) -> {
            webView.setPrefWidth(newValue.doubleValue());
        });
        pane.heightProperty().addListener((observable, oldValue, newValue) -> {
            webView.setPrefHeight(newValue.doubleValue());
        });
    }


}
