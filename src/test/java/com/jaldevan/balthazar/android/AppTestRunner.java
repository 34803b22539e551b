package com.jaldevan.balthazar.android;

import com.jaldevan.balthazar.android.objectbox.ShadowBoxStore;
import com.jaldevan.balthazar.android.objectbox.ShadowCursor;
import com.jaldevan.balthazar.android.objectbox.ShadowNativeLibraryLoader;
import com.jaldevan.balthazar.android.objectbox.ShadowPropertyQuery;
import com.jaldevan.balthazar.android.objectbox.ShadowQuery;
import com.jaldevan.balthazar.android.objectbox.ShadowQueryBuilder;
import com.jaldevan.balthazar.android.objectbox.ShadowTransaction;
import com.jaldevan.balthazar.android.oral.ShadowRecordingMediaRecorder;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The Robolectric runner of the app's tests and of LaunchApp. Where ObjectBox serves no native library for this
 * machine (it serves one for x86_64 Linux only), it adds the in-memory stand-in of the objectbox package: its
 * shadows, and io.objectbox instrumented so that they apply. Elsewhere it is RobolectricTestRunner as is.
 * -Dobjectbox.standin=true (or false) forces the choice. As on a phone, the manifest's content providers (Firebase's
 * init provider) are installed before the Application's onCreate, and the phone's camera records with
 * ShadowRecordingMediaRecorder.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** True where ObjectBox's loader would find no library of its own for this machine. */
    public static boolean objectBoxStandIn() {
        String forced = System.getProperty("objectbox.standin");
        if (forced != null && !forced.isEmpty()) return Boolean.parseBoolean(forced);
        String arch = System.getProperty("os.arch", "");
        String cpu = arch.equals("amd64") || arch.equals("x86_64") ? "x64" : arch.equals("aarch64") ? "arm64" : arch;
        return !System.getProperty("os.name", "").toLowerCase().contains("linux")
                || AppTestRunner.class.getClassLoader().getResource("native/libobjectbox-jni-linux-" + cpu + ".so") == null;
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] extra = super.getExtraShadows(method);
        extra = Arrays.copyOf(extra, extra.length + 3);
        extra[extra.length - 3] = ShadowRecordingMediaRecorder.class;
        extra[extra.length - 2] = ShadowRecreateActivity.class;
        extra[extra.length - 1] = ShadowSandboxResources.class;
        if (!objectBoxStandIn()) return extra;
        Class<?>[] standIn = {ShadowNativeLibraryLoader.class, ShadowBoxStore.class, ShadowTransaction.class,
                ShadowCursor.class, ShadowQueryBuilder.class, ShadowQuery.class, ShadowPropertyQuery.class};
        Class<?>[] all = Arrays.copyOf(extra, extra.length + standIn.length);
        System.arraycopy(standIn, 0, all, extra.length, standIn.length);
        return all;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration config = super.createClassLoaderConfig(method);
        if (!objectBoxStandIn()) return config;
        return new InstrumentationConfiguration.Builder(config).addInstrumentedPackage("io.objectbox.").build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
