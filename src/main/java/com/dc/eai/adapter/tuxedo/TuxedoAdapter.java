/*
 * Sends a byte array through one synchronous service call and returns the reply bytes. doComm
 * starts a session and allocates a request and a reply packet. It fills a request CompositeData
 * with the length, header values from Context and a system property, the payload and an empty key,
 * then converts it with FMLTpPacketConv using the static name-to-id map. It calls SHORT_TRANS,
 * converts the reply into a CompositeData holding BUFFER, IFKEY and LENGTH, and copies BUFFER out.
 * Because tpinit runs before try, the finally cleanup runs only if tpinit returned.
 */
package com.dc.eai.adapter.tuxedo;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.dispatch.Context;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TuxedoAdapter implements Adapter {
	private static Log log = LogFactory.getLog(TuxedoAdapter.class);
	/**
	 * Field name to FML32 id, shared by every instance and filled once in the static block; the
	 * numbers are used as given.
	 */
	static HashMap frnt_sna = new HashMap();
	static {
		// CM_DATA字段到Tuxedo FML32字段的映射表
		frnt_sna.put("LENGTH", new Long(33555433));
		frnt_sna.put("TYPE", new Long(33555434));
		frnt_sna.put("ID", new Long(33555435));
		frnt_sna.put("OCCURTIME", new Long(33555436));
		frnt_sna.put("BUFFER", new Long(201327597));
		frnt_sna.put("IFKEY", new Long(201327598));
		frnt_sna.put("BRANCH", new Long(167773167));
		frnt_sna.put("TELLER", new Long(167773168));
		frnt_sna.put("APPTXCODE", new Long(167773169));
	}

	private AdapterConfig config;

	public TuxedoAdapter(AdapterConfig config) {
		setConfig(config);
	}

	public AdapterConfig getConfig() {
		return config;
	}

	public void setConfig(AdapterConfig config) {
		this.config = config;
	}

	/**
	 * synchronized serializes calls on one adapter instance; request must be a byte[], otherwise a
	 * ClassCastException is thrown.
	 */
	public synchronized Object doComm(Object request) {
		Context context = Context.getInstance();
		if (log.isDebugEnabled())
			log.debug("context includes:" + context);
		byte[] bytes = (byte[]) request;
		int size = bytes.length;
		TpPacket r = new TpPacket();
		r.address = 0L;
		// Both packets ask tpalloc for an 8192-byte FML32 buffer.
		r.length = 8192L;
		r.type = "FML32";
		r.subtype = null;
		TpPacket s = new TpPacket();
		s.address = 0L;
		s.length = 8192L;
		s.type = "FML32";
		s.subtype = null;
		TuxedoFacade.tpinit(null);
		try {
		TuxedoFacade.tpalloc(s);
		TuxedoFacade.tpalloc(r);
		FMLTpPacketConv stpc = new FMLTpPacketConv(frnt_sna);
		CompositeData scd = new CompositeData();
		Field f = null;
		f = new Field(new FieldAttr(FieldType.FIELD_LONG, 0));
		f.setValue((long) size);
		scd.addField("LENGTH", f);
		f = new Field(new FieldAttr(FieldType.FIELD_LONG, 0));
		f.setValue(0L);
		scd.addField("TYPE", f);
		f = new Field(new FieldAttr(FieldType.FIELD_LONG, 0));
		// Parses the first three characters of system property algorithm.dcc as a long. A missing
		// property, fewer than three characters, or non-digits each throw.
		f.setValue(Long.parseLong(System.getProperty("algorithm.dcc").substring(0, 3)));
		scd.addField("ID", f);
		f = new Field(new FieldAttr(FieldType.FIELD_LONG, 0));
		// Seconds since the epoch.
		f.setValue(System.currentTimeMillis() / 1000);
		if (log.isDebugEnabled())
			log.debug("currentTimeMillis=" + System.currentTimeMillis());
		scd.addField("OCCURTIME", f);
		f = new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
		f.setValue(Context.getInstance().getBranchId());
		scd.addField("BRANCH", f);
		f = new Field(new FieldAttr(FieldType.FIELD_STRING, 12));
		f.setValue((String) Context.getInstance().getProperty("INM_TELLER_ID"));
		scd.addField("TELLER", f);
		f = new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
		f.setValue(context.getTranName());
		scd.addField("APPTXCODE", f);
		f = new Field(new FieldAttr(FieldType.FIELD_IMAGE, size));
		f.setValue(bytes);
		scd.addField("BUFFER", f);
		f = new Field(new FieldAttr(FieldType.FIELD_IMAGE, 20));
		// IFKEY is sent as 20 zero bytes.
		byte[] ifkeybytes = new byte[20];
		f.setValue(ifkeybytes);
		scd.addField("IFKEY", f);
		stpc.cm_data2tx_data(scd, s);
		// 应答数据
		CompositeData rcd = new CompositeData();
		// Only fields added to rcd are read back, since the conversion iterates rcd's names.
		// BUFFER starts at 4096 bytes and is resized to the length the native read returns.
		f = new Field(new FieldAttr(FieldType.FIELD_IMAGE, 4096));
		f.setValue(new byte[4096]);
		rcd.addField("BUFFER", f);
		f = new Field(new FieldAttr(FieldType.FIELD_IMAGE, 20));
		f.setValue(new byte[20]);
		rcd.addField("IFKEY", f);
		f = new Field(new FieldAttr(FieldType.FIELD_LONG, 0));
		f.setValue((long) size);
		rcd.addField("LENGTH", f);
		if (log.isDebugEnabled())
			log.debug("tpcall request data: " + scd);
		// Flags 0L.
		TuxedoFacade.tpcall("SHORT_TRANS", s, r, 0L);
		stpc.tx_data2cm_data(rcd, r);
		if (log.isDebugEnabled())
			log.debug("tpcall response data: " + rcd);
		// BUFFER's declared length after resizing sets the reply size; if Fget32 returned 120, a
		// 120-byte array is returned.
		int rv_len = rcd.getField("BUFFER").getAttr().getLength();
		byte[] rv = new byte[rv_len];
		System.arraycopy(rcd.getField("BUFFER").imageValue(), 0, rv, 0, rv_len);
		return rv;
		} finally {
			// Always frees both packets and ends the session, even when the call or a conversion
			// throws.
			TuxedoFacade.tpfree(s);
			TuxedoFacade.tpfree(r);
			TuxedoFacade.tpterm();
		}
	}
}
