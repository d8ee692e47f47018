package standin;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's TUN interface (the host's): the builder keeps what it is given, and
 * establish() returns the read end of a pipe whose write end plays the apps sending packets.
 */
@Implements(VpnService.Builder.class)
public class VpnBuilderShadow {
    public static String address;
    public static int prefixLength;
    public static int mtu;
    public static final List<String> dnsServers = new ArrayList<>();
    public static FileOutputStream apps;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        VpnBuilderShadow.address = address;
        VpnBuilderShadow.prefixLength = prefixLength;
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        VpnBuilderShadow.mtu = mtu;
        return builder;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        apps = new FileOutputStream(pipe[1].getFileDescriptor());
        return pipe[0];
    }
}
