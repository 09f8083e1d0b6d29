/*
 * Copies a file byte by byte through buffered stream reads. The public method opens both files and
 * reports failure as false. The private overload does the actual copy loop.
 */
package no.obsavik.posprinters.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean copyFile(File sourceFile, File destFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);

            copyFile(in, out);

            out.flush();

        } catch (Throwable e) {
            // Any failure while opening, copying or flushing becomes a false return instead of an
            // exception. The finally block still closes whichever streams were opened, and errors
            // from closing are still thrown.
            return false;
        }
        finally {
            // Ensure that the streams are closed
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }

        return true;
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Reads up to 1 KB at a time and writes only the bytes actually read, so a short final
        // chunk is not padded.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
