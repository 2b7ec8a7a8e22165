package brimeren;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Config values: the copy under files/cloud wins key by key, then the bundled asset, then the default. */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

    @Test
    public void filesDirCopyOverridesAssetOverridesDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigProvider config = new ConfigProvider();

        assertEquals(15, config.getIntConfig("DwrJ4s", 99));
        assertEquals(7, config.getIntConfig("no_such_key", 7));

        File dir = new File(context.getFilesDir(), "cloud");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cloud_config.prop"))) {
            out.write("DwrJ4s=30\n".getBytes(StandardCharsets.UTF_8));
        }

        assertEquals(30, config.getIntConfig("DwrJ4s", 99));
        assertEquals("https://games.example/cut", config.getStringConfig("QPR00I7", null));
        assertEquals(7, config.getIntConfig("no_such_key", 7));
    }
}
