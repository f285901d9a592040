package com.calsadex.sdk.system;

/**
 * Second version of the terminal's hardware security manager, handed out by SystemManager.
 */
public class HwSecurityManagerV2 {
}
