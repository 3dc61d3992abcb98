package in.welsadex.mpostracking;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import server.Records;

/**
 * Robolectric, with the replacement server started before the app, and kept with Gson outside
 * the sandbox so that tests share it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            Records.start();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
