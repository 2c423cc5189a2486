/*
 * Part of the host (Robolectric stands in for the phone): starts the stand-in server once per JVM, before any of
 * the app's classes load, and points the app at it through the setting llkx.server.
 */
package com.gardarel.llkx.server;

import java.io.IOException;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

public class StandInRunner extends RobolectricTestRunner {

    public static final StandInServer SERVER;

    static {
        try {
            SERVER = StandInServer.start();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("llkx.server", SERVER.baseUrl());
    }

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
