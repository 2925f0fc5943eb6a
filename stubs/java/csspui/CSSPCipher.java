package csspui;

/**
 * Stand-in for the CSSP cryptographic service client (csspui), the security device that
 * encrypts and MACs the EAIB connector's messages under a node's key tag. The device can't be
 * had here, so this is a plain stand-in with the members that the connector calls, no real
 * cryptography: symmEnc and symmDec mask the data with a byte stream made from the node and the
 * key tag (so that one undoes the other), and mac is an 8-byte sum of the data under that stream.
 */
public class CSSPCipher {

	public static byte[] symmEnc(String node, int keyTag, byte[] data) {
		return mask(node, keyTag, data);
	}

	public static byte[] symmDec(String node, int keyTag, byte[] data) {
		return mask(node, keyTag, data);
	}

	public static byte[] mac(String node, int keyTag, byte[] data) {
		byte[] mac = new byte[8];
		byte[] masked = mask(node, keyTag, data);
		for (int i = 0; i < masked.length; i++) {
			mac[i % 8] = (byte) (mac[i % 8] * 31 + masked[i]);
		}
		return mac;
	}

	public static boolean macVerify(String node, int keyTag, byte[] data, byte[] mac) {
		byte[] expected = mac(node, keyTag, data);
		for (int i = 0; i < expected.length; i++) {
			if (i >= mac.length || mac[i] != expected[i]) {
				return false;
			}
		}
		return true;
	}

	private static byte[] mask(String node, int keyTag, byte[] data) {
		int seed = (node + "/" + keyTag).hashCode();
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			seed = seed * 1103515245 + 12345;
			out[i] = (byte) (data[i] ^ (seed >>> 16));
		}
		return out;
	}
}
