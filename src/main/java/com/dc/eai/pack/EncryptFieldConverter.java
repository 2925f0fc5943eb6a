/*
 * Field converter whose constructor passes the name Encrypt to DefaultFieldConverter. Both unpack
 * and pack hand the same packet, data and config to a newly made StringFieldConverter on every
 * call. The formatting options are kept on this object and set through its setters.
 */
package com.dc.eai.pack;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.fieldconv.DefaultFieldConverter;
import com.dc.eai.conv.fieldconv.StringFieldConverter;
import com.dc.eai.data.CompositeData;

public class EncryptFieldConverter extends DefaultFieldConverter
{   
    /**
     * Defaults: gbk encoding, space fill, left alignment, digits on, no plus sign, radix 10.
     */
    private String encoding="gbk";
    private char fill_char=' ';
    private boolean left_align=true ;
    private boolean with_digit=true;
    private boolean with_plus_sign=false;
    private int radix=10;
    
    /***
     * extends DefaultFieldConverter
     */
    public EncryptFieldConverter()
    {
        super("Encrypt");
    }
    
    
    /**
     * 委托给StringFieldConverter解包.
     */
    public void unpack(InputPacket packet, CompositeData data, FieldIOConfig config)
    {
        StringFieldConverter sfc=new StringFieldConverter();
        sfc.unpack(packet,data,config);
    }

    public void pack(OutputPacket packet, CompositeData data, FieldIOConfig config)
    {
        // As in unpack, no delegate instance is reused between calls.
        StringFieldConverter sfc=new StringFieldConverter();
        sfc.pack(packet,data,config);
    }
    
    public void setEncoding(String encoding)
    {
        this.encoding=encoding;
    }

    public void setFillChar(char fill_char)
    {
        this.fill_char=fill_char;
    }

    public void setLeftAlign(boolean left_align)
    {
        this.left_align=left_align;
    }

    public void setWithDigit(boolean with_digit)
    {
        this.with_digit=with_digit;
    }

    public void setWithPlusSign(boolean with_plus_sign)
    {
        this.with_plus_sign=with_plus_sign;
    }
    public void setRadix(int radix)
    {
        this.radix=radix;
    }

}
