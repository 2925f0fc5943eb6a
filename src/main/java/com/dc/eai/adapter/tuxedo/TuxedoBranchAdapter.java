/*
 * Forwards a raw byte message to the Tuxedo service "BSTRAN" through native calls and returns the
 * reply's message bytes. doComm opens a Tuxedo session and allocates two 8192-byte FML32 buffers.
 * It packs the origin node id and the request bytes into the send buffer, calls the service, and
 * unpacks the reply into a CompositeData template. A finally block then frees both buffers and
 * ends the session.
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

public class TuxedoBranchAdapter implements Adapter {
    private static Log log = LogFactory.getLog(TuxedoBranchAdapter.class);
    /**
     * Maps the CompositeData field names to the FML32 field ids that FMLTpPacketConv writes and
     * reads; request and reply both use these two names.
     */
    static HashMap eaib_branch = new HashMap();
    static {
        eaib_branch.put("NODEID", new Long(33555437));
        eaib_branch.put("MESSAGE", new Long(201327599));
    }
    private AdapterConfig config;

    synchronized public Object doComm(Object src) {
        Context context = Context.getInstance();
        if (log.isDebugEnabled()) {
            log.debug("context includes:" + context);
        }
        // src must be a byte array, else a ClassCastException is thrown here; its length sizes the
        // MESSAGE image field.
        byte[] aceViewBuf = (byte[]) src;
        int length=aceViewBuf.length;
        TpPacket r = new TpPacket();
        r.address = 0;
        r.length = 8192;
        r.type = "FML32";
        r.subtype = null;

        TpPacket s = new TpPacket();
        s.address = 0;
        s.length = 8192;
        s.type = "FML32";
        s.subtype = null;

        // tpinit runs before the try, so if it throws, the frees and tpterm in the finally are not
        // reached.
        TuxedoFacade.tpinit(null);
        CompositeData rcd;
        try {
        TuxedoFacade.tpalloc(s);
        TuxedoFacade.tpalloc(r);
        FMLTpPacketConv stpc = new FMLTpPacketConv(TuxedoBranchAdapter.eaib_branch);
        CompositeData scd = new CompositeData();
        Field f = null;
        f = new Field(new FieldAttr(FieldType.FIELD_STRING, 10));
        f.setValue(Context.getInstance().getOriginalNodeId());
        scd.addField("NODEID", f);
        f = new Field(new FieldAttr(FieldType.FIELD_IMAGE, length));
        f.setValue(aceViewBuf);
        scd.addField("MESSAGE", f);
        stpc.cm_data2tx_data(scd, s);

        // The reply template fixes the expected fields, NODEID as a 10-char string and MESSAGE as
        // a 4096-byte image, which tx_data2cm_data fills from r.
        rcd = new CompositeData();
        f = new Field(new FieldAttr(FieldType.FIELD_STRING, 10));
        f.setValue(Context.getInstance().getSenderNodeId());
        rcd.addField("NODEID", f);
        f = new Field(new FieldAttr(FieldType.FIELD_IMAGE, 4096));
        f.setValue(new byte[4096]);
        rcd.addField("MESSAGE", f);
        if (log.isDebugEnabled()) {
            log.debug("tpcall request data: " + scd);
        }
        TuxedoFacade.tpcall("BSTRAN", s, r, 0);
        stpc.tx_data2cm_data(rcd, r);
        if (log.isDebugEnabled()) {
            log.debug("tpcall response data: " + rcd);
        }
        } finally {
            TuxedoFacade.tpfree(s);
            TuxedoFacade.tpfree(r);
            TuxedoFacade.tpterm();
        }

        // The result is sized by the MESSAGE field's attribute length after unpacking, so if that
        // length is still 4096 the caller receives 4096 bytes.
        int rv_len = rcd.getField("MESSAGE").getAttr().getLength();
        byte[] rv = new byte[rv_len];
        System.arraycopy(rcd.getField("MESSAGE").imageValue(), 0, rv, 0,
				rv_len);
        return rv;
    }
    public TuxedoBranchAdapter(AdapterConfig config) {
        super();
        setConfig(config);
    }

    public AdapterConfig getConfig() {
        return config;
    }

    public void setConfig(AdapterConfig config) {
        this.config = config;
    }
}
