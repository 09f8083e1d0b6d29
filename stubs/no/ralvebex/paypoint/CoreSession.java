// Stand-in for the payment terminal link of the paypoint library (no.ralvebex.paypoint.CoreSession). open()
// connects over TCP to the terminal (host or host:port, port 9500 when none is given); startAdmin sends the
// admin (print) data given by setAdminData there, and each request fires PayPoint's result event: RESULT_OK when
// the terminal took the data, RESULT_REJECTED when sending failed. The other requests go to the terminal as one
// text line each; setters keep their values in `settings`.
package no.ralvebex.paypoint;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class CoreSession {
    static final int DEFAULT_PORT = 9500;
    private static final Charset CS = StandardCharsets.ISO_8859_1;

    private final PayPoint payPoint;
    private EventListenerHolder holder;
    private ILogger logger;
    private Socket socket;
    private OutputStream out;
    private volatile boolean bankMode;
    private final Map<String, Object> settings = new HashMap<>();
    private String adminData = "";

    CoreSession(PayPoint payPoint) {
        this.payPoint = payPoint;
    }

    void setListenerHolder(EventListenerHolder holder) {
        this.holder = holder;
    }

    void setLogger(ILogger logger) {
        this.logger = logger;
    }

    void log(int level, String message, Throwable t) {
        if (logger == null) {
            return;
        }
        switch (level) {
            case 1: logger.debug(message, t); break;
            case 2: logger.info(message, t); break;
            case 3: logger.warn(message, t); break;
            default: logger.error(message, t);
        }
    }

    synchronized boolean isOpen() {
        return socket != null;
    }

    boolean isInBankMode() {
        return bankMode;
    }

    synchronized void open(String comPortOrIp, int baudrate, String ecrId, int protocol)
            throws ComAlreadyInitialisedException, ComNotInitialisedException, IllegalIpAddressException {
        if (socket != null) {
            throw new ComAlreadyInitialisedException();
        }
        String host = comPortOrIp;
        int port = DEFAULT_PORT;
        int colon = comPortOrIp.lastIndexOf(':');
        try {
            if (colon > 0) {
                host = comPortOrIp.substring(0, colon);
                port = Integer.parseInt(comPortOrIp.substring(colon + 1));
            }
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 5000);
            out = s.getOutputStream();
            socket = s;
        } catch (IllegalArgumentException e) {
            throw new IllegalIpAddressException(comPortOrIp);
        } catch (IOException e) {
            log(4, "Cannot connect to " + comPortOrIp, e);
            throw new ComNotInitialisedException(comPortOrIp + ": " + e.getMessage());
        }
        settings.put("ecrId", ecrId);
        log(2, "Connected to terminal " + host + ":" + port, null);
    }

    synchronized void close() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            log(3, "Close failed", e);
        }
        socket = null;
        out = null;
    }

    void setAckTimeout(int ackTimeout) {
        settings.put("ackTimeout", ackTimeout);
    }

    void setUsbRetries(int usbRetries) {
        settings.put("usbRetries", usbRetries);
    }

    void setIpDelayedDisconnect(boolean ipDelayedDisconnect) {
        settings.put("ipDelayedDisconnect", ipDelayedDisconnect);
    }

    void setPrintHeader(boolean printHeader) {
        settings.put("printHeader", printHeader);
    }

    void setUseMultiBax(boolean useMultiBax) {
        settings.put("useMultiBax", useMultiBax);
    }

    void setMultiBaxNumber(String multiBaxNumber) {
        settings.put("multiBaxNumber", multiBaxNumber);
    }

    private void checkOpen() throws ComNotInitialisedException {
        if (!isOpen()) {
            throw new ComNotInitialisedException("The terminal link is not open");
        }
    }

    void setEcrId(String ecrId) throws ComNotInitialisedException {
        checkOpen();
        settings.put("ecrId", ecrId);
    }

    void setCashierId(String cashierId) throws ComNotInitialisedException {
        checkOpen();
        settings.put("cashierId", cashierId);
    }

    void setEcrReceiptNum(String ecrReceiptNum) throws ComNotInitialisedException {
        checkOpen();
        settings.put("ecrReceiptNum", ecrReceiptNum);
    }

    void setEcrTransactionId(int id) throws ComNotInitialisedException {
        checkOpen();
        settings.put("ecrTransactionId", id);
    }

    void setEcrLanguage(int language) throws ComNotInitialisedException {
        checkOpen();
        settings.put("ecrLanguage", language);
    }

    void setTransactionData(String transData, int transDataType) throws ComNotInitialisedException {
        checkOpen();
        settings.put("transactionData", transData);
        settings.put("transactionDataType", transDataType);
    }

    void setManualCardData(String cardData) throws ComNotInitialisedException {
        checkOpen();
        settings.put("cardData", cardData);
    }

    void setEncryptedPaymentData(String type, byte[] data) throws ComNotInitialisedException {
        checkOpen();
        settings.put("cardData", type + new String(data, CS));
    }

    void resetCardData() throws ComNotInitialisedException {
        checkOpen();
        settings.remove("cardData");
    }

    void setAdminData(String adminData, int adminDataType) throws ComNotInitialisedException {
        checkOpen();
        this.adminData = adminData;
        settings.put("adminDataType", adminDataType);
    }

    void startAdmin(int adminCode) throws ComNotInitialisedException {
        request(adminData.getBytes(CS));
    }

    void startTransaction(boolean twoAmounts, byte transCode, int amount, int transId, byte mode, int amount1, int amount2)
            throws ComNotInitialisedException {
        request(("TRANS " + (char) transCode + " " + amount + " " + transId + " " + (char) mode + " " + amount1
                + (twoAmounts ? " " + amount2 : "") + "\n").getBytes(CS));
    }

    void startTerminalDataSend(int dataType, byte[] data, int startFrom, int lengthToSend) throws ComNotInitialisedException {
        request(("DATA " + dataType + " " + new String(data, startFrom, lengthToSend, CS) + "\n").getBytes(CS));
    }

    void startTestCom() throws ComNotInitialisedException {
        request("TESTCOM\n".getBytes(CS));
    }

    void startVas(String vasCode, String issuerId, int params, int vasCmd, int flags, byte[] data) throws ComNotInitialisedException {
        request(("VAS " + vasCode + " " + issuerId + " " + params + " " + vasCmd + " " + flags + "\n").getBytes(CS));
    }

    void cancelRequest() throws TerminalInLocalModeException {
        if (!bankMode) {
            throw new TerminalInLocalModeException();
        }
    }

    void confirmRequest() throws TerminalInLocalModeException {
        if (!bankMode) {
            throw new TerminalInLocalModeException();
        }
    }

    private void request(byte[] data) throws ComNotInitialisedException {
        checkOpen();
        byte result = PayPointResultEvent.RESULT_OK;
        bankMode = true;
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            log(4, "Sending to the terminal failed", e);
            result = PayPointResultEvent.RESULT_REJECTED;
        } finally {
            bankMode = false;
        }
        if (holder == null || holder.isStarted()) {
            payPoint.fireResultEvent(result, PayPointResultEvent.ACCU_NONE, "", "", false, null, null, null, null, CS);
        }
    }
}
