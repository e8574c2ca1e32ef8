package com.britetor.ase.gui;

import com.britetor.ase.util.ByteArrayMgr;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Carries Msg objects over a socket. A message is framed as a 4-byte body length followed by the
 * body: type, subtype and argument count (4 bytes each, big-endian), then each argument as its
 * Msg.TYPE_* tag byte and its value. An int is 4 bytes and a boolean 1 byte; a string, an id and
 * a byte array are a 4-byte length (-1 for a null string or id) and that many bytes, strings in
 * the platform's default encoding.
 */
public class SAMsgSocketProtocol {
	private DataInputStream  m_in;
	private OutputStream     m_out;
	private byte[]           m_buf;
	private int              m_len;

	public SAMsgSocketProtocol(Socket socket) throws IOException {
		m_in = new DataInputStream(socket.getInputStream());
		m_out = socket.getOutputStream();
	}

	/**
	 * Writes the whole message with one write, so messages sent from several threads never mix.
	 */
	public synchronized void sendMsg(Msg msg) throws IOException {
		// The buffer starts at 1024 bytes and ensure grows it as arguments are written.
		m_buf = ByteArrayMgr.alloc(1024);
		// The first 4 bytes are kept for the body length, which is only known at the end.
		m_len = 4;
		try {
			putInt(msg.getType());
			putInt(msg.getSubtype());
			putInt(msg.getArgCount());
			// The arguments are walked with the message's own cursor, so it is rewound here and
			// again after the loop.
			msg.firstArg();
			for (int i = 0; i < msg.getArgCount(); i++) {
				Object o = msg.nextArg();
				if (o instanceof Integer) {
					putByte(Msg.TYPE_INT);
					putInt(((Integer)o).intValue());
				}
				else if (o instanceof Boolean) {
					putByte(Msg.TYPE_BOOL);
					putByte(((Boolean)o).booleanValue() ? 1 : 0);
				}
				else if (o instanceof byte[]) {
					putByte(Msg.TYPE_BYTE_ARRAY);
					putBytes((byte[])o);
				}
				else if (o instanceof SAId) {
					putByte(Msg.TYPE_ID);
					// An id is sent as its string form; a null string becomes length -1.
					putBytes(o.toString() == null ? null : o.toString().getBytes());
				}
				else {
					// a String, or a null added as a String or an SAId; both read back as null
					putByte(Msg.TYPE_STRING);
					putBytes(o == null ? null : ((String)o).getBytes());
				}
			}
			msg.firstArg();
			int body = m_len - 4;
			// Resetting the length makes putInt overwrite the reserved prefix. A message with no
			// arguments has a 12-byte body, so 16 bytes are written.
			m_len = 0;
			putInt(body);
			m_out.write(m_buf, 0, body + 4);
			m_out.flush();
		}
		finally {
			// The buffer goes back to the pool even when the write fails.
			ByteArrayMgr.dealloc(m_buf);
			m_buf = null;
		}
	}

	/**
	 * Reads the next message, with its read cursor on the first argument; null when the other side
	 * has closed the connection between two messages.
	 */
	public Msg recvMsg() throws IOException {
		int len;
		try {
			// Only an end of stream at the length prefix means a clean close; one inside a body
			// propagates.
			len = m_in.readInt();
		}
		catch (EOFException e) {
			return null;
		}
		byte[] buf = ByteArrayMgr.alloc(len);
		try {
			m_in.readFully(buf, 0, len);
			// Arguments are parsed from a stream bounded by len, so a body too short for its
			// arguments throws EOFException instead of reading into the next message.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, 0, len));
			Msg msg = new Msg(in.readInt(), in.readInt());
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				byte tag = in.readByte();
				switch (tag) {
				case Msg.TYPE_INT:
					msg.addArg(in.readInt());
					break;
				case Msg.TYPE_BOOL:
					msg.addArg(in.readByte() != 0);
					break;
				case Msg.TYPE_STRING:
					msg.addArg(readString(in));
					break;
				case Msg.TYPE_ID:
					String s = readString(in);
					msg.addArg(s == null ? null : new SAId(s));
					break;
				case Msg.TYPE_BYTE_ARRAY:
					// Strings and byte arrays are copied into arrays of their own, because the
					// pooled buffer is returned in finally.
					byte[] ab = new byte[in.readInt()];
					in.readFully(ab);
					msg.addArg(ab);
					break;
				default:
					// An unknown tag ends the read, since the lengths of the arguments after it
					// cannot be known.
					throw new IOException("bad argument tag " + tag);
				}
			}
			msg.firstArg();
			return msg;
		}
		finally {
			ByteArrayMgr.dealloc(buf);
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		int n = in.readInt();
		// A negative length reads back as null, matching the -1 that putBytes writes for null.
		if (n < 0)
			return null;
		byte[] b = new byte[n];
		in.readFully(b);
		return new String(b);
	}

	private void ensure(int n) {
		// Grows by exactly the shortfall: at length 1024 with 1022 used, writing 4 bytes grows it
		// by 2.
		if (m_len + n > m_buf.length)
			m_buf = ByteArrayMgr.reallocBy(m_buf, m_len + n - m_buf.length);
	}

	private void putByte(int b) {
		ensure(1);
		m_buf[m_len++] = (byte)b;
	}

	private void putInt(int v) {
		ensure(4);
		// Big-endian, the order DataInputStream.readInt expects on the other side.
		m_buf[m_len++] = (byte)(v >>> 24);
		m_buf[m_len++] = (byte)(v >>> 16);
		m_buf[m_len++] = (byte)(v >>> 8);
		m_buf[m_len++] = (byte)v;
	}

	private void putBytes(byte[] b) {
		if (b == null) {
			putInt(-1);
			return;
		}
		putInt(b.length);
		ensure(b.length);
		System.arraycopy(b, 0, m_buf, m_len, b.length);
		m_len += b.length;
	}
}
