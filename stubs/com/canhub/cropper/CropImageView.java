// Stand-in for com.canhub.cropper.CropImageView of android-image-cropper (see CropImageOptions): its Guidelines
// and the CropResult that CropImageContract hands back.
package com.canhub.cropper;

import android.content.Context;
import android.net.Uri;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public static class CropResult {
        private final Uri uriContent;
        private final Exception error;

        CropResult(Uri uriContent, Exception error) {
            this.uriContent = uriContent;
            this.error = error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        /**
         * The cropped image is always written to a file of the app, so its path is the uri's.
         */
        public String getUriFilePath(Context context, boolean uniqueName) {
            return uriContent == null ? null : uriContent.getPath();
        }
    }
}
