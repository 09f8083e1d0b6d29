/*
 * Runs the logo flow of PrinterDetailsActivity end to end. A generated bitmap is picked through a
 * faked ACTION_GET_CONTENT result, cropped by running CropImageActivity itself, and checked in the
 * stored printer and in the bytes of the next test receipt. Then the logo is deleted and checked
 * to be gone. UiWait polls between steps, because picking, storing and printing finish on other
 * threads.
 */
package no.obsavik.posprinters.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.canhub.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.ui.Screens;
import no.obsavik.posprinters.ui.UiWait;
import standin.EscPosNetworkPrinter;

/**
 * The receipt logo on the details screen of an ESC/POS network printer: a picked image is cropped and stored as the
 * printer's logo, the next test receipt carries its raster (GS v 0); deleted, the next one has none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptLogoTest {

    // GS v 0, 8 bytes (64 dots) wide, 16 rows; each row black on the left half
    private static final byte[] LOGO = {0x1d, 0x76, 0x30, 0, 8, 0, 16, 0, -1, -1, -1, -1, 0, 0, 0, 0};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A sliding comparison: false when part is longer than data, and true for an empty part, since
     * the empty slice at 0 matches.
     */
    private static boolean contains(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the file length before the click, so only bytes of the new receipt are returned, not
     * those of earlier ones.
     */
    private static byte[] printTestReceipt(PrinterDetailsActivity activity, File printed) throws Exception {
        int before = (int) printed.length();
        shadowOf(activity).clickMenuItem(R.id.action_test_receipt);
        // A one-element array holds the result because the lambda can only write through an
        // effectively final reference.
        byte[][] receipt = new byte[1][];
        // a receipt ends with its full cut (GS V 0)
        UiWait.until("the receipt", () -> {
            try {
                // The whole file is read again on each poll, as the printer may still be
                // appending.
                byte[] all = Files.readAllBytes(printed.toPath());
                receipt[0] = Arrays.copyOfRange(all, before, all.length);
                return contains(receipt[0], new byte[]{0x1d, 0x56, 0});
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        return receipt[0];
    }

    @Test
    public void pickedAndCroppedLogoIsStoredPrintedAndDeleted() throws Exception {
        File printed = folder.newFile("printed.bin");
        // Port 0 here too; the saved printer takes whatever getPort() reports.
        try (EscPosNetworkPrinter printer = new EscPosNetworkPrinter(0, printed)) {
            PrinterInfo info = Screens.addPrinter(7, "Front desk", printer.getPort(), 1);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_PRINTER_INFO", info);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PrinterDetailsActivity.class)
                    .putExtra("ARG_PRINTER_INFO", bundle).putExtra("ARG_PRINTER_TYPE", 1);
            PrinterDetailsActivity activity = Robolectric.buildActivity(PrinterDetailsActivity.class, open).setup().get();
            // Storage permissions are granted before the upload button is clicked.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // 64×16 white with the left 32 columns black: 32 dots make 4 bytes of 0xFF and the
            // other 4 bytes are 0, so LOGO holds the header and just the first row.
            Bitmap image = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.WHITE);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setPixel(x, y, Color.BLACK);
                }
            }
            File picked = folder.newFile("picked.png");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            // the system picker answers with the image
            assertTrue(activity.findViewById(R.id.button_upload_image).performClick());
            IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            // Delivers the file Uri as the picker's successful result for the pick intent.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

            // the cropper opens on the prepared image and crops it
            UiWait.until("the cropper", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
            CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
            crop.findViewById(android.R.id.button1).performClick();
            // The cropper's own result code and intent are passed back, as if the system had
            // returned them to the details screen.
            shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

            UiWait.until("the logo stored", () -> Screens.stored(7).isLogoPrintEnabled());
            assertTrue(contains(printTestReceipt(activity, printed), LOGO));

            activity.findViewById(R.id.button_delete_image).performClick();
            UiWait.until("the logo deleted", () -> !Screens.stored(7).isLogoPrintEnabled());
            // After deletion the receipt must hold no GS v 0 header at all, not just no copy of
            // this logo.
            assertFalse(contains(printTestReceipt(activity, printed), new byte[]{0x1d, 0x76, 0x30}));
        }
    }
}
