/*
 * Serves, over HTTP on a free loopback port, a version.xml built from the constructor's values,
 * and the given file's bytes under that file's name.
 */
package com.common.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the update server, which can't be had here. It serves over HTTP on loopback, with
 * the JDK's com.sun.net.httpserver, a version.xml as UpdateXmlParser reads it, made from the
 * version it was given, and the APK file it was given, under that file's name.
 */
public class UpdateServerStandIn {
	private final HttpServer server;

	public UpdateServerStandIn(int versionCode, String versionName, String introduction, File apk) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
				+ "<appName>" + apk.getName() + "</appName>\n"
				+ "<versionCode>" + versionCode + "</versionCode>\n"
				+ "<versionName>" + versionName + "</versionName>\n"
				+ "<downloadUrl>" + url(apk.getName()) + "</downloadUrl>\n"
				+ "<introduction>" + introduction + "</introduction>\n</update>\n";
		server.createContext("/version.xml", exchange -> send(exchange, xml.getBytes("UTF-8")));
		server.createContext("/" + apk.getName(), exchange -> send(exchange, Files.readAllBytes(apk.toPath())));
		server.start();
	}

	public String url(String file) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file;
	}

	public void stop() {
		server.stop(0);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
