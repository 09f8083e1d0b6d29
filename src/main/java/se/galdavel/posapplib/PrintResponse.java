/*
 * Holds the outcome of a print job as a printer status plus an optional error message; a job
 * counts as successful only when the status is exactly OK.
 */
package se.galdavel.posapplib;

public class PrintResponse {

    private PrinterStatus status;
    private String errorMessage;

    public PrintResponse() {
    }

    public PrintResponse(PrinterStatus status, String errorMessage) {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    /**
     * A null status, as left by the no-argument constructor, counts as failure.
     */
    public boolean isSuccess() {
        return status == PrinterStatus.OK;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public PrinterStatus getStatus() {
        return status;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatus(PrinterStatus status) {
        this.status = status;
    }
}
