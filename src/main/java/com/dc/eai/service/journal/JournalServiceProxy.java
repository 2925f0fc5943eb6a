/*
 * Wraps another Service so that each call runs inside journaling, with state kept in the shared
 * Context singleton and a JournalContext stored under JOURNAL_CONTEXT. execute passes reversal
 * calls straight through. Any other call gets a serial id and a JournalContext, and raises the
 * context's level on entry and lowers it on exit. For atom and extend services it also adds a
 * journal record before the wrapped call (beforeServiceExecute) and updates that record after it
 * (afterServiceExecute). When the level drops back to zero, the outermost call finishes the
 * journal with updateServiceJournal(1), and leaveLevel does the same on early returns.
 */
package com.dc.eai.service.journal;

import com.dc.eai.component.LifeCycle;
import com.dc.eai.config.ServiceConfig;
import com.dc.eai.config.ServiceType;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.dispatch.Context;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceException;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.service.journal.exception.JournalArgumentException;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现流水服务的代理类
 * <p>实现在服务执行前后分别进行流水处理的操作</p>
 */
public class JournalServiceProxy implements Service, LifeCycle {

	/**
	 * 真实的服务
	 */
	private Service	service;
	
	/**
	 * 服务配置信息
	 */
	private ServiceConfig	config;
	
	/**
	 * One logger is shared by every proxy instance.
	 */
	private static Log	log	= LogFactory.getLog(JournalServiceProxy.class);
	
	/**
	 * 流水号生成器
	 */
	private static IdGenerator	idGenerator	= SerialIdGenerator
													.getInstance();
	
	/**
	 * 构造函数
	 * 
	 * <p>设置服务及配置信息</p>
	 * @param service -- 服务
	 */
	public JournalServiceProxy(Service service) {
		// The config is read from the wrapped service right away, so a null service throws
		// NullPointerException here.
		this.service = service;
		this.config = this.service.getConfig();
	}

	/**
	 * 启动关联的服务
	 * <p>如果关联的是可生命周期管理的类([@link LifeCycle})，则启动</p>
	 */
	public void start() {
		// Services that do not implement LifeCycle have no start step, so the call is a no-op for
		// them.
		if (service instanceof LifeCycle) {
			((LifeCycle)service).start();
		}
	}

	/**
	 * 停止关联的服务
	 * <p>如果关联的是可生命周期管理的类([@link LifeCycle})，则停止</p>
	 */
	public void stop() {
		if (service instanceof LifeCycle) {
			((LifeCycle)service).stop();
		}
	}

	/**
	 * 对真实服务执行的包装，加入流水处理。
	 * <p>具体操作包括：<li>服务执行前流水操作；
	 *								<li>真正的服务执行；
	 *								<li>服务执行后流水操作；</p>
	 * @param data -- 服务输入
	 * @return 服务执行结果，[@link ServiceResult}类型
	 */
	public ServiceResult execute(CompositeData data) {
		if (log.isDebugEnabled()) {
			log.debug("流水代理执行开始");
		}
		
		// Every step below reads and writes this shared Context, so nested proxy calls see each
		// other's serial id, level and step.
		Context globalContext = Context.getInstance();
		// A call nested in a journaled call (level above 0) keeps that call's serial id, so the
		// context below is shared; any other call draws a new id, reversal calls included, which
		// never use it.
		JournalContext current = (JournalContext)globalContext
				.getProperty(JournalContext.JOURNAL_CONTEXT);
		String serialId = current != null && current.getLevel() > 0 ? current.getSerialId()
				: idGenerator.id();
		
		// A missing "isReverse" property counts as false, so only an explicit TRUE takes the
		// reversal path.
		Boolean isReverse = (Boolean)globalContext.getProperty("isReverse");
		
		if (isReverse!=null && isReverse.booleanValue()) {
			//执行冲正服务
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("冲正服务，不记流水，服务名=[")
						.append(config.getName()).append("]").toString());
			}
			// Reversal calls skip everything: no serial id is set on the context, no level or step
			// changes and no journal record is written.
			ServiceResult serviceResult = service.execute(data);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("服务结果状态=[")
						.append(serviceResult.status().getName()).append(":")
						.append(serviceResult.status().getValue())
						.append("]").toString());
			}
			if (log.isDebugEnabled()) {
				log.debug("流水代理执行结束");
			}
			return serviceResult;
		}
		else {
			//执行正常服务
			globalContext.setSerialId(serialId);
			// A null or empty sender node id is replaced by a fixed default before any journaling
			// reads it.
			if (globalContext.getSenderNodeId() == null
					|| "".equals(globalContext.getSenderNodeId())) {
				globalContext.setSenderNodeId("rmi0000001");
			}
			
			JournalContext journalContext = (JournalContext)globalContext
					.getProperty(JournalContext.JOURNAL_CONTEXT);
			
			ServiceResult serviceResult;
			int level;
			ServiceJournal serviceJournal;
			
			try {
				// This reloads the config in case getConfig returned null when the proxy was built
				// or setService was called.
				if (this.config == null) {
					this.config = this.service.getConfig();
				}
				
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("流水上下文=[")
							.append(journalContext).append("]").toString());
				}
				
				// A context is reused only when it carries the call's serial id; otherwise a new one replaces whatever is stored under JOURNAL_CONTEXT. A
				// stored context with a null serial id throws here and ends as
				// FAIL_BEFORE_REQUEST.
				if (journalContext == null
						|| !journalContext.getSerialId().equals(serialId)) {
					//若流水上下文不存在或者和当前流水号不同，则新建流水上下文
					
					if (log.isDebugEnabled()) {
						log.debug("创建流水上下文");
					}
					
					// A fresh JournalContext replaces any older one, so the level and step
					// counting restarts for the new serial id.
					journalContext = new JournalContext();
					if (serialId != null) {
						journalContext.setSerialId(serialId);
					}
					else {
						JournalArgumentException jae = new JournalArgumentException("null_serialId");
						throw jae;
					}
					// Each new context gets its journal table from the factory, and nested calls
					// reuse that table through the stored context.
					journalContext.setServiceJournal(ServiceJournalFactory.getInstance().getServiceJournal());
					//将流水上下文加入上下文
					Context.getInstance().addProperty(JournalContext.JOURNAL_CONTEXT, journalContext);
				}
				
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("平台跟踪号=[")
							.append(Context.getInstance().getSerialId())
							.append("]").toString());
				}
				
				//取得流水上下文
				journalContext = (JournalContext)Context.getInstance()
						.getProperty(JournalContext.JOURNAL_CONTEXT);
				//增加层次
				level = journalContext.getLevel();
				// Each proxy call adds one here and subtracts one on exit. For example, an outer
				// call at level 1 whose service calls another proxy sees level 2 inside, and only
				// the outermost call returns to level 0.
				level++;
				journalContext.setLevel(level);
				
				if (log.isDebugEnabled()) {
					log.debug("更新流水中服务层次");
				}
				
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("服务层次=[").append(level)
							.append("]").toString());
				}
				
				if (log.isDebugEnabled()) {
					log.debug("获得服务流水表");
				}
				
				serviceJournal = journalContext.getServiceJournal();
				// The level was already raised, so it is rolled back here before returning; the
				// catch block below does not touch the level.
				if (serviceJournal == null) {
					JournalArgumentException jae = new JournalArgumentException("null_serviceJournal");
					log.error("服务流水表为空", jae);
					serviceResult = new ServiceResult();
					serviceResult.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
					serviceResult.setException(jae);
					journalContext.setLevel(level - 1);
					return serviceResult;
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("服务流水表名=[")
							.append(serviceJournal.getJournalName())
							.append("]").toString());
				}
			}
			catch (Exception e) {
				// Any exception before the journal table is ready ends the call as
				// FAIL_BEFORE_REQUEST without running the wrapped service.
				log.error("服务执行前流水处理异常", e);
				serviceResult = new ServiceResult();
				serviceResult.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
				serviceResult.setException(e);
				return serviceResult;
			}
			
			// Only atom and extend services get their own journal record; other types only take
			// part in the level counting.
			if (config.getType().equals(ServiceType.ATOM_SERVICE) || config.getType().equals(ServiceType.EXTEND_SERVICE)) {
				String serviceName = config.getName();
				Context context = Context.getInstance();
				// The name is set before journaling so the record is written under this service.
				// Nested calls can overwrite it, which is why it is set again after execution.
				context.setServiceName(serviceName);
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer(
							" edit by jdoe 服务执行前流水处理服务类型：")
							.append(config.getType()).append(
									"  服务名称：").append(config.getName())
							.toString());
				}
				
				boolean sequentialError;
				
				//服务执行前，执行流水处理
				try {
					// beforeServiceExecute returns false only when a sequential error was found,
					// so the negation marks that case.
					sequentialError = !beforeServiceExecute(data, 
							serviceJournal);
				}
				catch (Exception e) {
					log.error("服务执行前流水处理异常", e);
					serviceResult = new ServiceResult();
					serviceResult.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
					serviceResult.setException(e);
					// leaveLevel undoes this call's level increment and, when this was the
					// outermost call, still writes the final journal update.
					leaveLevel(journalContext, level, serviceJournal);
					return serviceResult;
				}
				
				if (sequentialError) {
					if (log.isDebugEnabled()) {
						log.debug("时序错误");
					}
					leaveLevel(journalContext, level, serviceJournal);
					// On a sequential error, the wrapped service is never run, and the result
					// returned is the SEQUENTIAL_ERROR result that beforeServiceExecute stored in
					// the context.
					return journalContext.getResult();
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("服务执行，服务名=[")
							.append(config.getName()).append("]").toString());
				}
				
				//真正的服务执行
				int seq = journalContext.getSeq();
				// Nested journaled calls inside the wrapped service each increment the shared step
				// and record under it.
				serviceResult = service.execute(data);
				
				//服务执行后，执行流水处理
				if (log.isDebugEnabled()) {
					log.debug("服务执行后流水处理");
				}
				
				// The calls that an extend service journals in turn moved the step and the service
				// name on: this call's own record is updated, and the step count is kept.
				int last = journalContext.getSeq();
				// For example, if this call recorded at step 1 and two nested calls raised the
				// step to 3, the step is set back to 1 so the update hits this call's record. It
				// is then restored to 3, so the next call gets step 4.
				journalContext.setSeq(seq);
				context.setServiceName(serviceName);
				try {
					afterServiceExecute(serviceResult, 
							serviceJournal);
				}
				catch (Exception e) {
					log.error("服务执行后流水处理异常", e);
					serviceResult = new ServiceResult();
					serviceResult.setStatus(ServiceResultStatus.FAIL_AFTER_REQUEST);
					serviceResult.setException(e);
					// The step is restored before leaveLevel so the final update at level 0 sees
					// the latest step; the finally block sets the same value again.
					journalContext.setSeq(last);
					leaveLevel(journalContext, level, serviceJournal);
					return serviceResult;
				}
				finally {
					// This runs on both the normal and the failing path, so the step counter never
					// stays at this call's own value.
					journalContext.setSeq(last);
				}
			}
			else {
				//真正的服务执行
				if (log.isDebugEnabled()) {
					log.debug("服务执行");
				}
				// Services without their own record still run inside the raised level, so their
				// nested journaled calls share this serial id.
				serviceResult = service.execute(data);
			}
			
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("服务结果状态=[")
						.append(serviceResult.status().getName()).append(":")
						.append(serviceResult.status().getValue())
						.append("]").toString());
			}
			
			try {
				if (log.isDebugEnabled()) {
					log.debug("更新流水中服务层次");
				}
				
				// The level decreases on normal exit to match the increment on entry.
				level--;
				journalContext.setLevel(level);
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("服务层次=[")
							.append(level).append("]").toString());
				}
				
				if (level == 0) {
					// Only the outermost call, back at level 0, writes the final journal update
					// for the whole serial id.
					serviceJournal.updateServiceJournal(1);
				}
			}
			catch (Exception e) {
				log.error("服务执行后流水代理执行异常", e);
				serviceResult = new ServiceResult();
				serviceResult.setStatus(ServiceResultStatus.FAIL_AFTER_REQUEST);
				serviceResult.setException(e);
				// A failure here replaces the wrapped service's result with FAIL_AFTER_REQUEST,
				// even though that service already ran.
				return serviceResult;
			}
			if (log.isDebugEnabled()) {
				log.debug("流水代理执行结束");
			}
			return serviceResult;
		}
	}//execute

	/**
	 * 服务执行前的流水处理过程
	 * <p></p>
	 * 执行的操作包括：
	 * <li>时序判断
	 * <li>流水映射
	 * <li>更新流水上下文（流水、服务步骤号、交易信息）
	 * <li>进行服务流水记录
	 * @param serviceData -- 当前服务输入（流水映射的输入）
	 * @param serviceJournal -- 服务流水表
	 * @return 处理结果
	 * <li>true -- 处理正常
	 * <li>false -- 处理异常（时序错误）
	 */
	private boolean beforeServiceExecute(
			CompositeData serviceData, 
			ServiceJournal serviceJournal) {
		if (log.isDebugEnabled()) {
			log.debug("服务执行前流水处理开始");
		}
		// When the caller sent no business trace number, the platform serial id is used as one and
		// kept in the context for later calls.
		String senderTraceNo = Context.getInstance().getSenderTraceNo();
		if (senderTraceNo == null || "".equals(senderTraceNo)) {
			if (log.isDebugEnabled()) {
				log.debug("自动生成业务跟踪号");
			}
			
			senderTraceNo = Context.getInstance().getSerialId();
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("业务跟踪号=[")
						.append(senderTraceNo).append("]").toString());
			}
			Context.getInstance().setSenderTraceNo(senderTraceNo);
		}
		
		//时序判断
		boolean sequentialError = false;
		if (log.isDebugEnabled()) {
			log.debug("判断时序是否错误");
		}
		
		//判断时序是否错误
		sequentialError = SequentialErrorHelper.isSequentialError();
		
		
		// If there is no config or no journal mapper, this stays an empty CompositeData and is
		// stored as the app data.
		CompositeData mapData = new CompositeData();
		
		if (config != null) {
			if (config.getJournalMapper() != null) {
				if (log.isDebugEnabled()) {
					log.debug("流水映射");
				}
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("流水映射前数据=[")
							.append(serviceData).append("]").toString());
				}
				
				//执行流水映射
				ExpressionDataMapper mapper = new ExpressionDataMapper(config
						.getJournalMapper());
				// The configured mapping expressions copy fields from the service input into
				// mapData; the input itself is only read here.
				mapper.map(serviceData, mapData);
				
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("流水映射后数据=[")
							.append(mapData).append("]").toString());
				}
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug("无流水映射配置，不进行流水映射");
				}
			}
		}
		else {
			if (log.isDebugEnabled()) {
				log.debug("无服务配置，不进行流水映射");
			}
		}
		
		if (log.isDebugEnabled()) {
			log.debug("更新流水上下文");
		}
		
		JournalContext journalContext = (JournalContext)Context.getInstance()
				.getProperty(JournalContext.JOURNAL_CONTEXT);
		journalContext.setApp(mapData);
		
		int seq = journalContext.getSeq();
		// The step rises by one for each journaled call under the same serial id. For example, the
		// first record is step 1 and a nested call is step 2.
		seq++;
		journalContext.setSeq(seq);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer("服务步骤号=[").append(seq)
					.append("]").toString());
		}
		
			journalContext.setStatus(ServiceStatus.PROCESSING_VALUE);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("服务执行状态=[")
						.append(ServiceStatus.PROCESSING.getName()).append(":")
						.append(ServiceStatus.PROCESSING_VALUE)
						.append("]").toString());
			}
		
		//将结果和结束时间设为空
		journalContext.setResult(null);
		// The result and end time are cleared so the new record does not carry values left by an
		// earlier call in the same context.
		journalContext.setEndTime(null);
		
		String startTime = JournalColumns.TIME_FORMAT.format(new Date());
		journalContext.setStartTime(startTime);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer("服务执行开始时间=[")
					.append(startTime).append("]").toString());
		}
		
		//如果时序错误，在此处更新
		if (sequentialError) {
			// On a sequential error, the call is marked COMPLETE with an error result before the
			// record is added, so the record is written in its final state.
			String endTime = JournalColumns.TIME_FORMAT.format(
					new Date());
			journalContext.setStatus(ServiceStatus.COMPLETE_VALUE);
			journalContext.setEndTime(endTime);
			
			ServiceResult serviceResult = new ServiceResult();
			serviceResult.setStatus(ServiceResultStatus.SEQUENTIAL_ERROR);
			serviceResult.setException(new ServiceException("sequential_error"));
			journalContext.setResult(serviceResult);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("增加服务流水记录");
		}
		
		//进行流水记录
		serviceJournal.addServiceJournal(serviceData, null);
				
		if (log.isDebugEnabled()) {
			log.debug("更新服务请求数据");
		}
		
		//在服务请求数据中放入senderTraceNo
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("更新前服务请求数据=[")
						.append(serviceData).append("]").toString());
			}

			// The trace number is written into the request data that the wrapped service receives;
			// when the field is absent, a new 16-length string field is created.
			Field senderTraceNoFld = serviceData.getField("sender_trace_no");
			if (senderTraceNoFld == null) {
				senderTraceNoFld = new Field(new FieldAttr(
						FieldType.FIELD_STRING, 16));
				senderTraceNoFld.setValue(senderTraceNo);
				serviceData.addField("sender_trace_no", senderTraceNoFld);
			}
			else {
				senderTraceNoFld.setValue(senderTraceNo);
			}

			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("更新后服务请求数据=[")
						.append(serviceData).append("]").toString());
			}
		
		if (log.isDebugEnabled()) {
			log.debug("服务执行前流水处理结束");
		}
		
		// Returns true for a normal call and false when a sequential error was recorded.
		return !sequentialError;
	}//beforeServiceExecute
	
	/**
	 * 提前返回时恢复服务层次，回到0层时更新流水
	 */
	private void leaveLevel(JournalContext journalContext, int level,
			ServiceJournal serviceJournal) {
		// This mirrors the normal exit path: it undoes one level and does the final update only
		// when that leaves level 0. A failing update is logged and not rethrown, so the early
		// result stays as it is.
		journalContext.setLevel(level - 1);
		if (level - 1 == 0) {
			try {
				serviceJournal.updateServiceJournal(1);
			}
			catch (Exception e) {
				log.error("服务执行后流水代理执行异常", e);
			}
		}
	}
	

	/**
	 * 服务执行后的流水处理
	 * <p>具体操作包括：</p><li>登记当前服务执行完成时间
	 * <li>更新流水上下文
	 * <li>更新流水记录
	 * 
	 * @param serviceResult -- 服务执行结果
	 * @param serviceJournal -- 服务流水表
	 */
	private void afterServiceExecute(
			ServiceResult serviceResult, 
			ServiceJournal serviceJournal) {
		if (log.isDebugEnabled()) {
			log.debug("服务执行后流水处理开始");
		}
		
		// The end time is taken right after the wrapped service returns, before any context work.
		String endTime = JournalColumns.TIME_FORMAT.format(new Date());
		
		if (log.isDebugEnabled()) {
			log.debug("获得服务响应报文");
		}
		
		//获得响应数据
		CompositeData serviceResponseData = serviceResult.getOutput();
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer("服务响应报文=[").append(serviceResponseData).append("]").toString());
		}
		
		if (log.isDebugEnabled()) {
			log.debug("更新流水上下文");
		}
		
		//处理响应周期
		JournalContext journalContext = (JournalContext)Context.getInstance().getProperty(JournalContext.JOURNAL_CONTEXT);
		// A response cycle is copied into the journal context only when the Context has a
		// "resp_cycle" property.
		if (Context.getInstance().containsProperty("resp_cycle")) {
			journalContext.setRespCycle((String)Context.getInstance().getProperty("resp_cycle"));
		}
		
		// End time, result and status are set only while a journal context is still stored in the
		// Context.
		if (Context.getInstance().containsProperty(JournalContext.JOURNAL_CONTEXT)) {
			journalContext.setEndTime(endTime);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("服务执行结束时间=[").append(endTime).append("]").toString());
			}
		
			journalContext.setResult(serviceResult);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("服务结果状态=[")
						.append(serviceResult.status().getName()).append(":")
						.append(serviceResult.status().getValue())
						.append("]").toString());
			}
			
			journalContext.setStatus(ServiceStatus.PROCESSING_VALUE);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("服务执行状态=[")
						.append(ServiceStatus.PROCESSING.getName()).append(":")
						.append(ServiceStatus.PROCESSING_VALUE).append("]").toString());
			}
		}
		
			//更新流水
			if (log.isDebugEnabled()) {
				log.debug("更新服务流水记录");
			}
			
			// The record is updated with the response output only; null is passed for the request
			// data.
			serviceJournal.updateServiceJournal(null, serviceResponseData);
		
		if (log.isDebugEnabled()) {
			log.debug("服务执行后流水处理结束");
		}
	}//afterServiceExecute
	
	/**
	 * 取得服务配置信息
	 * 
	 * @return 服务配置信息，[@link ServiceConfig}类型
	 */
	public ServiceConfig getConfig() {
		return config;
	}

	/**
	 * 取得被其代理的服务
	 * 
	 * @return 服务，[@link Service}类型
	 */
	public Service getService() {
		return service;
	}

	/**
	 * 设置被代理的服务
	 * 
	 * @param service
	 *            被代理的服务
	 */
	public void setService(Service service) {
		// Replacing the service also reloads the config from it, so the two never come from
		// different services.
		this.service = service;
		this.config = this.service.getConfig();
	}

}
