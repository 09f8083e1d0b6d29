package no.obsavik.posprinters.domain.receiptformat;

import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.print;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.printer;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.receipt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommand;
import no.obsavik.posprinters.printers.galdavel.GaldavelDataEncoderLine;
import no.obsavik.posprinters.printers.telpo.TelpoDataEncoderLine;

/** The sale receipt through each printer format (0-9), as DataEncoderFactory picks the encoder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutputFormatsTest {

    private static byte[] sale(int format) {
        return print(printer(format, 1), receipt(1).build()).getData();
    }

    private static void assertStartsEnds(byte[] data, byte[] start, byte[] end) {
        assertArrayEquals(start, Arrays.copyOf(data, start.length));
        assertArrayEquals(end, Arrays.copyOfRange(data, data.length - end.length, data.length));
    }

    @Test public void escPos0() {
        byte[] data = sale(0);
        assertStartsEnds(data, EscCommand.HW_INIT, EscCommand.PAPER_FULL_CUT);
        assertTrue(new String(data).contains("Burger"));
    }

    @Test public void plainText1() {
        String text = new String(sale(1));
        assertTrue(text, text.contains("Burger") && text.contains("TOTAL") && !text.contains("\u001B"));
    }

    @Test public void star2() {
        byte[] data = sale(2);
        assertStartsEnds(data, new byte[]{0x1B, 0x40, 0x1B, 0x1E, 0x46, 0x00}, EscCommand.StarMicronics.PAPER_FULL_CUT);
        // code 93 barcode "1O1577" (shop 5, order 77) with Star's terminator
        assertTrue(new String(data).contains("\u001Bb\u0007\u0002\u0001P1O1577\u001E"));
    }

    @Test public void casio3() {
        String text = new String(sale(3));
        assertTrue(text, text.contains("\u001B|") && text.contains("Burger") && text.contains("\r\n"));
    }

    @Test public void casioBuiltIn4() {
        String text = new String(sale(4));
        assertTrue(text, text.contains("Qs201n0o0p0q0l0a0d1O1577"));
    }

    @Test public void pdf5() throws Exception {
        byte[] data = sale(5);
        assertEquals("%PDF", new String(data, 0, 4));
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(data), 1).contains("Burger"));
    }

    @Test public void sunmi6() {
        byte[] data = sale(6);
        assertStartsEnds(data, EscCommand.HW_INIT, EscCommand.PAPER_FULL_CUT);
        assertTrue(new String(data).contains("Burger"));
    }

    @Test public void galdavel7() {
        List<GaldavelDataEncoderLine> lines = Json.INSTANCE.gson().fromJson(new String(sale(7)),
                new TypeToken<List<GaldavelDataEncoderLine>>(){}.getType());
        assertTrue(lines.stream().anyMatch(l -> l.getLine().startsWith("Burger")));
        assertTrue(lines.stream().anyMatch(l -> l.isBarcode() && "1O1577".equals(l.getLine())));
        assertTrue(lines.stream().anyMatch(l -> l.isLarge() && l.isBold() && l.isCentered()));
    }

    @Test public void telpo8() {
        List<TelpoDataEncoderLine> lines = Json.INSTANCE.gson().fromJson(new String(sale(8)),
                new TypeToken<List<TelpoDataEncoderLine>>(){}.getType());
        assertTrue(lines.stream().anyMatch(l -> l.getLine() != null && l.getLine().startsWith("Burger")));
        assertTrue(lines.stream().anyMatch(l -> l.isBarcode() && "1O1577".equals(l.getLine())));
    }

    @Test public void cab9() {
        String text = new String(sale(9));
        assertTrue(text, text.startsWith("m m\n") && text.contains(";Burger") && text.endsWith("A 1\n"));
    }

    /** Format 1 picks the terminal encoder by manufacturer first, then the label encoder by role. */
    @Test public void formatOneChoosesTerminalLabelOrText() {
        PrinterInfo terminal = printer(1, 4);
        terminal.setManufacturer("Solralio Terminal");
        String terminalText = new String(print(terminal, receipt(1).build()).getData());
        assertTrue(terminalText, terminalText.contains("\u001B!Burger"));

        String label = new String(print(printer(1, 4), receipt(1).build()).getData());
        assertEquals(1, label.split("\n").length);
    }
}
