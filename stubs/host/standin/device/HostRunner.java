/*
 * Stand-in: the device. Runs the app under Robolectric, with the stand-in servers (standin.host)
 * left to the ordinary class loader, so that one copy of them serves every test and the start
 * command, whatever sandbox the app runs in. OpenCV's Java classes and their loader stay there too:
 * a native library binds to one class loader in a JVM, so one copy serves every sandbox. The
 * device's own graphics fill in what Robolectric's leave out (TransformedBitmap).
 */
package standin.device;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.host")
                .doNotAcquirePackage("org.bytedeco")
                .doNotAcquirePackage("org.opencv.core")
                .doNotAcquirePackage("org.opencv.imgproc")
                .doNotAcquirePackage("org.opencv.utils")
                .build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] all = java.util.Arrays.copyOf(shadows, shadows.length + 1);
        all[shadows.length] = TransformedBitmap.class;
        return all;
    }
}
