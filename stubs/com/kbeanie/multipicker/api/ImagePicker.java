// Stand-in for com.kbeanie.multipicker.api.ImagePicker of kbeanie's multipicker (not served): picks one image
// through the system picker (request code 3111, as the library's Picker.PICK_IMAGE_DEVICE) and copies it into
// the app's files, as the library does, before handing it to the callback.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class ImagePicker {
    private static final int PICK_IMAGE_DEVICE = 3111;

    private final Activity activity;
    private final Fragment fragment;
    private ImagePickerCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ImagePicker(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fragment != null) {
            fragment.startActivityForResult(intent, PICK_IMAGE_DEVICE);
        } else {
            activity.startActivityForResult(intent, PICK_IMAGE_DEVICE);
        }
    }

    /**
     * Copies the image and calls the callback on the calling thread, unlike the library, which
     * processes chosen images on a background thread and calls the callback on the UI thread.
     */
    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("No image picked");
            return;
        }
        Context context = fragment != null ? fragment.requireContext() : activity;
        File dir = new File(context.getFilesDir(), "multipicker");
        dir.mkdirs();
        File file = new File(dir, "image_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
            return;
        }
        callback.onImagesChosen(Collections.singletonList(new ChosenImage(file.getAbsolutePath())));
    }
}
