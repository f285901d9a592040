package com.calsadex.sdk.device.emv;

/**
 * The EMV kernel of the device-manager service, one object per connection.
 */
public abstract class EmvInterface {
}
