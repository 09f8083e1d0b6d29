package no.obsavik.posprinters.printers.casio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import no.obsavik.posprinters.domain.L;

import rx.Observable;

public class CasioImageUtils {

  /**
   * Target canvas size; every logo is returned at exactly this size.
   */
  private static final int LOGO_IMAGE_WIDTH = 576;
  private static final int LOGO_IMAGE_HEIGHT = 168;

  public static Observable<Bitmap> prepareBitmap(Bitmap source) {
    return Observable.just(source)
        .map(image -> {
          L.d("Original image: " + image.getWidth() + "x" + image.getHeight());

          //NOTE: in order to prevent cutting off image parts the image will fit possible space completely,
          // while maintaining the same aspect ratio

          //First find how much we can change the width or height of the image to fit the available space
          float scaleFactor1 = (float) LOGO_IMAGE_WIDTH / image.getWidth();
          // Example: a 1000x500 image gives factors of 0.576 and 0.336, and the smaller one,
          // 0.336, yields 336x168. Smaller images are scaled up the same way.
          float scaleFactor2 = (float) LOGO_IMAGE_HEIGHT / image.getHeight();

          //Using the smaller delta of initial width/height will ensure that both width and height will fit into the
          //available space without any "cutting off"
          float scale = Math.min(scaleFactor1, scaleFactor2);

          L.d("Scale: " + scale);

          // The int cast truncates, so a side can end up one pixel short of the target.
          return Bitmap.createScaledBitmap(image, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), true);
        })
        .map(image -> {
          L.d("Scaled image: " + image.getWidth() + "x" + image.getHeight());

          //NOTE: in order to make sure image is printed in middle of available space image needs to be added in canvas
          //with correct offset

          //Available space width - image width, aka free space / 2 -> make image be in middle (centered)
          int xOffset = (LOGO_IMAGE_WIDTH - image.getWidth()) / 2;
          //Available space height - image height, aka free space / 2 -> make image be in middle (centered)
          int yOffset = (LOGO_IMAGE_HEIGHT - image.getHeight()) / 2;

          // Example: a 336x168 image gets xOffset (576-336)/2 = 120 and yOffset 0.
          L.d("Offsets: " + xOffset + " / " + yOffset);


          Bitmap finalBitmap = Bitmap.createBitmap(LOGO_IMAGE_WIDTH, LOGO_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(finalBitmap);
          // White fill so the padding around the logo prints blank.
          canvas.drawColor(Color.WHITE);
          canvas.drawBitmap(image, xOffset, yOffset, new Paint());

          return finalBitmap;
        });
  }
}
