package com.sytevio.siemens_sfll_app.ui.check_list;

import android.app.Activity;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChkProbeTest {
    @Test
    public void probe() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View d = a.getWindow().getDecorView();
        Object root = d.getViewRootImpl();
        System.out.println("PROBE vis=" + d.getWindowVisibility() + " appVisible=" + ReflectionHelpers.getField(root, "mAppVisible") + " first=" + ReflectionHelpers.getField(root, "mFirst") + " viewVis=" + ReflectionHelpers.getField(root, "mViewVisibility") + " decorVis=" + d.getVisibility());
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("PROBE1 vis=" + d.getWindowVisibility() + " appVisible=" + ReflectionHelpers.getField(root, "mAppVisible"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("PROBE2 vis=" + d.getWindowVisibility() + " first=" + ReflectionHelpers.getField(root, "mFirst"));
    }
}
