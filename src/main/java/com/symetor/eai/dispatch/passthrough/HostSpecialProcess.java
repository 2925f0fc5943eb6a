/*
 * Implements the SpecialProcess hooks, with work done only after a request is received. That hook
 * cuts fixed-position slices out of the raw request bytes, unpacks each slice through the
 * "stdEBCD" field converter, and stores the teller id, branch id and a transaction name in
 * Context. The other three hooks return their input unchanged. The two convertPin overloads choose
 * an input or output layout: a section-length table, a bitmap offset and a pin count. They then
 * walk a 32-bit bitmap to reach a table of pin entries and locate each pin slice in the packet.
 */
package com.symetor.eai.dispatch.passthrough;

import com.symetor.eai.security.CCBSParameters;
import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.FieldConverterFactory;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.FieldType;
import com.dc.eai.dispatch.Context;
import com.dc.eai.dispatch.passthrough.SpecialProcess;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.dc.util.StringUtils;
import com.dc.util.pack.PackUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class deal with the special process of pack.
 * On a received request it reads teller_id, branch_id and the transaction name;
 * it also holds a helper to locate the pin fields.
 */

public class HostSpecialProcess implements SpecialProcess{
	private static final Log log=LogFactory.getLog(HostSpecialProcess.class);
	
	/**
	 * Passed with the source or target node id when CCBSParameters is built in convertPin.
	 */
	private String localNodeID;
	private String serverNodeID;
	private Cipher cip = CipherFactory.getCipher("CCBS");
	private Cipher pinCip = CipherFactory.getCipher("CCBSPIN");
	private static ThreadLocal channelID = new ThreadLocal();
    
    /**
     * 从请求报文中读取柜员号、机构号和交易名，放入Context
     */
    public Object afterRecvRequest(Object data) {
    	// Casting anything other than a byte array here throws ClassCastException.
    	byte[] in=(byte[])data;
    	// 报文头至少需包含柜员号字段（偏移47，长度12）
    	if (in == null || in.length < 47 + 12) {
    		// 47 + 12 = 59 is the end of the teller field, the farthest slice read. The branch
    		// slice (bytes 21..29) and the transaction-name slices (35..43) end before it, so this
    		// one check covers every read below.
    		throw new IllegalArgumentException("request packet too short: "
    				+ (in == null ? 0 : in.length));
    	}
    	FieldConverter converter = FieldConverterFactory.getInstance()
                .getFieldConverter("stdEBCD");
        // One CompositeData collects all unpacked fields, and each one is read back by the name
        // currently set on fieldconfig.
        CompositeData datas=new CompositeData();
        // The same config is reused with only name and length changed, so the FIELD_STRING type
        // set for the teller id applies to all five slices.
        FieldIOConfig fieldconfig=new FieldIOConfig();
    	
    	//读取tellerid
    	
    	fieldconfig.setName("INM_TELLER_ID");
    	fieldconfig.setType(FieldType.FIELD_STRING);
    	fieldconfig.setLength(12);
    	// Each slice is copied into its own buffer, so the converter's packet starts at the
    	// field's first byte.
    	byte[] buff=new byte[fieldconfig.getLength()];
    	System.arraycopy(in, 47, buff,0, fieldconfig.getLength());
    	InputPacket packet=new InputPacket(buff);
    	converter.unpack(packet,datas, fieldconfig);
    	// The teller id goes into Context as a named property, unlike branch id and transaction
    	// name, which have their own setters.
    	Context.getInstance().addProperty("INM_TELLER_ID", datas.getField("INM_TELLER_ID").strValue());
    	
    	
    	//读取branchID
    	fieldconfig.setName("INM_BRANCH_ID");
    	fieldconfig.setLength(9);
    	buff=new byte[fieldconfig.getLength()];
    	System.arraycopy(in, 21, buff,0, fieldconfig.getLength());
    	packet=new InputPacket(buff);
    	converter.unpack(packet,datas, fieldconfig);
    	Context.getInstance().setBranchId(datas.getField("INM_BRANCH_ID").strValue());
        
    	//读取tranName: INM_SVR_TYPE + INM_APP_TX_CODE + INM_SUB_TX_CODE (3+4+2)
    	fieldconfig.setName("INM_SVR_TYPE");
    	fieldconfig.setLength(3);
    	buff=new byte[fieldconfig.getLength()];
    	System.arraycopy(in, 35, buff,0, fieldconfig.getLength());
    	packet=new InputPacket(buff);
    	converter.unpack(packet,datas, fieldconfig);
    	String svr=datas.getField("INM_SVR_TYPE").strValue();
    	
    	fieldconfig.setName("INM_APP_TX_CODE");
    	fieldconfig.setLength(4);
    	buff=new byte[fieldconfig.getLength()];
    	System.arraycopy(in, 38, buff,0, fieldconfig.getLength());
    	packet=new InputPacket(buff);
    	converter.unpack(packet,datas, fieldconfig);
    	String app=datas.getField("INM_APP_TX_CODE").strValue();
    	
    	fieldconfig.setName("INM_SUB_TX_CODE");
    	fieldconfig.setLength(2);
    	buff=new byte[fieldconfig.getLength()];
    	System.arraycopy(in, 42, buff,0, fieldconfig.getLength());
    	packet=new InputPacket(buff);
    	converter.unpack(packet,datas, fieldconfig);
    	String sub=datas.getField("INM_SUB_TX_CODE").strValue();
    	
    	// The three slices are joined with no separator. For example, "ABC", "1234" and "01" give
    	// "ABC123401".
    	String tranId=new StringBuffer().append(svr).append(app).append(sub).toString();
    	Context.getInstance().setTranName(tranId);
    	
        return data;
    }

    
    /**
     * This hook and the two below pass the data through unchanged.
     */
    public Object beforeSendRequest(Object data) {
        return data;
    }


    public Object afterRecvResponse(Object data) {
        return data;
    }

    public Object beforeSendResponse(Object data) {
        return data;
    }

    private byte[] convertPin (byte[] data, String sourceNodeID, String targetNodeID, boolean in) {
        // Entry k is the length skipped when bitmap bit 15 - k is set. Each table has 13 entries,
        // covering bits 15 down to 3.
        int[] OPTIONAL_INPUT_HEADER	  = {12,  12, 20, 20, 12, 19, 129,  8,    4,    4,    7,   1, 16};
        int[] OPTIONAL_OUTPUT_HEADER  = {19,   8, 41, 41, 41, 41,  41, 41,   41,   41,  129,   7,  9};
        // Inbound packets read the bitmap at offset 87 and 4 pin entries, and outbound packets at
        // offset 54 and 2 entries.
        if (in)
        {
            return convertPin(data, sourceNodeID, targetNodeID, OPTIONAL_INPUT_HEADER, 87, 4);
        }
        else
        {
            return convertPin(data, sourceNodeID, targetNodeID, OPTIONAL_OUTPUT_HEADER, 54, 2);
        }
    }

    private byte[] convertPin(byte[] data, String sourceNodeID, String targetNodeID, int[] optionalHeader, int mapOffset, int pinCount) {
    	if (log.isDebugEnabled()) {
    		log.debug("In convertPin input_data=" + StringUtils.bytesToString(data) );
    		log.debug("sourceNodeID=["+ sourceNodeID + "],targetNodeID=[" + targetNodeID + "],mapOffset=" + mapOffset);
	    }
        // Ensures the 4-byte bitmap at mapOffset fits inside data before get_int32 reads it.
        if (mapOffset < 0 || mapOffset > data.length - 4) {
            throw new IllegalArgumentException("packet too short for bitmap at offset " + mapOffset);
        }
        int bitmap = PackUtils.get_int32(data, mapOffset);
        if (log.isDebugEnabled()) log.debug("bitmap: " + bitmap);
        // Bit 2 marks that pins are present. Without it, data is returned untouched.
        if (((bitmap >> 2) & 0x01 )==1)
        {
        	if (log.isDebugEnabled()) log.debug("It has Pin!");
            // find offset
            int offset = mapOffset + 4;
            // Every section whose bit is set is skipped to reach the pin table. For example, with
            // the input table and bits 15 and 13 set, offset = 87 + 4 + 12 + 20 = 123.
            for (int i = 15; i > 2; i--)
            {
                if (((bitmap >> i) & 0x1) == 1)
                {
                    offset += optionalHeader[15 - i];
                }
            }
            // start offset
            int current = offset + (4 * pinCount); //add pinInfo length
            // Pin offsets count from after the table of pinCount 4-byte entries, plus 3 more bytes
            // when bit 1 is set. Continuing the example with 4 pins gives 123 + 16 = 139, or 142
            // with bit 1.
            if (((bitmap >> 1) & 0x1) == 1)	current += 3;
          
            // find pin
            for (int i = 0; i < pinCount; i++) {
                // Each entry holds a 2-byte relative offset followed by a 2-byte length, so all 4
                // bytes must lie inside data.
                if (offset > data.length - 4) {
                    throw new IllegalArgumentException("packet too short for pin info at offset " + offset);
                }
                // find pinOffset
                int secOffset = current + PackUtils.get_int16(data, offset);
                // find pinLen
                int secLength = PackUtils.get_int16(data, offset + 2);
                // Rejects pin slices that would start before the packet or run past its end.
                // Zero-length entries pass this check and are skipped below.
                if (secLength < 0 || secOffset < 0 || secOffset > data.length - secLength) {
                    throw new IllegalArgumentException("pin field out of packet bounds: offset="
                            + secOffset + ", length=" + secLength);
                }

                if (secLength != 0)
                {
                    byte[] pinData = new byte[secLength];
                    System.arraycopy(data, secOffset, pinData, 0, pinData.length);
                    CCBSParameters parameters = new CCBSParameters(localNodeID, sourceNodeID);
                    if (log.isDebugEnabled()) log.debug("pinData:" + pinData);
                    if (log.isDebugEnabled()) log.debug("pinData:" + pinData);
                    parameters = new CCBSParameters(localNodeID, targetNodeID);
                    System.arraycopy(pinData, 0, data, secOffset, pinData.length);
                }
                // Moves to the next 4-byte entry whether or not this one had a pin.
                offset += 4;
            }
        }
        return data;
    }

    /**
     * @see com.dc.eai.dispatch.passthrough.SpecialProcess#setServerNodeID(java.lang.String)
     */
    public void setServerNodeID(String serverNodeID) {
        this.serverNodeID = serverNodeID;
    }

}
