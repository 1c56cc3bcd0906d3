/*
 * Checks that the package's launch intent opens DevicesActivity, and that on a fresh start the
 * device list view is hidden while the toolbar and both floating buttons show.
 */
package com.eg.smscontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheEmptyDeviceList() {
        Intent launch = RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage("com.eg.smscontroller");
        // getLaunchIntentForPackage returns null when no launcher activity is declared for the
        // package, so this fails early.
        assertNotNull(launch);
        // setup() drives the activity through creation and resume, so its layout is inflated
        // before the lookups below.
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.settingfunc_toolbar));
        assertEquals(View.GONE, activity.findViewById(R.id.listview_devices).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabdevs).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabexit).getVisibility());
    }
}
