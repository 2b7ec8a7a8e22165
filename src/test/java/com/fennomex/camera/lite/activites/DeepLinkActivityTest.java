package com.fennomex.camera.lite.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fennomex.camera.lite.store.activity.SolidStoreActivity;

import brimeren.DeepLinkInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A deep link from outside opens the page it names, its query as String extras. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    private DeepLinkActivity open(String link) {
        DeepLinkInit.init(RuntimeEnvironment.getApplication()); // AppStartup's deep-link step
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
    }

    @Test
    public void linkOpensItsPageWithTheQueryAsExtras() {
        DeepLinkActivity entry = open("xapplink://com.fennomex.camera.lite/store?from=banner&tab=2");
        Intent page = shadowOf(entry).getNextStartedActivity();
        assertEquals(SolidStoreActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("banner", page.getStringExtra("from"));
        assertEquals("2", page.getStringExtra("tab"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void unknownPageOpensNothing() {
        DeepLinkActivity entry = open("xapplink://com.fennomex.camera.lite/nowhere");
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }
}
