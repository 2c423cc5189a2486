/*
 * Part of the host (Robolectric stands in for the phone): starts the stand-in server once per JVM, before any of
 * the app's classes load, and points the app at it through the setting llkx.server.
 */
package com.gardarel.llkx.server;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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

    /** The sandbox shares these classes with the runner, so tests reach the one server that the app talks to. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(StandInRunner.class).doNotAcquireClass(StandInServer.class).build();
    }
}
