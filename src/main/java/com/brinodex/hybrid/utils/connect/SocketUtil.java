/*
 * Opens a client socket with a 2-second read timeout, keep-alive and a 5-second connect timeout,
 * returning false on any failure, and checks liveness by sending one urgent byte.
 */
package com.brinodex.hybrid.utils.connect;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketUtil {

	public static final int ReadTimeOut = 2000;
	public static final int ConnectTimeOut = 1000 * 5;

	public static boolean connect(Socket socket, String ip, String port) {
		boolean isConn = true;

		try {
			socket.setSoTimeout(ReadTimeOut);
			socket.setKeepAlive(true);
			// A non-numeric port throws NumberFormatException here, and the catch turns it into
			// false.
			socket.connect(new InetSocketAddress(ip, Integer.valueOf(port)), ConnectTimeOut);
		} catch (Exception e) {
			e.printStackTrace();
			isConn = false;
		}
		return isConn;
	}

	/** 利用发送紧急数据来探测sock是否存活 */
	public static boolean checkSocket(Socket socket) {
		boolean isAlive = false;
		try {
			socket.sendUrgentData(0xFF);
			isAlive = true;
		} catch (IOException e) {
		}
		return isAlive;
	}
}
