package com.dc.eai.manage.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * SendCommand's side of a command exchange: connect sends the request set by setIn and reads the
 * reply until the server closes the connection; getResult prints the reply.
 */
public class SocketClient {
	private byte[] _in;
	private byte[] _out;

	public void setIn(byte[] in) {
		this._in = in;
	}

	public void connect(InetAddress ip, int port) throws IOException {
		Socket socket = new Socket(ip, port);
		try {
			socket.getOutputStream().write(_in);
			socket.getOutputStream().flush();
			InputStream is = socket.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[10240];
			int count;
			while (-1 != (count = is.read(buf))) {
				reply.write(buf, 0, count);
			}
			_out = reply.toByteArray();
		} finally {
			socket.close();
		}
	}

	public byte[] getResult() {
		System.out.println(new String(_out));
		return _out;
	}
}
