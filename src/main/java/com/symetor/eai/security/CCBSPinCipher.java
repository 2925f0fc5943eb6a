package com.symetor.eai.security;

import com.dc.security.Cipher;
import com.dc.security.Parameters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CCBSPinCipher implements Cipher {
	private static final Log log = LogFactory.getLog(CCBSPinCipher.class);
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
	 * @param NodeID byte[]
	 * @param in byte[]
	 * @param len int
	 * @param out byte[]
	 * @return int
	 */
	private static native int EncryptPIN(byte[] NodeID, byte[] in, int len,
			byte[] out);

	/**
	 * 
	 * @param NodeID byte[]
	 * @param in byte[]
	 * @param len int
	 * @param out byte[]
	 * @return int
	 */
	private static native int DecryptPIN(byte[] NodeID, byte[] in, int len,
			byte[] out);

	/**
	 * 
	 * @param NodeID byte[]
	 * @return int
	 */
	private static native int AttachSecurityNode(byte[] NodeID);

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

	public CCBSPinCipher(String algorithm) {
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
	private byte[] EncryptPIN(String NodeID, byte[] in) throws CipherException {
		byte[] node_id = NodeID.getBytes();
		int len = in.length;
		byte[] out = new byte[len];
		int EncryPINyRv = 0;
		try {
			EncryPINyRv = EncryptPIN(node_id, in, len, out);
		}
		catch (Exception e) {
			CipherException ex = new CipherException("CRY00003", e);
			throw ex;
		}
		if (EncryPINyRv != 0) {
			CipherException ex = new CipherException("CRY00003");
			ex.addScene("EncryptPINRv", EncryPINyRv);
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
	private byte[] DecryptPIN(String NodeID, byte[] in) throws CipherException {
		byte[] node_id = NodeID.getBytes();
		int len = in.length;
		byte[] out = new byte[len];
		int DecryPINyRv = 0;
		try {
			DecryPINyRv = DecryptPIN(node_id, in, len, out);
			if (log.isDebugEnabled()) {
				log.debug("DecryptPIN result: " + DecryPINyRv);
			}
		}
		catch (Exception e) {
			CipherException ex = new CipherException("CRY00004");
			throw ex;
		}
		if (log.isDebugEnabled()) {
			log.debug("DecryptPIN out:" + out);
			log.debug("DecryptPIN outLength:" + out.length);
		}
		if (DecryPINyRv != 0) {
			CipherException ex = new CipherException("CRY00004");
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
				out = EncryptPIN(remoteNodeId, input);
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
				out = DecryptPIN(remoteNodeId, input);
			}
			finally {
				DetachSecurityNode();
			}
			if (log.isDebugEnabled()) {
				log.debug("decrypted:" + out);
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
