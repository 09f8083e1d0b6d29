// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): the interface of the bundled
// PayPoint, made of its public instance members.
package no.ralvebex.paypoint;

public interface IPayPoint {
    boolean isOpen();

    boolean isInBankMode();

    void setPayPointListener(PayPointListener newListener) throws TerminalInBankModeException;

    void removePayPointListener() throws TerminalInBankModeException;

    void open(String comPort, String ecrId) throws IllegalAppVersionException, ComAlreadyInitialisedException, ComNotInitialisedException, IllegalIpAddressException;

    void open(String comPort, int baudrate, String ecrId, int protocol) throws IllegalAppVersionException, ComAlreadyInitialisedException, ComNotInitialisedException, IllegalIpAddressException;

    void close() throws TerminalInBankModeException;

    void setManualCardData(String cardData) throws NoListenerRegisteredException, ComNotInitialisedException, IllegalCardDataException;

    void setEncryptedPaymentData(String type, byte[] data) throws NoListenerRegisteredException, ComNotInitialisedException, IllegalEncryptedDataException;

    void setEcrId(String ecrId) throws ComNotInitialisedException, TerminalInBankModeException;

    void setCashierId(String cashierId) throws ComNotInitialisedException, TerminalInBankModeException;

    void setEcrReceiptNum(String ecrReceiptNum) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException;

    void setEcrTransactionId(int id) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException;

    void setEcrLanguage(int language) throws ComNotInitialisedException, TerminalInBankModeException;

    void setTransactionData(String transData) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException;

    void setTransactionData(String transData, int transDataType) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException;

    void startTransaction(byte transCode, int transAmount, int transId, byte mode) throws UnknownTransactionCodeException, TerminalInBankModeException, NoListenerRegisteredException, IllegalAmountException, ComNotInitialisedException, UnknownModeException;

    void startTransaction(byte transCode, int transAmount, int transId, byte mode, int addTransAmount) throws UnknownTransactionCodeException, TerminalInBankModeException, NoListenerRegisteredException, IllegalAmountException, ComNotInitialisedException, UnknownModeException;

    void startTransaction(byte transCode, int transAmount, int transId, byte mode, int addTransAmount1, int addTransAmount2) throws UnknownTransactionCodeException, TerminalInBankModeException, NoListenerRegisteredException, IllegalAmountException, ComNotInitialisedException, UnknownModeException;

    void setAdminData(String adminData, int adminDataType) throws ComNotInitialisedException, TerminalInBankModeException, IllegalInputFormatException;

    void startAdmin(int adminCode) throws TerminalInBankModeException, NoListenerRegisteredException, ComNotInitialisedException, TerminalInLocalModeException;

    void startTerminalDataSend(int dataType, byte[] data, int startFrom, int lengthToSend) throws NoListenerRegisteredException, ComNotInitialisedException;

    void startTestCom() throws TerminalInBankModeException, NoListenerRegisteredException, ComNotInitialisedException;

    void cancelRequest() throws NoListenerRegisteredException, TerminalInLocalModeException;

    void confirmRequest() throws NoListenerRegisteredException, ComNotInitialisedException, TerminalInLocalModeException;

    void resetCardData() throws NoListenerRegisteredException, ComNotInitialisedException, TerminalInBankModeException;

    String createTokenRequest(String vasTransId, String privateKey, String publicKey, String xmlIn);

    String createToken(String vasTransId, String privateKey, String publicKey, String rand, String timeExp, String hmac, String xmlOut);

    void setMultiBaxNumber(String multiBaxNumber);

    void setOptConfig(long options) throws ComAlreadyInitialisedException;

    void startVAS(String vasCode, String issuerID, int params, int vasCmd, int flags, byte[] data) throws ComNotInitialisedException, NoListenerRegisteredException, TerminalInBankModeException, IllegalInputFormatException;

    boolean hasListener();
}
