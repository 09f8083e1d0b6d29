package se.galdavel.posapplib;

/**
 * Encapsulates static information and capabilities for the terminal.
 */
public class SystemInfo {

	/**
	 * Every field is set once in the constructor and the class has no setters, so an instance does
	 * not change after construction.
	 */
	private String hardwareModel;
	private String hardwareModelRevision;
	private String operatingSystemVersion;
	private String firmwareVersion;
	private String serialNumber;
	private String paymentApplicationVersion;
	/**
	 * The flags are boxed and may be passed as null.
	 */
	private Boolean hasBattery;
	private Boolean hasPrinter;
	private Boolean isSecure;
	private Boolean isAttended;

	/**
	 * Defines static information and capabilities for the terminal.
	 *
	 * @param hardwareModel Hardware model for the terminal.
	 * @param hardwareModelRevision Hardware model revision for the terminal.
	 * @param operatingSystemVersion Version of the terminal's operating system.
	 * @param firmwareVersion Firmware version string.
	 * @param serialNumber Serial number for the terminal.
	 * @param paymentApplicationVersion Version of the payment application.
	 * @param hasBattery Indicates if terminal has battery or not.
	 * @param hasPrinter Indicates if terminal has printer or not.
	 * @param isSecure Indicates if terminal is secure or not.
	 * @param isAttended Indicates if terminal is attended or not.
	 */
	public SystemInfo(
			final String hardwareModel,
			final String hardwareModelRevision,
			final String operatingSystemVersion,
			final String firmwareVersion,
			final String serialNumber,
			final String paymentApplicationVersion,
			final Boolean hasBattery,
			final Boolean hasPrinter,
			final Boolean isSecure,
			final Boolean isAttended) {

		// Values are stored exactly as given, with no null or format checks.
		this.hardwareModel = hardwareModel;
		this.hardwareModelRevision = hardwareModelRevision;
		this.operatingSystemVersion = operatingSystemVersion;
		this.firmwareVersion = firmwareVersion;
		this.serialNumber = serialNumber;
		this.paymentApplicationVersion = paymentApplicationVersion;
		this.hasBattery = hasBattery;
		this.hasPrinter = hasPrinter;
		this.isSecure = isSecure;
		this.isAttended = isAttended;
	}

	/**
	 * Each flag getter unboxes to a primitive boolean, so reading a flag that was passed as null
	 * throws NullPointerException.
	 */
	public boolean hasBattery() {
		return hasBattery;
	}

	public boolean hasPrinter() {
		return hasPrinter;
	}

	public boolean isSecure() {
		return isSecure;
	}

	public boolean isAttended() {
		return isAttended;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getHardwareModel() {
		return hardwareModel;
	}

	public String getHardwareModelRevision() {
		return hardwareModelRevision;
	}

	public String getOperatingSystemVersion() {
		return operatingSystemVersion;
	}

	public String getPaymentApplicationVersion() {
		return paymentApplicationVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
