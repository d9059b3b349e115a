/*
 * Runs Robolectric tests with a class loader that leaves libcore.io.Posix to the parent loader, so
 * that class is not instrumented and its native file methods stay native.
 */
package eu.mirirel.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric that leaves the native file functions of libcore.io.Posix native, as a device has them, so the storage
 * hook finds them; no library backs them here. The class is loaded outside the sandbox, which Robolectric would
 * otherwise instrument.
 */
public class DeviceNativesRunner extends RobolectricTestRunner {

    public DeviceNativesRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The default configuration is kept whole; only this one class is excluded from the
        // sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("libcore.io.Posix").build();
    }
}
