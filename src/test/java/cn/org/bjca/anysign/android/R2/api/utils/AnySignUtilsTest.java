/*
 * Robolectric tests of two SDK helpers. The first checks that ResourceLoader installs the bundled
 * resource jar into the app's files directory, deletes an older jar and serves strings from the
 * new pack. The second checks that TextInputMonitor passes text typed into an EditText to its
 * listener. It builds the monitor through its private constructor and polls with Await until the
 * text is reported.
 */
package cn.org.bjca.anysign.android.R2.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.widget.EditText;

import com.quanora.dolphins.Await;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnySignUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** J46 */
    @Test
    public void resourceLoaderLoadsTheSdkResourcePack() throws Exception {
        // A stale 0.9.0 jar is planted first so the test can check that initialisation deletes it.
        File old = new File(context.getFilesDir(), "anysign_resource_0.9.0.jar");
        assertTrue(old.createNewFile());
        assertTrue(ResourceLoader.initResources(context));
        File jar = new File(context.getFilesDir(), "anysign_resource_1.0.0.jar");
        // The asset's available() byte count serves as its length, and the installed jar must have
        // exactly that size.
        try (InputStream in = context.getAssets().open(ResourceLoader.getPngFileName())) {
            assertEquals(in.available(), jar.length());
        }
        assertFalse(old.exists());
        Resources resources = ResourceLoader.getResources2(context);
        // The version string is looked up under the resource pack's own package, not the app's.
        int id = resources.getIdentifier("anysign_version", "string", "cn.org.bjca.anysign.resource");
        assertEquals("1.0.0", resources.getString(id));
    }

    /** J46 */
    @Test
    public void textInputMonitorReportsTypedText() throws Exception {
        // Nothing in the app creates the monitor (private constructor, no factory): made here as the SDK would.
        Constructor<TextInputMonitor> constructor = TextInputMonitor.class.getDeclaredConstructor(EditText.class);
        constructor.setAccessible(true);
        EditText editText = new EditText(context);
        TextInputMonitor monitor = constructor.newInstance(editText);
        // A thread-safe list is used because the report may arrive on another thread while Await
        // polls it.
        List<String> seen = new CopyOnWriteArrayList<>();
        monitor.setListener(seen::add);
        monitor.start2();
        editText.setText("张三");
        Await.until("typed text", () -> seen.contains("张三"));
        monitor.stop();
    }
}
