/*
 * Client networking singleton for a two-player match. A TCP link to a lobby server carries
 * messages that are queued in a 100-slot ring and sent one per flushSendQueue call. Incoming TCP
 * bytes collect in pendingBuffers, and processReceiveBuffer splits them into messages for
 * handlePacket. UDP goes straight to the peer, or through the server port from getPort after
 * repeated failures. Each message is a 2-byte total length (counting itself), a 1-byte MessageCode
 * ordinal, then fields. update drives the timers, and most state lives here and in the GameState
 * singleton.
 */
package com.dortavia.sifa;

public class GameNetwork {

	/**
	 * Created when the class initializes, so the system properties read by the constructor are
	 * taken once, before any getInstance call returns.
	 */
	private static GameNetwork instance = new GameNetwork();
	long lastRequestTime;
	long lastPingTime;
	/**
	 * udpPorts, tcpPorts and serverAddresses are parallel arrays indexed by serverIndex; only
	 * entry 0 of each can be replaced through system properties.
	 */
	int[] udpPorts = { 8750, 9750, 10750 };
	int[] tcpPorts = { 18725, 1895, 1901 };
	String[] serverAddresses = { "203.0.113.10", "203.0.113.10", "203.0.113.10" };
	public TcpConnection connection = null;
	boolean connected;
	boolean versionMatch;
	String lastError;
	boolean isReady;
	/**
	 * Send ring of 100 slots of 2048 bytes; enqueuePacket fills the slot at sendBufferWriteIndex,
	 * flushSendQueue drains the slot at sendBufferReadIndex, and a size of 0 marks a slot as
	 * empty.
	 */
	byte[][] sendBuffers;
	int[] sendBufferSizes;
	int sendBufferReadIndex;
	int sendBufferWriteIndex;
	boolean loggedIn = false;
	int serverIndex = 0;
	int pendingReadPos = 0;
	int pendingWritePos = 0;
	/**
	 * TCP receive accumulator; pendingWritePos is the count of bytes held, and complete messages
	 * are always shifted to start at index 0.
	 */
	byte[] pendingBuffers = new byte[100000];
	/**
	 * Derived from the room number as roomNo % 10 * 10, so room 37 gives 70 and, with serverIndex
	 * 0, getPort returns 8750 + 70 = 8820.
	 */
	int portOffset = 0;
	/**
	 * 1 means a handshake or ping is due in update, 2 means the handshake timed out and is
	 * restarted on the next update, and 0 means waiting.
	 */
	int roomPingState;
	long roomPingTimer;
	long hostPingSentAt;
	long guestPingSentAt;
	boolean roomReady;
	boolean roomPingComplete;
	int udpRetryCount;
	int udpRetryAccumulator;
	int roomSyncCounter;
	int udpFailCount;

	GameNetwork() {
		versionMatch = false;
		lastError = "";
		isReady = true;
		// Setting: the lobby server and its ports may be pointed elsewhere (e.g. at this machine).
		serverAddresses[0] = System.getProperty("sifa.server", serverAddresses[0]);
		// Integer.getInteger falls back to the given default when the property is missing or
		// cannot be parsed as an integer.
		tcpPorts[0] = Integer.getInteger("sifa.tcpPort", tcpPorts[0]);
		udpPorts[0] = Integer.getInteger("sifa.udpPort", udpPorts[0]);
		sendBuffers = new byte[100][2048];
		sendBufferSizes = new int[100];
		sendBufferReadIndex = 0;
		sendBufferWriteIndex = 0;
		roomPingState = 0;
		lastPingTime = System.currentTimeMillis();
		roomReady = false;
		roomPingComplete = false;

		// A size of 0 in every slot is what lets flushSendQueue treat the ring as empty at start.
		for (int i = 0; i < 100; i++) {
			sendBufferSizes[i] = 0;
			for (int s = 0; s < 2048; s++) {
				sendBuffers[i][s] = 0;
			}
		}
	}

	public static GameNetwork getInstance() {
		return instance;
	}

	/**
	 * The argument indexes serverAddresses and tcpPorts, so it must be 0..2. A new TcpConnection
	 * is created only when not yet connected; otherwise the existing one is reused.
	 */
	void connect(int server) {
		// serverIndex is stored even if the connection fails, and getPort and the UDP sends keep
		// using it afterward.
		serverIndex = server;
		if (!connected) {
			ByteListenerAdapter listener = new ByteListenerAdapter(this);
			connection = new TcpConnection(this, listener);
			if (connection.connect(serverAddresses[server], tcpPorts[serverIndex])) {
				lastPingTime = System.currentTimeMillis();
				connected = true;
			} else {
				// On failure the match is restarted and an error is shown; connected keeps its
				// old value.
				GameState.getInstance().startNewMatch();
				SifaActivity.sendHandlerMessage(1, "Could not connect to the server.");
			}
		} else {
			// When already connected, the existing TcpConnection is asked to connect again, and
			// lastPingTime is not refreshed on this path.
			if (connection.connect(serverAddresses[server], tcpPorts[serverIndex])) {
				connected = true;
			} else {
				GameState.getInstance().startNewMatch();
				SifaActivity.sendHandlerMessage(1, "Could not connect to the server.");
			}
		}
	}

	/**
	 * Queues an 11-byte MC_TEAMSELECT message: length, code, frameIndex, team, fighterType and
	 * skill value. The receiver reads team as the fighter slot and fighterType as the fighter
	 * type. The same skill is applied locally to this client's own side: left for the host
	 * (playerSide 1), right otherwise.
	 */
	void sendTeamSelect(short team, short fighterType) {
		// Starts at 2 to leave room for the length prefix, which is written last once the size is
		// known.
		int i = 2;
		byte buff[] = new byte[512];
		i += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_TEAMSELECT
				.ordinal(), buff, i);
		i += ByteCodec.getInstance().writeShort(
				(short) GameState.getInstance().frameIndex, buff, i);
		i += ByteCodec.getInstance().writeShort(team, buff, i);
		i += ByteCodec.getInstance().writeShort(fighterType, buff, i);
		i += ByteCodec.getInstance().writeShort(
				(short) GameState.getInstance().skillLevelValues[fighterType], buff, i);
		ByteCodec.getInstance().writeShort((short) i, buff, 0);
		enqueuePacket(buff, i);
		if (GameState.getInstance().playerSide == 1) {
			GameState.getInstance().leftFighters[team].setSkillLevel(
					(float) GameState.getInstance().skillLevelValues[fighterType]);
		} else {
			GameState.getInstance().rightFighters[team].setSkillLevel(
					(float) GameState.getInstance().skillLevelValues[fighterType]);
		}
	}

	/**
	 * packetLength must not exceed 2048, the slot size, or the copy goes past the end of the slot
	 * array.
	 */
	void enqueuePacket(byte[] buff, int packetLength) {
		for (int i = 0; i < packetLength; i++) {
			sendBuffers[sendBufferWriteIndex][i] = buff[i];
		}
		sendBufferSizes[sendBufferWriteIndex] = packetLength;
		sendBufferWriteIndex++;
		// Wraps at 100 so the ring reuses slot 0 after slot 99.
		if (sendBufferWriteIndex >= 100) {
			sendBufferWriteIndex = 0;
		}
	}

	/**
	 * connection must already exist, so connect has to run at least once before this is called.
	 */
	void disconnect() {
		connection.disconnect();
		connected = false;
	}

	/**
	 * A chunk that does not fit in the remaining space is dropped whole, not partly copied. With
	 * 99990 bytes held, a 20-byte chunk is discarded.
	 */
	void appendReceived(byte[] buff, int len) {
		if (len < 0 || len > buff.length
				|| len > pendingBuffers.length - pendingWritePos) {
			return;
		}
		for (int i = 0; i < len; i++) {
			pendingBuffers[pendingWritePos + i] = buff[i];
		}
		pendingWritePos += len;
	}

	int getPort() {
		return udpPorts[serverIndex] + portOffset;
	}

	/**
	 * offset must point at the code byte; processReceiveBuffer passes 2, just past the length
	 * prefix. Each branch advances offset field by field in the order the server writes them.
	 */
	void handlePacket(byte buffer[], int offset) {
		byte code = buffer[offset];
		offset++;
		if (code == (byte) MessageCode.MC_GAMELOG.ordinal()) {
			short randomNo = ByteCodec.getInstance().readShort(buffer, offset);
			offset += 2;
			short gameVer = ByteCodec.getInstance().readShort(buffer, offset);
			offset += 2;
			if (gameVer != PacketHandler.getInstance().gameVersion) {
				SifaActivity.sendHandlerMessage(1, "GameVersion is Different !!!");
			} else {
				// frameIndex takes the server's random number and then serves as this client's id
				// in later messages. A randomNo of 12 gives local UDP port 8762.
				versionMatch = true;
				GameState.getInstance().localUdpPort = randomNo + 8750;
				GameState.getInstance().frameIndex = randomNo;
				UdpNetwork.getInstance().open(
						GameState.getInstance().localUdpPort);
				// Setting loggedIn makes update resend MC_UDPLOG every 2 seconds from now on.
				loggedIn = true;
				lastRequestTime = System.currentTimeMillis();
				sendUdpLog();
			}
		} else if (code == (byte) MessageCode.MC_LOG.ordinal()) {
			byte logCode = ByteCodec.getInstance().readByte(buffer, offset);
			offset++;

			// Log code 0 shows the connect screen; code 1 carries this client's public IP and
			// returns to the lobby with no room.
			if (logCode == (byte) 0) {
				GameState.getInstance().showConnect();
			} else if (logCode == (byte) 1) {
				GameState.getInstance().publicIp = ByteCodec.getInstance()
						.readString(buffer, offset);
				// The advance of 2 plus the string's byte length matches a string stored as a
				// 2-byte prefix followed by its bytes.
				offset += 2;
				offset += GameState.getInstance().publicIp.getBytes().length;
				SifaActivity.sendHandlerMessage(0, "");
				GameState.getInstance().roomNumber = -1;
				RoomState.getInstance().open(-1);
			}
		} else if (code == (byte) MessageCode.MC_MAKEROOM.ordinal()) {
			byte res = ByteCodec.getInstance().readByte(buffer, offset);
			offset++;
			// Only result 1 is handled, and only the owner's client sets up the room; other
			// clients just switch gameMode to 3.
			if (res == 1) {
				short roomNo = ByteCodec.getInstance().readShort(buffer, offset);
				offset += 2;
				short ownerId = ByteCodec.getInstance().readShort(buffer, offset);
				offset += 2;
				GameState.getInstance().gameMode = 3;
				if (ownerId == GameState.getInstance().frameIndex) { // room created by the local user
					GameState.getInstance().spriteFlipped = false;
					GameState.getInstance().playerSide = 1;
					GameState.getInstance().roomNumber = roomNo;
					// Same room-to-port mapping as in MC_ROOMIN, so both players reach the same
					// relay port.
					portOffset = roomNo % 10 * 10;
					RoomState.getInstance().open(1);
					GameState.getInstance().leftFighters[0].setFighter(0, 0, 0);
					GameState.getInstance().leftFighters[0].name = GameState.getInstance().connectText;
					GameState.getInstance().leftFighters[1].name = GameState.getInstance().connectText;
					GameState.getInstance().leftFighters[2].name = GameState.getInstance().connectText;
					roomPingTimer = System.currentTimeMillis();
					roomPingState = 0;
					GameState.getInstance().hostPing = 0;
					GameState.getInstance().guestPing = 0;
					GameState.getInstance().aiControlled = false;
					GameState.getInstance().aiReady = true;
					RoomState.getInstance().lastSwitchTime = System.currentTimeMillis();
				}
			}
		} else if (code == (byte) MessageCode.MC_ROOMIN.ordinal()) {
			byte res = ByteCodec.getInstance().readByte(buffer, offset);
			offset++;
			if (res == 1) {
				short userId = ByteCodec.getInstance().readShort(buffer, offset);
				offset += 2;
				short roomNo = ByteCodec.getInstance().readShort(buffer, offset);
				offset += 2;
				// These fields are read only to keep offset aligned with the name that follows
				// them.
				ByteCodec.getInstance().readByte(buffer, offset);
				offset++;
				byte side = ByteCodec.getInstance().readByte(buffer, offset);
				offset++;
				ByteCodec.getInstance().readInt(buffer, offset);
				offset += 4;
				ByteCodec.getInstance().readInt(buffer, offset);
				offset += 4;
				String name = ByteCodec.getInstance().readString(buffer, offset);
				offset += 2 + name.getBytes().length; // user name
				GameState.getInstance().aiControlled = false;
				GameState.getInstance().aiReady = false;

				// This uses playerSide as it was before this message. For the local user entering,
				// playerSide is only overwritten a few lines below.
				if (GameState.getInstance().playerSide == 1) {
					GameState.getInstance().rightTeam[0] = 0;
					GameState.getInstance().rightTeam[1] = -1;
					GameState.getInstance().rightTeam[2] = -1;
					GameState.getInstance().rightFighters[0].name = name;
					GameState.getInstance().rightFighters[1].name = name;
					GameState.getInstance().rightFighters[2].name = name;
				} else {
					GameState.getInstance().leftTeam[0] = 0;
					GameState.getInstance().leftTeam[1] = -1;
					GameState.getInstance().leftTeam[2] = -1;
					GameState.getInstance().leftFighters[0].name = name;
					GameState.getInstance().leftFighters[1].name = name;
					GameState.getInstance().leftFighters[2].name = name;
				}

				GameState.getInstance().spriteFlipped = false;
				udpFailCount = 0;
				// Unlike MC_MAKEROOM, the first short here is matched against frameIndex and the
				// second sets roomNumber and portOffset.
				if (userId == GameState.getInstance().frameIndex) { // the local user entered
					GameState.getInstance().playerSide = side;
					roomPingTimer = System.currentTimeMillis();
					GameState.getInstance().roomNumber = roomNo;
					portOffset = roomNo % 10 * 10;
					RoomState.getInstance().open(side);
					resetRoomState();
					SifaActivity.sendHandlerMessage(0, "");
				} else {
					if (GameState.getInstance().playerSide == 1) {
						GameState.getInstance().rightTeam[0] = 0;
						GameState.getInstance().rightFighters[0].setFighter(1, 0, 0);
					} else {
						GameState.getInstance().leftTeam[0] = 0;
						GameState.getInstance().leftFighters[0].setFighter(0, 0, 0);
					}
					SifaActivity.sendHandlerMessage(0, "");
					resetRoomState();
				}
			} else if (res == 3) {
				SifaActivity.sendHandlerMessage(1, "Room Create Failed !!");
				GameState.getInstance();
				GameState.state = 11;
			}
		} else if (code == (byte) MessageCode.MC_UDPGAME.ordinal()) {
			// The server asks for a UDP registration; clearing the retry counters starts a new
			// handshake round.
			udpRetryCount = 0;
			udpRetryAccumulator = 0;
			roomReady = false;
			sendUdpGame();
		} else if (code == MessageCode.MC_UDPCONNECT_COMPLETE.ordinal()) {
			// With roomPingComplete set, update switches from MC_USERCONNECT retries to pings
			// every 2.5 seconds.
			roomPingComplete = true;
			roomPingState = 1;
		} else if (code == (byte) MessageCode.MC_TEAMSELECT.ordinal()) {
			ByteCodec.getInstance().readShort(buffer, offset);
			offset += 2;
			short side = ByteCodec.getInstance().readShort(buffer, offset);
			offset += 2; // side
			short team = ByteCodec.getInstance().readShort(buffer, offset); // team
			offset += 2;
			short level = ByteCodec.getInstance().readShort(buffer, offset);
			offset += 2;
			// Levels above 15 become 0; negative levels pass through unchanged.
			if (level > 15) {
				level = 0;
			}
			// A negative side, or a team outside skillLevelValues, ends handling of this message
			// with no change to fighters or teams.
			if (side < 0 || team < 0
					|| team >= GameState.getInstance().skillLevelValues.length) {
				return;
			}

			if (GameState.getInstance().playerSide == 1) {
				if (side >= GameState.getInstance().rightFighters.length
						|| side >= GameState.getInstance().rightTeam.length) {
					return;
				}
				// The opponent's choice goes to the side opposite this client; filling slot 2, the
				// third, marks that team ready.
				GameState.getInstance().rightFighters[side].setFighter(1, team, side);
				GameState.getInstance().rightFighters[side]
						.setSkillLevel((float) level);
				GameState.getInstance().rightTeam[side] = team;
				if (side == 2)
					RoomState.getInstance().team2Ready = true;
			} else {
				if (side >= GameState.getInstance().leftFighters.length
						|| side >= GameState.getInstance().leftTeam.length) {
					return;
				}
				GameState.getInstance().leftFighters[side].setFighter(0, team, side);
				GameState.getInstance().leftFighters[side].setSkillLevel((float) level);
				GameState.getInstance().leftTeam[side] = team;
				if (side == 2)
					RoomState.getInstance().team1Ready = true;
			}
		} else if (code == (byte) MessageCode.MC_TEAMMODESTART.ordinal())
		{

			// The stage value comes from the sender's sendTeamModeStart and goes straight to
			// startBattle.
			short stage = ByteCodec.getInstance().readShort(buffer, offset);
			offset += 2;
			GameState.getInstance().gameMode = 3;
			GameState.getInstance().networkMode = true;
			roomPingState = 0;
			GameState.getInstance().startBattle(stage);
		} else if (code == (byte) MessageCode.MC_WINNER.ordinal()) {
			short winnerId = ByteCodec.getInstance().readShort(buffer, offset);
			offset += 2;
			if (winnerId != GameState.getInstance().frameIndex) {
				GameState.getInstance().startResult(R.drawable.winner);
			} else {
				GameState.getInstance().startResult(R.drawable.gameover);
			}
		} else if (code == (byte) MessageCode.MC_MASTER.ordinal()) {
			// MC_MASTER makes this client the host side (playerSide 1).
			GameState.getInstance().playerSide = 1;
		} else if (code == (byte) MessageCode.MC_ROOMEXIT.ordinal()) // someone left the room
		{
			short exitVal = ByteCodec.getInstance().readShort(buffer, offset);
			offset += 2;
			// If the leaving id is this client's frameIndex, it goes back to the lobby. Otherwise
			// the opponent left, so the UDP handshake state is cleared and the opponent's slots
			// and ping are reset.
			if (exitVal == GameState.getInstance().frameIndex) {
				GameState.getInstance().roomNumber = -1;
				RoomState.getInstance().open(-1);
			} else {
				GameState.getInstance().aiControlled = false;
				GameState.getInstance().aiReady = true;
				RoomState.getInstance().lastSwitchTime = System.currentTimeMillis();
				GameNetwork.getInstance().roomPingState = 0;
				GameNetwork.getInstance().roomPingComplete = false;

				int loop;
				if (GameState.getInstance().playerSide == 1) {
					// The loop bound is leftTeam.length while rightTeam is written, so rightTeam
					// must be at least as long as leftTeam.
					for (loop = 0; loop < GameState.getInstance().leftTeam.length; loop++) {
						GameState.getInstance().rightTeam[loop] = -1;
					}
					GameState.getInstance().guestPing = 69;
					GameState.getInstance().leftTeam[1] = -1;
					GameState.getInstance().leftTeam[2] = -1;
					RoomState.getInstance().team2Count = 0;
				} else {
					for (loop = 0; loop < GameState.getInstance().leftTeam.length; loop++) {
						GameState.getInstance().leftTeam[loop] = -1;
					}
					GameState.getInstance().hostPing = 69;
					GameState.getInstance().rightTeam[1] = -1;
					GameState.getInstance().rightTeam[2] = -1;
					RoomState.getInstance().team1Count = 0;
				}
			}
		}
	}

	/**
	 * Queues MC_LIVE after 30 seconds without TCP traffic. flushSendQueue also refreshes
	 * lastPingTime, so any sent message postpones it.
	 */
	void checkHeartbeat() {
		if (connected) {
			long now = System.currentTimeMillis();
			if ((now - lastPingTime) >= 30000) {
				lastPingTime = now;
				sendLive();
			}
		}
	}

	void sendPacket(byte[] buff, int packetLength) {
		// While aiControlled is set, no UDP message reaches the peer or the relay.
		if (GameState.getInstance().aiControlled) {
			return;
		}
		// relay through the server after too many failed direct attempts
		if (udpFailCount > 20) {
			UdpNetwork.getInstance().sendPacket(serverAddresses[serverIndex],
					getPort(), buff, packetLength);
		} else {
			// On the direct path, the endpoint used is always the pair whose address differs from
			// publicIp.
			if (GameState.getInstance().playerSide == 1) {
				if (GameState.getInstance().publicIp
						.equals(GameState.getInstance().hostPeerPublicIp)) {
					UdpNetwork.getInstance()
							.sendPacket(GameState.getInstance().hostPeerLanIp,
									GameState.getInstance().hostPeerLanPort,
									buff, packetLength);
				} else {
					UdpNetwork.getInstance()
							.sendPacket(GameState.getInstance().hostPeerPublicIp,
									GameState.getInstance().hostPeerPublicPort,
									buff, packetLength);
				}
			} else {
				if (GameState.getInstance().publicIp
						.equals(GameState.getInstance().guestPeerPublicIp)) {
					UdpNetwork.getInstance().sendPacket(
							GameState.getInstance().guestPeerLanIp,
							GameState.getInstance().guestPeerLanPort, buff,
							packetLength);
				} else {
					UdpNetwork.getInstance().sendPacket(
							GameState.getInstance().guestPeerPublicIp,
							GameState.getInstance().guestPeerPublicPort, buff,
							packetLength);
				}
			}
		}
	}

	/**
	 * Returns the UDP handshake to its first step, but leaves udpFailCount alone, so failures keep
	 * adding up across restarts toward the relay threshold of 20.
	 */
	void resetRoomState() {
		udpRetryCount = 0;
		udpRetryAccumulator = 0;
		roomSyncCounter = 0;
		roomPingState = 0;
		roomReady = false;
		roomPingComplete = false;
	}

	/**
	 * Meant to be called repeatedly. Each call may resend the UDP log, restart a timed-out
	 * handshake, send one MC_USERCONNECT retry, or send one ping, depending on the timers and
	 * roomPingState.
	 */
	void update() {
		if (loggedIn) {
			if (System.currentTimeMillis() - this.lastRequestTime >= 2000) {
				lastRequestTime = System.currentTimeMillis();
				sendUdpLog();
			}
		}
		long nowT = System.currentTimeMillis();
		// Each timeout counts one failure, clears the handshake counters and asks the server again
		// with MC_UDPGAME.
		if (roomPingState == 2) // timed out
		{
			roomPingState = 0;
			roomPingTimer = nowT;
			udpFailCount++;

			if (udpFailCount > 2) {
				resetRoomState(); // restart udp communication
				sendUdpGame();
			} else {
				resetRoomState(); // restart udp communication
				sendUdpGame();
			}
		}

		if (GameState.getInstance().aiControlled)
		{
			return;
		}

		if (roomPingComplete)
		{
			if (GameState.getInstance().state == 11)
			{
				// After a ping is sent, roomPingState drops to 0, so no further ping goes out
				// until something sets it back to 1.
				if (roomPingState == 1
						&& ((nowT - roomPingTimer) >= 2500))
				{
					roomPingState = 0;
					roomPingTimer = nowT;
					if (GameState.getInstance().playerSide == 1) // host
					{
						hostPingSentAt = nowT;
						sendPing();
					} else {
						// guest
						guestPingSentAt = nowT;
						sendPing();
					}
				}
			}
		} else {
			// Before completion, MC_USERCONNECT is sent every 100 ms. On the 11th send the
			// accumulator exceeds 10 and the state becomes 2, about 1.1 seconds after the first.
			if (roomPingState == 1)
			{
				if (GameState.getInstance().state == 11)
				{
					if ((nowT - roomPingTimer) >= 100) {
						roomPingTimer = nowT;
						udpRetryAccumulator++;
						sendUserConnect();
						if (udpRetryAccumulator > 10) {
							roomPingState = 2;
						}
					}
				}
			}
		}
	}

	/**
	 * Sends at most one queued message per call; a slot size of 0 means the queue is empty, and
	 * the read index does not move. connection must already exist.
	 */
	void flushSendQueue() {
		if (sendBufferSizes[sendBufferReadIndex] > 0) {
			lastPingTime = System.currentTimeMillis();
			connection.send(sendBuffers[sendBufferReadIndex],
					sendBufferSizes[sendBufferReadIndex]);
			sendBufferSizes[sendBufferReadIndex] = 0;
			sendBufferReadIndex++;
			if (sendBufferReadIndex >= 100) {
				sendBufferReadIndex = 0;
			}
		}
	}

	/**
	 * Frames messages by their 2-byte length. A length below 3, or too large for the buffer,
	 * discards everything held. With an 8-byte message and 3 extra bytes held, the message is
	 * handled, the 3 bytes move to the front, pendingWritePos becomes 3, and the loop waits for
	 * more data.
	 */
	void processReceiveBuffer() {
		int packetLength;
		while (pendingWritePos >= 2) {
			// The length is read as a signed short, so a prefix above 32767 comes out negative and
			// falls into the discard case.
			packetLength = ByteCodec.getInstance().readShort(pendingBuffers, 0);
			if (packetLength < 3 || packetLength > pendingBuffers.length) {
				pendingWritePos = 0;
				break;
			}
			if (pendingWritePos < packetLength) {
				break;
			}
			handlePacket(pendingBuffers, 2);
			if (pendingWritePos > packetLength) {
				for (int i = packetLength; i < pendingWritePos; i++) {
					pendingBuffers[i - packetLength] = pendingBuffers[i];
				}
			}
			pendingWritePos -= packetLength;
		}

	}

	/**
	 * A 3-byte keepalive: length and code only.
	 */
	void sendLive() {
		byte[] buff = new byte[32];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_LIVE.ordinal(), buff, offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		enqueuePacket(buff, offset);
	}

	/**
	 * Sets the static state to -2 before queuing the 3-byte MC_QUICKJOIN request.
	 */
	void sendQuickJoin() {
		GameState.getInstance();
		GameState.state = -2;
		byte[] buff = new byte[1024];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_QUICKJOIN.ordinal(), buff, offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		enqueuePacket(buff, offset);
	}

	/**
	 * Sent directly by UDP to the server, not through the TCP ring. Its layout is length, code,
	 * 4-byte frameIndex, local address string and connectText. The local address is looked up
	 * again on each call, and both strings must fit in the 420-byte buffer.
	 */
	void sendUdpLog() {
		UdpNetwork.getInstance().localAddress = UdpNetwork.getInstance()
				.getLocalAddress(1);
		byte[] buff = new byte[420];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_UDPLOG.ordinal(), buff, offset);
		offset += ByteCodec.getInstance().writeInt(
				GameState.getInstance().frameIndex, buff, offset);
		offset += ByteCodec.getInstance().writeString(
				UdpNetwork.getInstance().localAddress, buff, offset);
		offset += ByteCodec.getInstance().writeString(
				GameState.getInstance().connectText, buff, offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		UdpNetwork.getInstance().sendPacket(serverAddresses[serverIndex],
				getPort(), buff, offset);
	}

	/**
	 * A 7-byte UDP registration sent to the server port: length, code and 4-byte frameIndex.
	 */
	void sendUdpGame() {
		byte[] buff = new byte[32];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_UDPGAME.ordinal(), buff, offset);
		offset += ByteCodec.getInstance().writeInt(
				GameState.getInstance().frameIndex, buff, offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		UdpNetwork.getInstance().sendPacket(serverAddresses[serverIndex],
				getPort(), buff, offset);
	}

	/**
	 * Goes through sendPacket, so it reaches the peer directly or through the relay, depending on
	 * udpFailCount.
	 */
	void sendPing() {
		byte[] buff = new byte[32];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_PING.ordinal(), buff, offset);
		offset += ByteCodec.getInstance().writeShort(
				(short) GameState.getInstance().frameIndex, buff, offset);
		// The host sends hostPing and the guest sends guestPing; either way the packet is 7 bytes.
		if (GameState.getInstance().playerSide == 1) {
			offset += ByteCodec.getInstance().writeShort(
					(short) GameState.getInstance().hostPing, buff,
					offset);
		} else {
			offset += ByteCodec.getInstance().writeShort(
					(short) GameState.getInstance().guestPing, buff, offset);
		}
		ByteCodec.getInstance().writeShort((short) offset, buff, 0);

		sendPacket(buff, offset);
	}

	/**
	 * A 5-byte message of length, code and 2-byte frameIndex, sent over the same peer path as
	 * sendPing.
	 */
	void sendPingRequest() {
		byte[] buff = new byte[32];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_PING_REQUEST.ordinal(), buff, offset);
		offset += ByteCodec.getInstance().writeShort(
				(short) GameState.getInstance().frameIndex, buff, offset);
		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		sendPacket(buff, offset);
	}

	/**
	 * A 5-byte handshake probe that update repeats every 100 ms until MC_UDPCONNECT_COMPLETE
	 * arrives or the retries run out.
	 */
	void sendUserConnect() {
		byte[] buff = new byte[32];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_USERCONNECT.ordinal(), buff, offset);
		offset += ByteCodec.getInstance().writeShort(
				(short) GameState.getInstance().frameIndex, buff, offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		sendPacket(buff, offset);
	}

	/**
	 * Queues MC_TEAMMODESTART, which the receiver passes to startBattle. It
	 * is 5 bytes long.
	 */
	void sendTeamModeStart() {
		int stageSeed = ScreenState.getInstance().nextRandom(
				Stage.getInstance().stageBackgrounds.length);
		byte[] buff = new byte[512];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_TEAMMODESTART.ordinal(), buff, offset);
		// The stage value is cut down to a short, so it must fit in 16 bits to arrive intact.
		offset += ByteCodec.getInstance().writeShort((short) stageSeed, buff, offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		enqueuePacket(buff, offset);
	}

	/**
	 * Queues a 3-byte MC_MYKILL message that carries no fields.
	 */
	void sendResult() {
		byte[] buff = new byte[512];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_MYKILL.ordinal(), buff, offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		enqueuePacket(buff, offset);
	}

	/**
	 * Sets the static state to -2 and queues MC_ROOMEXIT. The server's MC_ROOMEXIT carrying this
	 * client's id sends handlePacket back to the lobby.
	 */
	void sendRoomExit() {
		GameState.getInstance();
		GameState.state = -2;
		byte[] buff = new byte[512];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_ROOMEXIT.ordinal(), buff, offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		enqueuePacket(buff, offset);
	}

	/**
	 * Queues a 3-byte MC_UDPCONNECT_COMPLETE over TCP. The matching branch in handlePacket is what
	 * switches update from handshake retries to pings.
	 */
	void sendUdpConnectComplete() {
		byte[] buff = new byte[512];
		int offset = 2;

		offset += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_UDPCONNECT_COMPLETE.ordinal(), buff,
				offset);

		ByteCodec.getInstance().writeShort((short) offset, buff, 0);
		enqueuePacket(buff, offset);
	}
}
