/*
 * Runs web-resource start-up through WebResInit and waits for its result callback. It then checks
 * that the home module was installed into the web root and that the module scanner has an MD5 for
 * its index page.
 */
package com.quanora.framework.pahybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.base.WebResInit;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PAHappyTest {

    /**
     * J37: start-up installs the home module and loads its manifest, whose MD5s the page loads are checked against
     * (a changed file: ResourceUpdateManagerTest).
     */
    @Test
    public void startInstallsHomeModuleAndLoadsItsManifest() throws Exception {
        PAHappy happy = PAHappy.getInstance();
        File index = new File(AppGlobal.getInstance().getWebroot(), "dolphin/index.html");
        // -99 means the callback has not run yet; the wait below ends once any other value is set.
        final AtomicInteger result = new AtomicInteger(-99);

        // Start-up reports its result code through result::set, possibly from another thread,
        // hence the atomic.
        WebResInit.getInstance().startInit(result::set);

        Await.until("start-up done", () -> result.get() != -99);
        // The test expects result code 0 from start-up.
        assertEquals(0, result.get());
        assertEquals("dolphin", happy.getHomeModuleId());
        assertEquals("1000", happy.getModuleInfo("dolphin").getVersion());
        assertTrue(index.isFile());
        assertEquals("056b0dc98423f4801c9e75dfc5932f33", ModulesScaner.getInstance().getFileMD5(UrlUtils.computePath("dolphin", "index.html")));
    }
}
