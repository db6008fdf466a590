/*
 * Stand-in: the device. Runs the app under Robolectric, with the stand-in servers (standin.host)
 * left to the ordinary class loader, so that one copy of them serves every test and the start
 * command, whatever sandbox the app runs in. OpenCV's Java classes and their loader stay there too:
 * a native library binds to one class loader in a JVM, so one copy serves every sandbox. The
 * device's own graphics fill in what Robolectric's leave out (TransformedBitmap). Each test starts
 * the app's process anew, with a default EventBus of its own: the last one's deliveries to the main
 * thread stop for good when a test ends with one queued (its looper's queue is then cleared).
 */
package standin.device;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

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
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ReflectionHelpers.setStaticField(sandbox.bootstrappedClass(EventBus.class), "defaultInstance", null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] all = java.util.Arrays.copyOf(shadows, shadows.length + 1);
        all[shadows.length] = TransformedBitmap.class;
        return all;
    }
}
