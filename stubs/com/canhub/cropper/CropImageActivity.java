// Stand-in for com.canhub.cropper.CropImageActivity of android-image-cropper (see CropImageOptions): shows the
// image and, on "OK", crops it to the options' rectangle (the whole image when none) into a PNG in the app's cache.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RECT = "CROP_IMAGE_EXTRA_RECT";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null uri fails to open and ends in an error here, whereas the library's activity
        // instead lets the user pick an image from the gallery or camera.
        Uri uri = getIntent().getParcelableExtra(EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            finishWithError("Can't read image " + uri);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        crop.setText(android.R.string.ok);
        crop.setOnClickListener(v -> crop());
        layout.addView(crop);
        setContentView(layout);
    }

    private void crop() {
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect wanted = getIntent().getParcelableExtra(EXTRA_RECT);
        if (wanted != null && !rect.intersect(wanted)) {
            finishWithError("Crop rectangle outside the image");
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            finishWithError(e.getMessage());
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(String error) {
        // Errors come back as RESULT_CANCELED in this stub, whereas the library reports them with
        // its own error result code, 204.
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, error));
        finish();
    }
}
