/*
 * Declares a builder for a notification action, taking an icon or int, a label and a pending
 * intent, with chained extras and remote-input setters before build; its static initializer throws
 * whenever the class loads.
 */
package android.app;

import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

public final class Notification$Action$Builder
{
    // Stub only: loading this class always fails.
    static
    {
        // The condition is needed because Java rejects a static initializer that cannot complete
        // normally, so a bare throw would not compile.
        if (true)
        {
            throw new NoClassDefFoundError();
        }
    }

    public Notification$Action$Builder(Icon icon, CharSequence charSequence, PendingIntent pendingIntent)
    {
    }

    @Deprecated
    public Notification$Action$Builder(int i, CharSequence charSequence, PendingIntent pendingIntent)
    {
    }

    @RecentlyNonNull
    public native Notification$Action$Builder addExtras(Bundle bundle);

    @RecentlyNonNull
    public native Notification$Action$Builder addRemoteInput(RemoteInput remoteInput);

    @RecentlyNonNull
    public native Notification$Action build();
}
