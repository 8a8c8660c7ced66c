package com.welterix.tv.shop;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against one stand-in shop server for the whole JVM:
 * PathManger.API_HOST is read once, so the server and the address must be the same for every test.
 * The server and this class stay outside Robolectric's sandbox, so each sandbox sees the same one.
 */
public class ShopTestRunner extends RobolectricTestRunner {
    public static final ShopServer SERVER;

    static {
        try {
            // Port 0 takes any free port, so parallel builds do not clash.
            SERVER = ShopServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Set in the static initializer, before any test builds the app that reads the host.
        System.setProperty("shop.api.host", SERVER.baseUrl());
        // No test owns the server, so it is stopped only when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(SERVER::stop));
    }

    public ShopTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Loaded by the parent loader, not by each sandbox. Otherwise every sandbox would get its
        // own SERVER and start another server.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver")
                .doNotAcquireClass(ShopTestRunner.class)
                .build();
    }
}
