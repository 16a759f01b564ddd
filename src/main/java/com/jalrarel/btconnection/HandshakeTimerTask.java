/*
 * Completes a Bluetooth handshake from a timer: for old-version peers it sets the shared static
 * handshake flag and reports state 1, otherwise it asks the manager to send a handshake.
 */
package com.jalrarel.btconnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.TimerTask;

class HandshakeTimerTask extends TimerTask {
	final BluetoothManager manager;
	
	HandshakeTimerTask(final BluetoothManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		com.jalrarel.util.Logger.log("BluetoothManager" , "Timer Task Run ... isHandshake = " + BluetoothManager.isHandshake);
		
		// Old version: mark the handshake as done; new version: send the handshake
		if (BluetoothManager.isOldVersion) {
			// The flag is set before the notifications so that code run by them already sees the
			// handshake as done.
			BluetoothManager.isHandshake = true;
			this.manager.notifyStateChange(1, null);
			this.manager.onHandshakeComplete();
			this.cancel();
			com.jalrarel.util.Logger.log("BluetoothManager" , "mTimer is canceled verstion is old");
		} else {
			try {
				this.manager.sendHandshake(false);
				// Cancelling only after the send returns means a send that throws leaves the task
				// scheduled.
				this.cancel();
				com.jalrarel.util.Logger.log("BluetoothManager" , "mTimer is canceled verstion is new");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
