package com.zentaro.framework.building;

/**
 * Works out the usable IPv4 host range of an address and subnet mask, and converts between dotted
 * address strings and ints.
 */
public class SubnetUtils {
    private final SubnetInfo info = new SubnetInfo();
    private final int network;
    private final int broadcast;

    /**
     * @param address Dotted IPv4 address, e.g. "192.168.1.37"
     * @param mask Dotted subnet mask, e.g. "255.255.255.0"
     * @throws IllegalArgumentException when either is not a dotted IPv4 address
     */
    public SubnetUtils(String address, String mask) {
        int netmask = info.asInteger(mask);
        this.network = info.asInteger(address) & netmask;
        this.broadcast = this.network | ~netmask;
    }

    public SubnetInfo getInfo() {
        return info;
    }

    public final class SubnetInfo {
        /** Returns the first host address (network + 1). */
        public String getLowAddress() {
            return asString(network + 1);
        }

        /** Returns the last host address (broadcast - 1). */
        public String getHighAddress() {
            return asString(broadcast - 1);
        }

        /**
         * Converts a dotted IPv4 address to an int; addresses above 127.255.255.255 are negative.
         * @throws IllegalArgumentException when the address is not four octets of 0 to 255
         */
        public int asInteger(String address) {
            String[] parts = String.valueOf(address).trim().split("\\.", -1);
            if (parts.length != 4) {
                throw new IllegalArgumentException("Not an IPv4 address: " + address);
            }
            int result = 0;
            for (String part : parts) {
                int octet = part.matches("[0-9]{1,3}") ? Integer.parseInt(part) : -1;
                if (octet < 0 || octet > 255) {
                    throw new IllegalArgumentException("Not an IPv4 address: " + address);
                }
                result = (result << 8) | octet;
            }
            return result;
        }

        /** Formats an int as a dotted IPv4 address. */
        public String asString(int address) {
            return asString(new byte[] {(byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address});
        }

        /** Formats four bytes as a dotted IPv4 address, each byte read as unsigned. */
        public String asString(byte[] address) {
            return (address[0] & 0xFF) + "." + (address[1] & 0xFF) + "." + (address[2] & 0xFF) + "." + (address[3] & 0xFF);
        }
    }
}
