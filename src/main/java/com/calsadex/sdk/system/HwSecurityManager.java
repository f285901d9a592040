package com.calsadex.sdk.system;

/**
 * The terminal's hardware security manager, handed out by SystemManager.
 */
public class HwSecurityManager {
}
