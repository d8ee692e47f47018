/*
 * Static helpers for decoding the server's login bytes: readShort takes two bytes low byte first,
 * readInt takes four bytes high byte first, intToIp renders dotted quads, and netmaskToPrefix
 * turns a dotted mask into a prefix length.
 */
package app.stats;

public class NetUtils {

    public static short bytesToShort(byte[] byteArray) {
        if (byteArray.length < 2)
            return -1;

        // Byte 1 is the high half, so {0x01, 0x00} gives 1.
        int high = (byteArray[1] << 8) & 0x0000ff00;
        int low = byteArray[0] & 0x000000ff;

        return (short) (high | low);
    }

    public static int bytesToInt(byte[] byteArray) {
        int sum = 0;
        int length = 4;
        for (int i = 0; i < length; i++) {
            // Byte 0 lands in the top eight bits; the 0xFF mask stops negative bytes from
            // sign-extending.
            sum = sum + ((byteArray[i] & 0x000000FF) << (8 * (length - i - 1)));
        }
        return sum;
    }

    public static byte[] copyFourBytes(byte[] bytes, int offset) {
        return new byte[]{bytes[offset + 0], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]};
    }

    public static int netmaskToPrefix(String netmask) {
        for (int i = 1; i < 32; i++) {
            String binary = Integer.toBinaryString(0xFFFFFFFF << (32 - i));
            StringBuffer mask = new StringBuffer();
            for (int j = 0; j < 4; j++) {
                mask.append(Integer.parseInt(binary.substring(j * 8, (j + 1) * 8), 2));
                mask.append(".");
            }
            if (netmask.equals(mask.substring(0, mask.length() - 1)))
                return i;
            else
                System.out.println("net mask " + i + " ,submask:" + mask.substring(0, mask.length() - 1));
        }
        return 0;
    }

    public static String intToIp(int addr) {
        if (addr <= 0 && addr >= 0x7FFFFFFF)
            return "";
        int b1 = addr >>> 24;
        int b2 = (addr & 0x00FFFFFF) >>> 16;
        int b3 = (addr & 0x0000FFFF) >>> 8;
        int b4 = addr & 0x000000FF;
        return new StringBuilder().append(b1).append(".").append(b2).append(".").append(b3).append(".").append(b4).toString();
    }

    public static int readInt(byte[] message, int offset) {
        return NetUtils.bytesToInt(NetUtils.copyFourBytes(message, offset));
    }

    public static short readShort(byte[] message, int offset) {
        byte[] res = {message[offset + 0], message[offset + 1]};
        return NetUtils.bytesToShort(res);

    }
}
