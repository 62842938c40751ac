// Stand-in for the game's lobby server (the real one is not part of this project), written from what
// the client (GameNetwork, UdpNetwork) sends and expects. It listens on loopback only:
//   java -cp target/classes com.dortavia.sifa.lobby.LobbyServer [tcpPort 18725] [udpPort 8750]
// Packets are [u16 length incl. itself][u8 code][body], little-endian; str = u16 byte count + bytes.
// TCP: a connect gets GAMELOG(id, version 20). QUICKJOIN joins a room with a free side (the joiner
// gets ROOMIN for itself and for the player there, who gets one for the joiner; then both UDPGAME)
// or makes one (MAKEROOM). UDPCONNECT_COMPLETE goes to both once both players have sent it,
// TEAMSELECT is relayed to the other player, TEAMMODESTART sent to both, MYKILL answered with
// WINNER(loser's id) to both, ROOMEXIT(id) sent to both; LIVE only keeps the line.
// UDP: the first UDPLOG of a player logs it in (TCP LOG 1 + UDP LOG once); UDPGAME is answered with
// the peer's endpoints; anything else from a room member is relayed to the other member.
// Rooms are numbered 10, 20, 30 ... so a room's UDP port (base + room % 10 * 10) is the base port.
package com.dortavia.sifa.lobby;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LobbyServer {
	// MessageCode ordinals
	static final int TEAMSELECT = 21, TEAMMODESTART = 22, GAMELOG = 26, LIVE = 27, LOG = 28, UDPLOG = 29,
			ROOMIN = 31, MAKEROOM = 34, WINNER = 36, ROOMEXIT = 37, UDPGAME = 40, MYKILL = 48,
			QUICKJOIN = 65, UDPCONNECT_COMPLETE = 66;

	/** The game version sent in GAMELOG; the client logs in only when it equals its own (20). */
	public int version = 20;
	final ServerSocket tcp;
	final DatagramSocket udp;
	final List<Player> players = new ArrayList<Player>();
	final List<Room> rooms = new ArrayList<Room>();
	int nextId = 100;
	int nextRoom = 10;

	static class Player {
		int id;
		Socket socket;
		OutputStream out;
		String name = "", lanIp = "";
		InetSocketAddress udpAddress;
		Room room;
		int side;
	}

	static class Room {
		int number;
		Player[] sides = new Player[2]; // [1] left (the maker), [0] right
		boolean[] heard = new boolean[2];
	}

	public LobbyServer(int tcpPort, int udpPort) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		tcp = new ServerSocket(tcpPort, 50, loopback);
		udp = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
	}

	public int tcpPort() {
		return tcp.getLocalPort();
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	public LobbyServer start() {
		thread(this::acceptLoop);
		thread(this::udpLoop);
		return this;
	}

	public void close() throws IOException {
		tcp.close();
		udp.close();
		synchronized (this) {
			for (Player p : players)
				p.socket.close();
		}
	}

	public static void main(String[] args) throws IOException {
		LobbyServer server = new LobbyServer(args.length > 0 ? Integer.parseInt(args[0]) : 18725,
				args.length > 1 ? Integer.parseInt(args[1]) : 8750).start();
		System.out.println("lobby server on 127.0.0.1 tcp " + server.tcpPort() + " udp " + server.udpPort());
	}

	static void thread(Runnable body) {
		new Thread(body).start();
	}

	void acceptLoop() {
		try {
			while (true) {
				Socket socket = tcp.accept();
				Player p = new Player();
				p.socket = socket;
				p.out = socket.getOutputStream();
				synchronized (this) {
					// The client binds UDP port 8750 + id on this machine: skip ids whose port is taken.
					while (!portFree(8750 + nextId))
						nextId++;
					p.id = nextId++;
					players.add(p);
					send(p, new Packet(GAMELOG).u16(p.id).u16(version));
				}
				thread(() -> readLoop(p));
			}
		} catch (IOException closed) {
		}
	}

	static boolean portFree(int port) {
		try (DatagramSocket s = new DatagramSocket(port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	void readLoop(Player p) {
		try {
			DataInputStream in = new DataInputStream(p.socket.getInputStream());
			while (true) {
				int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				if (length < 3)
					break;
				byte[] packet = new byte[length];
				packet[0] = (byte) length;
				packet[1] = (byte) (length >> 8);
				in.readFully(packet, 2, length - 2);
				onTcp(p, packet);
			}
		} catch (IOException closed) {
		}
		synchronized (this) {
			leaveRoom(p);
			players.remove(p);
		}
		try {
			p.socket.close();
		} catch (IOException e) {
		}
	}

	synchronized void onTcp(Player p, byte[] packet) {
		int code = packet[2];
		Room room = p.room;
		if (code == QUICKJOIN) {
			quickJoin(p);
		} else if (code == UDPCONNECT_COMPLETE && room != null) {
			// each player reports hearing the other; once both have, both start their pings
			room.heard[p.side] = true;
			if (room.heard[0] && room.heard[1]) {
				send(room.sides[0], new Packet(UDPCONNECT_COMPLETE));
				send(room.sides[1], new Packet(UDPCONNECT_COMPLETE));
			}
		} else if (code == TEAMSELECT && room != null) {
			send(room.sides[1 - p.side], packet);
		} else if (code == TEAMMODESTART && room != null) {
			send(room.sides[0], packet);
			send(room.sides[1], packet);
		} else if (code == MYKILL && room != null) {
			send(room.sides[0], new Packet(WINNER).u16(p.id));
			send(room.sides[1], new Packet(WINNER).u16(p.id));
		} else if (code == ROOMEXIT) {
			leaveRoom(p);
		}
		// LIVE: the line is alive; nothing to answer.
	}

	void quickJoin(Player p) {
		leaveRoom(p);
		for (Room room : rooms) {
			for (int side = 1; side >= 0; side--) {
				Player other = room.sides[1 - side];
				if (room.sides[side] == null && other != null) {
					enter(p, room, side);
					// the joiner learns its side, then who is in the room; the other player learns who came
					send(p, roomIn(p, room));
					send(p, roomIn(other, room));
					send(other, roomIn(p, room));
					send(p, new Packet(UDPGAME));
					send(other, new Packet(UDPGAME));
					return;
				}
			}
		}
		Room room = new Room();
		room.number = nextRoom;
		nextRoom += 10;
		rooms.add(room);
		enter(p, room, 1);
		send(p, new Packet(MAKEROOM).u8(1).u16(room.number).u16(p.id));
	}

	Packet roomIn(Player p, Room room) {
		return new Packet(ROOMIN).u8(1).u16(p.id).u16(room.number).u8(0).u8(p.side).i32(0).i32(0).str(p.name);
	}

	void enter(Player p, Room room, int side) {
		room.sides[side] = p;
		room.heard = new boolean[2];
		p.room = room;
		p.side = side;
	}

	void leaveRoom(Player p) {
		Room room = p.room;
		if (room == null)
			return;
		send(p, new Packet(ROOMEXIT).u16(p.id));
		send(room.sides[1 - p.side], new Packet(ROOMEXIT).u16(p.id));
		room.sides[p.side] = null;
		p.room = null;
		if (room.sides[0] == null && room.sides[1] == null)
			rooms.remove(room);
	}

	void udpLoop() {
		byte[] buffer = new byte[2048];
		DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
		try {
			while (true) {
				udp.receive(datagram);
				if (datagram.getLength() >= 3 && u16(buffer, 0) == datagram.getLength())
					onUdp(buffer, datagram.getLength(), (InetSocketAddress) datagram.getSocketAddress());
			}
		} catch (IOException closed) {
		}
	}

	synchronized void onUdp(byte[] packet, int length, InetSocketAddress from) {
		int code = packet[2];
		if (code == UDPLOG) {
			Player p = player(i32(packet, 3));
			if (p == null || p.udpAddress != null)
				return;
			p.udpAddress = from;
			p.lanIp = str(packet, 7);
			p.name = str(packet, 9 + p.lanIp.getBytes().length);
			String ip = from.getAddress().getHostAddress();
			send(p, new Packet(LOG).u8(1).str(ip));
			sendUdp(p, new Packet(LOG).u16(players.size()).u16(rooms.size()).str(ip).bytes());
		} else if (code == UDPGAME) {
			Player p = player(i32(packet, 3));
			if (p == null || p.room == null)
				return;
			p.udpAddress = from;
			Player peer = p.room.sides[1 - p.side];
			if (peer != null && peer.udpAddress != null) {
				String peerIp = peer.udpAddress.getAddress().getHostAddress();
				int port = peer.udpAddress.getPort();
				sendUdp(p, new Packet(UDPGAME).str(peerIp).str(peer.lanIp).i32(port).i32(port).bytes());
			}
		} else {
			// Relayed match traffic (the peers could not reach each other directly).
			for (Player p : players) {
				if (from.equals(p.udpAddress) && p.room != null)
					sendUdp(p.room.sides[1 - p.side], Arrays.copyOf(packet, length));
			}
		}
	}

	Player player(int id) {
		for (Player p : players) {
			if (p.id == id)
				return p;
		}
		return null;
	}

	void send(Player p, Packet packet) {
		send(p, packet.bytes());
	}

	void send(Player p, byte[] packet) {
		if (p == null)
			return;
		try {
			p.out.write(packet, 0, u16(packet, 0));
			p.out.flush();
		} catch (IOException gone) {
		}
	}

	void sendUdp(Player p, byte[] packet) {
		if (p == null || p.udpAddress == null)
			return;
		try {
			udp.send(new DatagramPacket(packet, packet.length, p.udpAddress));
		} catch (IOException e) {
		}
	}

	static int u16(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
	}

	static int i32(byte[] b, int at) {
		return u16(b, at) | u16(b, at + 2) << 16;
	}

	static String str(byte[] b, int at) {
		return new String(b, at + 2, u16(b, at));
	}

	/** One outgoing packet; bytes() fills in the length. */
	static class Packet {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();

		Packet(int code) {
			u16(0).u8(code);
		}

		Packet u8(int v) {
			body.write(v);
			return this;
		}

		Packet u16(int v) {
			return u8(v).u8(v >> 8);
		}

		Packet i32(int v) {
			return u16(v).u16(v >> 16);
		}

		Packet str(String s) {
			byte[] bytes = s.getBytes();
			u16(bytes.length);
			body.write(bytes, 0, bytes.length);
			return this;
		}

		byte[] bytes() {
			byte[] b = body.toByteArray();
			b[0] = (byte) b.length;
			b[1] = (byte) (b.length >> 8);
			return b;
		}
	}
}
