/*
 * Base event carrying the source and a type tag; toString builds a readable summary by casting to
 * the status or result subclass the tag names, and convToIso8859 maps six ASCII bracket characters
 * to Norwegian letters for subclasses.
 */
package no.ralvebex.paypoint;

import java.util.EventObject;

// Super class of all events which the PayPoint class may fire
public class PayPointEvent extends EventObject
{
   /**
    * toString casts on this tag, so a subclass must pass the value matching its own class;
    * PayPointResultEvent passes RESULT_EVENT.
    */
   public static final int STATUS_EVENT = 1;
   public static final int RESULT_EVENT = 2;

   private int eventType;

   public PayPointEvent(Object source, int eventType)
   {
      super(source);
      this.eventType = eventType;
   }

   protected String convToIso8859(String convString)
   {
   // Maps { | } to æ ø å and [ \ ] to Æ Ø Å, e.g. bl}b{r becomes blåbær.
   convString = convString.replace('{','æ');
   convString = convString.replace('|','ø');
   convString = convString.replace('}','å');
   convString = convString.replace('[','Æ');
   convString = convString.replace('\\','Ø');
   convString = convString.replace(']','Å');

   return convString;
   }
   
   @Override
   public String toString()
   {
      StringBuilder eventStringBuilder = new StringBuilder();

      int eventType = getEventType();

      // Any other type value skips both cases and yields an empty string.
      switch ( eventType ) {
         case STATUS_EVENT:
         {
        	 PayPointStatusEvent pse = (PayPointStatusEvent)this;
           // Types 1 and 2 print the data, type 3 prints ready only for data exactly 1, and any
           // other status type adds nothing.
           if ( pse.getStatusType() == 1 )
           {
              eventStringBuilder.append ( pse.getStatusData() + "\n");
           }
           else if ( pse.getStatusType() == 2 )
           {
              eventStringBuilder.append ( "Card info:\n" + pse.getStatusData() + "\n");
           }
           else if ( pse.getStatusType() == 3 )
           {
              if (pse.getStatusData().compareTo("1") == 0){
                eventStringBuilder.append ( "Terminal ready for trans\n");
              }else
              {
                eventStringBuilder.append ( "Terminal not ready for trans\n");
              }
           }
           
            break;
         }
         case RESULT_EVENT:
         {
        	 PayPointResultEvent pre = (PayPointResultEvent)this;
           eventStringBuilder.append ( pre.getNormalPrint() );

           if (pre.getSignaturePrint() != null ) 
               eventStringBuilder.append ( "\n" + pre.getSignaturePrint() );

           // Byte values concatenate as decimal numbers, so RESULT_OK prints as 32 and ACCU_NONE
           // as 48.
           eventStringBuilder.append ( "Result:        " + pre.getResult() + "\nAccumulator:   " +
               pre.getAccumulator() + "\nIssuer:        " +
               pre.getIssuerId() );
           
           if (pre.getLocalModeData().compareTo("") != 0) 
              eventStringBuilder.append( "\nData:          " + pre.getLocalModeData() + "\n" );
         
           // Report header and data are shown only for an OK result whose accumulator is
           // ACCU_NONE.
           if (pre.getResult() == PayPointResultEvent.RESULT_OK && pre.getAccumulator() == PayPointResultEvent.ACCU_NONE)
           {
              if (pre.getReportHeader().compareTo("") != 0)
                 eventStringBuilder.append("\nHeader:        " + pre.getReportHeader());
              if (pre.isReportDataAvaliable() )
                 eventStringBuilder.append("\nReport data:   " + pre.getReportData());
              if (pre.isExtendedReportDataAvaliable() )
                 eventStringBuilder.append("\nExtended data: " + pre.getExtendedReportData());
           }
            
            break;
         }
      }

      // Convert the StringBuilder containing the event information to a string
      return ( eventStringBuilder.toString() );
   }

   public int getEventType() 
   { 
	   return eventType; 
   }
}
