/*
 * Parses one request frame of a text-headed protocol and builds the reply frame in the same
 * layout. handle reads the two-byte protocol id and the colon-separated system head via unpack. It
 * then cuts the MAC, transaction, embedded and attachment sections from the end of the array using
 * the lengths in that head, checks and decrypts the transaction through unmushall, and passes it
 * to a dispatch component. Embedded and attachment head fields are copied into the shared Context
 * so the reply can reuse them. The reply head, the transaction from mushall and the packWithHead
 * sections are then joined behind the same protocol id.
 */
package com.symetor.eai.adapter.tcp;

import com.symetor.eai.adapter.SysSerialIDGen;
import com.symetor.eai.adapter.file.FileTransferGetter;
import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.dispatch.Context;
import com.dc.eai.dispatch.Dispatch;

import csspui.CSSPCipher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 解析并处理tcp通信的eaib版本通信协议报文
 *  
 */
class EaibHandlerImpl0 implements EaibHandler {

	private final static Log log = LogFactory.getLog(EaibHandlerImpl0.class);

	static final String VERSION = "Version";

	final static String SYSTEM_HEAD = "SystemHead";

	final static String MAC_VALUE = "MAC";

	final static String TRAN_PACKET = "Transaction ";

	final static String EMBR_PACKET = "Emb_body";

	final static String ATCH_PACKET = "Attachment ";

	/* 为false时跳过CSSPCipher的mac校验和加解密 */
	private boolean CSSPCipherEnable = true;

	/**
	 * Shared by all instances; SimpleDateFormat is not thread-safe, hence the synchronized block
	 * around its one use in handle.
	 */
	private final static SimpleDateFormat fmt = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");

	/* 为false时不调用调度组件处理交易报文 */
	private boolean dispatchEnable = true;

	/**
	 * Turns off both the request MAC check and decryption in unmushall and the reply encryption
	 * and MAC in mushall; the flag is read on each handle call.
	 */
	public void disableCSSPCipher() {
		this.CSSPCipherEnable = false;
	}

	/**
	 * With dispatch off, handle sends back the decrypted request transaction, passed through
	 * mushall again, as the reply transaction.
	 */
	public void disableDispatch() {
		this.dispatchEnable = false;
	}

	/**
	 * please use Context.getInstance() method to get context either componet or
	 * inner objection method
	 */
	/**
	 * @param wholeMsg
	 *            wholeMsg wholeMsg is all bytes sent in socket include
	 *            protocol, system header, transaction, etc, but the head of
	 *            wholeMsg is alwayes protocol id and there is only one protocol
	 *            id existance
	 * @param offset
	 *            not used, the protocol id always occupies the first 2 bytes
	 * @param config
	 *            adapter configuration properties
	 * @return return response to remote, all bytes package in protocol and
	 *         other stuff
	 */
	public byte[] handle(byte[] wholeMsg, int offset, AdapterConfig config) {

		// The first two bytes are the protocol id; they are logged here and copied unchanged into
		// the first two bytes of the reply.
		if (log.isInfoEnabled())
			log.info(getClass().getName() + " start handle version["
					+ new String(wholeMsg, 0, 2) + "] communication packet");

		Properties sys_h;

		boolean secEnable, prsEnable;
		String prsName, secName, macName;

		// The system head starts right after the protocol id and runs up to the first empty line;
		// every section length below comes from it, and a missing length counts as 0.
		sys_h = unpack(wholeMsg, 2);
		// The sender node id selects the keys CSSPCipher uses on both request and reply, and is
		// stored in the Context.
		String clnode = strValue(sys_h, "sys_node_id", "node id not found");

		Context ctx = Context.getInstance();
		ctx.setSenderNodeId(clnode);

		int mac_len = intValue(sys_h, "sys_mac_value_length", 0);
		int tran_len = intValue(sys_h, "sys_msg_length", 0);

		int embr_len = 0;
		// The embedded and attachment lengths are read only when their flag is exactly 1;
		// otherwise they stay 0 and the sections are treated as absent.
		boolean hasEmbr = intValue(sys_h, "sys_have_embedded_msg", 0) == 1;
		if (hasEmbr) {
			embr_len = intValue(sys_h, "sys_embedded_msg_length", 0);
		}

		int atch_len = 0;
		boolean hasAtch = intValue(sys_h, "sys_have_attachment", 0) == 1;
		if (hasAtch) {
			atch_len = intValue(sys_h, "sys_attachment_msg_length", 0);
		}

		// These flags and type names are echoed into the reply head; the type names, not the
		// flags, decide what unmushall and mushall do.
		secEnable = intValue(sys_h, "sys_is_encrypted", 0) == 1;
		prsEnable = intValue(sys_h, "sys_is_compressed", 0) == 1;
		prsName = strValue(sys_h, "sys_compress_type", null);
		secName = strValue(sys_h, "sys_encrypt_type", null);
		macName = strValue(sys_h, "sys_mac_type", null);

		if (log.isDebugEnabled())
			log.debug("system head parse end");

		// process mac
		int mac_s = wholeMsg.length - atch_len - embr_len - tran_len - mac_len;
		// Sections are located from the end of the array: MAC, transaction, embedded, attachment,
		// in that order, right after the head. Example: length 100, attachment 0, embedded 0,
		// transaction 40 and MAC 8 give mac_s 52 and tran_s 60, so the protocol id and head fill
		// bytes 0 to 51.
		byte[] mac_v = new byte[mac_len];
		System.arraycopy(wholeMsg, mac_s, mac_v, 0, mac_len);

		int tran_s = wholeMsg.length - atch_len - embr_len - tran_len;
		byte[] tran_v = new byte[tran_len];
		System.arraycopy(wholeMsg, tran_s, tran_v, 0, tran_len);
		
		if (log.isDebugEnabled())
			log.debug("encrypted tran and mac value retrived");

		byte[] tran_plain_v;
		tran_plain_v = unmushall(tran_v, mac_v, clnode, macName, secName,
				prsName, config);

		/* ================embr============ */
		byte[] embr_v = null;
		if (hasEmbr) {
			// embr_s is where the embedded section starts; the section holds its own text head
			// followed by its body.
			int embr_s = wholeMsg.length - atch_len - embr_len;

			Properties embr_h;
			embr_h = unpack(wholeMsg, embr_s); // more than need, but not
												// great problem

			for (Enumeration e = embr_h.keys(); e.hasMoreElements();) {
				Object key;
				ctx.addProperty((String) (key = e.nextElement()),
						(String) embr_h.get(key));
			}

			int embr_inner_len = intValue(embr_h, "emb_msg_length", 0);
			// The body is the last emb_msg_length bytes of the section. Example: a section at 60
			// of length 30 with emb_msg_length 10 moves embr_s to 80, so bytes 80 to 89 are
			// copied.
			embr_s = embr_s + embr_len - embr_inner_len;

			embr_v = new byte[embr_inner_len];
			// The body is kept in the Context under embedded_msg and sent back unchanged when the
			// reply head marks an embedded message.
			System.arraycopy(wholeMsg, embr_s, embr_v, 0, embr_inner_len);

			// memorize to context
			ctx.addProperty("embedded_msg", embr_v);
		}
		if (log.isDebugEnabled())
			log.debug("embeded message in request disposed");

		/* ==============atch=============== */
		boolean atch_in_bytes = false;
		byte[] atch_v = null;
		if (hasAtch) {
			int atch_s = wholeMsg.length - atch_len;

			Properties atch_h;
			atch_h = atch_h = unpack(wholeMsg, atch_s);
			// get attachment has content or not
			atch_in_bytes = (Integer.parseInt(atch_h
					.getProperty("attachment_has_content")) == 1);
			// attachment_has_content is parsed with no default, so parseInt throws when the
			// attachment head lacks it. When it is not 1, no body bytes are taken and atch_v stays
			// null.
			int atch_inner_len = intValue(atch_h, "attachment_length", 0);

			if (atch_in_bytes) {
				atch_v = new byte[atch_inner_len];
				// Same tail rule as the embedded body: the content is the last attachment_length
				// bytes of the attachment section.
				atch_s = atch_s + atch_len - atch_inner_len;
				System.arraycopy(wholeMsg, atch_s, atch_v, 0, atch_inner_len);
			}

			// save file
			try {
				// The file transfer component receives the head and the body, which is null when
				// the attachment has no content; an IOException aborts the whole request as a
				// RuntimeException.
				FileTransferGetter.getFileTransfer().getFile(atch_h, atch_v);
			} catch (IOException e) {
				if(log.isErrorEnabled()) log.error("io excpetion", e);
				throw new RuntimeException(e);
			}

			// memorize to context
			for (Enumeration e = atch_h.keys(); e.hasMoreElements();) {
				Object key;
				// Attachment head fields reach the Context only after the file is saved; the reply
				// reads attachment_id, process type and format back from there.
				ctx.addProperty((String) (key = e.nextElement()),
						(String) atch_h.get(key));
			}
		}
		if (log.isDebugEnabled())
			log.debug("attachment in request disposed");

		if (log.isDebugEnabled()) {
			log.debug("tran_v:" + new String(tran_v));
			if (hasEmbr)
				log.debug("embr_v:" + new String(embr_v));
			if (hasAtch && atch_v != null)
				log.debug("atch_v:" + new String(atch_v));
		}

		// dispatch
		if (dispatchEnable) {
			if (log.isDebugEnabled())
				log.debug("调用相关组件处理工作请求");
			ComponentManager cm = ComponentManagerGetter.getManager();
			if (log.isDebugEnabled())
				log.debug("从组件管理器中取调度组件");
			// The dispatcher component name comes from the adapter config; the component's result
			// replaces the plaintext transaction and becomes the reply body.
			Dispatch disp = (Dispatch) cm.getComponent(config
					.getAttribute("dispatcher"));

			tran_plain_v = (byte[]) disp.doDispatch(tran_plain_v); // here is key point
			if (log.isDebugEnabled())
				log.debug("调用相关组件处理工作请求完毕");
		}

		/* ===========collect response data=========== */

		/***************system head**************/
		Properties sys_h_r = new Properties();
		// The reply head is built first with placeholder zero lengths; the real lengths are set
		// once the sections are encrypted and packed.
		setPropery((String) ctx.getProperty("local_node_id"), sys_h_r,
				"sys_node_id", "node not found");
		sys_h_r.setProperty("sys_serial_id", SysSerialIDGen.genID());
		synchronized (fmt) {
			sys_h_r.setProperty("sys_occur_time", fmt.format(new Date()));
		}
		sys_h_r.setProperty("sys_is_encrypted", secEnable ? "1" : "0");
		if (secEnable)
			sys_h_r.setProperty("sys_encrypt_type", secName);
		sys_h_r.setProperty("sys_is_compressed", prsEnable ? "1" : "0");
		if (prsEnable)
			sys_h_r.setProperty("sys_compress_type", prsName);
		sys_h_r.setProperty("sys_mac_type", macName);
		sys_h_r.setProperty("sys_mac_value_length", "0");
		sys_h_r.setProperty("sys_msg_length", "0");
		// The reply carries an embedded message or an attachment only if the Context holds
		// sys_have_embedded_msg or sys_have_attachment, otherwise 0. hasEmbr and hasAtch are
		// recomputed from these values rather than from the request flags.
		setPropery((String) ctx.getProperty("sys_have_embedded_msg"), sys_h_r,
				"sys_have_embedded_msg", "0");
		sys_h_r.setProperty("sys_embedded_msg_length", "0");
		setPropery((String) ctx.getProperty("sys_have_attachment"), sys_h_r,
				"sys_have_attachment", "0");
		hasEmbr = intValue(sys_h_r, "sys_have_embedded_msg", 0) == 1;
		hasAtch = intValue(sys_h_r, "sys_have_attachment", 0) == 1;
		sys_h_r.setProperty("sys_attachment_msg_length", "0");

		/***************embedded body head********************/
		Properties embr_h_r = new Properties();
		setPropery((String) ctx.getProperty("emb_type"), embr_h_r, "emb_type", null);
		embr_h_r.setProperty("emb_msg_length", "0");
		// Embedded head options come from the adapter config, falling back to the request's
		// encrypt and compress names or to 0; setPropery leaves a key out when both value and
		// default are null.
		setPropery(config.getAttribute("emb_is_encrypted"), embr_h_r,
				"emb_is_encrypted", "0");
		setPropery(config.getAttribute("emb_encrypt_type"), embr_h_r,
				"emb_encrypt_type", secName);
		setPropery(config.getAttribute("emb_is_compressed"), embr_h_r,
				"emb_is_compressed", "0");
		setPropery(config.getAttribute("emb_compress_type"), embr_h_r,
				"emb_compress_type", prsName);
		setPropery(config.getAttribute("emb_mac_type"), embr_h_r,
				"emb_mac_type", null);
		setPropery(config.getAttribute("emb_protocol"), embr_h_r,
				"emb_protocol", null);

		/**********************attachment head *********************/
		Properties atch_h_r = new Properties();
		if (hasAtch) {
			// The attachment's identity fields are copied from the Context; attachment_has_content
			// comes from config and decides whether putFile is called.
			atch_h_r.setProperty("attachment_id",
					(String) ctx.getProperty("attachment_id"));
			atch_h_r.setProperty("attachment_has_content",
					config.getAttribute("attachment_has_content"));
			atch_in_bytes = (intValue(atch_h_r, "attachment_has_content", 0) == 1);
			atch_h_r.setProperty("attachment_process_type",
					(String) ctx.getProperty("attachment_process_type"));
			atch_h_r.setProperty("attachment_format",
					(String) ctx.getProperty("attachment_format"));
			atch_h_r.setProperty("attachment_length", "0");
			atch_h_r.setProperty("attachment_is_encrypted", "xxx");
			setPropery(config.getAttribute("attachment_encrypt_type"), atch_h_r,
					"attachment_encrypt_type", secName);
			setPropery(config.getAttribute("attachment_is_compressed"), atch_h_r,
					"attachment_is_compressed", "0");
			setPropery(prsName, atch_h_r, "attachment_compress_type", null);
			setPropery(config.getAttribute("attachment_mac_type"), atch_h_r,
					"attachment_mac_type", null);
		}
		if (log.isDebugEnabled())
			log.debug("response head info collected ended");

		/*************collect values******************/

		/** tran **/
		tran_v = mushall(tran_plain_v, mac_v, clnode, macName, secName,
				prsName, config);

		// mac_v is the request's array refilled by mushall, so the reply MAC length equals the
		// request's.
		tran_len = tran_v.length;
		mac_len = mac_v.length;

		if (log.isDebugEnabled())
			log.debug("response tran, mac prepared");

		/** embr **/
		embr_v = new byte[0];
		embr_len = 0;
		if (hasEmbr) {
			embr_v = (byte[]) ctx.getProperty("embedded_msg");
			// The stored body's real length is written into its head before packWithHead puts that
			// head in front of it.
			embr_h_r.put("emb_msg_length", Integer.toString(embr_v.length));
			embr_v = packWithHead(embr_h_r, embr_v);
			embr_len = embr_v.length;
		}
		if (log.isDebugEnabled())
			log.debug("response embr prepared");

		/** atch **/
		atch_v = new byte[0];
		atch_len = 0;
		if (hasAtch) {
			if (atch_in_bytes) {
				try {
					// putFile returns the attachment body to send; without content only the head
					// goes out, with attachment_length 0.
					atch_v = FileTransferGetter.getFileTransfer().putFile(
							atch_h_r);
				} catch (IOException e) {
					if(log.isErrorEnabled()) log.error("io excpetion", e);
					throw new RuntimeException(e);
				}
			} else {
				atch_v = new byte[0];
			}
			atch_h_r.put("attachment_length", Integer.toString(atch_v.length));

			atch_v = packWithHead(atch_h_r, atch_v);
			atch_len = atch_v.length;
		}
		if (log.isDebugEnabled())
			log.debug("response atch prepared");

		sys_h_r.setProperty("sys_mac_value_length", Integer.toString(mac_len));
		sys_h_r.setProperty("sys_msg_length", Integer.toString(tran_len));
		sys_h_r
				.setProperty("sys_embedded_msg_length", Integer
						.toString(embr_len));
		sys_h_r.setProperty("sys_attachment_msg_length", Integer
				.toString(atch_len));
		// packHead runs only after all four lengths are final, since the receiver locates the
		// sections from these values.
		byte[] sys_h_v = packHead(sys_h_r);

		/** package head ***/
		byte[] wholeMsg_r = new byte[2 + sys_h_v.length
				+ mac_len + tran_len + embr_len + atch_len];
		int start = 0;

		// The reply layout mirrors the request: protocol id, head, MAC, transaction, embedded,
		// attachment.
		wholeMsg_r[0] = wholeMsg[0];
		wholeMsg_r[1] = wholeMsg[1];
		start = 2;
		System.arraycopy(sys_h_v, 0, wholeMsg_r, start, sys_h_v.length);
		start += sys_h_v.length;
		System.arraycopy(mac_v, 0, wholeMsg_r, start, mac_len);
		start += mac_len;
		System.arraycopy(tran_v, 0, wholeMsg_r, start, tran_len);
		start += tran_len;
		System.arraycopy(embr_v, 0, wholeMsg_r, start, embr_len);
		start += embr_len;
		System.arraycopy(atch_v, 0, wholeMsg_r, start, atch_len);

		if (log.isDebugEnabled())
			log.debug("whole reponse message prepared");

		return wholeMsg_r;
	}

	// static interface of protocol
	/**
	 * get protocol items, the wholeMsg include mutiple packets in one bytes
	 * array
	 * 
	 * @param wholeMsg
	 * @param offset
	 * @return
	 */
	private static Properties unpack(byte[] wholeMsg, int offset) {
		Properties attrs = new Properties();

		// Reads name:value lines from offset until an empty line, decoding bytes with the platform
		// default charset. The value keeps everything after the first colon, so it may itself
		// contain colons. A line without a colon, or the data ending before an empty line, makes
		// the loop throw, and the error is rethrown as a RuntimeException.
		ByteArrayInputStream bis = new ByteArrayInputStream(wholeMsg, offset,
				wholeMsg.length - offset);
		InputStreamReader isr = new InputStreamReader(bis);
		BufferedReader br = new BufferedReader(isr);

		try {
			String attr = "";
			while (!(attr = br.readLine()).equals("")) {
				int index;
				String name = attr.substring(0, index = attr.indexOf(':'));
				String value = attr.substring(index + 1);
				attrs.setProperty(name, value);
			}
		} catch (Exception e) {
			if(log.isErrorEnabled()) log.error("System head parse failed", e);
			throw new RuntimeException(e);
		} finally {
			try {
				br.close();
			} catch (Throwable e) {
			}
		}

		return attrs;
	}

	/**
	 * Keys come out in Properties hash order, not the order they were set. Each line is key:value
	 * and a final blank line ends the head, which is what unpack expects. Bytes use the platform
	 * default charset.
	 */
	private static byte[] packHead(Properties p) {
		Enumeration e = p.keys();
		StringBuffer s = new StringBuffer();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = p.getProperty(key);
			s.append(key).append(':').append(value).append('\n');
		}
		s.append('\n');

		return s.toString().getBytes();
	}

	/** The packed head, then the body. */
	private static byte[] packWithHead(Properties head, byte[] body) {
		byte[] h = packHead(head);
		byte[] buf = new byte[h.length + body.length];
		System.arraycopy(h, 0, buf, 0, h.length);
		System.arraycopy(body, 0, buf, h.length, body.length);
		return buf;
	}

	/**
	 * A missing key gives the default; a present but non-numeric value throws
	 * NumberFormatException.
	 */
	private static int intValue(Properties p, String key, int defval) {
		if (!p.containsKey(key))
			return defval;

		return Integer.parseInt(p.getProperty(key));
	}

	private static boolean boolValue(Properties p, String key, boolean defval) {
		if (!p.containsKey(key))
			return defval;

		return Boolean.valueOf(p.getProperty(key));
	}

	private static String strValue(Properties p, String key, String defval) {
		if (!p.containsKey(key))
			return defval;

		return p.getProperty(key);
	}

	/**
	 * A null value falls back to defval, and when both are null the key is left unset, because
	 * Properties cannot hold null values.
	 */
	private static void setPropery(String val, Properties p, String key,
			String defval) {
		if (val != null)
			p.put(key, val);
		else if (defval != null) {
			p.put(key, defval);
		}
	}

	/**
	 * Encrypts first, with the key tag found in config under the encrypt type name. It then
	 * computes the MAC over the ciphertext, with the tag under the MAC type name, and copies it
	 * into mac_v. Each step is skipped when its type name is null.
	 */
	private byte[] mushall(byte[] buf, byte[] mac_v, String clnode,
			String macName, String secName, String prsName, AdapterConfig config) {
		byte[] buf2 = buf;
		if (!CSSPCipherEnable)
			return buf2;

		if (secName != null) {
			int keyTag = Integer.parseInt(config.getAttribute(secName));
			buf2 = CSSPCipher.symmEnc(clnode, keyTag, buf);
		}

		if (macName != null) {
			int keyTag = Integer.parseInt(config.getAttribute(macName));
			byte[] _mac_v = CSSPCipher.mac(clnode, keyTag, buf2);
			System.arraycopy(_mac_v, 0, mac_v, 0, _mac_v.length);
		}

		return buf2;
	}

	/**
	 * Checks the MAC over the received ciphertext before decrypting it; the MAC and decryption key
	 * tags are looked up separately in config by type name. A missing MAC type or a failed check
	 * throws IllegalStateException out of handle.
	 */
	private byte[] unmushall(byte[] buf, byte[] mac_v, String clnode,
			String macName, String secName, String prsName, AdapterConfig config) {
		byte[] buf2 = buf;
		if (!CSSPCipherEnable)
			return buf2;

		if (macName == null)
			throw new IllegalStateException("mac type not found");

		int macKeyTag = Integer.parseInt(config.getAttribute(macName));
		boolean mac_suc = CSSPCipher.macVerify(clnode, macKeyTag, buf, mac_v);
		if (!mac_suc)
			throw new IllegalStateException("buffer mac failed");

		if (log.isDebugEnabled())
			log.debug("tran packet mac passed");

		if (secName != null) {
			int keyTag = Integer.parseInt(config.getAttribute(secName));
			buf2 = CSSPCipher.symmDec(clnode, keyTag, buf);
		}

		if (log.isDebugEnabled())
			log.debug("tran packet decrypt passed");

		return buf2;
	}
}
