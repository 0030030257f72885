/*
 * Checks that PAConfig was filled at app start from the stg2 block, including its list entries,
 * and that switching the tag reloads the values from another block.
 */
package com.quanora.framework.pahybrid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PAConfigTest {

    /** J36: the app start parsed the settings: shared entries, the CONFIG_TAG block and lists; reSetConfigTAG reads another block. */
    @Test
    public void configTagPicksItsBlockAndResetSwitchesIt() {
        assertEquals("stg2", PAConfig.getConfig("CONFIG_TAG"));
        assertEquals("dolphin", PAConfig.getConfig("home_module"));
        assertEquals("http://staging-gateway.example:8080/stg2/module/", PAConfig.getConfig("url_module_json_info_base"));
        List<HashMap<String, String>> modules = PAConfig.getList("webresource");
        assertEquals(1, modules.size());
        assertEquals("dolphin", modules.get(0).get("name"));
        assertEquals("1000", modules.get(0).get("version"));
        assertEquals("webresource/dolphin.zip", modules.get(0).get("path"));

        Context app = RuntimeEnvironment.getApplication();
        try {
            // try/finally puts stg2 back even if an assertion fails, because PAConfig is read
            // through static calls and may keep the switched tag after this test.
            PAConfig.reSetConfigTAG(app, "prd");
            assertEquals("prd", PAConfig.getConfig("CONFIG_TAG"));
            assertEquals("https://core.example/dmz/module/", PAConfig.getConfig("url_module_json_info_base"));
            // home_module has the same value under both tags, so it is shared rather than set per
            // block.
            assertEquals("dolphin", PAConfig.getConfig("home_module"));
        } finally {
            PAConfig.reSetConfigTAG(app, "stg2");
        }
        assertEquals("http://staging-gateway.example:8080/stg2/module/", PAConfig.getConfig("url_module_json_info_base"));
    }
}
