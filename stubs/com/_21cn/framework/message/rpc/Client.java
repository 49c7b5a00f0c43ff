/*
 * Stand-in for the 21cn framework's RPC client: one TCP connection a request, the task name and its
 * parameters written with Java serialization, the server's answer read back the same way.
 */
package com._21cn.framework.message.rpc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Map;

public class Client {

	private static final int TIMEOUT = 10000;

	private final String host;

	private final int port;

	public Client(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * 发送请求并等待对端的应答
	 */
	public Object syncRequestHardTask(String task, Map<String, Object> params) throws RPCException {
		try (Socket socket = send(task, params)) {
			Object result = new ObjectInputStream(socket.getInputStream()).readObject();
			if (result instanceof RPCException)
				throw (RPCException) result;
			return result;
		} catch (IOException | ClassNotFoundException e) {
			throw new RPCException(task + " failed", e);
		}
	}

	/**
	 * 发送请求，不等待应答
	 */
	public void asyncRequestHardTask(String task, Map<String, Object> params) throws RPCException {
		try {
			send(task, params).close();
		} catch (IOException e) {
			throw new RPCException(task + " failed", e);
		}
	}

	private Socket send(String task, Map<String, Object> params) throws IOException {
		Socket socket = new Socket(host, port);
		socket.setSoTimeout(TIMEOUT);
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.writeObject(task);
		out.writeObject(params);
		out.flush();
		return socket;
	}
}
