package standin;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileOutputStream;

/**
 * Stand-in for the device's TUN interface (the host's): the builder keeps the address it is given, and
 * establish() returns the read end of a pipe whose write end plays the apps sending packets.
 */
@Implements(VpnService.Builder.class)
public class VpnBuilderShadow {
    public static String address;
    public static int prefixLength;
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
        // The route is ignored here; the real Builder adds it to the interface and rejects invalid
        // ones.
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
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
