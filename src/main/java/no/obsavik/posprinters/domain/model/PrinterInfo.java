/*
 * PrinterInfo holds the settings of one POS printer: how it is connected, which command format it
 * takes, which roles it serves, and many receipt printing options. It is a mutable bean. Each
 * setting is reached through a getter and setter pair, and most setters store the value without
 * checking it. Two instances are equal when their ids match, whatever their other settings. It can
 * be passed across Android components as a Parcelable: the Parcel constructor and writeToParcel
 * must read and write the same fields in the same order. It also implements Serializable, so the
 * plain Java mechanism can store it.
 */
package no.obsavik.posprinters.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import no.obsavik.posprinters.domain.MiscUtils;

/**
 * Field defaults give a new instance ESC format, the default print width, the default cash drawer
 * and an empty role set. The connection type starts at 0, which matches none of the PRINTER_TYPE_*
 * constants.
 */
public class PrinterInfo implements Parcelable, Serializable {
    /**
     * Supported printer connection types
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrinterConnectionType {
    }

    /**
     * Connection type values held in connectionType. toString switches on them to build its label,
     * and any value outside 1 to 10 gets no label.
     */
    public static final int PRINTER_TYPE_NETWORK = 1;
    public static final int PRINTER_TYPE_USB = 2;
    public static final int PRINTER_TYPE_BLUETOOTH = 3;
    public static final int PRINTER_TYPE_SERIAL = 4;
    public static final int PRINTER_TYPE_ANDROID_TEST = 5;
    public static final int PRINTER_TYPE_CASIO_BUILT_IN = 6;
    public static final int PRINTER_TYPE_CARBON_BUILT_IN = 7;
    public static final int PRINTER_TYPE_GALDAVEL_BUILT_IN = 8;
    public static final int PRINTER_TYPE_TELPO_BUILT_IN = 9;
    public static final int PRINTER_TYPE_TELPO_SERVICE_USB = 10;

    /**
     * Supported printer formatting types
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrinterDataFormat {
    }

    /**
     * Command format values held in formatType. ESC (0) is the field default.
     */
    public static final int PRINTER_FORMAT_TYPE_ESC = 0;
    public static final int PRINTER_FORMAT_TYPE_STRING = 1;
    public static final int PRINTER_FORMAT_TYPE_STAR_ESC = 2;
    public static final int PRINTER_FORMAT_TYPE_CASIO_GENERIC = 3;
    public static final int PRINTER_FORMAT_TYPE_CASIO_BUILT_IN = 4;
    public static final int PRINTER_FORMAT_TYPE_PDF = 5;
    public static final int PRINTER_FORMAT_TYPE_SUNMI = 6;
    public static final int PRINTER_FORMAT_TYPE_GALDAVEL = 7;
    public static final int PRINTER_FORMAT_TYPE_TELPO = 8;
    public static final int PRINTER_FORMAT_TYPE_CAB = 9;

    /**
     * Role values are kept together in the type set, so one printer can hold several roles at
     * once.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrinterType {
    }

    /**
     * All four role values are positive. This matters because the Parcel constructor drops any
     * entry that is 0 or below, so these four survive a round trip.
     */
    public static final int PRINTER_DEFAULT_RECEIPT = 1;
    public static final int PRINTER_KITCHEN = 2;
    public static final int PRINTER_BAR = 3;
    public static final int PRINTER_LABEL = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CashDrawerStatus {
    }

    /**
     * CASH_DRAWER_CLOSED and CASH_DRAWER_NONE share the value 1. A bare int cannot tell which
     * group it came from.
     */
    public static final int CASH_DRAWER_ERROR = -1;
    public static final int CASH_DRAWER_CLOSED = 1;
    public static final int CASH_DRAWER_OPEN = 2;

    /**
     * Cash drawer types
     */
    public static final int CASH_DRAWER_NONE = 1;
    /**
     * Drawer type values. cashDrawerType starts at CASH_DRAWER_DEFAULT (2).
     */
    public static final int CASH_DRAWER_DEFAULT = 2;
    public static final int CASH_DRAWER_CASIO_BUILT_IN = 3;
    public static final int CASH_DRAWER_TELPO = 4;

    public static final int PRINTER_DEFINED_WIDTH = -1;

    /**
     * Inverse color modes
     */
    public static final int INVERSE_COLOR_BLACK = 0;
    /**
     * Inverse colour values held in inverseColor. The field default is INVERSE_COLOR_BLACK (0).
     */
    public static final int INVERSE_COLOR_WHITE = 1;
    public static final int INVERSE_COLOR_ALTERNATIVE = 2;

    /**
     * Receipt width
     */
    public static final int DEFAULT_PRINTER_WIDTH = 42;

    /**
     * The only field used by equals and hashCode, so it alone is this printer's identity.
     */
    private long id;
    /**
     * Set of PRINTER_* role values. writeToParcel calls type.size() and unboxes each element, so
     * the set must be non-null and must hold no null entries.
     */
    private Set<Integer> type = new HashSet<>();
    private String name;
    private String manufacturer;
    private String model;
    private String description;
    private int connectionType;
    /**
     * Exposed as getPrintWidth and setPrintWidth, and starts at DEFAULT_PRINTER_WIDTH.
     */
    private int width = DEFAULT_PRINTER_WIDTH;
    private String ip;
    private String hwAddress;
    private int formatType = PRINTER_FORMAT_TYPE_ESC;
    private int usbDeviceId;
    private int barcodeType = 2;
    private String usbDeviceInfo;
    private int cashDrawerType = CASH_DRAWER_DEFAULT;
    private boolean supportsLogoPrint = true;
    private boolean logoPrintEnabled = false;
    private boolean printShopName = true;
    /**
     * Written at the end of the parcel, well after ip, so its position in the stream does not
     * follow the order of the fields here.
     */
    private int port;
    private long operationsDelay = 0;
    /**
     * Starts as an empty string rather than null.
     */
    private String location = "";
    private int labelOffsetX = 0;
    private int labelOffsetY = 0;
    /**
     * Starts at 1. The setter does not check the value, so 0 or a negative count is stored as
     * given.
     */
    private int kitchenReceiptCopiesCount = 1;
    private boolean separateServingReceipt = false;
    private boolean printBundleComponentsWithZeroPrice = true;
    private boolean printKitchenMessageReceipt = false;
    private boolean printAltIdOnKitchenReceipt = false;
    private boolean printDescription = true;
    private boolean largeTextOnKitchenReceipt = true;
    private boolean printArea = true;
    private boolean printCustomer = false;
    private boolean printSpecialPrice = false;
    private boolean printAllLinesForKitchenBar = false;
    private boolean printLineNotesForSaleReceipt = false;
    private boolean printGiftcardCode = false;
    private boolean largeFontSupport = true;
    private int inverseColor = INVERSE_COLOR_BLACK;
    private int saleReceiptTemplate = 0;
    private int kitchenReceiptTemplate = 1;

    /**
     * Leaves every field at its declared default.
     */
    public PrinterInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PrinterInfo that = (PrinterInfo) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. For example, id
        // 4294967298 (2^32 + 2) gives 1 from id >>> 32; XOR gives 4294967299, whose low 32 bits
        // are 3.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(" ");
        switch (getConnectionType()) {
            case PRINTER_TYPE_NETWORK:
                sb.append("Network printer ").append(ip).append(" ");
                break;
            case PRINTER_TYPE_USB:
                sb.append("USB printer ");
                break;
            case PRINTER_TYPE_BLUETOOTH:
                sb.append("Bluetooth printer ");
                break;
            case PRINTER_TYPE_SERIAL:
                sb.append("Casio serial printer ");
                break;
            case PRINTER_TYPE_ANDROID_TEST:
                // For the test connection type the model must be non-null, since startsWith is
                // called on it directly. A model starting with Log picks the device log label and
                // anything else picks the file label.
                if (getModel().startsWith("Log")) {
                    sb.append("Device Log printer ");
                } else {
                    sb.append("File printer ");
                }
                break;
            case PRINTER_TYPE_CASIO_BUILT_IN:
                sb.append("Casio Built-In printer ");
                break;
            case PRINTER_TYPE_CARBON_BUILT_IN:
                sb.append("Carbon printer ");
                break;
            case PRINTER_TYPE_GALDAVEL_BUILT_IN:
                sb.append("Galdavel Built-In printer ");
                break;
            case PRINTER_TYPE_TELPO_BUILT_IN:
            // Both Telpo connection types fall through to the same label.
            case PRINTER_TYPE_TELPO_SERVICE_USB:
                sb.append("Telpo Built-In printer ");
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field on one side without the other shifts every later read onto the wrong bytes.
     */
    protected PrinterInfo(Parcel in) {
        id = in.readLong();
        // Always starts from a fresh set, so an object built from a parcel never shares its roles
        // with another instance.
        type = new HashSet<>();
        // Size prefix written by writeToParcel. When it is 0 the writer wrote no array, so none is
        // read here either.
        int len = in.readInt();
        if (len > 0) {
            int[] typeArray = new int[len];
            // writeIntArray stores its own length ahead of the values, so the stream holds the
            // count twice. readIntArray expects the array passed in to match that stored length.
            in.readIntArray(typeArray);
            for (int i = 0; i < typeArray.length; i++) {
                // Keeps only positive entries, so a role of 0 or below is lost on a round trip.
                // Adding to a set also collapses duplicates.
                if (typeArray[i] > 0) {
                    type.add(typeArray[i]);
                }
            }
        }
        name = in.readString();
        manufacturer = in.readString();
        model = in.readString();
        description = in.readString();
        connectionType = in.readInt();
        width = in.readInt();
        ip = in.readString();
        hwAddress = in.readString();
        formatType = in.readInt();
        usbDeviceId = in.readInt();
        barcodeType = in.readInt();
        usbDeviceInfo = in.readString();
        cashDrawerType = in.readInt();
        // A boolean is one byte, and only the value 1 reads as true. The writer uses
        // MiscUtils.writeBoolean for these, which must emit a single byte per flag to keep later
        // positions aligned.
        supportsLogoPrint = in.readByte() == 1;
        logoPrintEnabled = in.readByte() == 1;
        printShopName = in.readByte() == 1;
        operationsDelay = in.readLong();
        location = in.readString();
        labelOffsetX = in.readInt();
        labelOffsetY = in.readInt();
        kitchenReceiptCopiesCount = in.readInt();
        separateServingReceipt = in.readByte() == 1;
        printBundleComponentsWithZeroPrice = in.readByte() == 1;
        // From here the flags follow the writer's order, not the order the fields are declared in.
        // printKitchenMessageReceipt, for one, comes near the end.
        printDescription = in.readByte() == 1;
        printAltIdOnKitchenReceipt = in.readByte() == 1;
        largeTextOnKitchenReceipt = in.readByte() == 1;
        printArea = in.readByte() == 1;
        printCustomer = in.readByte() == 1;
        printSpecialPrice = in.readByte() == 1;
        printLineNotesForSaleReceipt = in.readByte() == 1;
        printAllLinesForKitchenBar = in.readByte() == 1;
        printGiftcardCode = in.readByte() == 1;
        inverseColor = in.readInt();
        saleReceiptTemplate = in.readInt();
        kitchenReceiptTemplate = in.readInt();
        // Port and the last two flags come after the template ints, matching the tail of
        // writeToParcel.
        port = in.readInt();
        printKitchenMessageReceipt = in.readByte() == 1;
        largeFontSupport = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract the Parcel constructor reads back. Keep both in step.
        dest.writeLong(id);
        // The size is written even when it is 0. The array that follows is written only for a
        // non-empty set, which is what the reader expects.
        dest.writeInt(type.size());
        if (type.size() > 0) {
            // Copies the set into an int array in whatever order the HashSet iterates. The reader
            // rebuilds a set, so that order does not matter.
            int[] typeArray = new int[type.size()];
            int i = 0;
            Iterator<Integer> iterator = type.iterator();
            while (iterator.hasNext()) {
                typeArray[i] = iterator.next();
                i++;
            }
            dest.writeIntArray(typeArray);
        }
        dest.writeString(name);
        dest.writeString(manufacturer);
        dest.writeString(model);
        dest.writeString(description);
        dest.writeInt(connectionType);
        dest.writeInt(width);
        dest.writeString(ip);
        dest.writeString(hwAddress);
        dest.writeInt(formatType);
        dest.writeInt(usbDeviceId);
        dest.writeInt(barcodeType);
        dest.writeString(usbDeviceInfo);
        dest.writeInt(cashDrawerType);
        // Flags go through MiscUtils.writeBoolean and are read back as bytes compared to 1.
        MiscUtils.writeBoolean(dest, supportsLogoPrint);
        MiscUtils.writeBoolean(dest, logoPrintEnabled);
        MiscUtils.writeBoolean(dest, printShopName);
        dest.writeLong(operationsDelay);
        dest.writeString(location);
        dest.writeInt(labelOffsetX);
        dest.writeInt(labelOffsetY);
        dest.writeInt(kitchenReceiptCopiesCount);
        MiscUtils.writeBoolean(dest, separateServingReceipt);
        MiscUtils.writeBoolean(dest, printBundleComponentsWithZeroPrice);
        MiscUtils.writeBoolean(dest, printDescription);
        MiscUtils.writeBoolean(dest, printAltIdOnKitchenReceipt);
        MiscUtils.writeBoolean(dest, largeTextOnKitchenReceipt);
        MiscUtils.writeBoolean(dest, printArea);
        MiscUtils.writeBoolean(dest, printCustomer);
        MiscUtils.writeBoolean(dest, printSpecialPrice);
        MiscUtils.writeBoolean(dest, printLineNotesForSaleReceipt);
        MiscUtils.writeBoolean(dest, printAllLinesForKitchenBar);
        MiscUtils.writeBoolean(dest, printGiftcardCode);
        dest.writeInt(inverseColor);
        dest.writeInt(saleReceiptTemplate);
        dest.writeInt(kitchenReceiptTemplate);
        // Port is written here rather than next to ip. The reader takes it at the same point.
        dest.writeInt(port);
        MiscUtils.writeBoolean(dest, printKitchenMessageReceipt);
        MiscUtils.writeBoolean(dest, largeFontSupport);
    }

    /**
     * Copies each field from the given printer. Strings and primitives are copied by value, but
     * type is assigned by reference. Both objects then share one role set, so adding a role
     * through either one's getPrinterType shows up in the other.
     */
    public PrinterInfo(PrinterInfo printer) {
        id = printer.id;
        type = printer.type;
        connectionType = printer.connectionType;
        name = printer.name;
        manufacturer = printer.manufacturer;
        model = printer.model;
        description = printer.description;
        formatType = printer.formatType;
        width = printer.width;
        ip = printer.ip;
        port = printer.port;
        hwAddress = printer.hwAddress;
        usbDeviceId = printer.usbDeviceId;
        barcodeType = printer.barcodeType;
        usbDeviceInfo = printer.usbDeviceInfo;
        cashDrawerType = printer.cashDrawerType;
        supportsLogoPrint = printer.supportsLogoPrint;
        logoPrintEnabled = printer.logoPrintEnabled;
        printShopName = printer.printShopName;
        operationsDelay = printer.operationsDelay;
        location = printer.location;
        labelOffsetX = printer.labelOffsetX;
        labelOffsetY = printer.labelOffsetY;
        kitchenReceiptCopiesCount = printer.kitchenReceiptCopiesCount;
        separateServingReceipt = printer.separateServingReceipt;
        printBundleComponentsWithZeroPrice = printer.printBundleComponentsWithZeroPrice;
        printDescription = printer.printDescription;
        printKitchenMessageReceipt = printer.printKitchenMessageReceipt;
        printAltIdOnKitchenReceipt = printer.printAltIdOnKitchenReceipt;
        largeTextOnKitchenReceipt = printer.largeTextOnKitchenReceipt;
        printArea = printer.printArea;
        printCustomer = printer.printCustomer;
        printSpecialPrice = printer.printSpecialPrice;
        printAllLinesForKitchenBar = printer.printAllLinesForKitchenBar;
        printLineNotesForSaleReceipt = printer.printLineNotesForSaleReceipt;
        printGiftcardCode = printer.printGiftcardCode;
        inverseColor = printer.inverseColor;
        saleReceiptTemplate = printer.saleReceiptTemplate;
        kitchenReceiptTemplate = printer.kitchenReceiptTemplate;
        largeFontSupport = printer.largeFontSupport;
    }

    /**
     * Android uses this to unmarshal PrinterInfo objects. createFromParcel delegates to the Parcel
     * constructor, and newArray allocates typed arrays for parcelled arrays.
     */
    public static final Parcelable.Creator<PrinterInfo> CREATOR = new Parcelable.Creator<PrinterInfo>() {
        @Override
        public PrinterInfo createFromParcel(Parcel in) {
            return new PrinterInfo(in);
        }

        @Override
        public PrinterInfo[] newArray(int size) {
            return new PrinterInfo[size];
        }
    };


    @PrinterConnectionType
    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(@PrinterConnectionType int connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Returns the width field, which starts at DEFAULT_PRINTER_WIDTH and is changed only by
     * setPrintWidth.
     */
    public int getPrintWidth() {
        return width;
    }

    public void setPrintWidth(int width) {
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @PrinterDataFormat
    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(@PrinterDataFormat int formatType) {
        this.formatType = formatType;
    }

    @CashDrawerStatus
    public int getCashDrawerType() {
        return cashDrawerType;
    }

    public void setCashDrawerType(@CashDrawerStatus int cashDrawerType) {
        this.cashDrawerType = cashDrawerType;
    }

    public String getIpAddress() {
        return ip;
    }

    public void setIpAddress(String ip) {
        this.ip = ip;
    }

    public String getHwAddress() {
        return hwAddress;
    }

    public void setHwAddress(String hwAddress) {
        this.hwAddress = hwAddress;
    }

    public int getUsbDeviceId() {
        return usbDeviceId;
    }

    public void setUsbDeviceId(int usbDeviceId) {
        this.usbDeviceId = usbDeviceId;
    }

    public String getUsbDeviceInfo() {
        return usbDeviceInfo;
    }

    public void setUsbDeviceInfo(String usbDeviceInfo) {
        this.usbDeviceInfo = usbDeviceInfo;
    }

    /**
     * Whether the printer can print a logo is stored apart from whether logo printing is switched
     * on. Nothing in this class combines the two flags.
     */
    public boolean supportsLogoPrint() {
        return supportsLogoPrint;
    }

    public void setSupportsLogoPrint(boolean supportsLogoPrint) {
        this.supportsLogoPrint = supportsLogoPrint;
    }

    public boolean isLogoPrintEnabled() {
        return logoPrintEnabled;
    }

    public void setLogoPrintEnabled(boolean logoPrintEnabled) {
        this.logoPrintEnabled = logoPrintEnabled;
    }

    public boolean isPrintShopNameEnabled() {
        return printShopName;
    }

    public void setPrintShopName(boolean printShopName) {
        this.printShopName = printShopName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getOperationsDelay() {
        return operationsDelay;
    }

    public void setOperationsDelay(long operationsDelay) {
        this.operationsDelay = operationsDelay;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLabelOffsetX() {
        return labelOffsetX;
    }

    public void setLabelOffsetX(int labelOffsetX) {
        this.labelOffsetX = labelOffsetX;
    }

    public int getLabelOffsetY() {
        return labelOffsetY;
    }

    public void setLabelOffsetY(int labelOffsetY) {
        this.labelOffsetY = labelOffsetY;
    }

    public int getKitchenReceiptCopiesCount() {
        return kitchenReceiptCopiesCount;
    }

    public void setKitchenReceiptCopiesCount(int kitchenReceiptCopiesCount) {
        this.kitchenReceiptCopiesCount = kitchenReceiptCopiesCount;
    }

    /**
     * Reads the separateServingReceipt field. The getter name differs from the field and from the
     * setter.
     */
    public boolean isPrintSeparateServingReceipts() {
        return separateServingReceipt;
    }

    public void setSeparateServingReceipt(boolean separateServingReceipt) {
        this.separateServingReceipt = separateServingReceipt;
    }

    public boolean isPrintBundleComponentsWithZeroPrice() {
        return printBundleComponentsWithZeroPrice;
    }

    public void setPrintBundleComponentsWithZeroPrice(boolean printBundleComponentsWithZeroPrice) {
        this.printBundleComponentsWithZeroPrice = printBundleComponentsWithZeroPrice;
    }

    public boolean isPrintDescription() {
        return printDescription;
    }

    public void setPrintDescription(boolean printDescription) {
        this.printDescription = printDescription;
    }

    public boolean isPrintKitchenMessageReceipt() {
        return printKitchenMessageReceipt;
    }

    public void setPrintKitchenMessageReceipt(boolean printKitchenMessageReceipt) {
        this.printKitchenMessageReceipt = printKitchenMessageReceipt;
    }

    public boolean isPrintAltIdOnKitchenReceipt() {
        return printAltIdOnKitchenReceipt;
    }

    public void setPrintAltIdOnKitchenReceipt(boolean printAltIdOnKitchenReceipt) {
        this.printAltIdOnKitchenReceipt = printAltIdOnKitchenReceipt;
    }

    public boolean isLargeTextOnKitchenReceipt() {
        return largeTextOnKitchenReceipt;
    }

    public void setLargeTextOnKitchenReceipt(boolean largeTextOnKitchenReceipt) {
        this.largeTextOnKitchenReceipt = largeTextOnKitchenReceipt;
    }

    public boolean isPrintArea() {
        return printArea;
    }

    public void setPrintArea(boolean printArea) {
        this.printArea = printArea;
    }

    public boolean isPrintCustomer() {
        return printCustomer;
    }

    public void setPrintCustomer(boolean printCustomer) {
        this.printCustomer = printCustomer;
    }

    public boolean isPrintAllLinesForKitchenBar() {
        return printAllLinesForKitchenBar;
    }

    public void setPrintAllLinesForKitchenBar(boolean printAllLinesForKitchenBar) {
        this.printAllLinesForKitchenBar = printAllLinesForKitchenBar;
    }

    public boolean isPrintLineNotesForSaleReceipt() {
        return printLineNotesForSaleReceipt;
    }

    public void setPrintLineNotesForSaleReceipt(boolean printLineNotesForSaleReceipt) {
        this.printLineNotesForSaleReceipt = printLineNotesForSaleReceipt;
    }

    public boolean isPrintGiftcardCode() {
        return printGiftcardCode;
    }

    public void setPrintGiftcardCode(boolean printGiftcardCode) {
        this.printGiftcardCode = printGiftcardCode;
    }

    public boolean isLargeFontSupport() {
        return largeFontSupport;
    }

    public void setLargeFontSupport(boolean largeFontSupport) {
        this.largeFontSupport = largeFontSupport;
    }

    public boolean isPrintSpecialPrice() {
        return printSpecialPrice;
    }

    public void setPrintSpecialPrice(boolean printSpecialPrice) {
        this.printSpecialPrice = printSpecialPrice;
    }

    public int getSaleReceiptTemplate() {
        return saleReceiptTemplate;
    }

    public void setSaleReceiptTemplate(int saleReceiptTemplate) {
        this.saleReceiptTemplate = saleReceiptTemplate;
    }

    public int getKitchenReceiptTemplate() {
        return kitchenReceiptTemplate;
    }

    public void setKitchenReceiptTemplate(int kitchenReceiptTemplate) {
        this.kitchenReceiptTemplate = kitchenReceiptTemplate;
    }

    /**
     * Returns the live set, not a copy. Changes made through it alter this printer and are what
     * writeToParcel will send.
     */
    public Set<Integer> getPrinterType() {
        return type;
    }

    /**
     * Stores the given reference as is. Passing null makes a later writeToParcel throw at
     * type.size().
     */
    public void setPrinterType(Set<Integer> type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    /**
     * hashCode depends on id, so changing the id of an instance already held in a HashSet or
     * HashMap key leaves it filed under its old hash.
     */
    public void setId(long id) {
        this.id = id;
    }

    public int getInverseColor() {
        return inverseColor;
    }

    /**
     * No range check. Values other than the three INVERSE_COLOR_* constants are stored and
     * parcelled unchanged.
     */
    public void setInverseColor(int inverseColor) {
        this.inverseColor = inverseColor;
    }

    public int getBarcodeType() {
        return barcodeType;
    }

    /**
     * Stored and parcelled as a plain int with no check. The field starts at 2.
     */
    public void setBarcodeType(int barcodeType) {
        this.barcodeType = barcodeType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
