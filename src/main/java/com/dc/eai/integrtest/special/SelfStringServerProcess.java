/*
 * Hooks for a back-end that exchanges self-describing string messages. The send and receive hooks
 * pass the text through unchanged, and the pack and unpack pre-hooks do nothing. isSuccess decides
 * the outcome from the unpacked field named status, and its failure path reads the back-end name
 * from the config, so setConfig must run first. getStatus is separate: it parses an XML response
 * file with JDOM and returns the value held under the data element named status, and main runs it
 * on a fixed file and prints the result.
 */
package com.dc.eai.integrtest.special;

import com.dc.eai.config.ServerConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.server.ServerException;
import com.dc.eai.server.selfstring.ServerSpecialProcess;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 自描述字符服务端系统特殊处理
 * 自描述字符服务端特殊处理类
 */
public class SelfStringServerProcess implements ServerSpecialProcess {
    private static Log log = LogFactory .getLog(SelfStringServerProcess.class);

    /**
     * Only the unknown-status branch of isSuccess reads this, to put the back-end name on the
     * thrown exception.
     */
    private ServerConfig config;//后端服务系统配置对象

    /** 设置后端服务系统配置对象。
     */
    public void setConfig(ServerConfig config) {
        this.config = config;
    }

    /**
     * No setConfig call is needed here because getStatus never touches config.
     */
    public static void main(String[] args) {
        String file = "D:/project_resource/platform_resource/platform/eai_test/eaidist/testdatas/input/response_1000000056.xml";
        SelfStringServerProcess ss = new SelfStringServerProcess();
        String s = ss.getStatus(file);
        System.out.println("sss:" + s);
    }
    /** 报文组成后处理（组通讯报文后进行后端服务系统特殊处理）。<br>
     * @param data 组报文后的组装域数据
     */
    public void beforePack(CompositeData data) {
    }
    /**
     *发送前处理（后端服务系统接收后进行发送前特殊处理）
     * @param buff 发送前的报文
     * @return 返回发送后的报文
     */
    public String beforeSendRequest(String buff) {
        // Returning the buffer unchanged means the request is sent exactly as the framework packed
        // it.
        return buff;
    }
    /** 接收后处理（后端服务系统发送前进行接收后特殊处理）<br>
     * @param buff 接收后的报文
     * @return 返回接收后的报文
     */
    public String afterRecvResponse(String buff) {
        // The response text goes on to unpacking unmodified.
        return buff;
    }

    /**
     * 拆报文前处理（后端服务系统拆报文前进行特殊处理）<br>
     * @param buff 拆报文前的报文数据
     * @param data 拆报文前的数据空间（需将head中的基本信息读到组装域空间中）
     */
    public void beforeUnpack(String buff, CompositeData data) {
    }
    /**
     * 拆报文后处理（后端服务系统拆报文后进行特殊处理）<br>
     * 用来确认后端系统处理的状态是否成功。
     * @param buff 拆报文前的报文数据
     * @param data 拆报文后的数据域空间
     * @return 是否成功
     */
    public boolean isSuccess(String buff, CompositeData data) {
        String status = "";
        if (log.isDebugEnabled())
            log.debug(" 自描述字符服务系统特殊处理：服务状态识别开始");
        // Status "0" means accepted and "1" means rejected; any other value, including an empty
        // one, falls through to the exception below.
        Field fld = data.getField("status");
        status = fld.strValue();
        if (log.isDebugEnabled())
            log.debug(" 自描述字符服务系统特殊处理：服务状态识别结束status[" + status + "]");
        if ("0".equals(status))
            return true;
        else if ("1".equals(status))
            return false;
        else {
            if (log.isDebugEnabled())
                log.debug(" 自描述字符服务系统特殊处理：状态识别失败！");
            // Throwing rather than returning false makes an unrecognised status an error, not a
            // rejection reported by the back-end.
            ServerException e = new ServerException(config.getName());
            e.addScene(" 自描述字符服务系统特殊处理", e);
            throw e;
        }
    }

    /**
     * 从报文文件中读取名为status的数据项的值。
     */
    public String getStatus(String file) {
        // Stays empty if no matching data element exists or if parsing fails, so callers get "" in
        // both cases.
        String msgid = "";
        InputStream in = null;
        try {
            SAXBuilder builder = new SAXBuilder();
            // 不解析外部实体
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            in = new FileInputStream(file);

            Document doc = builder.build(in);

            Element element = doc.getRootElement();
            Element elementBody = element.getChild("body");
            // The expected shape is root, then body, then data elements, each with a name
            // attribute and a field child holding the value.
            List datalist = elementBody.getChildren("data");

            if (datalist == null && log.isDebugEnabled()) {
                log.debug("没有datalist！");
            }
            for (int i = 0; i < datalist.size(); i++) {
                Element msge = (Element) datalist.get(i);
                if ("status".equals(msge.getAttribute("name").getValue())) {
                    msgid = msge.getChild("field").getValue();
                    // The first data element whose name is status wins; later ones are ignored.
                    break;
                }
            }
        }catch(Exception e ){
            // Exceptions are printed and swallowed, so the method still returns whatever msgid
            // holds.
            System.out.println("从临时文件获取status异常！");
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file on both the success and exception paths; a
            // failed close is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("status =" + msgid);
        return msgid;
    }

}
