// Stands in for com.google.android.gms.gcm.OneoffTask of Google Play services (play-services-gcm, not served).
// The required network is not awaited: the task runs when its window opens.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    OneoffTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.extras, builder.windowStart);
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private Bundle extras = new Bundle();
        private long windowStart;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        /**
         * Seconds from now, as in Play services.
         */
        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            windowStart = windowStartDelaySeconds;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
