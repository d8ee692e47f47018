package standin;

import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

/** Stand-in for the device's VPN support (the host's): every socket the service protects is protected. */
@Implements(VpnService.class)
public class VpnServiceShadow extends ShadowVpnService {

    @Implementation
    protected boolean protect(int socket) {
        return true;
    }
}
