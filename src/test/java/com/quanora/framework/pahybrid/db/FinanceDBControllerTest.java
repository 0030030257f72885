/*
 * Robolectric test of the DAOs that FinanceDBController.getInstance() hands out, run against the
 * app database. Config values are written twice under one key and must read back as the latest
 * value, in a single row whose stored text is not the plain value. A module row is written twice,
 * then found by id and by type name. A web-cache entry is stored, read back and removed.
 */
package com.quanora.framework.pahybrid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.quanora.framework.pahybrid.entity.ModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinanceDBControllerTest {

    /**
     * Counts the rows a DAO query returns. The cursor is closed in finally, so it is released even
     * if getCount throws.
     */
    private static int rows(FinanceDB dao, String sql, String... args) {
        Cursor c = dao.query(sql, args);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** J40: each DAO stores its values encrypted, finds rows by their plain key and updates a key in place. */
    @Test
    public void daosStoreEncryptedAndUpdateByKey() {
        FinanceDBController db = FinanceDBController.getInstance();
        FinanceConfigDao config = db.getFinanceConfigDao();
        assertTrue(config.updateConfig("j40_key", "first value"));
        // A second write to the same key must replace the first one. The one-row check below
        // catches a write that inserts a duplicate.
        assertTrue(config.updateConfig("j40_key", "second value"));
        assertEquals("second value", config.getConfig("j40_key"));
        assertEquals(1, rows(config, "select 1 from config where config_key = ?", "j40_key"));
        // Reads the table straight through SQLite, not through the DAO, to see the stored text.
        // Both test values contain "value", so any row kept as plain text fails the loop. The loop
        // checks every config row, including those other code wrote.
        Cursor raw = config.getReadableDatabase().rawQuery("select config_value from config", null);
        while (raw.moveToNext()) {
            assertFalse(raw.getString(0).contains("value"));
        }
        raw.close();

        ModuleDao modules = db.getModuleDao();
        ModuleInfo module = new ModuleInfo();
        module.setMid("j40_module");
        module.setVersion("7");
        module.setType(ModuleInfo.ModuleType.App);
        // The finally block deletes the module row even when an assertion fails, so later runs
        // start without it. The assertNull after the block confirms the delete.
        try {
            assertTrue(modules.updateModule(module));
            module.setVersion("8");
            assertTrue(modules.updateModule(module));
            assertEquals("8", modules.getModule("j40_module").getVersion());
            // queryModule takes the type as the string "App", the name of the enum constant set
            // above.
            assertTrue(modules.queryModule("App").stream().anyMatch(m -> "j40_module".equals(m.getMid())));
        } finally {
            assertTrue(modules.execSQL("delete from module where m_id = ?", new String[]{"j40_module"}));
        }
        assertNull(modules.getModule("j40_module"));

        // The web-cache DAO follows the same key/value shape as config, with removeConfig making a
        // later getConfig return null.
        WebCacheDao cache = db.getWebCacheDao();
        assertTrue(cache.updateConfig("j40_page", "{\"a\":1}"));
        assertEquals("{\"a\":1}", cache.getConfig("j40_page"));
        assertTrue(cache.removeConfig("j40_page"));
        assertNull(cache.getConfig("j40_page"));
    }
}
