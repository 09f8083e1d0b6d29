/*
 * Writes receipt lines as an iText PDF into a temporary file in the app's external cache directory
 * and returns that file's bytes. Calls must come in this order: initialize, which creates the
 * Document, binds a PdfWriter to the file and opens it; then addLine and addLineBreak; then
 * getData, which closes the document, reads the file and deletes it. Styling, barcode, logo and
 * cut calls do nothing. iText and file errors are printed and swallowed, and getData returns null
 * when reading fails.
 */
package no.obsavik.posprinters.printers.common;

import android.content.Context;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;

public class PdfDataEncoder implements POSDataEncoder {
    /**
     * One Helvetica 12-point normal font is shared by all instances and used only for addLine
     * paragraphs; line breaks use iText's default font.
     */
    private static final Font receiptfont = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL);
    private final File receiptFile;
    private Document document;
    private ByteArrayOutputStream contentStream;

    public PdfDataEncoder(Context context) {
        // The file name is a random UUID fixed for the life of this encoder, so every initialize
        // writes to the same path.
        receiptFile = new File(context.getExternalCacheDir(), UUID.randomUUID().toString());
    }

    @Override
    public void addBarcode(int symbology, String content) {

    }

    @Override
    public void addLine(String data) {
        try {
            // initialize must have run first, since document is null until then; each line becomes
            // its own paragraph.
            document.add(new Paragraph(data, receiptfont));
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addLineBreak() {
        try {
            // Each break is a separate paragraph holding a single space, in the default font.
            document.add(new Paragraph(" "));
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addLineBreak(int linesNumber) {
        for (int i = 0; i < linesNumber; i++)
            addLineBreak();
    }

    @Override
    public void cutFull() {

    }

    @Override
    public void cutPart() {

    }

    @Override
    public byte[] getData() {
        // Closing the Document finishes the PDF through the PdfWriter bound in initialize, so the
        // file is complete before it is read.
        document.close();
        try {
            // The finally deletes the file after the read whether or not the read succeeded, so a
            // second getData without a new initialize has no file to read.
            return readFile(receiptFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //noinspection ResultOfMethodCallIgnored
            receiptFile.delete();
        }

        return null;
    }

    /**
     * Reads the whole file into one array. The length is cast to int and compared with the
     * original to reject files of 2^31 bytes or more; for example 3,000,000,000 casts to a
     * negative int, the comparison fails and an IOException is thrown.
     */
    private static byte[] readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            long longlength = f.length();
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }

    @Override
    public void initialize() {
        this.document = new Document();
        this.contentStream = new ByteArrayOutputStream();

        try {
            PdfWriter.getInstance(document, new FileOutputStream(receiptFile));
        } catch (DocumentException | FileNotFoundException e) {
            e.printStackTrace();
        }

        // The document is opened here so addLine can add paragraphs; the title is stored as PDF
        // metadata rather than printed text.
        document.open();
        document.addTitle("Example receipt");
    }

    @Override
    public void printLogoImage() {

    }

    @Override
    public void selectFontA() {

    }

    @Override
    public void setAlternativeColor() {

    }

    @Override
    public void setBarcodeHeight(int height) {

    }

    @Override
    public void setCharCode(String language) {

    }

    @Override
    public void setCharacterSet(int printerModelIndex) {

    }

    @Override
    public void setDefaultColor() {

    }

    @Override
    public void setLineSpace(int motionUnit) {

    }

    @Override
    public void setTextAlignLeft() {

    }

    @Override
    public void setTextCentered() {

    }

    @Override
    public void setTextInverseOff() {

    }

    @Override
    public void setTextInverseOn() {

    }

    @Override
    public void setTextSizeLarge() {

    }

    @Override
    public void setTextSizeNormal() {

    }

    @Override
    public void setTextStyleBold() {

    }

    @Override
    public void setTextStyleNormal() {

    }

    @Override
    public void setTextStyleUnderlined() {

    }
}
