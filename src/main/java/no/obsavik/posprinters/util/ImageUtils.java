/*
 * Turns a picked image into a PNG logo in the app cache. A content Uri is first resolved to a file
 * path. The file is decoded with power-of-two downsampling, then either scaled to the 576-pixel
 * width or passed to CasioImageUtils.prepareBitmap, and written to one fixed cache file whose path
 * is emitted. Both prepare methods are deferred RxJava 1 Observables, so nothing is read or
 * written until a subscriber arrives, and a decode or write failure reaches it as onError.
 */
package no.obsavik.posprinters.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.printers.casio.CasioImageUtils;

import rx.Observable;

public class ImageUtils {

    /**
     * Widest logo a receipt printer takes (80 mm paper).
     */
    private static final int LOGO_MAX_WIDTH = 576;
    /**
     * Fixed name, so each prepared logo overwrites the previous one in the cache folder.
     */
    private static final String LOGO_FILE_NAME = "receipt_logo.png";

    /**
     * Only content Uris are looked up in the MediaStore DATA column. A file Uri, a missing row, a
     * null column value or a failed query (logged) all fall back to uri.getPath().
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                L.e(e.getMessage(), e);
            }
        }
        return uri.getPath();
    }

    /**
     * Scales the picked image down to the printer width and stores it for the cropper.
     */
    public static Observable<String> prepareLogoImage(Context context, String path) {
        return Observable.fromCallable(() -> {
            Bitmap image = decode(path);
            if (image.getWidth() > LOGO_MAX_WIDTH) {
                // Keeps the aspect ratio in integer math, so 2000×1000 gives 1000×576/2000 = 288.
                // The max(1, …) stops a very wide, short image from getting a height of 0.
                int height = Math.max(1, image.getHeight() * LOGO_MAX_WIDTH / image.getWidth());
                image = Bitmap.createScaledBitmap(image, LOGO_MAX_WIDTH, height, true);
            }
            return save(context, image);
        });
    }

    /**
     * Fits the picked image in the Casio logo area and stores it for the cropper.
     */
    public static Observable<String> prepareCasioLogoImage(Context context, String path) {
        return Observable.fromCallable(() -> decode(path))
                .flatMap(CasioImageUtils::prepareBitmap)
                .map(image -> {
                    try {
                        return save(context, image);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
    }

    private static Bitmap decode(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // a power of two keeps a big photo from filling the memory
        int sampleSize = 1;
        // Doubles the sample size only while the decoded width stays at least 576. A
        // 4000-pixel-wide photo stops at 4 (4000/8 = 500 is too small), so it decodes about 1000
        // wide and is scaled down later.
        while (options.outWidth / (sampleSize * 2) >= LOGO_MAX_WIDTH) {
            sampleSize *= 2;
        }
        // Fresh options turn inJustDecodeBounds off again; otherwise this decodeFile would also
        // return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Can't read image " + path);
        }
        return bitmap;
    }

    private static String save(Context context, Bitmap image) throws IOException {
        File file = new File(context.getCacheDir(), LOGO_FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
