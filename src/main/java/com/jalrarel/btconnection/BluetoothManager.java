/*
 * Holds one RFCOMM link to the first bonded device. init() must fetch the default adapter before
 * connect() does anything; connect() then opens the socket and starts run() on a new thread, and
 * run() feeds each received line to onMessage until the stream ends. The handshake flags are
 * static, so every instance shares them. state becomes 1 only when the watch's handshake line
 * arrives and returns to 0 when the reading thread ends, while write() sends from any thread under
 * the object's lock.
 */
package com.jalrarel.btconnection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.jalrarel.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.UUID;

/**
 * The RFCOMM link to the bonded watch. What the phone writes is a command
 * "<sender> <receiver> <type> <field 3> <payload length> " and its payload. The watch sends one
 * message a line, "<sender> <receiver> <type> <field 3> <field 4>": on connecting it names its
 * version (receiver bnsrv_version, version 1 is an old watch), it answers the handshake (receiver
 * bnsrv_handshake), and every other line is broadcast with its receiver as the action and the
 * whole line as EXTRA_DATA.
 */
class BluetoothManager implements Runnable {
	/**
	 * The service record UUID that createRfcommSocketToServiceRecord looks up on the watch.
	 */
	static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	static boolean isHandshake = false;
	static boolean isOldVersion = false;
	private final Context context;
	private BluetoothAdapter adapter;
	BluetoothSocket socket;
	private OutputStream out;
	private final Timer timer = new Timer();
	// 0 no link, 1 link up and handshake done
	int state = 0;

	BluetoothManager(Context context) {
		this.context = context;
	}

	void init() {
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	synchronized void connect() {
		// Returns silently when a link is already held, init() was not called, Bluetooth is off or
		// nothing is bonded. A non-null socket also keeps a second link from opening while the
		// first one lives.
		if (socket != null || adapter == null || !adapter.isEnabled() || adapter.getBondedDevices().isEmpty()) {
			return;
		}
		// Bonded devices come as a set, so when several are bonded the one chosen is whichever the
		// set's iterator yields first.
		BluetoothDevice watch = adapter.getBondedDevices().iterator().next();
		try {
			BluetoothSocket s = watch.createRfcommSocketToServiceRecord(SERIAL_PORT);
			// connect() blocks the calling thread until the link is up or fails. socket is
			// assigned only after success, so after a failure it stays null and connect() can be
			// called again.
			s.connect();
			out = s.getOutputStream();
			socket = s;
			// Each new link starts without a handshake, so a flag left true by an earlier link
			// does not carry over.
			isHandshake = false;
			new Thread(this).start();
		} catch (IOException e) {
			Logger.log("BluetoothManager", "connect failed: " + e);
		}
	}

	/**
	 * Reads the watch's messages until the link breaks.
	 */
	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// readLine returns null when the watch closes the stream, which ends the loop the same
			// way an IOException does.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				onMessage(line);
			}
		} catch (IOException e) {
			Logger.log("BluetoothManager", "link lost: " + e);
		}
		// Clearing socket lets connect() open a fresh link, and state 0 makes
		// BtConnection.isConnected() false.
		socket = null;
		notifyStateChange(0, null);
	}

	void onMessage(String line) throws UnsupportedEncodingException {
		// Splits on single spaces. For "bnsrv_pedo pedo_sync 3 4 <records>", fields[1] is
		// "pedo_sync", which becomes the broadcast action.
		String[] fields = line.split(" ");
		if (fields.length < 5) {
			return;
		}
		if ("bnsrv_version".equals(fields[1])) {
			// fields[4] is compared as text, so "1" marks an old watch and anything else, "01"
			// included, does not.
			isOldVersion = "1".equals(fields[4]);
			// The task runs at once and then every 1000 ms on the manager's single Timer thread.
			timer.schedule(new HandshakeTimerTask(this), 0, 1000);
		} else if ("bnsrv_handshake".equals(fields[1])) {
			isHandshake = true;
			notifyStateChange(1, line);
			onHandshakeComplete();
		} else {
			Intent intent = new Intent(fields[1]);
			intent.putExtra("EXTRA_DATA", line.getBytes("UTF-8"));
			context.sendBroadcast(intent);
		}
	}

	void notifyStateChange(int newState, String info) {
		Logger.log("BluetoothManager", "state " + state + " -> " + newState + " " + info);
		state = newState;
	}

	void onHandshakeComplete() {
		Logger.log("BluetoothManager", "handshake complete, old version = " + isOldVersion);
	}

	void sendHandshake(boolean reply) throws UnsupportedEncodingException, IOException {
		// Sends the header with 1 for a reply and 0 otherwise, and a payload length of 0, so
		// nothing follows it.
		out.write(("bnsrv_phb bnsrv_handshake 3 " + (reply ? 1 : 0) + " 0 ").getBytes("UTF-8"));
		out.flush();
	}

	synchronized void write(byte[] bytes) {
		// Before the first successful connect() there is no stream, and the bytes are dropped
		// without an error.
		if (out == null) {
			return;
		}
		try {
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			Logger.log("BluetoothManager", "write failed: " + e);
		}
	}
}
