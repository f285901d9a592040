/*
 * Abstract network device whose subclasses supply the whole connection lifecycle: opening by type,
 * option buffers, connect, buffered transfer and disconnect, each reporting an int status. The
 * constructor fixes the inherited mType to 11.
 */
package com.calsadex.sdk.system.net;

import com.calsadex.sdk.device.Device;

public abstract class Net extends Device {
	public Net() {
		this.mType = 11;
	}

	public abstract int open(int type);

	@Override
	public abstract int close();

	public abstract int setOption(int option, byte[] parameter, int pasLen);

	public abstract int getOption(int option, byte[] parameter, int pasLen);

	public abstract int connect(String ipaddr, int port, int timeout);

	public abstract int send(byte[] buffer, int pos, int len);

	public abstract int receive(byte[] buffer, int pos, int len);

	public abstract int disconnect(int timeout);

	public abstract int getEvent(int type);

	public abstract int setDefaultApn();
}
