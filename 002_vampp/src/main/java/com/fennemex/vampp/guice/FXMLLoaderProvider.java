package com.fennemex.vampp.guice;

import com.google.inject.Injector;

import javafx.fxml.FXMLLoader;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Gives a new FXMLLoader on every call, whose controllers are built by the injector, so the
 * controllers of every view get their @Inject fields.
 */
public class FXMLLoaderProvider implements Provider<FXMLLoader> {

    @Inject
    private Injector injector;

    @Override
    public FXMLLoader get() {
        // A fresh loader is made per call, since one FXMLLoader keeps the root and controller of
        // its last load.
        FXMLLoader loader = new FXMLLoader();
        // Controllers come from the injector, so unscoped controllers are new on every load.
        loader.setControllerFactory(injector::getInstance);
        return loader;
    }
}
