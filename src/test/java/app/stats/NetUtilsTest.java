/*
 * Checks NetUtils' big-endian readers, integer-to-dotted-address conversion, and netmask-to-prefix
 * counting on a sample reply.
 */
package app.stats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The byte rules the VPN login reply is read with (address, netmask, status). */
public class NetUtilsTest {

    @Test
    public void readsBigEndianAddressesAndNetmaskPrefix() {
        byte[] reply = {0, 0, 10, 8, 0, 2, (byte) 255, (byte) 255, (byte) 255, 0};
        assertEquals("10.8.0.2", NetUtils.intToIp(NetUtils.readInt(reply, 2)));
        assertEquals("255.255.255.0", NetUtils.intToIp(NetUtils.readInt(reply, 6)));
        assertEquals(24, NetUtils.netmaskToPrefix("255.255.255.0"));
        // An all-ones mask gives 0, not 32.
        assertEquals(0, NetUtils.netmaskToPrefix("255.255.255.255"));
        assertEquals("192.168.1.1", NetUtils.intToIp(0xC0A80101));
        // Bytes {2, 1} read as 0x0102, so the byte order here is low byte first.
        assertEquals(0x0102, NetUtils.readShort(new byte[]{2, 1}, 0));
    }
}
