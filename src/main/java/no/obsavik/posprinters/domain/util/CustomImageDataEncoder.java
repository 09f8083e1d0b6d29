/*
 * Turns a logo bitmap into printer image data and keeps it in one file per printer in the app's
 * files directory. Default mode stores the bitmap as PNG. Raster mode builds an ESC/POS GS v 0
 * command, and column mode builds a series of ESC * 8-dot strips. For both command modes, each
 * pixel is thresholded to a bit, bits are collected as binary strings, turned into hex strings,
 * then into bytes, and joined into one array. storeImageData writes that file; getImageData
 * returns its raw bytes, getBitmap decodes it as an image, and clearImageData deletes it.
 */
package no.obsavik.posprinters.domain.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PrinterInfo;

public class CustomImageDataEncoder {

    /**
     * The printer id is appended to this prefix, so each printer has its own logo file.
     */
    private static final String IMAGE_FILE_PREFIX = "receipt_logo_";

    /**
     * Modes accepted by storeImageData.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_GS_V_RASTER = 1;
    public static final int MODE_ESC_COLUMN = 2;

    /**
     * Index i holds the four-bit binary string of i, so a match's position gives the hex digit.
     */
    static private String[] binaryArray = {"0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111"};

    public static Bitmap getBitmap(Context context, PrinterInfo printerInfo) {
        File file = getImageFile(context, printerInfo);
        Log.d("PS", "imageFile = " + file);
        Log.d("PS", "imageFile.exists() = " + file.exists());

        if (file.exists()) {
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Requests 32-bit ARGB decoding of the stored file.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                // Any exception while opening or decoding is logged and turns into a null result.
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                return bitmap;
            } catch (Exception e) {
                Log.e("PS", "Error: ", e);
                return null;
            }

        } else
            return null;
    }


    /**
     * 获取图片的打印数据
     */
    public static byte[] getImageData(Context context, PrinterInfo printerInfo) {

        Log.d("PS", "context.getFilesDir() = " + context.getFilesDir());

        File file = getImageFile(context, printerInfo);

        Log.d("PS", "imageFile.exists() = " + file.exists());

        if (file.exists()) {
            // The buffer is sized to the whole file, which is returned as stored, ready to send to
            // the printer.
            byte[] buffer = new byte[(int) file.length()];
            try {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                in.read(buffer, 0, buffer.length);
                in.close();
                return buffer;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        } else
            return null;
    }

    /**
     * 存储图片打印数据
     *
     * @param mode   0/1/2
     */
    public static boolean storeImageData(Context context, Bitmap bitmap, PrinterInfo printerInfo, int mode) {
        // An unrecognised mode leaves contents null, so the method returns false without touching
        // the stored file.
        byte[] contents = null;

        switch (mode) {
            case MODE_DEFAULT:
                contents = prepareImagePrintDataDefault(bitmap);
                break;
            case MODE_GS_V_RASTER:
                contents = prepareImagePrintDataRaster(bitmap);
                break;
            case MODE_ESC_COLUMN:
                contents = prepareImagePrintDataColumn(bitmap);
                break;
        }

        if (contents == null)
            return false;

        File file = getImageFile(context, printerInfo);

        // Any previous logo for this printer is removed before the new data is written.
        if (file.exists()) file.delete();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(contents);
            fos.flush();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed whether or not the write succeeded; a failure on close is only
            // printed and does not change the result.
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private static byte[] prepareImagePrintDataColumn(Bitmap bitmap) {
        // ESC 3 0 sets line spacing to zero so consecutive 8-dot strips touch, ESC 2 at the end
        // restores default spacing, and ESC * with mode 0 selects 8-dot single-density bit images.
        String head_1B33 = "1B3300";
        String head_1B32 = "1B32";
        String head_1B2A = "1B2A00";
        List<String> orderList = new ArrayList<>();
        orderList.add(head_1B33);

        int h = 0;
        do {
            String lineStr;
            // The width in dots is sent as a low byte and a zero high byte, so only widths up to
            // 255 are accepted; for example, a width of 200 gives "c8" + "00". The check sits
            // inside the loop but the width never changes between strips.
            String k = Integer.toHexString(bitmap.getWidth());

            if (k.length() > 2) {
                L.d("decodeBitmap error width is too large");
                return null;
            } else if (k.length() == 1)
                k = "0" + k;

            lineStr = k + "00";

            orderList.add(head_1B2A + lineStr);
            // Each strip covers 8 rows starting at h and is followed by a line feed that advances
            // the paper one strip. A do-while is used, so at least one strip is emitted.
            List<String> listRaster = encodeImageColumn(h, bitmap);
            orderList.addAll(listRaster);
            orderList.add("0A");
            // A height of 20, for example, gives strips at rows 0, 8 and 16; the rows past the
            // bottom of the last strip read as white.
            h += 8;

        } while (h < bitmap.getHeight());
        orderList.add(head_1B32);
        return hexList2Byte(orderList);
    }

    /**
     * 清除存储的图片
     */
    public static void clearImageData(Context context, PrinterInfo printerInfo) {
        File file = getImageFile(context, printerInfo);

        if (file.exists()) file.delete();
    }

    private static File getImageFile(Context context, PrinterInfo printerInfo) {
        return new File(context.getFilesDir(), IMAGE_FILE_PREFIX + printerInfo.getId());
    }

    private static byte[] prepareImagePrintDataDefault(Bitmap bitmap) {
        // Bytes per row is the width divided by 8, rounded up; for example, 300 pixels leave a
        // remainder of 4 and need 38 bytes.
        int widthCount = bitmap.getWidth() % 8;
        int zeroCount;
        String k;

        zeroCount = bitmap.getWidth() / 8;
        if (widthCount != 0) {
            zeroCount = zeroCount + 1;
        }

        k = Integer.toHexString(zeroCount);
        // Default mode rejects rows over 255 bytes, then stores the bitmap as PNG; PNG is
        // lossless, so the quality argument of 0 has no effect.
        if (k.length() > 2) {
            L.d("decodeBitmap error width is too large");
            return null;
        }

        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bs);

        return bs.toByteArray();
    }

    /**
     * 按光栅位图模式获取数据
     */
    private static byte[] prepareImagePrintDataRaster(Bitmap bitmap) {
        // GS v 0 with mode 0 (normal scale); it is followed by the row width in bytes and the row
        // count, each as a low byte and a high byte.
        String head_1D76 = "1D763000";

        int widthCount = bitmap.getWidth() % 8;
        int zeroCount;
        String widthStr;
        String lineStr;
        String k;
        List<String> orderList = new ArrayList<>();

        zeroCount = bitmap.getWidth() / 8;
        if (widthCount != 0) {
            zeroCount = zeroCount + 1;
        }
        k = Integer.toHexString(zeroCount);
        if (k.length() > 2) {
            L.d("decodeBitmap error width is too large");
            return null;
        } else if (k.length() == 1)
            k = "0" + k;

        // Only the low byte carries a value, so widths up to 255 bytes (2040 dots) and heights up
        // to 255 rows are accepted; for example, 384 dots give 48 bytes, sent as "30" + "00".
        widthStr = k + "00";
        k = Integer.toHexString(bitmap.getHeight());
        if (k.length() > 2) {
            L.d("decodeBitmap error height is too large");
            return null;
        } else if (k.length() == 1)
            k = "0" + k;
        lineStr = k + "00";

        // The header is followed by one hex string per pixel row, top to bottom.
        orderList.add(head_1D76 + widthStr + lineStr);
        List<String> listRaster = encodeImageRaster(bitmap);
        orderList.addAll(listRaster);

        return hexList2Byte(orderList);
    }

    /**
     * 将二值化后的图像数据转换成打印机可识别的16进制字符串
     */
    private static List<String> encodeImageRaster(Bitmap bitmap) {
        int i, j, index;
        int aHeight = bitmap.getHeight();
        int aWidth = bitmap.getWidth();

        List<String> resultList = new ArrayList<>();

        // Each row is padded with white bits to a multiple of 8; for example, a width of 10 leaves
        // 2 bits and adds 6 zeros, giving 16 bits or 2 bytes.
        int leftWidth = aWidth % 8;
        String zeroStr = "";
        if (leftWidth > 0) {
            for (index = 0; index < 8 - leftWidth; index++) {
                zeroStr += "0";
            }
        }
        StringBuffer s;
        for (i = 0; i < aHeight; i++) {
            s = new StringBuffer();
            for (j = 0; j < aWidth; j++) {
                s.append(getPixelByte(bitmap, j, i));
            }
            if (leftWidth > 0) {
                s.append(zeroStr);
            }
            resultList.add(s.toString());
        }
        return binaryListToHexStringList(resultList);
    }

    /**
     * 将二值化后的图像数据转换成打印机可识别的16进制字符串
     */
    private static List<String> encodeImageColumn(int aY, Bitmap bitmap) {
        int i, j;
        int aWidth = bitmap.getWidth();

        List<String> resultList = new ArrayList<>();


        StringBuffer s;
        for (j = 0; j < aWidth; j++) {
            s = new StringBuffer();

            // The top pixel of the strip becomes the most significant bit of the column byte, as
            // ESC * expects.
            for (i = 0; i < 8; i++)
                s.append(getPixelByte(bitmap, j, i + aY));

            resultList.add(s.toString());
        }
        return binaryListToHexStringList(resultList);
    }

    /**
     * 获取像素点的值
     */
    private static String getPixelByte(Bitmap bitmap, int x, int y) {
        // Coordinates past the right or bottom edge count as white, which pads the last strip of a
        // bitmap whose height is not a multiple of 8.
        if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
            int color = bitmap.getPixel(x, y);
            // 根据RGB值判断是白色还是黑色
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;
            if (r > 160 && g > 160 && b > 160)
                return "0";
            else
                return "1";
        } else {
            return "0";
        }
    }

    /**
     * 二进制转化为十六进制
     */
    private static List<String> binaryListToHexStringList(List<String> binaryList) {
        List<String> list = new ArrayList<String>();
        for (String binaryStr : binaryList) {
            StringBuilder sb = new StringBuilder();

            // Each string is read in 8-bit slices, so its length must be a multiple of 8; raster
            // rows are padded to meet this and column strings are always exactly 8 long.
            for (int i = 0; i < binaryStr.length(); i += 8) {
                String str = binaryStr.substring(i, i + 8);
                sb.append(myBinaryStrToHexString(str));
            }
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * The byte's high and low halves are each looked up in binaryArray, for example "10100011"
     * gives "A3".
     */
    private static String myBinaryStrToHexString(String binaryStr) {
        String hex = "";
        String f4 = binaryStr.substring(0, 4);
        String b4 = binaryStr.substring(4, 8);
        for (int i = 0; i < binaryArray.length; i++) {
            if (f4.equals(binaryArray[i]))
                hex += "0123456789ABCDEF".substring(i, i + 1);
        }
        for (int i = 0; i < binaryArray.length; i++) {
            if (b4.equals(binaryArray[i]))
                hex += "0123456789ABCDEF".substring(i, i + 1);
        }

        return hex;
    }

    private static byte[] hexList2Byte(List<String> list) {
        List<byte[]> commandList = new ArrayList<>();

        for (String hexStr : list) {
            commandList.add(hexStringToBytes(hexStr));
        }

        return sysCopy(commandList);
    }

    /**
     * Null or empty input gives null; otherwise each pair of hex characters is packed high digit
     * first, and an odd trailing character is dropped by the integer division.
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets the lowercase digits from Integer.toHexString, such as "c8", match the
        // uppercase lookup string in charToByte.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * The arrays are joined in list order, with a first pass to total the length and a second pass
     * to copy.
     */
    private static byte[] sysCopy(List<byte[]> srcArrays) {
        int len = 0;
        for (byte[] srcArray : srcArrays) {
            len += srcArray.length;
        }
        byte[] destArray = new byte[len];
        int destLen = 0;
        for (byte[] srcArray : srcArrays) {
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
            destLen += srcArray.length;
        }
        return destArray;
    }

    private static byte charToByte(char c) {

        // The digit's position in the uppercase hex string is its value; a character that is not a
        // hex digit yields -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


}
