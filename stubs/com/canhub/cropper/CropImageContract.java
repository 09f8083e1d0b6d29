// Stand-in for com.canhub.cropper.CropImageContract of android-image-cropper (see CropImageOptions): starts
// CropImageActivity and reads its result.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

public class CropImageContract extends ActivityResultContract<CropImageContractOptions, CropImageView.CropResult> {

    @Override
    public Intent createIntent(Context context, CropImageContractOptions input) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(CropImageActivity.EXTRA_SOURCE, input.getUri());
        // Only the uri and rectangle reach the activity here; the library passes all the options,
        // guidelines and image sources included.
        intent.putExtra(CropImageActivity.EXTRA_RECT, input.getCropImageOptions().initialCropWindowRectangle);
        return intent;
    }

    @Override
    public CropImageView.CropResult parseResult(int resultCode, Intent intent) {
        Uri uri = intent == null ? null : intent.getParcelableExtra(CropImageActivity.EXTRA_RESULT);
        if (resultCode != Activity.RESULT_OK || uri == null) {
            String error = intent == null ? null : intent.getStringExtra(CropImageActivity.EXTRA_ERROR);
            return new CropImageView.CropResult(null, new Exception(error == null ? "Cancelled" : error));
        }
        return new CropImageView.CropResult(uri, null);
    }
}
