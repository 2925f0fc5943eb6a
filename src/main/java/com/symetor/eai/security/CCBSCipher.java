package com.symetor.eai.security;

import com.dc.security.Cipher;
import com.dc.security.Parameters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CCBSCipher implements Cipher {
	private static final Log log = LogFactory.getLog(CCBSCipher.class);
	private String algorithm;
	static {
		try {
			System.loadLibrary("security");
		}
		catch (UnsatisfiedLinkError e) {
			throw new IllegalStateException("cannot load secrity shared lib in (java.library.path["
							+ System.getProperty("java.library.path") + "])");
		}
	}

	/**
	 * 
	 * @param node_id byte[]
	 * @param in byte[]
	 * @param len int
	 * @param out byte[]
	 * @return int
	 */
	private static native int GenEncrypt(byte[] node_id, byte[] in, int len,
			byte[] out);

	/**
	 * 
	 * @param node_id byte[]
	 * @param in byte[]
	 * @param len int
	 * @param out byte[]
	 * @return int
	 */
	private static native int GenDecrypt(byte[] node_id, byte[] in, int len,
			byte[] out);

	/**
	 * 
	 * @param node_id byte[]
	 * @return int
	 */
	private static native int AttachSecurityNode(byte[] node_id);

	/**
	 * 
	 * @return int
	 */
	private static native int DetachSecurityNode();

	/**
	 * Attaches this node; a nonzero return code throws CRY00001.
	 */
	private void attach(String nodeId) {
		int AttachRv = AttachSecurityNode(nodeId.getBytes());
		if (AttachRv != 0) {
			CipherException ex = new CipherException("CRY00001");
			ex.addScene("AttachRv", AttachRv);
			throw ex;
		}
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public CCBSCipher(String algorithm) {
		this.algorithm = algorithm;
	}

	public void init() {
	 
	}

	/**
	 * @param parameters Parameters
	 */
	public void init(Parameters parameters) {
		init();
	}

	/**
	 * 
	 * @param NodeID String
	 * @param in byte[]
	 * @return byte[]
	 */
	private byte[] GenEncrypt(String NodeID, byte[] in) {
		byte[] node_id = NodeID.getBytes();
		int len = in.length;
		byte[] out = new byte[len + 32];
		int EncryptRv = 0;
		try {
			EncryptRv = GenEncrypt(node_id, in, len, out);
		}
		catch (Exception e) {
			CipherException ex = new CipherException("CRY00001");
			throw ex;
		}
		if (EncryptRv != 0) {
			CipherException ex = new CipherException("CRY00001");
			ex.addScene("EncryptRv", EncryptRv);
			throw ex;
		}
		return out;
	}

	/**
	 * 
	 * @param NodeID String
	 * @param in byte[]
	 * @return byte[]
	 * @throws CipherException
	 */
	private byte[] GenDecrypt(String NodeID, byte[] in) throws CipherException {
		byte[] node_id = NodeID.getBytes();
		int len = in.length;
		byte[] out = new byte[len - 32];
		int DecryptRv = 0;
		try {
			DecryptRv = GenDecrypt(node_id, in, len, out);
		}
		catch (Exception e) {
			CipherException ex = new CipherException("CRY00002", e);
			throw ex;
		}
		if (DecryptRv != 0) {
			CipherException ex = new CipherException("CRY00002");
			ex.addScene("DecryptRv", DecryptRv);
			throw ex;
		}
		return out;
	}

	/**
	 * @param input byte[]
	 * @return byte[]
	 */
	public byte[] encrypt(byte[] input) {
		return null;
	}

	/**
	 * @param input byte[]
	 * @return byte[]
	 */
	public byte[] decrypt(byte[] input) {
		return null;
	}

	/**
	 * @param input byte[]
	 * @param parameters Parameters
	 * @return byte[]
	 */
	public synchronized byte[] encrypt(byte[] input, Parameters parameters) {
		byte[] out = null;
		String localNodeId = ((CCBSParameters) parameters).getLocalNodeID();
		String remoteNodeId = ((CCBSParameters) parameters).getRemoteNodeID();
		try {
			if (log.isDebugEnabled()) {
				log.debug("encrypt: local[" + localNodeId + "] remote["
						+ remoteNodeId + "] plain-len [" + input.length + "]");
			}
			attach(localNodeId);
			try {
				out = GenEncrypt(remoteNodeId, input);
			}
			finally {
				DetachSecurityNode();
			}
		}
		catch (CipherException e) {
			if (log.isErrorEnabled()) {
				log.error("CCBS加密过程中出现错误!");
			}
			e.printStackTrace();
			throw e;
		}
		return out;
	}

	/**
	 * @param input byte[]
	 * @param parameters Parameters
	 * @return byte[]
	 */
	public synchronized byte[] decrypt(byte[] input, Parameters parameters) {
		byte[] out = null;
		String localNodeId = ((CCBSParameters) parameters).getLocalNodeID();
		String remoteNodeId = ((CCBSParameters) parameters).getRemoteNodeID();
		try {
			if (log.isDebugEnabled()) {
				log.debug("decrypt: local[" + localNodeId + "] remote["
						+ remoteNodeId + "] crypt-len [" + input.length + "]");
			}
			attach(localNodeId);
			try {
				out = GenDecrypt(remoteNodeId, input);
			}
			finally {
				DetachSecurityNode();
			}
		}
		catch (CipherException e) {
			if (log.isErrorEnabled()) {
				log.error("CCBS解密过程中出现错误!");
			}
			e.printStackTrace();
			throw e;
		}
		return out;
	}

	public void cleanUp() {

	}
}
