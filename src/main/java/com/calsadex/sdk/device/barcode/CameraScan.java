package com.calsadex.sdk.device.barcode;

import android.os.Bundle;

import com.calsadex.sdk.device.Device;

/**
 * CameraScan interface definition
 */
public abstract class CameraScan extends Device {
    
    /**
     * Type code 24 marks the camera scanner, separate from Barcode's 18, so the two are different
     * device kinds.
     */
    public CameraScan(){
        this.mType = 24;
    }
	/**
	 * support the type of camera 
	 */
	public static class CarmeraType{
		public static final int TYPE_BACK_FACING = 1;
		public static final int TYPE_FRONT_FACING = 2;
	}
	
	/**
	 * scan listener interface
	 */
	public interface CameraListener{
		void onNotify(int evt, byte[] data);
	}
	
    /**
     * Bundle keys read by setConfig; the value under BARCODE_CAMERA_TYPE is one of the CarmeraType
     * constants.
     */
    public static final String BARCODE_TITLE = "title";
    public static final String BARCODE_CAMERA_TYPE = "type";
    public static final String BARCODE_BEEP = "beep";

	/** set the parameter of barcode scanning, eg scanning title, the type of camera*/
	public abstract void setConfig(Bundle params);
	
	/**
	 * scan barcode
	 * @param timeout scanning timeout
	 * @param camlistener scanning listener
	 */
	public abstract void scan(int timeout, CameraListener camlistener);

	/** cancels scanning*/
	public abstract void cancle();
}
