package daltevex.com.myapplication;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up, not app code: lets TabHolderActivity's ActivityGroup + TabHost + LocalActivityManager
 * really run under Robolectric (registered in robolectric.properties "shadows=").
 * Robolectric's own shadows of these classes only record calls, so no tab content would be created;
 * these empty ones let the framework code run. The last one answers false where the SDK sandbox
 * check would fail on Robolectric's null system context.
 */
public final class LegacyTabShadows {
    private LegacyTabShadows() {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class NoSdkSandboxActivity {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
