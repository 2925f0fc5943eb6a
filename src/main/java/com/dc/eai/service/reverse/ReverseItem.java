/*
 * Reverses one journal record of an atom service and saves the outcome back to the journal.
 * doReverse reads the service's reverse permission, and only the allowed permission leads to a
 * service call, through getReverseService, getRequest, reverseMapping and getReverseStatus. The
 * ReverseResult passed in is both input and output: its CompositeDataSet collects each reversed
 * step's request and output under keys built from the step number, so passing the same result for
 * several records accumulates them. The refused and no-need permissions only set a status, which
 * is then saved on the record.
 */
package com.dc.eai.service.reverse;

import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.AtomServiceConfig;
import com.dc.eai.config.ServiceConfig;
import com.dc.eai.config.TransactionType;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.service.journal.Journal;
import com.dc.eai.service.journal.JournalRecord;
import com.dc.eai.service.reverse.exception.ReverseException;
import com.dc.util.SerializeHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 冲正逐笔处理类
 */
public class ReverseItem {

    /**日志工具*/
    private static final Log log = LogFactory.getLog(ReverseItem.class);
    /**交易流水号*/
    private static final String TX_LOG_NO = "reverse_log_no";

    /**
     * A response trace number equal to this value is treated like a missing one and replaced by
     * getFlowId.
     */
    private static final String DEFAULT_LOG_NO = "0000000000000000000";

    public ReverseItem() {
    }

    /**
     * 冲正逐笔处理
     * @param journalRecord 流水记录
     * @param result 冲正结果
     * @param journal 流水实例
     * @return 冲正结果
     */
    public ReverseResult doReverse(
        JournalRecord journalRecord, ReverseResult result, Journal journal) {

        ReverseStatus reverseStatus = null;
        String serviceName = journalRecord.getServiceName();
        // The permission is looked up by service name; the branches below handle the allowed,
        // no-need and refused values.
        int permission = ReversePermissionMap.getReversePermission(serviceName);

        if (log.isDebugEnabled()) {
            log.debug("服务["
                + serviceName
                + "]的冲正权限=["
                + permission
                + "]");
        }

        // 冲正权限: 1 需要冲正, 0 无需冲正, 2 拒绝冲正
        if (permission == ReversePermission.REVERSE_ALLOWED_VALUE) {
            // Any exception inside this block, including the ReverseExceptions thrown by the
            // helpers, is turned into REVERSE_FAILED and the record is still updated.
            try {
                // 检查该记录状态是否需要冲正
                if ( ( (journalRecord.getResult() != ServiceResultStatus.SUCCESS_VALUE)
                     && (journalRecord.getResult() != ServiceResultStatus.FAIL_AFTER_VALUE)
                     && (journalRecord.getResult() != ServiceResultStatus.UNKNOWN_VALUE))
                    ||
                    (journalRecord.getReverseStatus() == ReverseStatus.REVERSE_SUCCESS_VALUE)) {
                    if (log.isDebugEnabled()) {
                        log.debug("该原子服务已冲正成功,不再对其冲正,服务名=["
                            + serviceName
                            + "],平台跟踪号=["
                            + journalRecord.getId()
                            + "],服务步骤=["
                            + journalRecord.getSeq()
                            + "]");
                    }

                    // This early return reports success without writing a reverse status to the
                    // journal record.
                    result.setStatus(ReverseStatus.REVERSE_SUCCESS);
                    return result;
                }

                Service service = (Service) ComponentManagerGetter.
                                  getManager().getComponent(serviceName);
                // The config must be an AtomServiceConfig here, or the cast throws and the catch
                // below records a failure.
                if (service.getConfig() != null) {
                    AtomServiceConfig atomServiceConfig =
                        (AtomServiceConfig)service.getConfig();
                    TransactionType tt = atomServiceConfig.getTransactionType();
                    if (log.isDebugEnabled()) {
                        log.debug("TransactionType=["+tt.getName()+"]");
                    }
                    // Only services whose transaction type is REVERSE are reversed; others are
                    // treated as done, again without updating the journal.
                    if (!tt.equals(TransactionType.REVERSE)) {
                        if (log.isDebugEnabled()) {
                            log.debug("该原子服务不进行冲正，服务名=["
                                +serviceName+"],"
                                +"平台跟踪号=["+journalRecord.getId()+"],"
                                +"服务步骤=["+journalRecord.getSeq()+"]");
                        }
                        result.setStatus(ReverseStatus.REVERSE_SUCCESS);
                        return result;
                    }
                }

                // 取冲正原子服务
                if (log.isDebugEnabled()) {
                    log.debug("找冲正原子服务");
                }

                Service reverseService = null;
                try {
                    reverseService = getReverseService(service);
                } catch (Exception e) {
                    throw new ReverseException(
                        "找冲正原子服务失败", journalRecord.getId(), e);
                }

                // 获取冲正原子服务请求数据
                if (log.isDebugEnabled()) {
                    log.debug("获取冲正请求数据");
                }
                // The stored request is deserialized first, because reverseMapping builds the
                // reverse request from the original forward request.
                CompositeData reverseRequestData = getRequest(journalRecord);
                if (log.isDebugEnabled()) {
                    log.debug("冲正请求映射");
                }
                //fetch the prev-output from the containar
                CompositeDataSet containar = null;
                // The first record reversed with a given result creates the container. Later
                // records reuse it only if the caller passes the same result.
                if(result.getValue()==null) {
                    containar = new CompositeDataSet();
                }
                else {
                    containar = result.getValue();
                }
                int seq = journalRecord.getSeq();
                // The unmapped request is stored under "<seq>.IN", for example "2.IN" for step 2,
                // before mapping replaces the local variable.
                containar.putData(seq+".IN", reverseRequestData);
                // reverseMapping returns a new object that is empty when no reverse mapper is
                // configured. In that case the request sent carries only the two fields added
                // below.
                reverseRequestData = reverseMapping(reverseRequestData,
                    service);

                // An 8-character string field holds the response cycle; addField replaces any
                // field of the same name that the mapping produced.
                Field field = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
                if (log.isDebugEnabled()) {
                    log.debug("需冲正的服务系统交易周期=["
                        +journalRecord.getRespCycle()+"]");
                }
                field.setValue(journalRecord.getRespCycle());
                //覆盖复合数据中相同的域
                reverseRequestData.addField("resp_cycle", field);
                //设定原流水号
                field = new Field(new FieldAttr(FieldType.FIELD_STRING, 19));
                String transLogNo = journalRecord.getRespTraceNo();
                if (transLogNo == null || transLogNo.equals(DEFAULT_LOG_NO)) {
                	// The generated flow id is built from the record itself, so a null or all-zero
                	// trace number still yields a value.
                	transLogNo  = getFlowId(journalRecord);
				}
                if (log.isDebugEnabled()) {
                    log.debug("需冲正的交易流水号=["
                        +transLogNo+"]");
                }
                field.setValue(transLogNo);
                reverseRequestData.addField(TX_LOG_NO, field);

                if (log.isDebugEnabled()) {
                    log.debug("原子服务冲正请求数据=["
                        +reverseRequestData.toString()+"]");
                }

                // 执行冲正原子服务
                if (log.isDebugEnabled()) {
                    log.debug("冲正原子服务执行开始");
                }
                // The reverse atom service runs synchronously, and its status decides the outcome
                // in getReverseStatus.
                ServiceResult reverseResult = 
                    reverseService.execute(reverseRequestData);
                if (log.isDebugEnabled()) {
                    log.debug("冲正原子服务执行结果=["
                        +reverseResult.status().getValue()+"]");
                }

                // 修改冲正结果
                if (log.isDebugEnabled()) {
                    log.debug("获得原子服务冲正结果状态");
                }

                //add the output
                if(reverseResult.getOutput() != null) {
                    // Output is stored under "<seq>.OUT" only when the service returned one, so a
                    // step may have an IN entry without an OUT entry.
                    containar.putData(seq+".OUT", reverseResult.getOutput());
                }
                
                // The container is attached to the result only on this path, so a container
                // created for this record is lost if an earlier step threw.
                result.setValue(containar);
                // getReverseStatus also sets the status on result; the same value is set again at
                // the end of doReverse.
                reverseStatus = getReverseStatus(reverseResult, result);
            } catch (Exception e) {
                if (log.isDebugEnabled()) {
                    log.debug(e);
                    e.printStackTrace();
                }

                reverseStatus = ReverseStatus.REVERSE_FAILED;
                // The original exception is kept as the cause and tagged with the journal record
                // id.
                result.setException(
                    new ReverseException(
                        "原子服务冲正执行异常", journalRecord.getId(), e));
            }
        }
        else if (permission == ReversePermission.REVERSE_NONEED_VALUE) {

            if (log.isDebugEnabled()) {
                log.debug("无需冲正,服务名=["
                    + serviceName
                    + "]");
            }

            reverseStatus = ReverseStatus.NO_NEED_REVERSE;
        }
        else if (permission == ReversePermission.REVERSE_REFUSED_VALUE) {

            if (log.isDebugEnabled()) {
                log.debug("拒绝冲正,服务名=["
                    + serviceName
                    + "]");
            }

            reverseStatus = ReverseStatus.REVERSE_REFUSED;
        }

        // 冲正后更新流水记录状态
        if (log.isDebugEnabled()) {
            log.debug("更新服务流水表");
        }
        // This update sits outside the try, so a failure while persisting the record propagates to
        // the caller instead of being recorded in the result.
        journalRecord.setReverseStatus(reverseStatus.getValue());
        journal.updateJournalRecord(journalRecord);

        if (log.isDebugEnabled()) {
            log.debug("原子服务冲正状态=["
                + reverseStatus.getName()
                + ":"
                + reverseStatus.getValue()
                + "]");
        }

        result.setStatus(reverseStatus);
        return result;
    }

    /**
     * 将原服务的正流程请求经过原子服务的冲正配置映射为冲正请求
     * @param data 正流程服务请求
     * @param service 原子服务
     * @return 冲正请求
     */
    private CompositeData reverseMapping(
           CompositeData data, Service service) {
        // A fresh CompositeData is always returned, and fields of the forward request reach it
        // only through a configured reverse mapper.
        CompositeData reverseRequestData = new CompositeData();
        ServiceConfig config = service.getConfig();
        if (config != null) {
            AtomServiceConfig atomServiceConfig = (AtomServiceConfig) config;
            if (atomServiceConfig.getReverseMapper() != null) {
                if (log.isDebugEnabled()) {
                    log.debug("原子服务冲正请求映射前数据=["
                        +data+"]");
                }
                ExpressionDataMapper reverseMapper =
                    new ExpressionDataMapper(atomServiceConfig.getReverseMapper());
                // The mapper reads the forward request and writes into the new object, leaving the
                // input untouched.
                reverseMapper.map(data, reverseRequestData);
                if (log.isDebugEnabled()) {
                    log.debug("原子服务冲正请求映射后数据=["
                        +reverseRequestData+"]");
                }
            }
            else {
                if (log.isDebugEnabled()) {
                    log.debug("无原子服务冲正请求映射配置，不进行流水映射");
                }
            }
        }
        else {
            if (log.isDebugEnabled()) {
                log.debug("无原子服务配置，不进行冲正请求映射");
            }
        }

        return reverseRequestData;
    }

    /**
     * Deserializes the forward request stored on the journal record. A failed conversion, or
     * content that is not a CompositeData, becomes a ReverseException tagged with the record id.
     */
    private CompositeData getRequest(JournalRecord journalRecord) {
        try {
            CompositeData requestData =
                (CompositeData) SerializeHelper.convert(
                    journalRecord.getRequest());
            if (log.isDebugEnabled()) {
                log.debug("正服务请求数据=["
                    +requestData.toString()+"]");
            }
            return requestData;
        } catch (Exception e) {
            throw new ReverseException(
                "获得原子服务请求数据失败", journalRecord.getId(), e);
        }
    }

    /**
     * Finds the reverse atom service named in the original service's AtomServiceConfig, looked up
     * through the same component manager as the original.
     */
    private Service getReverseService(Service originalService) {
        String reverseServiceName =
            ((AtomServiceConfig) (originalService.getConfig())).getReverseServiceName();
        // A null name is only logged; the lookup below still runs with it.
        if (reverseServiceName == null && log.isErrorEnabled()) {
            log.error("null reverseServiceName, originalService=["+
                originalService.getConfig().getName()+"]");
        }
        Service reverseService = 
                (Service) ComponentManagerGetter.getManager().getComponent(reverseServiceName);
        if (log.isDebugEnabled()) {
            log.debug("冲正原子服务名=["
                + reverseServiceName
                + "]");
        }

        return reverseService;
    }

    private ReverseStatus getReverseStatus(
        ServiceResult reverseResult, ReverseResult result) {

        ServiceResultStatus status = reverseResult.status();

        if (log.isDebugEnabled()) {
            log.debug("冲正原子服务结果=["
                + status.getName()
                + ":"
                + status.getValue()
                + "]");
        }

        ReverseStatus reverseStatus = null;

        // ERROR, FAIL_BEFORE_REQUEST and UNKNOWN count as a failed reversal. Any other status,
        // FAIL_AFTER_REQUEST among them, counts as success.
        if (status != ServiceResultStatus.ERROR
            && status != ServiceResultStatus.FAIL_BEFORE_REQUEST 
            && status != ServiceResultStatus.UNKNOWN) {
            reverseStatus = ReverseStatus.REVERSE_SUCCESS;
            result.setStatus(ReverseStatus.REVERSE_SUCCESS);
        } else {
            reverseStatus = ReverseStatus.REVERSE_FAILED;
            result.setStatus(ReverseStatus.REVERSE_FAILED);
        }

        return reverseStatus;
    }

    /**
     * 生成冲正流水号
     *
     * @param journalRecord 流水记录
     * @return 冲正流水号
     */
    private String getFlowId(JournalRecord  journalRecord) {
        // Builds a fallback trace number as EAI id, then record id, then the step number padded to
        // at least two digits. For example, with EAI id "A" and record id "B", step 7 gives "AB07"
        // and step 12 gives "AB12".
        String flowId = null;
        int seq = journalRecord.getSeq();
        String serviceSequence ;
        if (seq < 10)
            serviceSequence = "0";
        else
            serviceSequence = "";
        serviceSequence = serviceSequence + seq;
        flowId = new StringBuffer().append(journalRecord.getEaiId()).append(journalRecord.getId())
        		.append(serviceSequence).toString();
		return flowId;
    }
}
