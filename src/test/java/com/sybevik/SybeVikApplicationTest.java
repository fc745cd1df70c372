package com.sybevik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 2: the Application named in the manifest starts and sets itself up. */
public class SybeVikApplicationTest extends AppTest {

    @Test
    public void startsFromManifestWithImageLoaderAndPushSwitch() {
        SybeVikApplication app = (SybeVikApplication) RuntimeEnvironment.getApplication();
        assertTrue(SybeVikApplication.pushEnabled); // no switch saved yet: on

        // the switch saved in the settings is read at the next start
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("pushswitch", false).commit();
        // ImageLoader ignores a second init. Destroying it first means the isInited check below
        // shows that this onCreate set it up.
        ImageLoader.getInstance().destroy();
        app.onCreate();
        assertFalse(SybeVikApplication.pushEnabled);
        assertTrue(ImageLoader.getInstance().isInited());
        // its image loader fetches the code's image addresses from the replacement server
        assertNotNull(ImageLoader.getInstance().loadImageSync(
                "https://203.0.113.10/app/file/download/file.shtml?resourceId=9101"));
    }
}
