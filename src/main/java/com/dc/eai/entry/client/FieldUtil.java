/*
 * Builds typed data fields from name and value pairs using a data dictionary, through one shared
 * instance. createField returns null until setDictionary has been called. With a dictionary set,
 * it looks the name up, turns the item's type, length and scale into a FieldAttr, and stores the
 * value converted to the field's type.
 */
package com.dc.eai.entry.client;

import com.dc.eai.config.DataDictionary;
import com.dc.eai.config.DictionaryItem;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @ClassName: FieldUtil
 * @Description: 构造一个数据字段
 */
public class FieldUtil
{
    /**
     * {@link  log Log                           }
     * {@link  util FieldUtil                    }
     * {@link  dictionary DataDictionary         }
     */
    private Log         log = LogFactory.getLog (FieldUtil.class);
    private static FieldUtil util = new FieldUtil ();
    private DataDictionary   dictionary;//数据字典

    /**
     * FieldUtil.
     */
    private FieldUtil ()
    {
    }

    /**
     * Return the FieldUtil instance.
     * @return the util.
     */
    public static FieldUtil getInstance ()
    {
        return util;
    }

    /**
     * 根据name创建一个数据字段.
     * @param name - 名称
     * @param value - 值
     * @return new field
     */
    public Field createField (String name, Object value)
    {
        if (log.isDebugEnabled ())
        {
            log.debug ("创建一个数据域 | 名称=" + name + " ; 值=" + value);
        }
        // A null or blank name, a missing dictionary, or a name not in the dictionary all give
        // null rather than an exception.
        if (dictionary == null || name == null || name.trim ().equals (""))
        {
            return null;
        }
        //取出相应的数据字典项
        final DictionaryItem item = dictionary.getItem (name);
        if (item == null)
        {
            return null;
        }
        if (log.isDebugEnabled ())
        {
            log.debug ("数据域属性：");
            log.debug ("length:" + item.getLength ());
            log.debug ("scale:" + item.getScale ());
            log.debug ("type:" + item.getType ());
        }
        //字典项转为域属性
        final FieldAttr attr = convert (item);
        //创建新域
        final Field field = new Field (attr);
        //给域赋值
        setValue (field, value);
        return field;
    }

    /**
     * 数据字典项转域属性
     * @param item - 数据字典项
     * @return 数据域属性
     */
    private FieldAttr convert (DictionaryItem item)
    {
        return new FieldAttr (item.getType (), item.getLength (), item.getScale ());
    }

    /**
     * 给数据域赋值，根据数据域的类型
     * @param field - 数据域
     * @param value - 值
     */
    private void setValue (Field field, Object value)
    {
        final FieldAttr fattr = field.getAttr ();
        //取得域类型
        final FieldType ftype = fattr.getType ();
        // The value is parsed from its toString form: text that is not a whole number, such as
        // 12a, is logged and stored as 0, while 007 becomes 7, and the result is stored as a Long.
        if (FieldType.integerType (ftype))//是整型
        {
        	long l = 0;
            try
            {
                l = Long.parseLong (value.toString ());
            }
            catch (Exception e)
            {
                log.warn ("整型数据域赋值失败，按0处理 | 值=" + value, e);
            }
            field.setValue (new Long(l));
        }
        else if (FieldType.decimalType (ftype))//是小数
        {
            // Decimal types use the same fallback: 3.5 gives 3.5, anything unparsable gives 0.0,
            // and the result is stored as a Double.
            double d = 0;
            try
            {
                d = Double.parseDouble (value.toString ());
            }
            catch (Exception e)
            {
                log.warn ("小数数据域赋值失败，按0处理 | 值=" + value, e);
            }
            field.setValue (new Double(d));
        }
        else if (ftype == FieldType.FIELD_STRING)//是字符串
        {
            field.setValue (value.toString ());
        }
        else if (fattr.getType () == FieldType.FIELD_IMAGE)//是字节流
        {
            // Byte values are copied into an array of exactly the field length: with length 4, six
            // input bytes keep only the first four, while two input bytes are followed by two zero
            // bytes. Types matching no branch leave the field without a value.
            final int length = fattr.getLength ();//按域的长度赋值
            final byte[] image = new byte[length];
            System.arraycopy (((byte[]) value), 0, image, 0, Math.min (length, ((byte[]) value).length));
            field.setValue (image);
        }
    }

    /**
     * @return the dictionary
     */
    private DataDictionary getDictionary ()
    {
        return dictionary;
    }

    /**
     * @param dictionary the dictionary to set
     */
    public void setDictionary (DataDictionary dictionary)
    {
        // Must be called before createField can return fields; because the instance is shared,
        // every caller sees the same dictionary.
        this.dictionary = dictionary;
    }
}
