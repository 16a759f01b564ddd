/*
 * Plays the watch end of the app's RFCOMM socket. bond registers one bonded device. attach waits
 * about ten seconds for the app's socket, sends the version line and starts run on its own thread.
 * run logs each command header, drops its payload and answers handshake, pedo and heart requests
 * with the battery level and the records.
 */
package com.jalrarel.btconnection;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for the Bluetooth watch, a device that is not rebuilt here. It plays the watch on
 * Robolectric's RFCOMM socket streams: on connecting it names its version (1 an old watch, 2 a new
 * one), it answers the handshake, it answers a bnsrv_pedo or bnsrv_heart request with the battery
 * level and the step or heart records it was given, it keeps every command it takes, and it can
 * send a mtk_testapp message.
 */
public class WatchStandIn implements Runnable {
	private final boolean oldVersion;
	public int battery;
	public final List<int[]> steps = new ArrayList<int[]>();
	public final List<int[]> hearts = new ArrayList<int[]>();
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	private DataInputStream fromApp;
	private OutputStream toApp;

	public WatchStandIn(boolean oldVersion, int battery) {
		this.oldVersion = oldVersion;
		this.battery = battery;
	}

	/** Turns Bluetooth on and bonds this watch to the phone. */
	public void bond() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(device)));
	}

	/** Waits for the app's socket to the watch, names the version and starts answering. */
	public void attach(BtConnection connection) throws Exception {
		for (int i = 0; connection.manager.socket == null; i++) {
			if (i > 500) throw new IllegalStateException("the app opened no link to the watch");
			Thread.sleep(20);
		}
		ShadowBluetoothSocket socket = shadowOf(connection.manager.socket);
		fromApp = new DataInputStream(socket.getOutputStreamSink());
		toApp = socket.getInputStreamFeeder();
		send("bnsrv_watch bnsrv_version 3 0 " + (oldVersion ? 1 : 2));
		new Thread(this).start();
	}

	public void sendTestData(String data) throws IOException {
		send("bnsrv_test mtk_testapp 3 0 " + data);
	}

	/** Takes commands "<sender> <receiver> <type> <field 3> <payload length> " and their payload. */
	public void run() {
		try {
			while (true) {
				String[] fields = new String[5];
				for (int i = 0; i < 5; i++) {
					StringBuilder token = new StringBuilder();
					for (int c = fromApp.read(); c != ' '; c = fromApp.read()) {
						if (c < 0) return;
						token.append((char) c);
					}
					fields[i] = token.toString();
				}
				fromApp.readFully(new byte[Integer.parseInt(fields[4])]);
				commands.add(String.join(" ", fields));
				if ("bnsrv_handshake".equals(fields[1])) {
					send("bnsrv_watch bnsrv_handshake 3 1 0");
				} else if ("bnsrv_pedo".equals(fields[1])) {
					send("bnsrv_pedo pedo_sync 3 " + battery + " " + records(steps));
				} else if ("bnsrv_heart".equals(fields[1])) {
					send("bnsrv_heart heart_sync 3 " + battery + " " + records(hearts));
				}
			}
		} catch (IOException e) {
			// the link is closed
		}
	}

	/** Seven '/'-ended values a record; "0" when there is none. */
	private static String records(List<int[]> records) {
		StringBuilder text = new StringBuilder();
		for (int[] record : records) {
			for (int value : record) {
				text.append(value).append('/');
			}
		}
		return text.length() == 0 ? "0" : text.toString();
	}

	private synchronized void send(String line) throws IOException {
		toApp.write((line + "\n").getBytes("UTF-8"));
		toApp.flush();
	}
}
