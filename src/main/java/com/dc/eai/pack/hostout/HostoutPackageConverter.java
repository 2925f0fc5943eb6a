/*
 * Reads and writes a host reply body made of consecutive forms, each a 2-byte length, an 8-byte
 * EBCDIC form id and a body, closed by a terminator. Unpack walks forms until the id "FFFFFFFF",
 * taking each form's layout from FormFactory. Forms whose config has convert="true" are decoded
 * into a nested struct by a delegate converter, after run-length expansion when OPM_DATA_COMPRESS
 * is "1"; the others are kept as raw image fields that include their header. Unpack stores the ids
 * it saw in a per-thread list and pack replays it, so pack depends on an earlier unpack on the
 * same thread for which forms to write and in what order.
 */
package com.dc.eai.pack.hostout;

import com.dc.eai.config.IOConfig;
import com.dc.eai.conv.DataConvertException;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.conv.Packet;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.util.pack.PackUtils;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HostoutPackageConverter implements PackageConverter {
    private static final String OPM_DATA_COMPRESS = "OPM_DATA_COMPRESS";

    private static Log log = LogFactory.getLog(HostoutPackageConverter.class);

    /**
     * Mode name handed to PackageModeFactory when no delegate converter has been set.
     */
    private String formValueMode;

    /**
     * Delegate that packs and unpacks the bodies of converted forms; set through setConverter or
     * looked up lazily on first use.
     */
    private PackageConverter converter;

    /**
     * Per-thread list of form ids, so threads sharing one converter each replay their own unpack
     * order.
     */
    private ThreadLocal forms = new ThreadLocal();

    public HostoutPackageConverter() {
    }

    public void setConverter(PackageConverter converter) {
        this.converter = converter;
    }

    private void setForms(ArrayList formlist) {
    	forms.set(formlist) ;
    }

    private ArrayList getForms() {
       return (ArrayList)forms.get() ;
    }

    /**
     * Returned rather than thrown so call sites can write "throw"; the exception records the
     * packet, its current offset and the requested length.
     */
    protected RuntimeException PacketLenOverflowException(Packet packet,
            int length) {
        DataConvertException e = new DataConvertException("PacketLenOverflow");
        e.addScene("Packet", packet);
        e.addScene("Current", Integer.valueOf(packet.getOffset()));
        e.addScene("RequestLen", Integer.valueOf(length));
        return e;
    }

    /**
     * Expands length compressed bytes starting at the source offset into a new packet, advancing
     * the source in step. For example, input bytes 0x41, 30, 0x40, 3, 0x42 with length 5 produce
     * 0x41, 0x40, 0x40, 0x40, 0x42.
     */
    private InputPacket uncompress(InputPacket source, int length) {
        byte[] newBuff=new byte[0] ;
        byte[] buff = source.getBuff();
        int newBuffOffset = 0;
        int buffOffset = 0;
        int size=0 ;
        buffOffset = source.getOffset();

        int formLength = buffOffset + length;
        while (buffOffset < formLength) {
            int ch = (int)buff[buffOffset];
            // A byte of value 30 starts a three-byte run: the byte to repeat, then an unsigned
            // count from 0 to 255; any other byte is copied as is.
            if (ch == 30) {
                if (source.exceed(3)) {
                    throw PacketLenOverflowException(source, 3);
                }
                byte byt = buff[buffOffset + 1];
                int count = buff[buffOffset + 2] & 0xFF;
                size = size+count  ;
                // The output array is regrown to the exact size at each step, so its length always
                // equals the bytes produced so far.
                byte[] tempBuff=new byte[size] ;
                System.arraycopy(newBuff,0,tempBuff,0,newBuff.length) ;
                newBuff=tempBuff ;
                for (int i = 0; i < count; i++) {
                    newBuff[newBuffOffset++] = byt;
                }
                buffOffset = buffOffset + 3;
                // Advancing the source together with the local offset leaves the outer packet just
                // past the compressed form, ready for the next header.
                source.advance(3);
            } else {
                size=size+1  ;
                byte[] tempBuff=new byte[size] ;
                System.arraycopy(newBuff,0,tempBuff,0,newBuff.length) ;
                newBuff=tempBuff ;            	
            	newBuff[newBuffOffset]=buff[buffOffset] ;
                newBuffOffset++;
                buffOffset++;
                source.advance(1);
            }
        }

        // The returned packet holds only the expanded bytes, so the delegate reads this form from
        // offset 0.
        return new InputPacket(newBuff);
    }

    public void pack(OutputPacket packet, CompositeData data, IOConfig config) {
        if (log.isDebugEnabled()) {
            log.debug("主机输出报文的报文体组包开始");
        }

        if (converter == null) {
            converter = PackageModeFactory.getFactory().getPackageMode(
                    formValueMode);
        }
        // The list holds every id unpack read, in packet order, ending with the end id, under
        // which unpack stores nothing.
        ArrayList formids=getForms() ;
        for(int i=0;i<formids.size();i++){
        	String formId=(String)formids.get(i) ;
            IOConfig form = FormFactory.getInstance().getForm(formId);
            AtomData formdata = data.getObject(formId);
            // The first form id without data stops the loop, so later forms are not written, but
            // the terminator below still is.
            if (formdata == null) {
                break;
            }
            if (log.isDebugEnabled()) {
                log.debug("Form:"+formId+"组包开始") ;
            }            
	
			//当组主机报文时,转换Form
	
	        boolean isConvert =
	            ((Boolean) Boolean.valueOf(form.getAttribute("convert"))).
	            booleanValue();
	
	        // A converted form gets a zero length placeholder, its id padded to 8 EBCDIC bytes and
	        // its body from the delegate, then the length is back-patched; e.g. starting at offset
	        // 100 with a 20-byte body, the end offset is 130 and 30 is written, which unpack reads
	        // back as 20 body bytes.
	        if (isConvert) {
	            int oldOffset = packet.getOffset();
	            packet.ensure(2);
	            PackUtils.put_int16(packet.getBuff(), packet.getOffset(), 0);
	            packet.advance(2);
	
	            packet.ensure(8);
	            PackUtils.put_string(packet.getBuff(), packet.getOffset(), formId,
	                                 8, "EBCDIC");
	            packet.advance(8);
	
	            converter.pack(packet, (CompositeData) formdata, form);
	            PackUtils.put_int16(packet.getBuff(), oldOffset,
	                                packet.getOffset() - oldOffset);
	        } else {
	            // A raw form's image already carries its 10-byte header from unpack, so it is
	            // copied back unchanged; a missing image skips only this form.
	            Field unconvertedForm = data.getField(formId);
	            if (unconvertedForm == null) {
	                continue;
	            }
	            int length = unconvertedForm.imageValue().length;
	            packet.ensure(length);
	            System.arraycopy(unconvertedForm.imageValue(),0,packet.getBuff(),packet.getOffset(),length);
	            packet.advance(length);
	        }
	        if (log.isDebugEnabled()) {
	            log.debug("Form:"+formId+"组包成功") ;
	        }            
        }

        //组入终止标志

        if (log.isDebugEnabled()) {
            log.debug("组入EndOfForm开始");
        }
        // Fixed 11-byte terminator written after all forms.
        byte[] endForm = new byte[] {
                                     0, 11, -58, -58, -58, -58, -58, -58, -58,
                                     -58, 64};
        packet.ensure(11);
        System.arraycopy(endForm, 0, packet.getBuff(), packet.getOffset(), 11);
        packet.advance(11);
        if (log.isDebugEnabled()) {
            log.debug("组入EndOfForm成功");
        }

        if (log.isDebugEnabled()) {
            log.debug("******** 主机输出报文的报文体组包成功 ");

        }

    }

    public void unpack(InputPacket packet, CompositeData data, IOConfig config) {
        if (log.isDebugEnabled()) {
            log.debug("hostout报文拆包");
        }
        
        // Collects the form ids in packet order for pack to replay later.
        ArrayList forms=new ArrayList() ;
        if (converter == null) {
            converter = PackageModeFactory.getFactory().getPackageMode(
                    formValueMode);
        }

        boolean endOfPacket = false;
        int length;
        while (!endOfPacket) {
            //得到Form的长度
            if (log.isDebugEnabled()) {
                log.debug("拆Form的长度开始");
            }
            if (packet.exceed(2)) {
                throw PacketLenOverflowException(packet, 2);
            }
            // The header length counts its own 2 bytes and the 8-byte id, hence minus 10; a header
            // of 30 leaves a 20-byte body.
            length = PackUtils.get_int16(packet.getBuff(), packet.getOffset()) -
                     10;
            packet.advance(2);
            if (log.isDebugEnabled()) {
                log.debug("得到Form的长度成功，为：" +
                          (length + 10));
            }

            if (log.isDebugEnabled()) {
                log.debug("拆Form的FormID开始");
            }
            if (packet.exceed(8)) {
                throw PacketLenOverflowException(packet, 8);
            }
            String formId = PackUtils.get_string(packet.getBuff(),
                                                 packet.getOffset(), 8,
                    "EBCDIC", ' ', true);
            // The id is added before the end check, so the stored list also ends with the end id.
            forms.add(formId) ;
            packet.advance(8);
            if (log.isDebugEnabled()) {
                log.debug("得到Form的FormID成功，为：" +
                          formId);
            }

            if (formId.equals("FFFFFFFF")) {
                // After the end id one more byte is skipped and the loop ends; nothing after it is
                // read.
                packet.advance(1);
                if (log.isDebugEnabled()) {
                    log.debug("该Form为EndOfForm");
                }
                endOfPacket = true;
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("拆Form:"+formId+"的数据内容开始");
                }
                // A header below 10 gives a negative body length and, like a body running past the
                // buffer, raises the overflow exception.
                if (length < 0 || packet.exceed(length)) {
                    throw PacketLenOverflowException(packet, length);
                }
                IOConfig formconfig = FormFactory.getInstance().getForm(formId);

                boolean isConvert =
                        ((Boolean) Boolean.valueOf(formconfig.getAttribute
                        ("convert")))
                        .booleanValue();

                if (isConvert) {
                    Field dataCompress;
                    // The data must already hold OPM_DATA_COMPRESS before unpack; only the value
                    // "1" selects expansion.
                    dataCompress = data.getField(OPM_DATA_COMPRESS);
                    InputPacket formValue;
                    if (dataCompress.strValue().equals("1")) {
                        // Here length is the compressed byte count; uncompress advances the outer
                        // packet itself.
                        formValue = uncompress(packet, length);
                    } else {
                        byte[] buff=packet.getBuff() ;
                        // The body is copied into its own packet so the delegate reads from offset
                        // 0 and sees only this form's bytes.
                        byte[] newBuff=new byte[length] ;
                        System.arraycopy(buff,packet.getOffset(),newBuff,0,length) ;
                        formValue = new InputPacket(newBuff);
                        packet.advance(length) ;                        
                    }
                    CompositeData formStruct=new CompositeData() ;
                    converter.unpack(formValue,formStruct,formconfig) ;
                    data.addStruct(formId,formStruct) ;                    
                } else {
                    //不需要转换的主机返回数据,在一个二进制域中至form
                    byte[] buff=packet.getBuff() ;
                    // The copy starts 10 bytes back to keep the length and id header, giving an
                    // image of length+10 bytes that pack writes back verbatim.
                    byte[] newBuff=new byte[length+10] ;
                    System.arraycopy(buff,packet.getOffset()-10,newBuff,0,length+10);
                    packet.advance(length) ;
                    InputPacket unConvertedForm=new InputPacket(newBuff) ;
                    FieldAttr formAttr = new FieldAttr(
                        FieldType.FIELD_IMAGE, length + 10);
                    Field unconvertedForm = new Field(formAttr);
                    unconvertedForm.setValue(newBuff);
                    data.addField(formId, unconvertedForm);
                }
                if (log.isDebugEnabled()) {
                    log.debug("拆Form:"+formId+"成功") ;
                }                
            }
        }
        // Replaces this thread's previous list; it is stored only after the end form has been
        // read.
        setForms(forms) ;

        if (log.isDebugEnabled()) {
            log.debug("******** 主机输出报文的报文体拆包成功");

        }

    }

}
