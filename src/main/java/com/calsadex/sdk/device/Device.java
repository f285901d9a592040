package com.calsadex.sdk.device;

/**
 * Base of every device the device manager hands out. Each subclass sets mType to its type code in
 * its constructor; the type code indexes DEVICE_NAME.
 */
public abstract class Device {

    /** Device names by type code 0..25; codes without a device are "Unknown". */
    public static final String[] DEVICE_NAME = {
            "ContactlessCardReader",    // 0
            "MagneticStripeCardReader", // 1
            "Printer",                  // 2
            "SmartCardReader",          // 3
            "Unknown",                  // 4
            "PinPad",                   // 5
            "Unknown",                  // 6
            "Unknown",                  // 7
            "IDCardReader",             // 8
            "Led",                      // 9
            "SerialPort",               // 10
            "Net",                      // 11
            "FileSystem",               // 12
            "PassBookPrinter",          // 13
            "ExternalCardReader",       // 14
            "Unknown",                  // 15
            "CashBox",                  // 16
            "FingerPrint",              // 17
            "Barcode",                  // 18
            "CashBoxBase",              // 19
            "SecondaryDisplay",         // 20
            "Unknown",                  // 21
            "Beep",                     // 22
            "PinPad2",                  // 23
            "CameraScan",               // 24
            "CustomerDisplay",          // 25
    };

    protected int mType;

    protected int mStatus;

    /** Set by close(), cleared when the device is opened again. */
    protected boolean mbForceClosed;

    protected boolean mbForceCancle;

    /** Marks the device closed; devices with a remote close override this. */
    public int close() {
        mbForceClosed = true;
        return 0;
    }

    public int getStatus() {
        return mStatus;
    }
}
