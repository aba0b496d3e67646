package com.tellenia.p12.s1252;

import com.tellenia.p12.s1252.storeserver.StoreServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric against the store server stand-in, started once for the JVM
 * before the app's classes load, with ImpulsoApplication.ENDPOINT pointed at it.
 */
public class StoreTestRunner extends RobolectricTestRunner {

    /**
     * This is static, so the server starts once, when this class initializes, before any test
     * builds an activity.
     */
    public static final StoreServer STORE = StoreServer.start();

    static {
        // This must stay below STORE. Static initializers run in text order, and STORE is null
        // until its own line has run.
        System.setProperty("impulso.endpoint", STORE.endpoint());
    }

    public StoreTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The sandbox shares this class and the server with the runner instead of loading copies.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A copy loaded by the sandbox would run the static block again. That would start a second
        // server on another port and reset the property.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(StoreTestRunner.class)
                .doNotAcquirePackage("com.tellenia.p12.s1252.storeserver")
                .build();
    }
}
