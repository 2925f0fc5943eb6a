/*
 * Converts unified CompositeData into a request string and turns a response string back into a
 * ServiceResult for a self-describing string service system. pack runs the special processor's
 * beforePack, then the request converter, then beforeSendRequest on the text. unpack checks the
 * response type, runs afterRecvResponse and beforeUnpack, unpacks with the response converter and
 * asks isSuccess for the status. The converters come from the server config's default package
 * modes through initConv, which must run before pack or unpack because both use the converters
 * directly.
 */
package com.dc.eai.server.selfstring;

import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.server.BaseService;
import com.dc.eai.server.exception.IllegalResponseDataException;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 系统名称： 综合业务平台-EAI 子系统名称
 * 
 * 类功能说明：具体的自描述字符基础服务实现。
 */
public class SelfEvidentStringBaseService implements BaseService {
  
    //基础服务配置
    private BaseServiceConfig config;
    private ServerConfig serverConfig;
    //特殊处理器
    private ServerSpecialProcess specialProcess;
    //自描述服务适配器的引用
    private SelfEvidentStringServerAdapter selfStringServerAdapter;
    //错误包转换器
    private PackageConverter errConverter;

    //请求包转换器
    private PackageConverter reqConverter;

    //响应包转换器
    private PackageConverter respConverter;
    private static Log log =LogFactory .getLog(SelfEvidentStringBaseService.class);
    

    /**
     * Stores only the two references; the converters stay null until initConv runs.
     */
    public SelfEvidentStringBaseService(ServerSpecialProcess serverSpecialProcess,ServerConfig configtemp) {
       specialProcess=serverSpecialProcess;
       this.serverConfig=configtemp;
        
    }

    /**
     * 按服务系统默认包模式初始化尚未设置的转换器。
     */
    void initConv(){
        PackageModeFactory conFactory = PackageModeFactory.getFactory();
        // Each converter is filled only while still null, so calling this again keeps converters
        // already set.
        if (errConverter == null) {
            errConverter = conFactory.getPackageMode(serverConfig
                    .getDefaultErrorPackageMode());
        }

        if (reqConverter == null) {
            reqConverter = conFactory.getPackageMode(serverConfig
                    .getDefaultRequestPackageMode());
        }

        if (respConverter == null) {
            respConverter = conFactory.getPackageMode(serverConfig
                    .getDefaultResponsePackageMode());
        }
    }
    public Object pack(CompositeData input) {
        if (log.isDebugEnabled()) {
            log.debug("自描述字符服务系统组包开始，组包前统一数据接口为：\n" + input);
        }

        OutputPacket out = new OutputPacket();

        if (log.isDebugEnabled()) {
            log.debug("组包前处理....");
        }

            // Runs before conversion, so anything the hook writes into input is packed too.
            specialProcess.beforePack(input);
            //          组报文
            if (log.isDebugEnabled()) {
                log.debug("组包:");
            }
            // Passes no IO config as the third argument, unlike the traditional service, which
            // passes the request IO config of its base service.
            reqConverter.pack(out, input, null);

        // The buffer can be longer than what was written, so only the first getOffset() bytes are
        // copied. For example, an offset of 120 gives a 120-byte array.
        byte[] tmp = new byte[out.getOffset()];
        System.arraycopy(out.getBuff(), 0, tmp, 0, out.getOffset());
        
        // No charset is given, so the platform default charset decodes the bytes.
        String outStr=new String(tmp);
            if (log.isDebugEnabled()) {
                log.debug("请求报文发送前处理.");
            }
            // The hook's return value replaces the text, and that text is what pack returns.
            outStr = specialProcess.beforeSendRequest(outStr);
        

        if (log.isDebugEnabled()) {
            log.debug("自描述字符服务系统组包结束。报文为：\n" + outStr);
        }

        return outStr;
    }

    /*
     * (non-Javadoc)
     * 调用服务后拆包。
     * @see com.dc.eai.server.BaseService#unpack(java.lang.Object)
     */
    public ServiceResult unpack(Object out) {
        if (log.isDebugEnabled()) {
            log.debug("自描述字符服务系统拆包开始....");
        }

        // A response that is not a String is rejected, with the expected and actual types recorded
        // as scene data on the exception.
        if (!(out instanceof String)) {
            if (log.isErrorEnabled()) {
                log.error("服务系统响应报文数据类型错误！");
            }

            IllegalResponseDataException ce = new IllegalResponseDataException(
                    out);
            ce.addScene("需要的类型", "String");
            ce.addScene("实际类型", out.getClass());
            throw ce;
        }

        String input = (String) out;

            if (log.isDebugEnabled()) {
                log.debug("收到响应数据后处理....");
            }

            // Every later step uses the text this hook returns.
            input = specialProcess.afterRecvResponse(input);
        

        CompositeData output = new CompositeData();
        ServiceResult result = new ServiceResult();

            if (log.isDebugEnabled()) {
                log.debug("拆包前预处理");
            }
            // Runs on the raw text and the still-empty output, before the converter fills output.
            specialProcess.beforeUnpack(input, output);


        // Leading and trailing whitespace is trimmed only for the converter; isSuccess below still
        // gets the untrimmed text.
        InputPacket inpacket = new InputPacket((input.trim()).getBytes());

//        拆报文
        respConverter.unpack(inpacket, output, null);

            if (log.isDebugEnabled()) {
                log.debug("服务执行是否成功判断");
            }
            // Success is decided by the special processor from the raw text and output. With the
            // default processor, a status of 0 or 1 means success.
            boolean flag = specialProcess.isSuccess(input,output);
        

        if (flag) {
            if (log.isDebugEnabled()) {
                log.debug("服务执行成功后拆包：");
            }
            result.setStatus(ServiceResultStatus.SUCCESS);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("服务执行失败后拆包：");
            }
            result.setStatus(ServiceResultStatus.ERROR);
        }
        // The output is set in both branches, so callers get the unpacked data even when the
        // status is ERROR.
        result.setOutput(output);

        if (log.isDebugEnabled()) {
            log.debug("自描述字符服务系统拆包结束....");
        }
        return result;
    }

    public BaseServiceConfig getConfig() {
        return config;
    }

    /**
     * Only stores the base service config; the converters are not chosen from it.
     */
    public void setConfig(BaseServiceConfig config) {
        this.config = config;
     
    }
}
