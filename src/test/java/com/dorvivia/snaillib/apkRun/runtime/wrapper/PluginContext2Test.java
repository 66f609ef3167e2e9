/*
 * Checks that PluginContext2.create yields null before RuntimeLauncher.start has run. After that,
 * it wraps a plugin context that reports the host's package name while serving the plugin's own
 * Resources.
 */
package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.dorvivia.snaillib.apkRun.runtime.RuntimeLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginContext2Test {
    @Test
    public void createNeedsTheRuntimeThenGivesHostPackageAndPluginResources() {
        Context host = RuntimeEnvironment.getApplication();
        // The assertions below expect this configuration context's Resources to differ from the
        // host's, which is how plugin and host resources are told apart.
        Context plugin = host.createConfigurationContext(new Configuration());
        assertNull(PluginContext2.create(plugin));

        RuntimeLauncher.start(host);
        PluginContext2 context = PluginContext2.create(new ContextWrapper(plugin));
        assertEquals(host.getPackageName(), context.getPackageName());
        assertSame(plugin.getResources(), context.getResources());
        assertNotSame(host.getResources(), context.getResources());
    }
}
