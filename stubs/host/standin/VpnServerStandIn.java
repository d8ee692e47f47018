package standin;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's VPN server, which can't be had. TCP login: the client sends its key (a
 * 4-byte big-endian length, then the bytes); the server answers 16 bytes (status, little-endian
 * short: 1 accepted, 0 refused; the client address and netmask, big-endian; the DNS count,
 * little-endian short at 14) and then each DNS address. UDP on the same port echoes every packet.
 * Start alone: java standin.VpnServerStandIn PORT KEY
 */
public class VpnServerStandIn implements AutoCloseable {
    public final List<String> logins = Collections.synchronizedList(new ArrayList<>());
    public final List<byte[]> packets = Collections.synchronizedList(new ArrayList<>());
    /** How many DNS servers an accepted login is given (0 or 1). */
    public volatile int dnsCount = 1;
    private final String key;
    private final ServerSocket tcp;
    private final DatagramSocket udp;

    public VpnServerStandIn(int port, String key) throws Exception {
        this.key = key;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket(port, 10, loopback);
        udp = new DatagramSocket(tcp.getLocalPort(), loopback);
        start(this::acceptLogins);
        start(this::echo);
    }

    public int port() {
        return tcp.getLocalPort();
    }

    private static void start(Runnable loop) {
        Thread thread = new Thread(loop, "vpn-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLogins() {
        while (!tcp.isClosed()) {
            try (Socket client = tcp.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                byte[] given = new byte[in.readInt()];
                in.readFully(given);
                boolean accepted = key.equals(new String(given, StandardCharsets.UTF_8));
                logins.add(accepted ? "accepted" : "refused");
                ByteBuffer reply = ByteBuffer.allocate(20);
                reply.order(ByteOrder.LITTLE_ENDIAN).putShort((short) (accepted ? 1 : 0));
                reply.order(ByteOrder.BIG_ENDIAN).put(new byte[]{10, 8, 0, 2}).put(new byte[]{(byte) 255, (byte) 255, (byte) 255, 0});
                reply.putInt(0).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (accepted ? dnsCount : 0));
                reply.put(new byte[]{10, 8, 0, 1});
                OutputStream out = client.getOutputStream();
                out.write(reply.array(), 0, accepted ? 16 + 4 * dnsCount : 16);
                out.flush();
                // the session lasts while the client keeps its connection open
                while (client.getInputStream().read() >= 0) {
                }
            } catch (Exception e) {
                // the client went away
            }
        }
    }

    private void echo() {
        byte[] buffer = new byte[4096];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, data, 0, data.length);
                packets.add(data);
                udp.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } catch (Exception e) {
                // closed
            }
        }
    }

    @Override
    public void close() throws Exception {
        tcp.close();
        udp.close();
    }

    public static void main(String[] args) throws Exception {
        VpnServerStandIn server = new VpnServerStandIn(Integer.parseInt(args[0]), args[1]);
        System.out.println("VPN server stand-in on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
