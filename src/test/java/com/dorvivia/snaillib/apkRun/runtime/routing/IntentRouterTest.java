/*
 * Exercises IntentRouter's redirection of plugin activity intents onto a host stub activity, with
 * this test acting as both registries the router queries. The host package manager gets one stub
 * activity whose intent filter matches the slot-0 action, so the router has exactly one slot to
 * hand out. Registering a record holds that slot and unregistering frees it, and the tests check
 * how redirect answers change with that.
 */
package com.dorvivia.snaillib.apkRun.runtime.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.dorvivia.snaillib.apkRun.runtime.RuntimeConfig;
import com.dorvivia.snaillib.apkRun.utils.ComponentType;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest implements ReceiverRegistry, ComponentRegistry {
    private static final String PLUGIN = "com.plugin.Main";
    /**
     * The stub's intent filter uses this action, which is what lets the router resolve a redirect
     * to the stub.
     */
    private static final String SLOT_0 = AppActionProvider.toAction(new AppActionProvider(ComponentType.ACTIVITY.code, 0));

    private final ActivityInfo info = new ActivityInfo();
    private Context host;
    private ComponentName stub;
    private IntentRouter router;

    @Override
    public String findClassName(String action, String category, Uri data) {
        return null;
    }

    @Override
    public boolean hasComponent(String className) {
        // Only PLUGIN counts as a plugin component, so the unknown class in the redirect test is
        // left as it is.
        return PLUGIN.equals(className);
    }

    @Override
    public void findClassNames(String action, String category, Uri data, List classNames) {
    }

    @Override
    public ActivityInfo getActivityInfo(String className) {
        // The same ActivityInfo is returned for every class, so its launch mode and flags, set in
        // setUp, decide the flags on the redirected intent.
        return info;
    }

    private static Intent toPlugin() {
        return new Intent().setClassName("com.plugin", PLUGIN);
    }

    @Before
    public void setUp() {
        host = RuntimeEnvironment.getApplication();
        stub = new ComponentName(host, "com.lorvilix.Stub");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(stub);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(stub, new IntentFilter(SLOT_0));
        info.theme = android.R.style.Theme_Black;
        info.launchMode = ActivityInfo.LAUNCH_SINGLE_TOP;
        info.flags = ActivityInfo.FLAG_NO_HISTORY;
        router = new IntentRouter(this, this, new RuntimeConfig(), host);
    }

    @Test
    public void redirectsToStubOrHomeOrLeavesUnknown() {
        Intent intent = router.redirect(toPlugin(), ComponentType.ACTIVITY);
        assertEquals(stub, intent.getComponent());
        // SINGLE_TOP follows from info.launchMode being LAUNCH_SINGLE_TOP, and NO_HISTORY follows
        // from info.flags being FLAG_NO_HISTORY.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY, intent.getFlags());

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        assertEquals(AppActionProvider.getHomeAction(), router.redirect(home, ComponentType.ACTIVITY).getAction());

        Intent unknown = new Intent().setClassName("com.plugin", "com.plugin.Unknown");
        // A class the registry does not know comes back as the very same Intent instance, not a
        // copy.
        assertSame(unknown, router.redirect(unknown, ComponentType.ACTIVITY));
    }

    /** With the hidden extra keys blank, the record's key and class name are both the extra "". */
    @Test
    public void registerHoldsTheSlotUntilUnregister() {
        router.register(SLOT_0, new Intent().putExtra("", SLOT_0), host);
        assertEquals(SLOT_0, router.findTokenByClass(host.getClass().getName()));
        // With the only slot held, a new plugin launch gets null rather than a stub intent.
        assertNull(router.redirect(toPlugin(), ComponentType.ACTIVITY));

        router.unregister(SLOT_0, host);
        assertNull(router.findTokenByClass(host.getClass().getName()));
        assertEquals(stub, router.redirect(toPlugin(), ComponentType.ACTIVITY).getComponent());
    }

    @Test
    public void runningRecordIsHandedOutAsACopy() {
        router.register(SLOT_0, new Intent().putExtra("", PLUGIN), host);
        // The first redirect reaches the running record for PLUGIN with NEW_TASK added. The
        // second, without flags, must come back with flags 0, so the flag from the first call did
        // not stick to the record.
        router.redirect(toPlugin().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), ComponentType.ACTIVITY);
        assertEquals(0, router.redirect(toPlugin(), ComponentType.ACTIVITY).getFlags());
    }
}
