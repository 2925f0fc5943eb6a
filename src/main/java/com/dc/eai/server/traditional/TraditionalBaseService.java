/*
 * Converts unified CompositeData into a byte-array request and turns a byte-array response back
 * into a ServiceResult for a traditional packed-message service system. pack lets the special
 * processor write into the output packet first, then maps the input through the request mapper
 * into a fresh CompositeData and packs that body with the request IO config. unpack runs the
 * receive and pre-unpack hooks and asks isSuccess. It then either unpacks the body and applies the
 * response mapper, or unpacks the error package. setConfig picks all three converters from the
 * base service config, so it must be called before pack or unpack.
 */
package com.dc.eai.server.traditional;

import com.dc.eai.channel.exception.TranDataConvertProcessException;
import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.PackageConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.ExpressionDataMapper;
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
 * 类功能说明：负责交易的拆包、组包、交易变换。
 */
public class TraditionalBaseService implements BaseService {

    private static Log log = LogFactory
            .getLog(TraditionalBaseService.class);

    //基础服务配置
    private BaseServiceConfig config;

    //服务系统其他相关配置
    private ServerConfig serverConfig;

    //特殊处理器
    private ServerSpecialProcess specialProcess;

    //错误包转换器
    private PackageConverter errConverter;

    //请求包转换器
    private PackageConverter reqConverter;

    //响应包转换器
    private PackageConverter respConverter;

    //传统协议服务器适配器的引用
    private TraditionalServerAdapter traditionalServerAdapter;

    /**
     * The converters stay null until setConfig is called.
     */
    public TraditionalBaseService(ServerSpecialProcess specialProcess,
            ServerConfig serverConfig) {
        this.specialProcess = specialProcess;
        this.serverConfig = serverConfig;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dc.eai.server.BaseService#unpack(java.lang.Object)
     */
    public ServiceResult unpack(Object content) {
        if (log.isInfoEnabled()) {
            log.info("传统服务系统基础服务拆包开始");
        }

        // A response that is not a byte array is rejected, with the expected and actual types
        // recorded as scene data.
        if (!(content instanceof byte[])) {
            if (log.isErrorEnabled()) {
                log.error("服务系统响应报文数据类型错误！");
            }

            IllegalResponseDataException ce = new IllegalResponseDataException(
                    content);
            ce.addScene("需要的类型", "byte[]");
            ce.addScene("实际类型", content.getClass());
            throw ce;
        }

        byte[] tmpout = (byte[]) content;

        
            if (log.isDebugEnabled()) {
                log.debug("收到响应数据后处理....");
            }
            // The bytes returned here feed both the InputPacket and isSuccess.
            tmpout = specialProcess.afterRecvResponse(tmpout);

        //        初始化数据拆包器
        InputPacket inpacket = new InputPacket(tmpout);
       
        CompositeData output = new CompositeData();

        if (log.isDebugEnabled()) {
            log.debug("拆包前预处理");
        }
        
            //拆包前预处理（包括组包头拆包在内）
            specialProcess.beforeUnpack(inpacket, output);


        if (log.isDebugEnabled()) {

            log.debug("服务执行是否成功判断");
        }
        // 由特殊处理器判断服务是否执行成功
        boolean flag = specialProcess.isSuccess(tmpout, output);

        if (log.isDebugEnabled()) {
            log.debug("传统服务系统基础服务服务执行状态：" + flag);
        }

        // isSuccess sees the post-hook bytes plus whatever beforeUnpack put into output. Either
        // converter below then reads the same inpacket, after beforeUnpack has already read from
        // it.
        ServiceResult result = new ServiceResult();
        if (flag) {
            //          服务执行成功后拆包资源配置
            PackageConfig respPackConf = config.getResponse();

            // Without a response IO config the body is not unpacked, and output holds only what
            // beforeUnpack added.
            if (respPackConf != null && respPackConf.getIOConfig() != null) {
                if (log.isDebugEnabled()) {
                    log.debug("传统服务系统基础服务拆报文体开始");
                }

                respConverter.unpack(inpacket, output, respPackConf
                        .getIOConfig());
            }

            if (log.isDebugEnabled()) {
                log.debug("拆包后数据:" + output);
                log.debug("传统服务系统基础服务开始映射");
            }

            //              交易映射
            if (log.isDebugEnabled()) {
                log.debug("报文体的映射开始");
                log.debug("报文体的映射前数据:" + output);
            }

            try {
                ExpressionDataMapper mapper = new ExpressionDataMapper(config
                        .getResponseMapper());

                // Source and target are the same object, so the response mapping rewrites output
                // in place.
                mapper.map(output, output);
            } catch (Exception e) {
                // Any mapping failure is wrapped with the code map_in and rethrown, so no result
                // is returned.
                TranDataConvertProcessException de = new TranDataConvertProcessException(
                        "map_in", e);
                if (log.isErrorEnabled()) {
                    log.error("请求映射失败", e);
                }
                throw de;
            }

            if (log.isDebugEnabled()) {
                log.debug("传统渠道请求交易映射后的数据:" + output);
            }

            if (log.isInfoEnabled()) {
                log.info("传统服务系统基础服务拆包结束");
            }

            result.setOutput(output);
            result.setStatus(ServiceResultStatus.SUCCESS);
        } else {
            // In the error branch the error package is unpacked only when it is configured, and no
            // response mapping is applied.
            PackageConfig errPackConf = config.getError();
            if (errPackConf != null && errPackConf.getIOConfig() != null) {
                if (log.isDebugEnabled()) {
                    log.info("传统服务系统基础服务拆错误包开始");
                }

                errConverter.unpack(inpacket, output, errPackConf
                        .getIOConfig());
            }
            result.setStatus(ServiceResultStatus.ERROR);
            result.setOutput(output);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dc.eai.server.BaseService#pack(com.dc.eai.data.CompositeData)
     */
    public Object pack(CompositeData input) {

        // The packet is created before beforePack, so whatever the hook writes comes ahead of the
        // body.
        OutputPacket out = new OutputPacket();

        if (log.isInfoEnabled()) {
            log.info("传统服务系统基础服务组包开始 ");
        }

        if (log.isDebugEnabled()) {
            log.debug("组包前特殊处理前  数据" + input);
        }

            //            组包前预处理
            specialProcess.beforePack(out, input);

        //      组包前交易映射
        CompositeData tmpOutput = new CompositeData();
        // The request mapper writes into a fresh object, so only mapped fields reach the body
        // converter, not input itself.
        try {
            ExpressionDataMapper mapper = new ExpressionDataMapper(config
                    .getRequestMapper());

            if (log.isDebugEnabled()) {
                log.debug("传统服务系统基础服务组包前映射处理，映射前数据：\n" + input);
            }
            mapper.map(input, tmpOutput);
        } catch (Exception e) {
            // A mapping failure is wrapped with the code map_out and rethrown, so nothing is sent.
            TranDataConvertProcessException de = new TranDataConvertProcessException(
                    "map_out", e);
            if (log.isErrorEnabled()) {
                log.error("响应映射失败", e);
            }
            throw de;
        }

        if (log.isDebugEnabled()) {
            log.debug("传统服务系统基础服务组包前映射处理，映射后数据：\n" + tmpOutput);
        }
        //组报头结束。

        if (log.isDebugEnabled()) {
            log.debug("组包头结束 数据" + tmpOutput);
            log.debug("组报文体开始");
        }

        //组报文体
        PackageConfig reqPackConf = config.getRequest();

        // Without a request IO config no body is packed, and the request holds only what
        // beforePack wrote.
        if (reqPackConf != null && reqPackConf.getIOConfig() != null) {
            reqConverter.pack(out, tmpOutput, reqPackConf.getIOConfig());
        }

        if (log.isDebugEnabled()) {
            log.debug("组报文体结束");
        }

        byte[] inDatas = out.getBuff();
        // Only the written bytes are copied; for example, an offset of 64 copies the first 64
        // bytes of the buffer.
        byte[] tmp = new byte[out.getOffset()];
        System.arraycopy(inDatas, 0, tmp, 0, out.getOffset());
        // The hook's returned array is what pack returns for sending.
        byte[] data = specialProcess.beforeSendRequest(tmp);

        if (log.isDebugEnabled()) {
            log.debug("传统服务系统基础服务组包后数据" + new String(data));
        }
        if (log.isInfoEnabled()) {
            log.info("传统服务系统基础服务组包结束。");
        }
        return data;
    }

    /**
     * 获得当前BaseService所使用的配置.
     */
    public BaseServiceConfig getConfig() {
        return config;
    }

    /**
     * config and its error, request and response package configs must all be non-null, since each
     * one is dereferenced here. Every call replaces all three converters.
     */
    public void setConfig(BaseServiceConfig config) {

        this.config = config;
        PackageModeFactory conFactory = PackageModeFactory.getFactory();

        errConverter = conFactory.getPackageMode(config.getError()
                .getPackageMode());

        reqConverter = conFactory.getPackageMode(config.getRequest()
                .getPackageMode());

        respConverter = conFactory.getPackageMode(config.getResponse()
                .getPackageMode());
    }

}
