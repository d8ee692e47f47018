/*
 * Android VPN service that tunnels device traffic through a native client. A bound app sends a
 * JSON profile whose host, port and password go into VpnConfig before the worker thread restarts.
 * The thread connects over TCP, parses the login reply for address, netmask and DNS servers, opens
 * UDP, protects both sockets, establishes the TUN interface, starts the notifier and native
 * thread, then pumps TUN packets to UDP until running is cleared. Cleanup then disconnects and,
 * unless a restart was requested, reports an error through the state listener.
 */
package vpn.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.bravilin.shadowsocksr.aidl.ShadowsocksService;
import com.bravilin.shadowsocksr.aidl.ShadowsocksServiceCallback;
import com.bravilin.shadowsocksr.config.ProxyConfig;
import com.google.gson.Gson;

import app.callback.TrafficListener;
import app.control.ConnectionState;
import app.control.VpnConfig;
import app.listener.VpnStateListener;
import app.notification.ForegroundNotifier;
import app.stats.NetUtils;
import app.stats.TrafficMonitor;

import app.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BoosterVpnService extends VpnService implements Runnable {
    /** The action the app binds with to get the service's interface. */
    public static final String ACTION_BIND = "vpn.service.BoosterVpnService.BIND";

    static {
        // Loads the native library when the class initialises, before any native method below can
        // run.
        System.loadLibrary("BoosterVpnService");
    }

    /**
     * Volatile because stopThread and restartThread clear it from other threads while the pump
     * loop polls it.
     */
    private volatile boolean running = true;
    /**
     * Set by restartThread before stopping a live thread, so that thread's cleanup skips the error
     * report.
     */
    private boolean restartRequested = false;
    private Thread vpnThread;
    private int tcpHandle, udpHandle;
    private static ParcelFileDescriptor tunInterface;

    private String virtualIp;
    private int prefixLength;
    private String[] dnsServers;
    private TrafficListener listener;
    ForegroundNotifier notifier;

    private static ByteBuffer sharedBuffer;

    // 1 connecting, 2 connected, 3 stopping, 4 stopped, as reported to the app's callback
    private int state = 4;
    private ShadowsocksServiceCallback stateCallback;

    /**
     * Maps connection events to numeric states; connected arrives through VpnConfig.connect and
     * ConnectionState.markConnected.
     */
    private final VpnStateListener stateListener = new VpnStateListener() {
        public void onConnecting() { report(1); }
        public void onConnected() { report(2); }
        public void onWaiting() { report(1); }
        public void onFailed() { report(4); }
        public void disconnect() { report(3); }
        public void onError() {
            ConnectionState.connected = false;
            report(4);
        }
        public void onReset() { report(2); }
    };

    /**
     * Updates the code returned by getStatusCode, then forwards it with an empty message and the
     * current server host; a RemoteException from the client is only logged.
     */
    private void report(int newState) {
        state = newState;
        try {
            if (stateCallback != null) {
                stateCallback.onStateChanged(newState, "", VpnConfig.getInstance().server);
            }
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }

    private final ShadowsocksService.ShadowsocksServiceStub binder = new ShadowsocksService.ShadowsocksServiceStub() {
        public int getStatusCode() { return state; }
        public String getProfileName() { return VpnConfig.getInstance().server; }
        // Only one callback is kept: registering replaces it and unregistering clears it whatever
        // cb is passed.
        public void registerCallback(ShadowsocksServiceCallback cb) { stateCallback = cb; }
        public void unregisterCallback(ShadowsocksServiceCallback cb) { stateCallback = null; }
        public void setMode(int mode) { Logger.debug("mode " + mode); }
        public void setLogLevel(int level) { Logger.debug("log level " + level); }

        /** A profile starts the VPN with its host, port and password; "" stops it. */
        public void setProfile(String json) {
            // Reports stopping (3) and stops the thread; since restartRequested stays false, that
            // thread's cleanup then reports 4 through onError.
            if (json == null || json.isEmpty()) {
                stateListener.disconnect();
                stopThread();
                return;
            }
            ProxyConfig profile = new Gson().fromJson(json, ProxyConfig.class);
            VpnConfig.getInstance().server = profile.getHost();
            VpnConfig.getInstance().port = String.valueOf(profile.getPort());
            VpnConfig.getInstance().key = profile.getPassword();
            // Must run before the thread starts so markConnected has a listener to call.
            VpnConfig.getInstance().attachService(BoosterVpnService.this);
            stateListener.onConnecting();
            restartThread();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION_BIND.equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    public VpnStateListener getStateListener() {
        return stateListener;
    }

    public native void SetJniEnv();

    public native void SetKey(String key);

    public native int ConnectSerByTcp(String ip, int port);

    public native byte[] LoginTCP(int tcpFd);

    public native int UdpConnect(String ip, int port);

    public native void DisConnect(int tcpFd, int udpFd);

    public native void MsgUdpToSer(int udpFd, int sendLength);

    public native void GetAddres(Object buffer);

    public native boolean SetByteAdres(Object buffer);

    public native void CreateThread(int udpFd);

    @Override
    public void onDestroy() {
        stopThread();
    }

    private void stopThread() {
        running = false;
        if (vpnThread != null) {
            vpnThread.interrupt();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service; the thread then reuses whatever
        // VpnConfig holds, and an empty port makes parseInt throw, which run catches before
        // cleanup.
        VpnConfig.getInstance().attachService(this);
        restartThread();
        return START_STICKY;
    }

    @Override
    public synchronized void run() {
        running = true;
        try {
            startConnection(
                    VpnConfig.getInstance().server,
                    Integer.parseInt(VpnConfig.getInstance().port)
            );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cleanupConnection();
        }
    }

    private void startConnection(String server, int port) {
        try {
            SetJniEnv();
            SetKey(VpnConfig.getInstance().key); // Get key from VpnConfig
            udpHandle = -1;
            tcpHandle = ConnectSerByTcp(server, port);
            Logger.log("connectStatus = " + tcpHandle);
            // Each early return below still reaches cleanupConnection through run's finally block.
            if (tcpHandle < 0) {
                DisConnect(tcpHandle, -1);
                return;
            }
            if (!parseLoginResponse(tcpHandle)) {
                DisConnect(tcpHandle, -1);
                tcpHandle = -1;
                return;
            }
            udpHandle = UdpConnect(server, port);
            if (udpHandle < 0) {
                DisConnect(tcpHandle, udpHandle);
                tcpHandle = -1;
                return;
            }

            // Reports connected (state 2) before the sockets are protected and the tunnel exists.
            VpnConfig.getInstance().connect();

            if (!protectSockets(tcpHandle, udpHandle)) {
                return;
            }

            establishTunnel();
            // Created after the tunnel; its constructor registers itself as this service's traffic
            // listener and posts the foreground notification.
            notifier = new ForegroundNotifier(this);

            final FileInputStream tunIn = new FileInputStream(tunInterface.getFileDescriptor());
            final FileOutputStream tunOut = new FileOutputStream(tunInterface.getFileDescriptor());

            if (!initSharedBuffer(udpHandle, server, port)) {
                return;
            }

            // Forward TUN packets to the server over UDP.
            pumpTunPackets(udpHandle, tunIn);
        } catch (Exception e) {
            Log.e("ToyVpnService", "Got " + e.toString());
        }
    }

    private boolean parseLoginResponse(int serTcpFd) {
        boolean parseSuccess = false;
        try {
            byte[] recvByte = LoginTCP(serTcpFd);
            // Bytes 0-1 hold a status read low byte first that must equal 1, bytes 2-5 the virtual
            // IP, 6-9 the netmask, 14-15 the DNS count, then four bytes per DNS server from offset
            // 16.
            if (recvByte != null && NetUtils.readShort(recvByte, 0) == 1) {
                virtualIp = NetUtils.intToIp(NetUtils.readInt(recvByte, 2));
                NetUtils.copyFourBytes(recvByte, 2);
                int netmaskIp = NetUtils.readInt(recvByte, 6);
                String netmaskStr = NetUtils.intToIp(netmaskIp);
                prefixLength = NetUtils.netmaskToPrefix(netmaskStr);
                short dnsCount = NetUtils.readShort(recvByte, 14);
                dnsServers = new String[0];
                // A zero or negative count leaves an empty array, so no DNS server is added; a
                // count of 2 reads offsets 16 and 20.
                if (dnsCount > 0) {
                    dnsServers = new String[dnsCount];
                    for (int i = 0; i < dnsCount; i++) {
                        int dnsIp = NetUtils.readInt(recvByte, 16 + i * 4);
                        dnsServers[i] = NetUtils.intToIp(dnsIp);
                    }
                }
                parseSuccess = true;
            }
        } catch (Exception ex) {
            Log.i("TAG-JNI", "RecvTCPMsg catch error");
            ex.printStackTrace();
        }
        return parseSuccess;
    }

    private boolean protectSockets(int tcpFd, int udpFd) {
        return protect(tcpFd) && protect(udpFd);
    }

    private void pumpTunPackets(int udpFd, FileInputStream tunInStream) {
        ByteBuffer tunReadBuffer = ByteBuffer.allocateDirect(1500); // Buffer for TUN packets
        GetAddres(tunReadBuffer); // Initialize JNI buffer for communication

        while (running) {
            boolean didIdle = true;
            try {
                // Reads at most one packet into the buffer; clear() after sending resets the
                // position so the next read starts at zero.
                int bytesRead = tunInStream.getChannel().read(tunReadBuffer);
                if (bytesRead > 0) {
                    // Only the length is passed; the buffer itself was handed to GetAddres before
                    // the loop.
                    MsgUdpToSer(udpFd, bytesRead);
                    ((Buffer) tunReadBuffer).clear();
                    didIdle = false;
                    Logger.log("Tun2UdpMsgLength = " + bytesRead);

                    // Update traffic after handling the packet
                    if (sharedBuffer == null)
                        TrafficMonitor.instance.addTraffic(bytesRead, 0);
                    else {
                        // Each packet sent also counts the shared buffer's full 4096-byte capacity
                        // as received.
                        int serverBytes = sharedBuffer.capacity();
                        TrafficMonitor.instance.addTraffic(bytesRead, serverBytes);
                    }

                    // Notify the listener when the rates changed
                    if (TrafficMonitor.instance.updateRates()) {
                        // The listener is set by ForegroundNotifier, so no update is delivered
                        // before the notifier exists.
                        if (ConnectionState.isConnected() && listener != null) {
                            listener.onTrafficUpdate(TrafficMonitor.txRate, TrafficMonitor.rxRate,
                                    TrafficMonitor.txTotal, TrafficMonitor.rxTotal);
                        }
                    }
                }
                // Sleeping 10 ms only when nothing was read keeps an idle tunnel from spinning the
                // CPU.
                if (didIdle) {
                    Thread.sleep(10); // Sleep briefly to avoid busy looping
                }
            } catch (Exception e) {
                // Exceptions, including those caused by the interrupt from stopThread, are caught
                // so the loop re-checks running, which the stopping code cleared before
                // interrupting.
                e.printStackTrace();
            }
        }
        System.gc(); // Suggest garbage collection
    }

    private void establishTunnel() {
        try {
            VpnService.Builder builder = new VpnService.Builder();
            builder.setSession("BoosterVpn")
                    .setMtu(1400)
                    .addAddress(virtualIp, prefixLength)
                    .addRoute("0.0.0.0", 0); //all IP Address

            for (String dnsServer : dnsServers) {
                builder.addDnsServer(dnsServer);
            }
            // establish() returns null when VPN permission is missing; the descriptor use in
            // startConnection would then throw into its catch.
            tunInterface = builder.establish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleanupConnection() {
        try {
            // Failures here are ignored so the notifier is still stopped and the final report
            // still sent.
            DisConnect(tcpHandle, udpHandle);
            System.gc();
            tunInterface.close();
        } catch (Exception ex) {
            // Ignore cleanup failures
        }

        tunInterface = null;
        if (notifier != null) {
            notifier.stop();
        }

        // A requested restart consumes the flag and skips the error report, leaving the
        // replacement thread's state alone; otherwise onError marks the session stopped (4).
        if (restartRequested) {
            restartRequested = false;
        } else if (VpnConfig.getInstance().stopListener != null) { // Check for listener
            VpnConfig.getInstance().stopListener.onError();
        }
    }

    private void restartThread() {
        Log.i("ToyVpnService", "restart");
        // A live thread is flagged and stopped first; the new thread starts at once but blocks on
        // run's lock until the old one finishes.
        if (vpnThread != null && vpnThread.isAlive()) {
            restartRequested = true;
            running = false;
            vpnThread.interrupt();
        }
        vpnThread = new Thread(this, "BoosterVpnThread");
        vpnThread.start();
    }

    /**
     * Registers a 4 KB direct buffer with the native side. On failure it disconnects, skips
     * CreateThread and returns false, so no packets are pumped.
     */
    public boolean initSharedBuffer(int udp, String server, int port) {
        sharedBuffer = ByteBuffer.allocateDirect(1024 * 4);
        boolean success = SetByteAdres(sharedBuffer);
        if (!success) {
            DisConnect(tcpHandle, udpHandle);
            tcpHandle = udpHandle = -1;
            return false;
        }
        CreateThread(udp);
        return true;
    }

    public void setListener(TrafficListener listener) {
        this.listener = listener;
    }
}
