// Stand-in for the Casio SDK's line printer client (jp.co.dradania.vx.framework.device.LinePrinter): opens and
// initialises a LinePrinterDeviceBase, sends text through the device's converter, bitmaps as GS v 0 raster
// images, and reads the device status. A second close does nothing.
package jp.co.dradania.vx.framework.device;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase;

public class LinePrinter {
    private LinePrinterDeviceBase device;

    public int open(LinePrinterDeviceBase device) {
        int ret = device.open();
        if (ret != 0) {
            return ret;
        }
        this.device = device;
        try {
            device.init();
        } catch (IOException e) {
            close();
            return device.getLastError();
        }
        return 0;
    }

    public int printNormal(String data) {
        if (device == null) {
            return -2;
        }
        try {
            device.write(device.getConverter().convert(data));
            return 0;
        } catch (IOException e) {
            return device.getLastError();
        }
    }

    public int getStatus() {
        return device == null ? -2 : device.getStatus();
    }

    public int setBitmap(Bitmap[] bitmaps) {
        if (device == null) {
            return -2;
        }
        for (Bitmap bitmap : bitmaps) {
            int ret = device.setImage(raster(bitmap));
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    private static byte[] raster(Bitmap bitmap) {
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1d);
        out.write('v');
        out.write('0');
        out.write(0);
        out.write(widthBytes % 256);
        out.write(widthBytes / 256);
        out.write(height % 256);
        out.write(height / 256);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < bitmap.getWidth()) {
                        int c = bitmap.getPixel(x, y);
                        boolean dark = Color.alpha(c) > 127 && Color.red(c) + Color.green(c) + Color.blue(c) < 384;
                        if (dark) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    public int close() {
        if (device == null) {
            return -2;
        }
        int ret = device.close();
        device = null;
        return ret;
    }
}
