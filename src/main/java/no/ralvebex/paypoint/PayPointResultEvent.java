/*
 * Holds the outcome handed to a PayPoint listener: result and accumulator bytes, receipt text
 * split into normal and signature parts, report strings, the raw local mode data and the fields
 * and tokens parsed from it. Both constructors call init, which does all parsing once; afterwards
 * the object is only read through getters. Parse failures are absorbed: a bad issuer leaves
 * issuerId 0 and a failed field or token parse leaves the field list null.
 */
package no.ralvebex.paypoint;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PayPointResultEvent extends PayPointEvent
{
   /**
    * RESULT_OK and ACCU_APPROVED_ONLINE share byte 32, a space, so compare each field only with
    * its own constants.
    */
   public final static byte RESULT_OK = (byte)' ';
   public final static byte RESULT_REJECTED = (byte)'!';

   public final static byte ACCU_NONE = (byte)'0';
   public final static byte ACCU_APPROVED_ONLINE = (byte)' ';
   public final static byte ACCU_APPROVED_OFFLINE = (byte)'"';

   private byte result;
   private byte accumulator;
   private byte issuerId;

   private String normalPrint;
   private String signaturePrint;

   private String reportHeader;
   private String reportData;
   private String extendedReportData;
   private String vasData;
   
   private String localModeData;
   private List<String> localModeFields;
   private List<Token> tokens;

   public PayPointResultEvent(Object source, byte result, byte accumulator, String reciept, String data, boolean multiprint, String header, String reportData, String extendedReportData, String vasData, Charset cs)
   {
      super(source, PayPointEvent.RESULT_EVENT);
      init(result, accumulator, reciept, data, multiprint, header, reportData, extendedReportData, vasData, cs);
   }
   
   /**
    * Same as the other constructor with vasData absent, which init stores as an empty string.
    */
   public PayPointResultEvent(Object source, byte result, byte accumulator, String reciept, String data, boolean multiprint, String header, String reportData, String extendedReportData, Charset cs)
   {
      super(source, PayPointEvent.RESULT_EVENT);
      init(result, accumulator, reciept, data, multiprint, header, reportData, extendedReportData, null, cs);
   }
   
   private void init(byte result, byte accumulator, String reciept, String data, boolean multiprint, String header, String reportData, String extendedReportData, String vasData, Charset cs)
   {
      this.result = result;
      this.accumulator = accumulator;

      // With multiprint the receipt is split at the first character with code 14, before it
      // normalPrint and after it signaturePrint; without the marker or without multiprint,
      // signaturePrint stays null.
      if (multiprint == true)
      {
         // Mapping runs before the split; none of the six mapped characters is code 14, so the
         // split position is unchanged.
         reciept = convToIso8859(reciept);
         
         int splitpos = reciept.indexOf(14);
         if ( splitpos == -1 ) 
         {
            normalPrint = new String(reciept);
            signaturePrint = null;
         }
         else 
         {
            normalPrint = reciept.substring(0, splitpos);
            signaturePrint = reciept.substring(splitpos + 1);
         }
      }
      else 
      {
         normalPrint = new String(convToIso8859(reciept));
      }

      issuerId = 0;
      // Issuer is characters 2 and 3 of data, read only for an OK result with a real accumulator
      // and at least five characters; e.g. data 01234 gives 23, and non-digits leave 0.
      if (result == RESULT_OK && accumulator != ACCU_NONE && data.length() >= 5 )
      {
         try
         {
            issuerId = Byte.parseByte( data.substring ( 2, 4 ) );
         }
         catch (Exception e)
         {
         }
      }

      localModeData = data;
      // Nulls become empty strings so toString and the availability checks compare without null
      // tests; localModeData is kept exactly as given.
      this.reportHeader = (header != null ? header : "");
      this.reportData = (reportData != null ? reportData : "");
      this.vasData  = (vasData != null ? vasData : "");
      this.extendedReportData = (extendedReportData != null ? extendedReportData : "");
      try
      {
    	  // Data is re-encoded with cs before FieldParser splits it; any exception here, including
    	  // from parseTokens, sets localModeFields to null while tokens may already hold entries.
    	  byte[] bytes = data.getBytes(cs);
    	  FieldParser parser = new FieldParser();
    	  localModeFields = parser.parse(bytes, cs);
    	  parseTokens(localModeFields);
      }
      catch (Exception e)
      {
    	  localModeFields = null;
      }
   }
   
   public boolean isReportDataAvaliable()
   {
      return ( reportData != null && reportData.compareTo("") != 0 );
   }
   
   public boolean isExtendedReportDataAvaliable()
   {
      return ( extendedReportData != null && extendedReportData.compareTo("") != 0 );
   }

   /**
    * Null when parsing failed or pos is past the end; a negative pos throws
    * IndexOutOfBoundsException from List.get.
    */
   public String getLocalModeFieldById(int pos) {
	   if (this.localModeFields == null) return null;
	   if (pos >= this.localModeFields.size()) return null;
	   return this.localModeFields.get(pos);
   }
   
   public int getLocalModeFieldCount() {
	   // -1 tells a failed parse apart from an empty field list.
	   if (this.localModeFields == null) return -1;
	   return this.localModeFields.size();
   }
   
   private void parseTokens(List<String> lst) {
	   // Only field 15, the sixteenth, is inspected, and only when it starts with E1; otherwise
	   // tokens stays null.
	   if (lst.size() > 15) { 
		   String token = lst.get(15);
		   if (token.length() > 2) {
			   if (token.charAt(0) == 'E' && token.charAt(1) == '1') {
				   tokens = new ArrayList<Token>();
				   // Walks back-to-back chunks, each E1, two digit characters giving the length,
				   // then that many characters; it stops at the first chunk not tagged E1.
				   for (int pos=0;pos<token.length();) {
					   if ((token.charAt(pos) != 'E') || (token.charAt(pos+1) != '1')) {
						   break;
					   }
					   // two-digit length follows the "E1" tag
					   int len = (((int)(token.charAt(pos+2)))-48)*10 + (((int)(token.charAt(pos+3)))-48);
					   
					   // e.g. for E103abcE102xy the first len is 3, substring 0 to 7 gives E103abc
					   // and pos moves to 7; a chunk running past the end throws, which init
					   // catches.
					   String singleToken = token.substring(pos, pos + 4 + len);
					   pos += len + 4;
					   Token tkn = new Token(singleToken);
					   tokens.add(tkn);
				   }
			   }
		   }
	   }
   }

   public byte getAccumulator()
   {
      return ( accumulator );
   }

   public String getExtendedReportData()
   {
      return ( extendedReportData );
   }

   public byte getIssuerId()
   {
      return ( issuerId );
   }

   public String getLocalModeData()
   {
      return ( localModeData );
   }

   public String getNormalPrint()
   {
      return ( normalPrint );
   }

   public String getReportData()
   {
      return ( reportData );
   }

   public String getReportHeader()
   {
      return ( reportHeader );
   }

   public byte getResult()
   {
      return ( result );
   }

   public String getSignaturePrint()
   {
      return ( signaturePrint );
   }
   
   /**
    * Null unless field 15 began with E1.
    */
   public List<Token> getTokens() {
	   return this.tokens;
   }
   
   public String getVasData() {
	   return this.vasData;
   }

}
