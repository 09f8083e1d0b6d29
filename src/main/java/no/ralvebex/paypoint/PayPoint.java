/*
 * Wraps a CoreSession and an EventListenerHolder behind the IPayPoint interface so a caller can
 * drive a terminal over a COM port, USB or an IP address. Construction reads paypoint.ini into
 * default connection settings, links the session and holder to each other and hands the logger to
 * the session. open then starts the holder, opens the session with explicit or defaulted settings
 * and pushes the remaining settings into it. Most public operations take one lock, check that a
 * listener is registered and delegate to the session, while the package-private fire methods pass
 * events to that single listener. setOptConfig is refused once open, and close shuts the session
 * before the holder.
 */
package no.ralvebex.paypoint;

import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.logging.Level;

/**
 * This class implements the PAYPOINT API.
 */
public class PayPoint implements IPayPoint
{
   /**
    * The single registered listener, where null means none; the guarded operations throw
    * NoListenerRegisteredException while it is null, and it is written by the listener setters
    * without taking the lock.
    */
   private PayPointListener listener;
   /**
    * Session that carries out every terminal operation; it receives this object when created and
    * is linked both ways with state in initialise.
    */
   private CoreSession core;
   /**
    * Started in open before the session opens and stopped in close after the session closes.
    */
   private EventListenerHolder state;
   /**
    * Monitor that serialises calls into core; isOpen and isInBankMode take it too, so
    * setPayPointListener and setOptConfig wait for any guarded call in progress.
    */
   private Object lock; 
   /**
    * Port name or IP address from ComPortOrIp, default COM1; open uses it when given a null port,
    * and the exact value USB selects the USB default baud rate.
    */
   private String comPortOrIp;
   /**
    * Configured baud rate, used by open only when it is passed 0; set from the ini file, or forced
    * to 9600 by the Sofie option of setOptConfig.
    */
   private int baudrate;
   /**
    * One of the PROTOCOL_ values; used by open when passed 0 and changeable by setOptConfig until
    * the session is open.
    */
   private int protocol;
   /**
    * Copied into the session after each successful open, together with usbRetries and
    * ipDelayedDisconnect; defaults are 1 and 6.
    */
   private int ackTimeout;
   private int usbRetries;
   /**
    * Null unless the ini file gives Loglevel; it is applied only when the logger is a
    * DefaultLogger.
    */
   private Level logLevel;
   /**
    * True when no Baudrate was configured, which lets open choose 460800 for the USB port instead
    * of the configured rate.
    */
   private boolean usbDefaultBaud;
   private boolean ipDelayedDisconnect;

   /**
    * Compared exactly and case-sensitively with compareTo, so only the string USB triggers the USB
    * baud default.
    */
   public final static String USB_COMPORT = "USB";

   /**
    * Transaction codes are a single ASCII character held as a byte, e.g. TRANS_CARD_PURCHASE is
    * '0', byte value 48.
    */
   public final static byte TRANS_LOYALTY = (byte)'s';
   public final static byte TRANS_CARD_PURCHASE = (byte)'0';
   public final static byte TRANS_RETURN_GOODS = (byte)'1';
   public final static byte TRANS_REVERSAL = (byte)'2';
   public final static byte TRANS_CASHBACK = (byte)'3';
   public final static byte TRANS_DEPOSIT = (byte)'8';
   public final static byte TRANS_WITHDRAWAL = (byte)'9';

   /**
    * Mode codes use the same single-character form as the transaction codes.
    */
   public final static byte MODE_NORMAL = (byte)'0';
   public final static byte MODE_REQ_PREV_RESULT = (byte)'1';
   public final static byte MODE_SIMULATION = (byte)'2';
   public final static byte MODE_REQ_PREV_RESULT_NO_NEW_TRANS = (byte)'3';
   public final static byte MODE_FORCE_OFFLINE = (byte)'4';

   /** Print header */
   public final static int OPT_CONF_PRN_HEADER = 0x00000001;
   /** Use the "Sofie" protocol */
   public final static int OPT_CONF_PROT_SOFIE = 0x00000002;
   /** Use the "ETH" protocol */
   public final static int OPT_CONF_PROT_ETH = 0x00000004;
   /** Not supported; setOptConfig rejects this option */
   public final static int OPT_CONF_PRINT_NO_SIGN = 0x00000008;
   /** Use MultiBax numbering */
   public final static int OPT_CONF_USE_MULTIBAX = 0x00000010;

   /**
    * Kept in protocol; since open treats 0 as use the configured value, none of these is 0.
    */
   public final static int PROTOCOL_PAYPOINT = 1;
   public final static int PROTOCOL_SOFIE = 2;
   public final static int PROTOCOL_ETHERNET = 3;

   /**
    * Single-character data types widened to int, e.g. DATA_TYPE_KID is '2', value 50;
    * setTransactionData(String) always uses DATA_TYPE_DEFAULT.
    */
   public final static int DATA_TYPE_DEFAULT = (int)'0';
   public final static int DATA_TYPE_PREAUTH = (int)'1';
   public final static int DATA_TYPE_KID = (int)'2';

   /**
    * These put a character in the high byte and a small number in the low byte: '4'<<8 plus 1 is
    * 52*256+1 = 13313.
    */
   public final static int DATA_TYPE_APPROVAL_CODE = (int)('4'<<8) + 1;
   public final static int DATA_TYPE_YES_NO_RESULT = (int)('4'<<8) + 2;

   /**
    * Language values for setEcrLanguage, numbered 0 to 5.
    */
   public final static int LANG_NOR = 0;
   public final static int LANG_ENG = 1;
   public final static int LANG_GER = 2;
   public final static int LANG_FRE = 3;
   public final static int LANG_SWE = 4;
   public final static int LANG_DAN = 5;

   /**
    * Admin data types for setAdminData, each a single character widened to int.
    */
   public final static int ADM_DATA_TOKEN = (int)'0'; 
   public final static int ADM_DATA_PRINT = (int)'1';
   public final static int ADM_DATA_VAS = (int)'2';

   /**
    * Admin codes pack two ASCII digits with the first in the high byte: ADM_HOST_TEST_MSG is
    * 48*256+49 = 12337 and ADM_RECONCILIATION is 49*256+48 = 12592.
    */
   public final static int ADM_HOST_TEST_MSG = (int)('0'<<8) + (int)'1';
   public final static int ADM_COPY_LAST_RECON = (int)('0'<<8) + (int)'2';
   public final static int ADM_DEL_TOKEN = (int)('0'<<8) + (int)'6';
   public final static int ADM_TOKEN_REQUEST = (int)('0'<<8) + (int)'5';
   public final static int ADM_STORED_PRINT = (int)('0'<<8) + (int)'0';
   public final static int ADM_TERM_PRINT = (int)('0'<<8) + (int)'8';
   public final static int ADM_RECONCILIATION = (int)('1'<<8) + (int)'0';
   public final static int ADM_BALANCE = (int)('1'<<8) + (int)'5';
   public final static int ADM_X_REPORT = (int)('1'<<8) + (int)'6';
   public final static int ADM_Z_REPORT = (int)('1'<<8) + (int)'7';
   public final static int ADM_SEND_OFFL = (int)('1'<<8) + (int)'8';
   public final static int ADM_TURNOVER = (int)('1'<<8) + (int)'9';
   public final static int ADM_VAS_REQUEST = (int)('0'<<8) + (int)'9';

   public final static int ADM_COPY_LAST = (int)('8'<<8) + (int)'0';
   public final static int ADM_ERROR_LOG = (int)('8'<<8) + (int)'1';
   public final static int ADM_PARAM_LIST = (int)('8'<<8) + (int)'2';
   public final static int ADM_PROGRAM_INFO = (int)('8'<<8) + (int)'3';
   public final static int ADM_ACTIVE_CARDS = (int)('8'<<8) + (int)'4';
   public final static int ADM_OFFL_INFO = (int)('8'<<8) + (int)'5';
   public final static int ADM_COM_STATUS = (int)('8'<<8) + (int)'6';
   public final static int ADM_ECR_STATUS = (int)('8'<<8) + (int)'7';
   public final static int ADM_SEND_LOGS = (int)('9'<<8) + (int)'0';
   public final static int ADM_SW_LOAD = (int)('9'<<8) + (int)'1';

   public final static int ADM_HELPDESK = (int)('9'<<8) + (int)'2';
   public final static int ADM_PREPARE_TRANS_PUR = (int)('9'<<8) + (int)'5';
   public final static int ADM_PREPARE_TRANS_OTHER = (int)('9'<<8) + (int)'6';
   public final static int ADM_END_TRANS = (int)('9'<<8) + (int)'7';

   /**
    * VAS commands use the same two-character packing as the admin codes.
    */
   public final static int VAS_CMD_ENROLMENT = (int)('0'<<8) + (int)'0';
   public final static int VAS_CMD_GET_TOKEN = (int)('0'<<8) + (int)'1';
   public final static int VAS_CMD_GET_COUPON = (int)('0'<<8) + (int)'2';
   public final static int VAS_CMD_REDEEM_COUPON = (int)('0'<<8) + (int)'3';
   
   /**
    * NO_DATA is 0, which cannot equal any packed two-character code, whose high byte is at least
    * 48.
    */
   public final static int VAS_DATA_TYPE_NO_DATA = 0;
   public final static int VAS_DATA_TYPE_ENROLMENT_INPUT_TEXT = (int)('0'<<8) + (int)'0';

   /**
    * Powers of two, so they combine with | into the flags argument of startVAS, e.g. DELIVER_XML |
    * CARD_REMOVAL_AFTER_CMD gives 5.
    */
   public final static int VAS_FLAG_DELIVER_XML = 1;
   public final static int VAS_FLAG_ALLOW_ENROLMENT = 2;
   public final static int VAS_FLAG_CARD_REMOVAL_AFTER_CMD = 4;
   public final static int VAS_FLAG_GENERATE_NEW_TOKEN = 8;

   
   /**
    * Shared by both constructors: builds and links the session and holder, then reads
    * paypoint.ini; the logger is tuned and handed to the session only after the settings are
    * known.
    */
   private void initialise(ILogger logger){
	   usbDefaultBaud = false;
      listener = null;
      core = new CoreSession(this);
      state = new EventListenerHolder();

      // Each object receives a reference to the other before any open or logging takes place.
      core.setListenerHolder(state);
      state.setCore(core);
      lock = new Object();
      
      try
      {
    	  // Relative path resolved against the working directory of the process; a missing file
    	  // throws and lands in the catch defaults.
    	  FileInputStream stream = new FileInputStream("paypoint.ini");
    	  Properties prop = new Properties();
    	  try {
    		  prop.load(stream);
    	  } finally {
    		  stream.close();
    	  }
    	  
    	  comPortOrIp = prop.getProperty("ComPortOrIp", "COM1");
    	  String ll = prop.getProperty("Loglevel");
    	  // Loglevel 1 maps to ALL, 2 to INFO, 3 to WARNING and any other number to SEVERE; a
    	  // non-numeric value throws NumberFormatException and sends every setting to the catch
    	  // defaults.
    	  logLevel = ll==null ? null : 
    		  	     (Integer.parseInt(ll)==1 ? Level.ALL : 
    		  	     (Integer.parseInt(ll)==2 ? Level.INFO : 
    		  	     (Integer.parseInt(ll)==3 ?  Level.WARNING : Level.SEVERE))); 

		  // Only the exact string 1 enables Sofie; any other value, including an absent key, gives
		  // the PayPoint protocol.
		  protocol = prop.getProperty("Sofie", "0").compareTo("1")==0 ? PROTOCOL_SOFIE : PROTOCOL_PAYPOINT;
		  // A non-numeric AckTimeout or UsbRetries throws and resets all settings to defaults, not
		  // just this one.
		  ackTimeout = Integer.valueOf(prop.getProperty("AckTimeout", "1"));
		  usbRetries = Integer.valueOf(prop.getProperty("UsbRetries", "6"));
		  // True when Baudrate is absent or empty; an empty value then makes the parseInt below
		  // throw, so the catch defaults apply.
		  usbDefaultBaud = prop.getProperty("Baudrate", "").compareTo("")==0;
		  // The default depends on protocol and port: Sofie gives 9600, otherwise port USB gives
		  // 460800, otherwise 115200; e.g. ComPortOrIp=USB with no Baudrate and Sofie=0 yields
		  // 460800.
		  baudrate =  Integer.parseInt(prop.getProperty("Baudrate", protocol==PROTOCOL_SOFIE ? "9600" : (comPortOrIp.compareTo(USB_COMPORT)==0 ? "460800" : "115200")));
		  ipDelayedDisconnect = prop.getProperty("IpDelayedDisconnect", "0").compareTo("1")==0;
		  
		  // IpProt=1 switches to Ethernet only when Sofie is off, so Sofie=1 wins when both are
		  // set.
		  if(protocol==PROTOCOL_PAYPOINT) {
			  if(prop.getProperty("IpProt", "0").compareTo("1")==0) 
				  protocol = PROTOCOL_ETHERNET;
		  }
      } 
      catch (Exception e)
      {
         // Any exception above, whether a missing file or a bad number, replaces every setting
         // with these defaults and discards values already read.
         comPortOrIp = "COM1";
         logLevel = null;
         protocol = PROTOCOL_PAYPOINT;
         ackTimeout = 1;
         this.usbRetries = 6;
         this.baudrate = 115200;
         usbDefaultBaud = true;
         ipDelayedDisconnect = false;
      }

      // Other logger types keep their own level, so the ini Loglevel has no effect on them.
      if (logLevel != null && logger instanceof DefaultLogger)
      {
         ((DefaultLogger)logger).setLogLevel(logLevel);
      }
      core.setLogger(logger);

      // Logged only after setLogger; version() gives 1.54 when the manifest has no usable version.
      core.log(
    		  2,
            "***Initialised PayPoint, version " + version() + "***", 
            null);
   }

   
   /**
   * Constructor. Creates a new instance of a PayPoint object.
   * The object loads initialisation parameters (COM-port number, log level etc) from the <i>paypoint.ini</i> file.
   * The configuration may be overridden using the various set methods. 
   * Uses a DefaultLogger for logging.
   * 
   * @see PayPoint#PayPoint(ILogger logger)
   * 
   */
   public PayPoint()
   {
	  // The DefaultLogger is the only logger type that picks up the ini Loglevel.
	  initialise(new DefaultLogger());
   }
 
   /**
    * Constructor. Creates a new instance of a PayPoint object.
    * The object loads initialisation parameters (COM-port number, log level etc) from the <i>paypoint.ini</i> file.
    * The configuration may be overridden using the various set methods.
    * 
    * @param logger The PayPoint object will log all output information to this logger
    * 
    */
  public PayPoint(ILogger logger)
  {
 	  initialise(logger);
  }
   
   /**
    * Finaliser. 
    * 
    * @throws Throwable if there is a problem
    */
   @Override
   protected void finalize() throws Throwable
   {
      // close declares TerminalInBankModeException; the finally still runs the superclass
      // finaliser, and the exception then propagates.
      try {
         close(); // close open resources
      } finally {
         super.finalize();
      }
   }

   /**
   *
   * Fires an PayPointStatusEvent to any registered listeners
   * The PayPoint class is the source of the event, the provided
   * statusType and statusData describes the event.
   *
   */
   final void fireStatusEvent(int statusType, String statusData)
   {
      // Create the event object to hold information about the event
      PayPointStatusEvent statusEvent = new PayPointStatusEvent(this, statusType, statusData);

      // Reads the field once, so a removePayPointListener between the null check and dispatch
      // cannot pass null on; the event object is built even when no listener will receive it.
      PayPointListener currentListener = listener;

      // Can't do much if there is no listener
      if ( currentListener == null ) {
         return;
      }

      // The EventDispatcher is not kept, and this method returns without any result from the
      // delivery.
      new EventDispatcher(statusEvent, currentListener);
   }

   /**
   * Fires a PayPointResultEvent to any registered listener.
   * The PayPoint class is the source of the event, the provided paramters describes the event.
   */
   final void fireResultEvent(byte result, byte accumulator, String data, String fullData, boolean split, String reportHeader, String reportData, String extReportData, String vasData, Charset cs)
   {
      // Create the event object to hold information about the event
      PayPointResultEvent resultEvent = new PayPointResultEvent(this, result, accumulator, data, fullData, split, reportHeader, reportData, extReportData, vasData, cs);

      // Same single-read pattern as fireStatusEvent; cs is carried into the event, which uses it
      // to re-encode the data before field parsing.
      PayPointListener currentListener = listener;

      // Can't do much if there is no listener
      if ( currentListener == null ) {
         return;
      }

      new EventDispatcher(resultEvent, currentListener);
   }

   /**
    * Returns the manifest Implementation-Version or 1.54; unlike version(), a manifest value of
    * 0.0 is returned as it is.
    */
   static String readPackageVersion()
   {
      String version = null;

      Package p = PayPoint.class.getPackage();
      if (p != null) {
         version = p.getImplementationVersion();
      }

      if (version != null) {
         return version;
      } else {
         return "1.54";
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#isOpen()
 */
@Override
public boolean isOpen()
   {
      // Taking the lock means this waits for any guarded operation in progress before reading the
      // session's state.
      synchronized (lock) 
      {
         return core.isOpen();
      }
   }
   
   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#isInBankMode()
 */
@Override
public boolean isInBankMode()
   {
      // Also used by both listener setters and, through them, takes the same lock.
      synchronized (lock) 
      {
         return core.isInBankMode();
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setPayPointListener(no.ralvebex.paypoint.PayPointListener)
 */
@Override
public void setPayPointListener(PayPointListener newListener) throws TerminalInBankModeException
   {
      // A PayPointListener can only be added when the terminal is in local mode
      if ( isInBankMode() == true ) 
      {
         // Refuses while the session reports bank mode, logging at level 4 before throwing.
         core.log(4, "Setting listener while in bankmode", null );
         throw new TerminalInBankModeException("Setting PayPointListener");
      }

      // Assignment happens outside the lock; the bank-mode check above is the only gate.
      listener = newListener;
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#removePayPointListener()
 */
@Override
public void removePayPointListener() throws TerminalInBankModeException
   {
      // A PayPointListener can only be removed when the terminal is in local mode
      if ( isInBankMode() == true ) 
      {
         // Same bank-mode gate as setPayPointListener, logged at level 4 before the throw.
         core.log(4, "Removing listener while in bankmode", null );
         throw new TerminalInBankModeException("Removing PayPointListener");
      }

      listener = null;
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#open(java.lang.String, java.lang.String)
 */
@Override
public void open(String comPort, String ecrId) 
   throws IllegalAppVersionException, ComAlreadyInitialisedException, ComNotInitialisedException, IllegalIpAddressException
   {
      // Forces 9600 baud and the PayPoint protocol, so configured or setOptConfig baud rate and
      // protocol are bypassed here; only a null port falls back to the configured one.
      open(comPort, 9600, ecrId, PROTOCOL_PAYPOINT);
   }
   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#open(java.lang.String, int, java.lang.String, int)
 */
@Override
public void open(String comPort, int baudrate, String ecrId, int protocol) 
         throws IllegalAppVersionException, ComAlreadyInitialisedException, ComNotInitialisedException, IllegalIpAddressException
   {
      // A null port uses the configured ComPortOrIp.
      if (comPort == null) {
         comPort = this.comPortOrIp;
      }
      
      // Zero means default: with no configured Baudrate and port USB the rate is 460800, otherwise
      // the configured rate, e.g. 115200 for a COM port with no ini file.
      if (baudrate == 0) {
         if (this.usbDefaultBaud == true && comPort.compareTo(USB_COMPORT) == 0) {
            baudrate = 460800;
         } else {
            baudrate = this.baudrate;
         }
      }
      // Zero protocol takes the configured value, which setOptConfig may have changed.
      if (protocol == 0)
         protocol = this.protocol;
 
      synchronized (lock) 
      {
    	 // The holder starts before the session opens; if core.open throws, the holder stays
    	 // started and the three settings below are not applied.
    	 state.start();

    	 core.open(comPort, baudrate, ecrId, protocol);
         // Pushed after every open, so the ini timeout, retry and disconnect settings reach the
         // session only through a successful open.
         core.setAckTimeout(ackTimeout);
         core.setUsbRetries(usbRetries);
         core.setIpDelayedDisconnect(ipDelayedDisconnect);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#close()
 */
@Override
public void close () throws TerminalInBankModeException
   {
      // Closes the session before stopping the holder, both under the lock so no guarded call runs
      // in between; finalize also reaches here.
      synchronized (lock) 
      {
         core.close();
         state.stop();
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setManualCardData(java.lang.String)
 */
@Override
public void setManualCardData(String cardData) 
   throws NoListenerRegisteredException, ComNotInitialisedException, IllegalCardDataException
   {
      synchronized (lock) 
      {
         // Like the other guarded operations, logs at level 4 and throws
         // NoListenerRegisteredException before anything reaches the session.
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         core.setManualCardData(cardData);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setEncryptedPaymentData(java.lang.String, byte[])
 */
@Override
public void setEncryptedPaymentData(String type, byte[] data)
   throws NoListenerRegisteredException, ComNotInitialisedException, IllegalEncryptedDataException
   {
      synchronized (lock) 
      {
         // Same listener guard as setManualCardData; type and data pass to the session unchanged.
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         core.setEncryptedPaymentData(type, data);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setEcrId(java.lang.String)
 */
@Override
public void setEcrId(String ecrId) throws ComNotInitialisedException, TerminalInBankModeException
   {
      synchronized (lock) 
      {
         // The identification setters take no listener check; they only lock and delegate, leaving
         // any open or bank-mode checks to the session.
         core.setEcrId(ecrId);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setCashierId(java.lang.String)
 */
@Override
public void setCashierId(String cashierId)
   throws ComNotInitialisedException, TerminalInBankModeException
   {
      synchronized (lock) 
      {
         core.setCashierId(cashierId);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setEcrReceiptNum(java.lang.String)
 */
@Override
public void setEcrReceiptNum(String ecrReceiptNum) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException
   {
      synchronized (lock) 
      {
         core.setEcrReceiptNum(ecrReceiptNum);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setEcrTransactionId(int)
 */
@Override
public void setEcrTransactionId(int id) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException
   {
      synchronized (lock) 
      {
         core.setEcrTransactionId(id);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setEcrLanguage(int)
 */
@Override
public void setEcrLanguage(int language) throws ComNotInitialisedException, TerminalInBankModeException
   {
      synchronized (lock) 
      {
         core.setEcrLanguage(language);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setTransactionData(java.lang.String)
 */
@Override
public void setTransactionData(String transData) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException
   {
      // Delegates with DATA_TYPE_DEFAULT, the character '0', value 48.
      setTransactionData(transData, DATA_TYPE_DEFAULT);
   }

   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setTransactionData(java.lang.String, int)
 */
@Override
public void setTransactionData(String transData, int transDataType) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException
   {
      synchronized (lock) 
      {
         core.setTransactionData(transData, transDataType);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#startTransaction(byte, int, int, byte)
 */
@Override
public void startTransaction(byte transCode, int transAmount, int transId, byte mode)
               throws UnknownTransactionCodeException, TerminalInBankModeException, NoListenerRegisteredException, IllegalAmountException, ComNotInitialisedException, UnknownModeException
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         // false with both extra amounts 0 is the plain form; only the six-argument overload
         // passes true.
         core.startTransaction(false, transCode, transAmount, transId, mode, 0, 0);
      }
   }
   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#startTransaction(byte, int, int, byte, int)
 */
@Override
public void startTransaction(byte transCode, int transAmount, int transId, byte mode, int addTransAmount)
      throws UnknownTransactionCodeException, TerminalInBankModeException, NoListenerRegisteredException, IllegalAmountException, ComNotInitialisedException, UnknownModeException
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         // The one extra amount goes in the first slot with the same false flag as the
         // four-argument form.
         core.startTransaction(false, transCode, transAmount, transId, mode, addTransAmount, 0);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#startTransaction(byte, int, int, byte, int, int)
 */
@Override
public void startTransaction(byte transCode, int transAmount, int transId, byte mode, int addTransAmount1, int addTransAmount2)
      throws UnknownTransactionCodeException, TerminalInBankModeException, NoListenerRegisteredException, IllegalAmountException, ComNotInitialisedException, UnknownModeException
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         // The only caller that passes true, together with both extra amounts.
         core.startTransaction(true, transCode, transAmount, transId, mode, addTransAmount1, addTransAmount2);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setAdminData(java.lang.String, int)
 */
@Override
public void setAdminData(String adminData, int adminDataType)
   throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException
   {
      synchronized (lock) 
      {
         // No listener check, unlike startAdmin; admin data can be set before a listener exists.
         core.setAdminData(adminData, adminDataType);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#startAdmin(int)
 */
@Override
public void startAdmin(int adminCode) throws TerminalInBankModeException, NoListenerRegisteredException, ComNotInitialisedException, TerminalInLocalModeException 
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         // Admin codes are the packed ADM_ values, e.g. ADM_X_REPORT is 49*256+54 = 12598.
         core.startAdmin(adminCode);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#startTerminalDataSend(int, byte[], int, int)
 */
@Override
public void startTerminalDataSend(int dataType, byte[] data, int startFrom, int lengthToSend)
         throws NoListenerRegisteredException, ComNotInitialisedException
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         // data, startFrom and lengthToSend pass through unchanged; any range check is left to the
         // session.
         core.startTerminalDataSend(dataType, data, startFrom, lengthToSend);
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#startTestCom()
 */
@Override
public void startTestCom()
         throws TerminalInBankModeException, NoListenerRegisteredException, ComNotInitialisedException
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         core.startTestCom();
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#cancelRequest()
 */
@Override
public void cancelRequest() throws NoListenerRegisteredException, TerminalInLocalModeException
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         // Cancel waits for the same lock, so it cannot enter the session while another guarded
         // call still holds it.
         core.cancelRequest();
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#confirmRequest()
 */
@Override
public void confirmRequest()
               throws NoListenerRegisteredException, ComNotInitialisedException, TerminalInLocalModeException
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         // Same listener guard as cancelRequest before the session confirms.
         core.confirmRequest();
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#resetCardData()
 */
@Override
public void resetCardData()
         throws NoListenerRegisteredException, ComNotInitialisedException, TerminalInBankModeException
   {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }

         core.resetCardData();
      }
   }

   
/**
 * Prefers the manifest Implementation-Version of this package; a missing Package, a null version
 * or the value 0.0 gives the built-in 1.54.
 */
public final static String version()
   {
      String version = null;

      Package p = PayPoint.class.getPackage();
      if (p != null) {
         version = p.getImplementationVersion();
      }
      
      if (version != null && !version.equals("0.0")) {
         return version;
      } else {
         return "1.54";
      }
   }

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#createTokenRequest(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
 */
@Override
public String createTokenRequest(String vasTransId, String privateKey, String publicKey, String xmlIn){
	   // Builds E2, then the payload length, then the payload vasTransId + 01 + privateKey +
	   // publicKey + xmlIn; e.g. vasTransId 7, keys a and b and empty xml give payload 701ab of
	   // length 5, so E205701ab.
	   StringBuilder sb = new StringBuilder("E2");
	   StringBuilder sb2 = new StringBuilder();
	   sb2.append(vasTransId);
	   sb2.append("01");
	   sb2.append(privateKey);
	   sb2.append(publicKey);
	   sb2.append(xmlIn);
	   
	   // Only lengths below 10 are padded, so the length has two digits for 0 to 99 and three or
	   // more from 100 up.
	   sb.append(sb2.length() < 10 ? "0" : "");
	   sb.append(sb2.length());
	   sb.append(sb2);
	   
	   return sb.toString();
	}

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#createToken(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
 */
@Override
public String createToken(String vasTransId, String privateKey, String publicKey, String rand, String timeExp, String hmac, String xmlOut){
	   // Same framing with tag E1, whose payload ends in a nested C1 element holding xmlOut; this
	   // E1 plus two-digit length layout is what PayPointResultEvent.parseTokens reads back.
	   StringBuilder sb = new StringBuilder("E1");
	   StringBuilder sb2 = new StringBuilder();
	   sb2.append(vasTransId);
	   sb2.append("01");
	   sb2.append(privateKey);
	   sb2.append(publicKey);
	   sb2.append(rand);
	   sb2.append(timeExp);
	   sb2.append(hmac);
	   StringBuilder xmlsb = new StringBuilder();
	   // e.g. an xmlOut of length 4 such as <a/> becomes C104<a/>; a null xmlOut throws
	   // NullPointerException at length().
	   xmlsb.append("C1");
	   xmlsb.append(xmlOut.length() < 10 ? "0" : "");
	   xmlsb.append(xmlOut.length());
	   xmlsb.append(xmlOut);
	   sb2.append(xmlsb.toString());
	   
	   // The outer length counts the nested C1 element as well, since it was appended to sb2
	   // first.
	   sb.append(sb2.length() < 10 ? "0" : "");
	   sb.append(sb2.length());
	   sb.append(sb2);
	   
	   return sb.toString();
	}

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setMultiBaxNumber(java.lang.String)
 */
@Override
public void setMultiBaxNumber(String multiBaxNumber) {
	// Neither locked nor refused while open, unlike setOptConfig.
	core.setMultiBaxNumber(multiBaxNumber);
}

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#setOptConfig(long)
 */
@Override
public void setOptConfig(long options) throws ComAlreadyInitialisedException {
	   // Options change only stored defaults and session flags, so they are refused once the
	   // session is open; the protocol and baud rate set here matter only when open is passed 0
	   // for them.
	   if (isOpen()) {
		   throw new ComAlreadyInitialisedException();
	   }
	   // Each bit is tested on its own, in this order; this method never turns print header or
	   // MultiBax off.
	   if ((options & OPT_CONF_PRN_HEADER) > 0) {
		   core.setPrintHeader(true);
	   }
	   // Sofie also forces 9600 baud; with the ETH bit set too, e.g. options 0x06, protocol ends
	   // as Ethernet while baud stays 9600.
	   if ((options & OPT_CONF_PROT_SOFIE) > 0) {
		   protocol = PROTOCOL_SOFIE;
		   baudrate = 9600;
	   }
	   if ((options & OPT_CONF_PROT_ETH) > 0) {
		   protocol = PROTOCOL_ETHERNET;
	   }
	   // Throws after the earlier bits were already applied, so e.g. 0x09 still turns print header
	   // on but never reaches MultiBax.
	   if ((options & OPT_CONF_PRINT_NO_SIGN) > 0) {
		   throw new IllegalArgumentException("parameter 0x00000008 to setOptConfig is not supported");
	   }
	   if ((options & OPT_CONF_USE_MULTIBAX) > 0) {
		   core.setUseMultiBax(true);
	   }
}

   
   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#startVAS(java.lang.String, java.lang.String, int, int, int, byte[])
 */
@Override
public void startVAS(String vasCode, String issuerID, int params, int vasCmd, int flags, byte[] data)
         throws ComNotInitialisedException, NoListenerRegisteredException, TerminalInBankModeException, IllegalInputFormatException {
      synchronized (lock) 
      {
         if ( listener == null ) 
         {
            core.log(4, "No listener", null );
            throw new NoListenerRegisteredException();
         }
         // Arguments pass through unchanged; flags is expected to hold VAS_FLAG_ bits.
         core.startVas(vasCode, issuerID, params, vasCmd, flags, data);
      }
	}

   
   /* (non-Javadoc)
 * @see no.ralvebex.paypoint.IPayPoint#hasListener()
 */
@Override
public boolean hasListener() {
		// Reads the field without the lock, so it may race with the listener setters.
		return listener!=null;
	}
	
}
