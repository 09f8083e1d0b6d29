// Stand-in for com.canhub.cropper.CropImageOptions of android-image-cropper (the served com.vanniktech build needs
// androidx exifinterface and viewbinding, which Maven Central lacks): the options the app sets, and the crop
// rectangle (whole image when null).
package com.canhub.cropper;

import android.graphics.Rect;

public class CropImageOptions {
    public boolean imageSourceIncludeGallery = true;
    public boolean imageSourceIncludeCamera = true;
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public int guidelinesColor;
    public Rect initialCropWindowRectangle;
}
