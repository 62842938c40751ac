/*
 * Carries the game's UDP traffic through a singleton that binds one socket, sends raw packets and
 * collects received bytes. The UdpReceiver thread calls appendData and then processBuffer for each
 * datagram, so handleMessage runs on that thread rather than the game loop. processBuffer splits
 * the byte stream into length-prefixed messages. handleMessage then decodes each one by its code
 * byte, writing ping figures, lobby counts, peer addresses and the remote fighter's moves,
 * attacks, guards and damage into GameState and other singletons. open must run before sendPacket,
 * and it also starts the receiver the first time.
 */
package com.dortavia.sifa;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class UdpNetwork {
    private static UdpNetwork instance = new UdpNetwork();

    public static UdpNetwork getInstance() { return instance; }

    /**
     * open replaces this, and the receiver thread reads it on every loop, so a reopened socket is
     * picked up without restarting the thread.
     */
    DatagramSocket socket = null;
    /**
     * Set by the first successful open and never cleared in this class, so the receiver thread is
     * started at most once.
     */
    boolean running = false;
    /**
     * Unparsed bytes always begin at index 0 and bufferLength counts them; processBuffer shifts
     * any leftovers back to the front.
     */
    byte[] receiveBuffer = new byte[100000];
    int bufferStart = 0;
    int bufferLength = 0;
    String localAddress = "";
    String remoteAddress = "";
    /**
     * Created along with the instance but only started by the first successful open.
     */
    UdpReceiver receiver = new UdpReceiver(this);

    /**
     * Returns the first non-loopback address of the requested family across all interfaces, with
     * type 1 for IPv4 and 2 for IPv6. Any other type, no matching address, or a SocketException
     * while listing falls through to the loopback text.
     */
    public static String getLocalAddress(int type) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        switch(type) {
                            case (1) : { if (inetAddress instanceof Inet4Address) return inetAddress.getHostAddress().toString(); break; }
                            case (2) : { if (inetAddress instanceof Inet6Address) return inetAddress.getHostAddress().toString(); break; }
                        }
                    }
                }
            }
        } catch (SocketException ex) {}

        return "127.0.0.1"; // a host with loopback only: this machine's one address
    }

    /**
     * Closes any previous socket and binds a new one to serverPort, then starts the receiver on
     * the first success. A bind failure is swallowed; socket then still refers to the old closed
     * socket, or stays null, and a first-time call leaves the thread unstarted.
     */
    void open(int serverPort) {
        try {
            close();

            socket = new DatagramSocket(serverPort);

            if(!running) { running = true; receiver.start(); }
        } catch (Exception e) { }
    }

    /**
     * Resolves serverIP, which may be a host name or a literal address, and sends the first size
     * bytes of buffer from the bound socket. Resolution and send failures are dropped silently,
     * including the null socket before open.
     */
    void sendPacket(String serverIP, int serverPort, byte[] buffer, int size) {
        try {
            InetAddress address = InetAddress.getByName(serverIP);

            DatagramPacket packet = new DatagramPacket(buffer, size, address, serverPort );

            socket.send(packet);
        } catch (Exception e) { }
    }

    /**
     * Consumes every complete message at the front of receiveBuffer and leaves a trailing partial
     * one for the next datagram. For example, with 15 bytes buffered and a first length of 9,
     * bytes 0 to 8 are handled, bytes 9 to 14 move to 0 to 5 and bufferLength becomes 6. If those
     * start with a length of 10, the loop stops and waits.
     */
    void processBuffer(InetAddress serverIP, int serverPort) {
        // Each message starts with its total length as a short
        while(bufferLength >= 2) {
            // The length counts its own two bytes, so a message of length n fills indices 0 to
            // n-1.
            short packetSize = ByteCodec.getInstance().readShort(receiveBuffer, 0);

            // A message holds at least its length and its code
            if(packetSize < 3) {
                // A length below 3 cannot be framed, so everything pending is dropped. This also
                // keeps a zero or negative length from looping forever without consuming bytes.
                bufferLength = 0;
                break;
            }

            // Incomplete message: keep the bytes and wait for the next datagram.
            if(bufferLength < packetSize) break;

            // Offset 2 skips the length so that handleMessage starts at the code byte.
            handleMessage(receiveBuffer, 2, serverIP, serverPort);

            if(bufferLength > packetSize) {
                // Copies forward from low to high indices, which is correct for this overlapping
                // left shift.
                for(int i = packetSize; i < bufferLength; i++) {
                    receiveBuffer[i - packetSize] = receiveBuffer[i];
                }
            }

            bufferLength -= packetSize;
        }
    }

    /**
     * Appends size bytes of buffer after the pending data. Sizes below 0 or above the capacity are
     * ignored. If the new bytes would not fit after what is pending, the pending bytes are
     * discarded first, so a stream that never completes a message cannot overrun the array.
     */
    void appendData(byte[] buffer, int size) {
        if(size < 0 || size > receiveBuffer.length) return;

        if(size > receiveBuffer.length - bufferLength) bufferLength = 0;

        for(int i = 0; i < size; i++) {
            receiveBuffer[bufferLength + i] = buffer[i];
        }

        bufferLength += size;
    }

    /**
     * Decodes one message whose code byte is at pos, reading fields through ByteCodec in a fixed
     * order and advancing pos by each width: short 2, byte 1, int 4. Codes are matched against
     * MessageCode ordinals, so the enum's order defines the codes, and an unmatched code changes
     * nothing. In the fighter branches, playerSide 1 applies the data to the right side at
     * rightIndex and any other value applies it to the left side at leftIndex.
     */
    void handleMessage(byte[] data, int pos, InetAddress serverIP, int serverPort) {
        byte valueA, valueB;
        short number, slot, value, hpValue, characterId, attackId, actionValue;
        char clash, dir, hitType, hitAction, guardType, hitStun;
        String textA, textB;
        int countA, countB;

        byte code = data[pos];
        pos++;

        // A slot equal to frameIndex updates hostPing and bonusTotal when playerSide is 1,
        // otherwise guestPing and frames, and clears touchHeld; any other slot updates the
        // opposite pair.
        if(code == MessageCode.MC_LIVE.ordinal()) {
            slot = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            valueA = ByteCodec.getInstance().readByte(data, pos);
            pos++;
            valueB = ByteCodec.getInstance().readByte(data, pos);
            pos++;

            if(GameState.getInstance().playerSide == 1) {
                if(slot == GameState.getInstance().frameIndex) {
                    GameState.getInstance().hostPing = valueA;
                    GameState.getInstance().bonusTotal = valueB;
                    GameState.getInstance().touchHeld = false;
                } else {
                    GameState.getInstance().guestPing = valueA;
                    GameState.getInstance().frames = valueB;
                }
            } else {
                if(slot == GameState.getInstance().frameIndex) {
                    GameState.getInstance().guestPing = valueA;
                    GameState.getInstance().frames = valueB;
                    GameState.getInstance().touchHeld = false;
                } else {
                    GameState.getInstance().hostPing = valueA;
                    GameState.getInstance().bonusTotal = valueB;
                }
            }
        } else if(code == MessageCode.MC_PING.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            value = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // The received value becomes guestPing when playerSide is 1, otherwise hostPing, and a
            // ping request is sent back at once.
            if(GameState.getInstance().playerSide == 1) GameState.getInstance().guestPing = value;
            else GameState.getInstance().hostPing = value;

            GameNetwork.getInstance().sendPingRequest();
        } else if(code == MessageCode.MC_PING_REQUEST.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            if(GameState.getInstance().playerSide == 1) {
                // Milliseconds elapsed since GameNetwork stamped the send time, capped at 63 (80
                // ms is stored as 63); the room ping state and its timer are then restarted.
                GameState.getInstance().hostPing = (int)(System.currentTimeMillis() - GameNetwork.getInstance().hostPingSentAt);
                if(GameState.getInstance().hostPing > 63) GameState.getInstance().hostPing = 63;
                GameNetwork.getInstance().roomPingState = 1;
                GameNetwork.getInstance().roomPingTimer = System.currentTimeMillis();
            } else {
                GameState.getInstance().guestPing = (int)(System.currentTimeMillis() - GameNetwork.getInstance().guestPingSentAt);
                if(GameState.getInstance().guestPing > 63) GameState.getInstance().guestPing = 63;
                GameNetwork.getInstance().roomPingState = 1;
                GameNetwork.getInstance().roomPingTimer = System.currentTimeMillis();
            }
        } else if(code == MessageCode.MC_LOG.ordinal()) {
            // Stores player and room counts and the public address text, signals the activity's
            // handler with message 0, then opens the room view with room number -1.
            GameState.getInstance().playerCount = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            GameState.getInstance().roomCount = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            GameState.getInstance().publicIp = ByteCodec.getInstance().readString(data, pos);
            // The string takes its encoded bytes plus two more, both skipped here; the byte count
            // comes from the platform default charset.
            pos += (GameState.getInstance().publicIp.getBytes().length + 2);

            SifaActivity.sendHandlerMessage(0, "");

            GameState.getInstance().roomNumber = -1;
            RoomState.getInstance().open(-1);
        } else if(code == MessageCode.MC_USERCONNECT.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // Only the first such message sends the connect-complete reply; repeats are ignored
            // while roomReady stays true.
            if(!GameNetwork.getInstance().roomReady) {
                GameNetwork.getInstance().sendUdpConnectComplete();
                GameNetwork.getInstance().roomReady = true;
            }
        } else if(code == (byte) MessageCode.MC_UDPGAME.ordinal()) {
            // Two address strings and two int ports become the host peer's public and LAN
            // endpoints when playerSide is 1, otherwise the guest peer's; roomPingState is then
            // set to 1.
            textA = ByteCodec.getInstance().readString(data, pos);
            pos += (textA.getBytes().length + 2);

            textB = ByteCodec.getInstance().readString(data, pos);
            pos += (textB.getBytes().length + 2);

            countA = ByteCodec.getInstance().readInt(data, pos);
            pos += 4;

            countB = ByteCodec.getInstance().readInt(data, pos);
            pos += 4;

            if(GameState.getInstance().playerSide == 1) {
                GameState.getInstance().hostPeerPublicIp = textA;
                GameState.getInstance().hostPeerLanIp = textB;
                GameState.getInstance().hostPeerPublicPort = countA;
                GameState.getInstance().hostPeerLanPort = countB;
            } else {
                GameState.getInstance().guestPeerPublicIp = textA;
                GameState.getInstance().guestPeerLanIp = textB;
                GameState.getInstance().guestPeerPublicPort = countA;
                GameState.getInstance().guestPeerLanPort = countB;
            }

            GameNetwork.getInstance().roomPingState = 1;
        } else if(code == MessageCode.MC_UDPCONNECT_COMPLETE.ordinal()) {
            // Nothing to do for this message
        } else if(code == (byte) MessageCode.MC_TEAMSELECT.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            slot = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            characterId = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // The pick goes into the given slot on the peer's side. A slot outside either the
            // fighter array or the team array ends handling with no change, and slot 2 also sets
            // allPicked for playerSide 1 or resumed otherwise.
            if(GameState.getInstance().playerSide == 1) {
                if(slot < 0 || slot >= GameState.getInstance().rightFighters.length || slot >= GameState.getInstance().rightTeam.length) return;

                GameState.getInstance().rightFighters[slot].setup(1, characterId, slot);
                GameState.getInstance().rightTeam[slot] = characterId;

                if(slot == 2) CharacterSelect.getInstance().allPicked = true;
            } else {
                if(slot < 0 || slot >= GameState.getInstance().leftFighters.length || slot >= GameState.getInstance().leftTeam.length) return;

                GameState.getInstance().leftFighters[slot].setup(0, characterId, slot);
                GameState.getInstance().leftTeam[slot] = characterId;

                if(slot == 2) CharacterSelect.getInstance().resumed = true;
            }
        } else if(code == (byte) MessageCode.MC_MOVE.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // After a leading short come the frame, a direction byte, then x and y.
            short newFrame = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            dir = (char) ByteCodec.getInstance().readByte(data, pos);
            pos++;

            short x = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;
            // x is shifted by cameraX and truncated to short, e.g. 120 with cameraX 300 gives 420;
            // y is used as sent.
            x = (short) (int) (x + Stage.getInstance().cameraX);

            short y = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            if(GameState.getInstance().playerSide == 1) {
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = x;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY = y;
                // The direction byte is stored in teamId.
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId = dir;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setFrame(newFrame);
            } else {
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = x;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = y;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId = dir;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setFrame(newFrame);
            }
        } else if(code == (byte) MessageCode.MC_ATTACK.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            short x = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            short y = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            dir = (char) ByteCodec.getInstance().readByte(data, pos);
            pos++;

            attackId = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // The action state goes to actionState, and the last short, read into hpValue, goes to
            // skillId rather than to health.
            actionValue = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            hpValue = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            if(GameState.getInstance().playerSide == 1) {
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = x;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY = y;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId = dir;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionState = actionValue;
                // actionType is forced to 8, and startAttack is called only after position,
                // direction and these fields are set.
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionType = 8;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].skillId = hpValue;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].startAttack(attackId, false);
            } else {
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = x;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = y;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId = dir;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionState = actionValue;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionType = 8;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].skillId = hpValue;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].startAttack(attackId, false);
            }
        } else if(code == (byte) MessageCode.MC_JUMPATTACK.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            dir = (char) ByteCodec.getInstance().readByte(data, pos);
            pos++;

            actionValue = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // Only action state, direction and actionType 8 change here; no position is sent.
            if(GameState.getInstance().playerSide == 1) {
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionState = actionValue;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId = dir;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionType = 8;
            } else {
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionState = actionValue;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId = dir;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionType = 8;
            }
        } else if(code == (byte) MessageCode.MC_GUARD.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // The guard sound plays on every guard message, before the side is checked.
            SoundManager.getInstance().play("defense");

            guardType = (char) ByteCodec.getInstance().readByte(data, pos);
            pos++;

            if(GameState.getInstance().playerSide == 1) {
                // The spark is placed at the left fighter's x plus nextRandom(60) minus 32 and its
                // y plus nextRandom(100) minus 100; the other branch uses the right fighter.
                int x = ScreenState.getInstance().nextRandom(60) + (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX - 32;

                int y = ScreenState.getInstance().nextRandom(100) + (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY - 100;

                ParticleManager.getInstance().spawn(3, x, y, false);

                // guardType 1 freezes both fighters for 150 on either side.
                if(guardType == 1) {
                    GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].freeze(150L);
                    GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].freeze(150L);
                }
            } else {
                int x = ScreenState.getInstance().nextRandom(60) + (int) GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX - 32;

                int y = ScreenState.getInstance().nextRandom(100) + (int) GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY - 100;

                ParticleManager.getInstance().spawn(3, x, y, false);

                if(guardType == 1) {
                    GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].freeze(150L);
                    GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].freeze(150L);
                }
            }
        } else if(code == (byte) MessageCode.MC_DAMAGE.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            short x = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            short y = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // The hit type, hit action and hit stun bytes follow the position, and the fighter's
            // new health comes last.
            hitType = (char) ByteCodec.getInstance().readByte(data, pos);
            pos++;

            hitAction = (char) ByteCodec.getInstance().readByte(data, pos);
            pos++;

            hitStun = (char) ByteCodec.getInstance().readByte(data, pos);
            pos++;

            hpValue = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // One type-1 particle and five type-2 particles are scattered around the hit point
            // with the same offsets used for guard sparks.
            int particleX = ScreenState.getInstance().nextRandom(60) + x - 32;

            int particleY = ScreenState.getInstance().nextRandom(100) + y - 100;

            ParticleManager.getInstance().spawn(1, particleX, particleY, false);

            for(int i = 0; i < 5; i++) {
                particleX = ScreenState.getInstance().nextRandom(60) + x - 32;

                particleY = ScreenState.getInstance().nextRandom(100) + y - 100;

                ParticleManager.getInstance().spawn(2, particleX, particleY, false);
            }

            if(GameState.getInstance().playerSide == 1) {
                // Combo counting applies only in game modes 2 and 3.
                if(GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3) GameState.getInstance().onComboHit();

                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = x;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY = y;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionState = hitAction;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionType = 9;
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].takeHit(hitType, hitStun, 10.0f, false, 0);
                // Both fighters freeze for 200 whichever side was hit.
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].freeze(200L);
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].freeze(200L);
                // Health is overwritten with the sent value after takeHit, so the sender's figure
                // replaces any change takeHit made locally.
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].health = hpValue;
                GameState.getInstance().damageRight(0.0f);
            } else {
                if(GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3) {
                    GameState.getInstance().onComboHit();
                }

                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = x;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = y;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionState = hitAction;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionType = 9;
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].takeHit(hitType, hitStun, 10.0f, false, 0);

                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].freeze(200L);
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].freeze(200L);

                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health = hpValue;

                GameState.getInstance().damageLeft(0.0f);
            }
        } else if(code == (byte) MessageCode.MC_JANGCRASH.ordinal()) {
            number = ByteCodec.getInstance().readShort(data, pos);
            pos += 2;

            // clash and index are read at pos and pos+1 without advancing pos.
            clash = (char) ByteCodec.getInstance().readByte(data, pos);
            char index = (char) ByteCodec.getInstance().readByte(data, pos + 1);

            // Casting a byte to char is unsigned, so -1 becomes 65535 and fails this check; any
            // index outside either fighter's hitFlags ends handling.
            if(index >= GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags.length
                    || index >= GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags.length) return;

            // playerSide 1 always clears the left fighter's flag, and the right one only when
            // clash is 1; the other side mirrors this.
            if(GameState.getInstance().playerSide == 1) {
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[index] = false;

                if(clash == 1) {
                    GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[index] = false;
                }
            } else {
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[index] = false;

                if(clash == 1) {
                    GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[index] = false;
                }
            }
        }
    }

    /**
     * running and the receiver thread are left as they are, so a later open hands its new socket
     * to the same thread.
     */
    void close() {
        if(socket != null) socket.close();
    }
}
