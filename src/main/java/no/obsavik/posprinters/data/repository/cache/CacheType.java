/*
 * Cache kinds, each of which works out its own entry limit from the device's memory class.
 */
package no.obsavik.posprinters.data.repository.cache;

import android.app.ActivityManager;
import android.content.Context;

public enum CacheType {
    RETROFIT_SERVICE_CACHE {
        private static final int MAX_SIZE = 150;
        private static final float MAX_SIZE_MULTIPLIER = 0.002f;

        /**
         * 0.2% of the app's memory class in MB, at most 150 entries.
         */
        @Override
        public int calculateCacheSize(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Example: a memory class of 64 gives 64 * 0.002 * 1024 = 131. A memory class of 256
            // gives 524, which is capped to 150.
            int targetMemoryCacheSize = (int) (activityManager.getMemoryClass() * MAX_SIZE_MULTIPLIER * 1024);
            // The result is at least 1 and at most 150.
            return Math.max(1, Math.min(targetMemoryCacheSize, MAX_SIZE));
        }
    };

    public abstract int calculateCacheSize(Context context);
}
