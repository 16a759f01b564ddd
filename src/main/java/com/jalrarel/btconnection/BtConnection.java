/*
 * A thin public front over one BluetoothManager: call init() before connect(). isConnected() is
 * true only once the watch's handshake line has set state to 1, and both send methods go through
 * the manager's locked write().
 */
package com.jalrarel.btconnection;

import android.content.Context;

/**
 * The app's handle on the watch link. The link itself, its handshake and the broadcasts of what
 * the watch sends are BluetoothManager's.
 */
public class BtConnection {
	final BluetoothManager manager;

	public BtConnection(Context context) {
		manager = new BluetoothManager(context);
	}

	public void init() {
		manager.init();
	}

	public void connect() {
		manager.connect();
	}

	public boolean isConnected() {
		return manager.state == 1;
	}

	public void sendCommand(String command) {
		// getBytes() with no charset uses the platform default, unlike the UTF-8 the manager uses
		// for its own lines.
		manager.write(command.getBytes());
	}

	public void sendData(byte[] data) {
		manager.write(data);
	}
}
