package se.galdavel.posapplib;

import android.graphics.Bitmap;

/**
 * Interface representing a running print job.
 */
public interface PrintJob 
{
	/**
	 * Finishes the print job and closes communication with the printer.
	 * 
	 * @return Printer status.
	 */
	public PrinterStatus finish();
	
	/**
	 * Prints the provided text on a line in the printed output with support
	 * for left, centre and right aligned text respectively.
	 * 
	 * @param leftText	 	The text to print left aligned.
	 * @param centreText 	The text to print centred.
	 * @param rightText 	The text to print right aligned.
	 * @param highlight  	The text to print in bold face.
	 * @param doubleHeight	When true, double height text is printed.
	 * @return	If false something went wrong otherwise text was succesfully printed.
	 */
	public boolean printTextLine(String leftText, String centreText, String rightText, boolean highlight, boolean doubleHeight);
	
	/**
	 * Prints the provided images.
	 * 
	 * @param image 	The Bitmap to be printed.
	 * @return	 If false something went wrong otherwise text was succesfully printed.
	 */
	public boolean printImage(Bitmap image);
	
	/**
	 * @return Paper width in number of characters for a standardised Monospace text output.
	 */
	public int getMonospaceWidth();
	
	/**
	 * @return Paper width in number of pixels.
	 */
	public int getPrintWidth();
	
	/**
	 * @return Returns the current printer status.
	 */
	public PrinterStatus getStatus();
}
