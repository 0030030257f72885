package com.quanora.framework.pahybrid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanora.dolphins.Await;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.db.ModuleDao;
import com.quanora.framework.pahybrid.entity.ModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ModulesManagerTest {
    private final ModuleDao modules = FinanceDBController.getInstance().getModuleDao();
    private final File moduleDir = new File(AppGlobal.getInstance().getWebroot(), "dolphin");

    /**
     * -99 is a sentinel no listener result uses, so the wait ends on any code reported. The tests
     * treat 1 as success and 2 as failure.
     */
    private int update(String mid) throws Exception {
        backend.BackendServer.start(8080);
        final AtomicInteger result = new AtomicInteger(-99);
        new ModuleResourceUpdater(null).checkModuleUpdate(result::set, mid, true);
        Await.until("update result", () -> result.get() != -99);
        return result.get();
    }

    /** J38: a module not installed yet: the full package is downloaded, its md5 checked, unzipped and recorded. */
    @Test
    public void firstInstallFetchesFullPackage() throws Exception {
        modules.deleteAll();
        if (moduleDir.exists()) {
            // Reverse path order puts each folder's children before the folder. Every folder is
            // then empty when it is deleted.
            try (Stream<java.nio.file.Path> files = Files.walk(moduleDir.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }

        assertEquals(1, update("dolphin"));
        assertEquals("1002", modules.getModule("dolphin").getVersion());
        assertTrue(new File(moduleDir, "index.html").isFile());
        assertTrue(new File(moduleDir, "version.js").isFile());
        assertNotNull(ModulesScaner.getInstance().getFileMD5(AppGlobal.getInstance().getFileWebroot() + "/dolphin/version.js"));
    }

    /** J38: a module the server does not know, and a package that cannot be unzipped: both fail, nothing recorded. */
    @Test
    public void failuresAreReportedAndNotRecorded() throws Exception {
        assertEquals(2, update("nosuch"));
        assertNull(modules.getModule("nosuch"));

        ModuleInfo installed = new ModuleInfo();
        installed.setMid("dolphin");
        installed.setVersion("1000");
        modules.updateModule(installed);
        // Moves the real module folder aside and puts a plain file at its path, so the package
        // cannot be unzipped there.
        File aside = new File(moduleDir.getPath() + ".aside");
        moduleDir.getParentFile().mkdirs();
        moduleDir.renameTo(aside);
        assertTrue(moduleDir.createNewFile());
        try {
            assertEquals(2, update("dolphin"));
            assertEquals("1000", modules.getModule("dolphin").getVersion());
        } finally {
            moduleDir.delete();
            aside.renameTo(moduleDir);
        }
    }
}
