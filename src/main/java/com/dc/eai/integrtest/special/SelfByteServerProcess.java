/*
 * Provides the hooks for a self-evident byte server adapter, plus a helper that reads a status
 * value from an XML file. The send, receive, pack and unpack hooks leave their data unchanged.
 * isSuccess turns the unpacked response's status field into a success flag: "0" means success, "1"
 * means failure, and any other value is rejected with an exception. getStatus parses a file with
 * JDOM and finds the first data element under the root's body whose name is status. It returns the
 * text of that element's field child, and main runs it on one fixed file.
 */
package com.dc.eai.integrtest.special;

import com.symetor.eai.server.special.Configable;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.server.selfbyte.ServerSpecialProcess;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SelfByteServerProcess implements ServerSpecialProcess, Configable {

	private ServerConfig config;
    private static Log log = LogFactory.getLog(SelfByteServerProcess.class);

	public void setConfig(ServerConfig config)
	{
        this.config = config;

	}

	/**
	 * 	打包前的处理
	 */
	public void beforePack(OutputPacket conv, CompositeData data)
	{



	}
	/**
	 * 	发送前的特殊处理方法
	 */
	public byte[] beforeSendRequest(byte[] buf)
	{

		// Returns the request bytes unchanged, so they are sent exactly as packed.
		return buf;
	}
	/**
	 * 	接收返回包后的特殊处理方法
	 */
	public byte[] afterRecvResponse(byte[] buf)
	{
		
		// Returns the response bytes unchanged, so they are unpacked exactly as received.
		return buf;
	}
	/**
	 * 	拆包前的特殊处理方法
	 */
	public void beforeUnpack(InputPacket conv, CompositeData data)
	{
	   
		
	}
	
	/**
	 * Only two values are accepted: "0" gives true and "1" gives false. Any other value, such as
	 * "2" or an empty string, throws RuntimeException with the message
	 * server_status_identify_exception, so callers never get a third outcome.
	 */
	public boolean isSuccess(byte[] resp, CompositeData data)
	{
		String status="";
        if (log.isDebugEnabled()) {
            log.debug(" 自描述字节服务系统特殊处理：服务状态识别开始");
        }
        Field fld=data.getField("status");
        status=fld.strValue();
        if (log.isDebugEnabled()) {
            log.debug(" 自描述字节服务系统特殊处理：服务状态识别结束status["+status+"]");
        }
       
        if("0".equals(status))
        {
    		return true;
           
        }
        else if("1".equals(status))
        {
            return false;

        }
        else
        {
            if (log.isDebugEnabled()) {
                log.debug(" 自描述字节服务系统特殊处理：状态识别失败！");
            }
            RuntimeException e=new RuntimeException("server_status_identify_exception");
         
            throw(e);
        }
	}
    /**
     * Returns the status text, or the empty initial value when the file cannot be read or parsed,
     * lacks a body element, or has no matching data element. Errors are printed to standard output
     * and standard error, not thrown.
     */
    public String getStatus(String fileName)
    {
    	String msgid="";
    	InputStream in = null;
    	
		try{
			 Document doc;
			 SAXBuilder builder = new SAXBuilder();// 1)创建SAX解析器
			 // External general and parameter entities are turned off before parsing, so the
			 // parser does not pull entity content from outside the file.
			 builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 in = new FileInputStream(fileName);
			 doc = builder.build(in);//2)创建JDOM树
			 Element element = doc.getRootElement();//3)取根元素
			 					
			 List datalist = element.getChild("body").getChildren("data");
			 if(datalist==null) 
			 	if(log.isDebugEnabled()) log.debug("没有datalist！");
			 // Stops at the first data element whose name attribute is status. If an earlier data
			 // element has no name attribute, the null lookup throws inside the try, and the
			 // method returns the empty default.
			 for(int i=0; i<datalist.size(); i++){
					Element msge = (Element)datalist.get(i);
					if ("status".equals(msge.getAttribute("name").getValue())){
						msgid = msge.getChild("field").getValue(); 
						break;
					}
					
			 }
		}catch(Exception e){
			System.out.println("从临时文件获取status异常！");
			e.printStackTrace();
		}finally{
			// The stream is closed in every outcome; in is still null if an exception came before
			// the FileInputStream was created, and then there is nothing to close.
			if(in!=null){
				try{
					in.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		System.out.println("status ="+msgid+"");
		return msgid;
    }
	public static void main(String[] args)
	{
		// Runs getStatus on one fixed file path and prints what it returns.
		String fileName = "E:/zzsnew_doc/platform/eai_test/eaidist/testdatas/out/tmp1133604678685.xml";
		SelfByteServerProcess ss = new SelfByteServerProcess();
		String s= ss.getStatus(fileName);
		System.out.println("sss:"+s);
	}

}
