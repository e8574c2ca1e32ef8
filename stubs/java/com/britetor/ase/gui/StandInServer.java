package com.britetor.ase.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A plain stand-in for the master server and the application server that drive this client; it is
 * not a rebuild of them. It plays message scripts at the client and answers the few requests a
 * session needs, so that the client's jobs can be run here.
 *
 *   master PORT DIR          listens on PORT for start requests 0/0 [S appName, I clientPort];
 *                            answers [I 0] when DIR/appName.txt exists (else [I 5]), then connects
 *                            back to the requesting host at clientPort and plays that script
 *   connect HOST PORT FILE   connects to a client started as "SAGUIApp PORT" and plays FILE
 *
 * Script: one message a line, "TYPE/SUBTYPE arg arg ...". An arg is an int (decimal or 0x hex), true
 * or false, a "quoted string" (escapes \" \n \\), id:"name" for an SAId, or file:PATH for the bytes
 * of a file (relative to the script's folder). Blank lines and lines starting with # are skipped.
 * A message with a subtype below 100 is a query: the next line waits for its reply.
 *
 * Every message received is printed on stdout, one a line. A focus request 59/171 is granted with
 * 58/171 [true], a close box 3/1005 [shell] destroys the shell with 0/111 [shell], and a paint
 * request 67/1019 [canvas, rect] is answered with one 66/110 that replays what the script drew on
 * that canvas. It stops at the end of the connection or at 59/1036.
 */
public class StandInServer {
	private Socket              m_socket;
	private SAMsgSocketProtocol m_protocol;
	private Thread              m_reader;
	private Hashtable           m_drawings = new Hashtable();
	private int                 m_replyType = -1;
	private int                 m_replySubtype;
	private boolean             m_replied;
	private boolean             m_closed;

	/**
	 * Starts printing and answering the messages that arrive on the socket.
	 */
	public StandInServer(Socket socket) throws IOException {
		m_socket = socket;
		m_protocol = new SAMsgSocketProtocol(socket);
		m_reader = new Thread(this::receive, "StandInServer reader");
		m_reader.start();
	}

	/**
	 * Parses the whole script, then sends it. Returns early when the connection ends.
	 */
	public void play(File script) throws IOException, InterruptedException {
		Vector msgs = new Vector();
		File dir = script.getAbsoluteFile().getParentFile();
		BufferedReader in = new BufferedReader(new FileReader(script));
		try {
			String line;
			int n = 0;
			while ((line = in.readLine()) != null) {
				n++;
				try {
					Msg msg = parseLine(line, dir);
					if (msg != null)
						msgs.addElement(msg);
				}
				catch (IllegalArgumentException | IOException e) {
					throw new IOException(script + ":" + n + ": " + e.getMessage());
				}
			}
		}
		finally {
			in.close();
		}
		for (int i = 0; i < msgs.size(); i++) {
			if (!send((Msg)msgs.elementAt(i)))
				return;
		}
	}

	/**
	 * Sends a message; for a query, waits for its reply. Returns false once the connection has ended.
	 */
	public boolean send(Msg msg) throws IOException, InterruptedException {
		record(msg);
		synchronized (this) {
			if (m_closed)
				return false;
			m_replyType = -1;
			if (msg.getSubtype() < 100) {
				// window queries (type 0 and 40) are answered as type 1
				int type = msg.getType();
				m_replyType = (type == Msg.SAWINDOW_CMD || type == Msg.SACLIENT_CMD) ? Msg.SAWINDOW_RSP : type + 1;
				m_replySubtype = msg.getSubtype();
				m_replied = false;
			}
		}
		try {
			m_protocol.sendMsg(msg);
		}
		catch (IOException e) {
			if (m_closed)
				return false;
			throw e;
		}
		synchronized (this) {
			while (m_replyType >= 0 && !m_replied && !m_closed)
				wait();
			m_replyType = -1;
			return !m_closed;
		}
	}

	public void waitForEnd() throws InterruptedException {
		m_reader.join();
	}

	public void close() {
		synchronized (this) {
			m_closed = true;
			notifyAll();
		}
		try {
			m_socket.close();
		}
		catch (IOException e) {
		}
	}

	private void receive() {
		try {
			Msg msg;
			while ((msg = m_protocol.recvMsg()) != null) {
				print(msg.toString());
				if (msg.getType() == Msg.SAGUIAPP_RSP && msg.getSubtype() == Msg.EVENT_USER_KILL)
					break;
				answer(msg);
				synchronized (this) {
					if (msg.getType() == m_replyType && msg.getSubtype() == m_replySubtype) {
						m_replied = true;
						notifyAll();
					}
				}
			}
		}
		catch (IOException e) {
			if (!m_closed)
				System.err.println("StandInServer: " + e);
		}
		finally {
			close();
		}
	}

	private void answer(Msg msg) throws IOException {
		int type = msg.getType();
		int sub = msg.getSubtype();
		Msg reply = null;

		msg.firstArg();
		if (type == Msg.SAGUIAPP_RSP && sub == Msg.REQUEST_FOCUS) {
			reply = new Msg(Msg.SAGUIAPP_CMD, Msg.REQUEST_FOCUS);
			reply.addArg(true);
		}
		else if (type == Msg.SAFRAMESHELL_RSP && sub == Msg.EVENT_CLOSE) {
			reply = new Msg(Msg.SAWINDOW_CMD, Msg.DESTROY);
			reply.addArg(msg.nextIntArg());
		}
		else if (type == Msg.SAWINDOWCANVAS_RSP && sub == Msg.EVENT_PAINT) {
			Integer canvas = msg.nextIntegerArg();
			reply = new Msg(Msg.SAWINDOWCANVAS_CMD, Msg.REPAINT);
			reply.addArg(canvas);
			Vector drawing = (Vector)m_drawings.get(canvas);
			if (drawing != null) {
				synchronized (drawing) {
					for (int i = 0; i < drawing.size(); i++) {
						Object[] rec = (Object[])drawing.elementAt(i);
						for (int j = 0; j < rec.length; j++)
							addObject(reply, rec[j]);
					}
				}
			}
		}
		msg.firstArg();
		if (reply != null)
			m_protocol.sendMsg(reply);
	}

	/**
	 * Keeps a drawing message as a 66/110 record: its subtype, then its arguments after the canvas
	 * id. 520 and 522 are left out, because they would end the client's replay.
	 */
	private void record(Msg msg) {
		int sub = msg.getSubtype();
		if (msg.getType() != Msg.SAWINDOWCANVAS_CMD || sub < Msg.DRAW_RECT || sub > Msg.DRAW_IMAGE_RECT
				|| sub == Msg.SET_CANVAS_SIZE || sub == Msg.SET_VIEWPORT_POS)
			return;
		msg.firstArg();
		Object canvas = msg.nextArg();
		Object[] rec = new Object[msg.getArgCount()];
		rec[0] = Integer.valueOf(sub);
		for (int i = 1; i < rec.length; i++)
			rec[i] = msg.nextArg();
		msg.firstArg();
		Vector drawing;
		synchronized (m_drawings) {
			drawing = (Vector)m_drawings.get(canvas);
			if (drawing == null) {
				drawing = new Vector();
				m_drawings.put(canvas, drawing);
			}
		}
		drawing.addElement(rec);
	}

	/**
	 * Parses one script line; null for a blank or comment line. Syntax errors throw
	 * IllegalArgumentException, an unreadable file: argument IOException.
	 */
	public static Msg parseLine(String line, File dir) throws IOException {
		String s = line.trim();
		int n = s.length();
		if (n == 0 || s.startsWith("#"))
			return null;
		int i = 0;
		while (i < n && !Character.isWhitespace(s.charAt(i)))
			i++;
		String head = s.substring(0, i);
		int slash = head.indexOf('/');
		if (slash < 0)
			throw new IllegalArgumentException("expected TYPE/SUBTYPE: " + head);
		Msg msg = new Msg(parseInt(head.substring(0, slash)), parseInt(head.substring(slash + 1)));
		while (true) {
			while (i < n && Character.isWhitespace(s.charAt(i)))
				i++;
			if (i >= n)
				break;
			StringBuffer sb = new StringBuffer();
			if (s.charAt(i) == '"') {
				i = readQuoted(s, i, sb);
				msg.addArg(sb.toString());
			}
			else if (s.startsWith("id:\"", i)) {
				i = readQuoted(s, i + 3, sb);
				msg.addArg(new SAId(sb.toString()));
			}
			else {
				int start = i;
				while (i < n && !Character.isWhitespace(s.charAt(i)))
					i++;
				String tok = s.substring(start, i);
				if (tok.equals("true"))
					msg.addArg(true);
				else if (tok.equals("false"))
					msg.addArg(false);
				else if (tok.startsWith("file:")) {
					File f = new File(tok.substring(5));
					if (!f.isAbsolute())
						f = new File(dir, tok.substring(5));
					msg.addArg(Files.readAllBytes(f.toPath()));
				}
				else
					msg.addArg(parseInt(tok));
			}
		}
		return msg;
	}

	/**
	 * Reads the quoted string that starts at s[i] into sb; returns the index after its closing quote.
	 */
	private static int readQuoted(String s, int i, StringBuffer sb) {
		for (i++; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"')
				return i + 1;
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				sb.append(c == 'n' ? '\n' : c);
			}
			else
				sb.append(c);
		}
		throw new IllegalArgumentException("unterminated string");
	}

	private static int parseInt(String tok) {
		try {
			boolean neg = tok.startsWith("-");
			String t = neg ? tok.substring(1) : tok;
			if (t.startsWith("0x") || t.startsWith("0X")) {
				int v = Integer.parseUnsignedInt(t.substring(2), 16);
				return neg ? -v : v;
			}
			return Integer.parseInt(tok);
		}
		catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad argument: " + tok);
		}
	}

	private static void addObject(Msg msg, Object o) {
		if (o instanceof Integer)
			msg.addArg(((Integer)o).intValue());
		else if (o instanceof Boolean)
			msg.addArg(((Boolean)o).booleanValue());
		else if (o instanceof byte[])
			msg.addArg((byte[])o);
		else if (o instanceof SAId)
			msg.addArg((SAId)o);
		else
			msg.addArg((String)o);
	}

	private static void print(String line) {
		System.out.println(line);
		System.out.flush();
	}

	/**
	 * The master: serves each connection on its own thread, until the server socket is closed.
	 */
	public static void master(ServerSocket server, File dir) throws IOException {
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serveMaster(socket, dir), "StandInServer master link").start();
		}
	}

	private static void serveMaster(Socket socket, File dir) {
		try {
			SAMsgSocketProtocol protocol = new SAMsgSocketProtocol(socket);
			Msg msg;
			while ((msg = protocol.recvMsg()) != null) {
				print(msg.toString());
				if (msg.getType() != 0 || msg.getSubtype() != 0)
					continue;
				String appName = msg.nextStringArg();
				int clientPort = msg.nextIntArg();
				File script = new File(dir, appName + ".txt");
				boolean found = script.isFile();
				Msg reply = new Msg(0, 0);
				reply.addArg(found ? ASEStartupProxy.PROXY_SUCCESS : ASEStartupProxy.PROXY_ERR_UNKNOWN_APP_NAME);
				protocol.sendMsg(reply);
				if (found)
					startApp(socket.getInetAddress(), clientPort, script);
			}
		}
		catch (IOException e) {
			System.err.println("StandInServer: master link: " + e);
		}
		finally {
			try {
				socket.close();
			}
			catch (IOException e) {
			}
		}
	}

	private static void startApp(InetAddress host, int port, File script) {
		new Thread(() -> {
			StandInServer app = null;
			try {
				app = new StandInServer(new Socket(host, port));
				app.play(script);
			}
			catch (IOException | InterruptedException e) {
				System.err.println("StandInServer: " + e.getMessage());
				if (app != null)
					app.close();
			}
		}, "StandInServer app").start();
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 3 && args[0].equals("master")) {
			ServerSocket server = new ServerSocket(Integer.parseInt(args[1]));
			System.err.println("StandInServer: master listening on port " + server.getLocalPort());
			master(server, new File(args[2]));
		}
		else if (args.length == 4 && args[0].equals("connect")) {
			StandInServer app = new StandInServer(new Socket(args[1], Integer.parseInt(args[2])));
			try {
				app.play(new File(args[3]));
			}
			catch (IOException e) {
				System.err.println("StandInServer: " + e.getMessage());
				app.close();
				System.exit(1);
			}
			app.waitForEnd();
		}
		else {
			System.err.println("usage: StandInServer master PORT DIR");
			System.err.println("       StandInServer connect HOST PORT FILE");
			System.exit(2);
		}
	}
}
