/*
 * Frames, decodes and queues the game messages exchanged with the remote player. Incoming bytes
 * are appended to recvBuffer. parsePackets then splits them into frames whose leading short gives
 * the total length, counting the two header bytes themselves. handlePacket decodes each message
 * code and writes the result straight into the GameState, CharacterSelect, EnemyManager and Stage
 * singletons. Outgoing packets pass through a 100-slot ring queue that enqueuePacket fills and
 * dispatchPacket drains one at a time. sendVersionInfo builds a version frame and sends it
 * directly.
 */
package com.dortavia.sifa;

public class PacketHandler {

	private static PacketHandler instance = new PacketHandler();
	public static PacketHandler getInstance() { return instance; }
	
	/**
	 * Compared with the peer's value in the MC_VERSION branch. A mismatch only posts a message to
	 * the handler; nothing here stops play.
	 */
	int gameVersion = 20;
	String version = "0.4.9";
	
	
	// Sifa protocol specific bits
	
	byte recvBuffer[] = new byte [100000];
	/**
	 * recvSize counts the valid bytes at the start of recvBuffer. parsePackets always keeps the
	 * next unparsed frame at index 0.
	 */
	int rPtr = 0, recvSize = 0; 	
    
    String updateStr = "";	
   
	// Packet queue variables
	
	byte packetQueue[][];
	/**
	 * Length of each queued packet. Zero marks an empty slot, and dispatchPacket relies on that to
	 * know nothing is pending there.
	 */
	int packetLengths[];
	
	/**
	 * packetTop is the next slot to fill and packetBottom the next slot to send; both wrap from 99
	 * back to 0.
	 */
	int packetBottom, packetTop;
	boolean ready;

	/**
	 * Both queue indices start at slot 0 and every length starts at zero, so dispatchPacket sends
	 * nothing until enqueuePacket runs.
	 */
	PacketHandler ()
	{
		// 100 outgoing slots of 2048 bytes each, so a queued packet must be at most 2048 bytes
		// long.
		packetQueue = new byte [100] [2048];
		packetLengths = new int[100];
		
		packetBottom = 0;
		packetTop = 0;
		
		ready = true;
	}	
	
	
	// Add packet to the end of the buffer

	void appendBytes (byte[] array, int size)
	{
		// The whole chunk is dropped, never partly copied, when size is negative, larger than the
		// source array, or larger than the free space. For example, with recvSize 99990 a 20-byte
		// chunk is ignored and recvSize stays 99990.
		if (size < 0 || size > array.length || size > recvBuffer.length - recvSize)
			return;
		
		for (int i = 0; i < size; i++)
			recvBuffer [recvSize + i] = array[i]; 
		
		recvSize += size;
	}
	
	// Parse packets from buffer
	
	void parsePackets ()
	{
		// Loops while at least a length header is buffered. Several frames that arrive in one
		// chunk are all handled in one call, and a partial frame waits for more bytes.
		while (recvSize >= 2)
		{
			short size = ByteCodec.getInstance().readShort(recvBuffer, 0);
			
			// A length below 2 cannot even cover its own header, and this includes negative
			// shorts. The stream is then treated as lost and everything buffered is discarded.
			if (size < 2)
			{
				recvSize = 0;
				break;
			}
			
			if (recvSize >= size)
			{
				// The frame is already at the buffer's start, so the message code sits at offset
				// 2, right after the length header.
				handlePacket(recvBuffer, 2);
				
				if (recvSize > size)
				{
					// Slides the leftover bytes down to index 0. Example: with recvSize 15 and a
					// 9-byte frame, bytes 9..14 move to 0..5 and recvSize becomes 6.
					for (int i = size; i < recvSize; i++)
						recvBuffer[i - size] = recvBuffer [i];
				}
					
				recvSize -= size;
			}
			else
				break;
		}
	}
	
	/**
	 * Copies the bytes into the next slot instead of keeping the caller's array, so the caller may
	 * reuse message afterwards. message must hold at least length bytes.
	 */
	void enqueuePacket (byte[] message, int length)
	{
		for (int i = 0; i < length; i++)
			packetQueue[packetTop][i] = message[i];
		
		packetLengths[packetTop] = length;
		
		packetTop++;
		
		if (packetTop >= 100)
			packetTop = 0;
	}
	
	/**
	 * Sends at most one packet per call, oldest first. A zero length at packetBottom means there
	 * is nothing to send yet.
	 */
	void dispatchPacket ()
	{
		if (packetLengths[packetBottom] > 0)
		{
			// Send packet
			
			SifaActivity.sendPacketAt ( packetQueue[packetBottom], packetLengths[packetBottom] );
			
			// Clearing the length marks the slot free, so it reads as empty when the indices come
			// round to it again.
			packetLengths[packetBottom] = 0;
			
			packetBottom++;
			
			if (packetBottom >= 100)
				packetBottom = 0;
		}
	}
	
	
	
	
	
	
	// Process online packet
	
	void handlePacket (byte [] packet, int pos)
	{
		
		// Get the message code
		
		byte code = (byte) packet[pos++];
		
		// Get the message parameters
		
		if (code == (byte) MessageCode.MC_MOVE.ordinal())
		{
			// Throughout handlePacket, playerSide 1 means the remote player drives the current
			// right fighter; any other value means the current left one. Each branch reads its
			// fields in wire order, starting right after the one-byte code. In game modes 2 and 3
			// the received x is shifted by the stage camera; in other modes it is used as
			// received.
			if (GameState.getInstance().gameMode != 2 && GameState.getInstance().gameMode != 3)
			{
				// Use the opponent's coordinates as received
				
				short st = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
				char team = (char) ByteCodec.getInstance().readByte(packet, pos); pos++;
				short x = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
				short y = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
				
				
				// MOVE payload: state short, team byte, x short, y short, 7 bytes after the code.
				if (GameState.getInstance().playerSide == 1)
				{
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = x;
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY = y;
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId = (char) team;
					// setState runs after position and team are written, so the new values are
					// already in place when it is called.
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setState(st);
				}
				else
				{
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = x;
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = y;
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId = (char) team;
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setState(st);
				}
			}
			else
			{
				// Shift the opponent's x coordinate by the stage offset
				
				short st = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
				char team = (char) ByteCodec.getInstance().readByte(packet, pos); pos++;
				short x = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
				// Example: x 100 with cameraX 250 gives 350. The sum is cast back to short, so it
				// wraps past 32767.
				short x2 = (short) (x + Stage.getInstance().cameraX);
				short y = ByteCodec.getInstance().readShort(packet, pos); pos += 2;				
				
				if (GameState.getInstance().playerSide == 1)
				{
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = x2;
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY = y;
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId = (char) team;
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setState(st);
				}
				else
				{
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = x2;
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = y;
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId = (char) team;
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setState(st);
				}
				
			}
		}
		else if (code == (byte) MessageCode.MC_SELECT.ordinal())
		{
			// Store opponent's character choice
			
			short op = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			
			// Stores the opponent's pick, then sets the remote side's ready flag: index 1 when the
			// remote plays right, index 0 otherwise.
			CharacterSelect.getInstance().opponentChar = op;
			
			if (GameState.getInstance().playerSide == 1)
				CharacterSelect.getInstance().ready[1] = true;
			else
				CharacterSelect.getInstance().ready[0] = true;
			
			
			
			
		}
		else if (code == (byte) MessageCode.MC_TEAMSELECT.ordinal())
		{
			short index = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short op = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			
			if (GameState.getInstance().playerSide == 1)
			{
				// index is checked against both the fighter array and the team array, so an
				// out-of-range index drops the message instead of throwing.
				if (index < 0 || index >= GameState.getInstance().rightFighters.length || index >= GameState.getInstance().rightTeam.length)
					return;
				
				GameState.getInstance().rightFighters[index].setup( 1, op, index);
				GameState.getInstance().rightTeam[index] = op;
				
				// Index 2 is the last pick of a team. On the right side it sets allPicked, on the
				// left side resumed.
				if (index == 2)
					CharacterSelect.getInstance().allPicked = true;
			}
			else
			{
				if (index < 0 || index >= GameState.getInstance().leftFighters.length || index >= GameState.getInstance().leftTeam.length)
					return;
				
				GameState.getInstance().leftFighters[index].setup( 0, op, index);
				GameState.getInstance().leftTeam[index] = op;
				
				if (index == 2)
					CharacterSelect.getInstance().resumed = true;
			}
			
			
			
		}
		else if (code == (byte) MessageCode.MC_VSSTART.ordinal() || code == (byte) MessageCode.MC_TEAMMODESTART.ordinal())
		{
			// Start the battle - opponent is ready
			
			SifaActivity.sendHandlerMessage(8, "");
			
			// Handler message 8 is posted before the payload is read. The game mode short is then
			// passed to startBattle.
			short gameMode = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			
			GameState.getInstance().startBattle(gameMode);
		}
		else if (code == (byte) MessageCode.MC_ARCADESTART.ordinal())
		{
			// When playerSide is 1 the local player is on the left, so on both peers startRound
			// receives the left fighter's character first.
			if (GameState.getInstance().playerSide == 1)
				GameRound.getInstance().startRound( CharacterSelect.getInstance().selectedChar, CharacterSelect.getInstance().opponentChar );
			else
				GameRound.getInstance().startRound( CharacterSelect.getInstance().opponentChar, CharacterSelect.getInstance().selectedChar );
			
		}
		else if (code == (byte) MessageCode.MC_ATTACK.ordinal())
		{
			// ATTACK payload: x, y, team, command id, state and attack power, 11 bytes in all. The
			// order differs from MOVE.
			short x = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short y = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			char team = (char) ByteCodec.getInstance().readByte(packet, pos); pos++;
			short commandId = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short currentState = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short attackPower = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			
			if (GameState.getInstance().playerSide == 1)
			{
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = x;
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY = y;
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId = (char) team;
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionState = currentState;
				// actionType 8, actionState and skillId are all set before startAction, so the
				// action starts with the remote attack's data.
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionType = 8;
				
				// attack power
				
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].skillId = attackPower;
				
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].startAction(commandId, false);
			}
			else
			{
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = x;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = y;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId = (char) team;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionState = currentState;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionType = 8;
				
				// attack power
				
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].skillId = attackPower;				
				
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].startAction(commandId, false);
			}
		}
		else if (code == (byte) MessageCode.MC_JUMPATTACK.ordinal())
		{
			// Only team and state are sent; position stays as the last MOVE or ATTACK left it.
			char team = (char) ByteCodec.getInstance().readByte(packet, pos); pos++;
			short currentState = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			
			if (GameState.getInstance().playerSide == 1)
			{
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionState = currentState;
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId = (char) team;
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionType = 8;
			}
			else
			{
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionState = currentState;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId = (char) team;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionType = 8;
			}			
		}
		else if (code == (byte) MessageCode.MC_GUARD.ordinal())
		{
			// The guard sound plays for every guard message, before the payload is read.
			SoundManager.getInstance().play("defense");
			
			char value = (char) ByteCodec.getInstance().readByte(packet, pos); pos++;
			
			if (GameState.getInstance().playerSide == 1)
			{
				// Sparks appear around the local fighter, which is the left one when playerSide is
				// 1. x is posX - 32 plus nextRandom(60), and y is posY - 100 plus nextRandom(100).
				int px = ScreenState.getInstance().nextRandom(60) + (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX - 32;
				int py = ScreenState.getInstance().nextRandom(100) + (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY - 100; 
			
				ParticleManager.getInstance().spawn(3, px, py, false);
				
				// A value of 1 also gives both fighters a duration of 150; any other value only
				// shows the spark.
				if (value == 1)
				{
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration( 150L );
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration( 150L );
				}
			}
			else
			{
				int px = ScreenState.getInstance().nextRandom(60) + (int) GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX - 32;
				int py = ScreenState.getInstance().nextRandom(100) + (int) GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY - 100; 
				
				ParticleManager.getInstance().spawn(3, px, py, false);
				
				if (value == 1)
				{
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration( 150L );
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration( 150L );
				}
			}
		}
		
		else if (code == (byte) MessageCode.MC_DAMAGE.ordinal())
		{
			// DAMAGE payload: x and y shorts, then damage, active command and casualty bytes, 7
			// bytes in all.
			short x = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short y = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			char dm = (char) ByteCodec.getInstance().readByte(packet, pos); pos++;
			char activeCmd = (char) ByteCodec.getInstance().readByte(packet, pos); pos++;
			char casualty = (char) ByteCodec.getInstance().readByte(packet, pos); pos++;
			
			// One type-1 particle and five type-2 particles are scattered around the hit point,
			// using the same offsets as the guard sparks.
			int px = ScreenState.getInstance().nextRandom(60) + x - 32;
			int py = ScreenState.getInstance().nextRandom(100) + y - 100; 
		
			ParticleManager.getInstance().spawn(1, px, py, false);
			
			for (int i = 0; i < 5; i++)
			{
				px = ScreenState.getInstance().nextRandom(60) + x - 32;
				py = ScreenState.getInstance().nextRandom(100) + y - 100; 
				
				ParticleManager.getInstance().spawn(2, px, py, false);
			}			
			
			
			if (GameState.getInstance().playerSide == 1)
			{
				// In game modes 2 and 3 each hit also counts toward the combo.
				if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3)
					GameState.getInstance().onComboHit();
				
				// The sound comes from the local fighter, while position, action and damage are
				// applied to the remote fighter.
				SoundManager.getInstance().play(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].soundName);
				
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = x;
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY = y;
				
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionState = activeCmd;
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionType = 9;
				// dm and casualty come from the packet. The 10f here and in damageRight below is
				// fixed.
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].performAttack(dm, casualty, 10f, false, 0);
				
				// Both fighters get a duration of 200, longer than the 150 used for guards.
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration( 200L );
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration( 200L );			
				
				GameState.getInstance().damageRight(10f);				
			}
			else
			{
				if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3)
					GameState.getInstance().onComboHit();
				
				SoundManager.getInstance().play(GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].soundName);
				
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = x;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = y;
				
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionState = activeCmd;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionType = 9;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].performAttack(dm, casualty, 10f, false, 0);		
				
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration( 200L );
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration( 200L );				

				GameState.getInstance().damageLeft(10f);				
			}			
		}
		else if (code == (byte) MessageCode.MC_JANGCRASH.ordinal())
		{
			
			// Both bytes are read without advancing pos; the slot byte is at pos + 1.
			char clash = (char) ByteCodec.getInstance().readByte(packet, pos);
			char slot = (char) ByteCodec.getInstance().readByte(packet, pos + 1);
			
			if (GameState.getInstance().playerSide == 1)
			{
				// char is unsigned, so a negative byte becomes a large value and fails the length
				// check; only an upper bound is needed. The local fighter's slot is always
				// cleared, the remote fighter's only when clash is 1.
				if (slot < GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags.length)
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[slot] = false;
				
				if (clash == 1 && slot < GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags.length)
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[slot] = false;				
			}
			else
			{
				if (slot < GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags.length)
					GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[slot] = false;
				
				if (clash == 1 && slot < GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags.length)
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[slot] = false;
			}
		}
		else if (code == (byte) MessageCode.MC_GAMEEXIT.ordinal())
		{
			// Request closing the connection
			
			SifaActivity.sendHandlerMessage(7, "");	
			// networkMode is cleared before startNewMatch runs, so that call already sees network
			// mode off.
			GameState.getInstance().networkMode = false;
			
			// Reset the game
			
			GameState.getInstance().startNewMatch();			
		}
		else if (code == (byte) MessageCode.MC_ENEMYSHIELD.ordinal())
		{
			// Enemy messages identify an enemy by a 4-byte int id.
			int enemyId = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			EnemyManager.getInstance().markDoneById(enemyId);
			
		}
		else if (code == (byte) MessageCode.MC_ENEMYDEAD.ordinal())
		{
			int enemyId = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			EnemyManager.getInstance().handleById(enemyId);		
		}
		else if (code == (byte) MessageCode.MC_ENEMYMOVE.ordinal())
		{
			// The wire order is x, y, ox, oy, but updateById takes ox and oy first.
			int enemyId = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			short x = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short y = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short ox = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short oy = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			
			EnemyManager.getInstance().updateById(enemyId, ox, oy, x, y);							
		}
		else if (code == (byte) MessageCode.MC_ENEMYLIVE.ordinal())
		{
			// Remote player requests to update enemy from the list (check if exists and send the data)
			
			int enemyId = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			// Replies only for ids that exist locally; unknown ids get no answer.
			if (EnemyManager.getInstance().containsId(enemyId))
				EnemyManager.getInstance().sendEnemyLive(enemyId);
		}
		else if (code == (byte) MessageCode.MC_ENEMYLIVE_RESPONSE.ordinal())
		{
			// Remote player responded to the enemy update request
			
			int enemyId = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			EnemyManager.getInstance().clearFlagById(enemyId);
		}
		else if (code == (byte) MessageCode.MC_ENEMYADD.ordinal())
		{
			// Remote player requests to add an enemy to the list
			
			int enemyId = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			// ADD carries five 4-byte ints, 20 bytes after the code. isClone is passed on as an
			// int.
			int x = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			int y = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			int level = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			int isClone = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			EnemyManager.getInstance().addLocal(enemyId, x, y, level, isClone);
			
		}
		else if (code == (byte) MessageCode.MC_ENEMYACTION.ordinal())
		{
			// Update enemy position from packet received from remote player
			
			int enemyId = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			// Unlike ENEMYMOVE, these fields arrive in the same order setPositionById takes them.
			short ox = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short oy = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short nx = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			short ny = ByteCodec.getInstance().readShort(packet, pos); pos += 2;
			
			EnemyManager.getInstance().setPositionById(enemyId, ox, oy, nx, ny);
		}
		else if (code == (byte) MessageCode.MC_BGX.ordinal())
		{
			int offset = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			// The peer's background offset replaces the local scrollX outright.
			Stage.getInstance().scrollX = offset;			
		}
		else if (code == (byte) MessageCode.MC_ROUNDREADY.ordinal())
		{
			// Remote player is ready to start the round
			
			GameState.getInstance().touchConsumed[1] = true;
		}
		else if (code == (byte) MessageCode.MC_ROUNDSTART.ordinal())
		{
			// Start the round
			
			GameState.getInstance().phase = 3;
        	GameState.getInstance().phaseStartTime = System.currentTimeMillis();	 
        	// Phase 3 lasts 2000, timed from now. roundImage holds a drawable id plus one, hence
        	// the - 1 before each comparison. If it matches none of round1 to round6, no sound
        	// plays.
        	GameState.getInstance().phaseDuration = 2000L; 
        	
			// play round (start the fight)
        	
        	if (GameState.getInstance().roundImage - 1 == R.drawable.round1)
        		SoundManager.getInstance().play("round1");
        	else if (GameState.getInstance().roundImage - 1 == R.drawable.round2)
        		SoundManager.getInstance().play("round2");
        	else if (GameState.getInstance().roundImage - 1 == R.drawable.round3)
        		SoundManager.getInstance().play("round3");
        	else if (GameState.getInstance().roundImage - 1 == R.drawable.round4)
        		SoundManager.getInstance().play("round4");
        	else if (GameState.getInstance().roundImage - 1 == R.drawable.round5)
        		SoundManager.getInstance().play("round5");
        	else if (GameState.getInstance().roundImage - 1 == R.drawable.round6)
        		SoundManager.getInstance().play("round6");        	
		}
		else if (code == (byte) MessageCode.MC_VERSION.ordinal())
		{
			// VERSION payload: two ints, the peer's game version and then its menu state.
			int peerVersion = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			int peerMenuState = ByteCodec.getInstance().readInt(packet, pos); pos += 4;
			
			// Each mismatch is reported separately, so both messages can appear. language 0 picks
			// the first text, and any other value picks the English one.
			if (gameVersion != peerVersion)
			{
				if (GameState.language == 0)
					SifaActivity.sendHandlerMessage(1, "\u5360\uc3d9\uc619\u5360\uc308\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc315\uba8c\uc619\u5360\uc2f9\ub310\uc619. \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\ud2b8 \u5360\uc328\uc5b5\uc619 \u5360\uc30d\uc1fd\uc619\u5360\uc3d9\uc619 !!!");
				else
					SifaActivity.sendHandlerMessage(1, "GameVersion is Different !!!");
			}
			
			// Menu state is checked as well, even when the versions already differ.
			if (GameState.getInstance().menuState != peerMenuState)
			{
				if (GameState.language == 0)
					SifaActivity.sendHandlerMessage(1, "\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5f31\ufffd\u5360\uc315\uba8c\uc619\u5360\uc2f9\ub310\uc619. !!!");
				else
					SifaActivity.sendHandlerMessage(1, "GameMenu is Different !!!");
			}				
		}
		else if (code == (byte) MessageCode.MC_SELECT_GO.ordinal())
		{
			// Both players selected characters
			
			SifaActivity.sendHandlerMessage(8, "");	
			
			// reset(false) runs after handler message 8 has been posted.
			CharacterSelect.getInstance().reset(false);				
		}			
						
	}
	
	/**
	 * Builds a frame in the layout the MC_VERSION branch reads: length short, code byte, version
	 * int, menu state int.
	 */
	void sendVersionInfo ()
	{
		byte [] packet = new byte [512];
		
		// The first two bytes hold the packet length
		int offset = 2;
		
		// offset grows by what each write returns. With 1, 4 and 4 bytes the frame is 2 + 1 + 4 +
		// 4 = 11 bytes.
		offset += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_VERSION.ordinal(), packet, offset);
		offset += ByteCodec.getInstance().writeInt(gameVersion, packet, offset);
		offset += ByteCodec.getInstance().writeInt(GameState.getInstance().menuState, packet, offset);
		 
		// The length is written last, once it is known. It counts its own two bytes, which matches
		// how parsePackets consumes frames.
		ByteCodec.getInstance().writeShort((short) offset, packet, 0);
		 
		// The whole 512-byte array is passed; only the first offset bytes make up the frame.
		SifaActivity.sendPacket(packet);
	}
	
}
