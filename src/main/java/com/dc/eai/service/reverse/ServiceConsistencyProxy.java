/*
 * Wraps a service so that each execution is followed by a consistency check and, when the returned
 * data and the result disagree, a reversal of the platform serial. execute runs the wrapped
 * service and asks ConsistencyEvaluator about the result. It then picks an ErrorAction from the
 * service type and the journal context, and hands the serial id to a Reverse looked up by the
 * configured ReverseType. Calls made while the context marks a reversal in progress skip the
 * check. The caller always gets the wrapped service's own result, and failures in the check or the
 * reversal are only logged.
 */
package com.dc.eai.service.reverse;

import com.dc.eai.component.LifeCycle;
import com.dc.eai.config.CompositeServiceConfig;
import com.dc.eai.config.ErrorAction;
import com.dc.eai.config.SequenceStep;
import com.dc.eai.config.ServiceConfig;
import com.dc.eai.config.ServiceStep;
import com.dc.eai.config.ServiceType;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Context;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.journal.JournalContext;
import com.dc.eai.service.reverse.exception.NoExistedReverseServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用途 : 返回data与返回的ServiceResult的验证，用于冲正逻辑
 */
public class ServiceConsistencyProxy implements Service, LifeCycle {
	//要代理的服务
	private Service service;
	
	//服务配置
	private ServiceConfig config;
		
	//冲正处理方式，默认异步
	private ReverseType reverseType = ReverseType.ASY_REVERSE;
	
	private static Log log =
		LogFactory.getLog(ServiceConsistencyProxy.class);

	/**
	 * 类ServiceConsistencyProxy的构造函数
	 * @param service, 要代理的服务
	 */
	public ServiceConsistencyProxy(Service service) {
		this.service = service;
		// Caches the wrapped service's config; execute reloads it if it is still null, and
		// setService refreshes it.
		config = service.getConfig();
	}

    /* (non-Javadoc)
     * @see com.dc.eai.component.LifeCycle#start()
     */
    public void start() {
    	// Lifecycle calls are forwarded only when the wrapped service implements LifeCycle;
    	// otherwise they do nothing.
    	if(service instanceof LifeCycle)
    		((LifeCycle) service).start();
    }

    /* (non-Javadoc)
     * @see com.dc.eai.component.LifeCycle#stop()
     */
    public void stop() {
    	if(service instanceof LifeCycle)
    		((LifeCycle) service).stop();
    }


    /* (non-Javadoc)
     * @see com.dc.eai.service.Service#execute(com.dc.eai.data.CompositeData)
     */
    public ServiceResult execute(CompositeData data) {
    	if(log.isDebugEnabled())
    		log.debug("一致性代理执行开始");
    	
    	ServiceResult result = null;
    	if(config == null)
    		config = service.getConfig();
    	
    	if(log.isDebugEnabled())
    		log.debug("服务执行，服务名=[" + config.getName() + "]");
		result = service.execute(data);
               
		if(log.isDebugEnabled())
			log.debug("服务结果状态=[" + result.status().getName() + ":" + result.status().getValue() + "]");
		
		//冲正服务不需执行对比
		if( ((Context.getInstance().getProperty("isReverse")) == null
				|| ((Boolean) Context.getInstance().getProperty("isReverse")).booleanValue() == false)) {
			// Reached only when the context has no isReverse property or it is false. Every
			// exception inside, including the one raised for a missing Reverse, is caught below,
			// so the service result still returns.
			try {
				
			if(!ConsistencyEvaluator.eval(service, result)) {
				ErrorAction errorAction = null;
				if(log.isDebugEnabled())
					log.debug("服务执行结果数据不一致");
				
				ServiceType serviceType = config.getType();
				if(log.isDebugEnabled())
					log.debug("服务类型=[" + serviceType + "]");
				// Atomic services go on to reversal only at journal level zero; a level above zero
				// returns the result without reversing.
				if(serviceType.equals(ServiceType.ATOM_SERVICE)) {
					JournalContext jc = (JournalContext) Context.getInstance().getProperty(JournalContext.JOURNAL_CONTEXT);
					if(jc.getLevel() > 0) {
						if(log.isDebugEnabled())
							log.debug("组合服务中的原子服务无需冲正，服务名=[" + config.getName() + "]");				
						return result;
					} else {
						if(log.isDebugEnabled())
							log.debug("需要冲正，服务名=[" + config.getName() + "]");	
					}
				} else if(serviceType.equals(ServiceType.COMPOSITE_SERVICE)) {
					try {
						// The failure action comes from the sequence step one before the journal
						// sequence number, so seq 3 reads step 2. A failed cast, a missing journal
						// context or a missing step lands in the catch and skips reversal.
						SequenceStep sst = (SequenceStep) ((CompositeServiceConfig) config).getStep();
						JournalContext jc1 = (JournalContext) Context.getInstance().getProperty(JournalContext.JOURNAL_CONTEXT);
						// 取流水上下文中序号的前一步骤
						ServiceStep ss = (ServiceStep) sst.getStep(jc1.getSeq() - 1);
						errorAction = ss.getFailureAction();
						if(log.isDebugEnabled())
							log.debug("组合服务的ErrorAction=[" + errorAction.getName() + "]");					
					} catch (Exception e) {
						if(log.isErrorEnabled())
							log.error("组合服务结果数据不一致，但未能获取ErrorAction，无法执行冲正,服务名=[" + config.getName() + "]", e);						
						return result;
					}
					// Only REVERSE and REVERSE_FROM_LAST go on to reversal; any other action
					// returns the result as is.
					if(errorAction.equals(ErrorAction.REVERSE) || errorAction.equals(ErrorAction.REVERSE_FROM_LAST)) {
						if(log.isDebugEnabled())
							log.debug("需要冲正，服务名=[" + config.getName() + "]");	
					} else {
						if(log.isDebugEnabled())
							log.debug("无需冲正，服务名=[" + config.getName() + "]");				
						return result;
					}
				} else if(serviceType.equals(ServiceType.EXTEND_SERVICE)) {
					// the journaled calls of an extend service (its own record first) are reversed
					// from the last back to the first, as a composite's with failure-action reverse
					errorAction = ErrorAction.REVERSE;
				} else {
					if(log.isDebugEnabled())
						log.debug("无需冲正，服务名=[" + config.getName() + "]");				
					return result;				
				}
				
				String serialId;
				// Without a serial id there is nothing to reverse, so a failure here returns the
				// result.
				try {
					serialId = Context.getInstance().getSerialId();
					if(log.isDebugEnabled())
						log.debug("需要冲正的平台跟踪号=[" + serialId + "]");
				} catch (Exception e) {
					if(log.isErrorEnabled())
						log.error("获取平台跟踪号失败, 无法执行冲正", e);
					return result;
				}
				
				if(log.isDebugEnabled())
					log.debug("获取冲正服务");
				// The Reverse is resolved by the name of reverseType on each inconsistent call, so
				// setReverseType takes effect from the next call.
				Reverse reverse = ReverseFactory.getInstance().getReverse(reverseType.getName());
				if(reverse == null) {
					NoExistedReverseServiceException enres = new NoExistedReverseServiceException(
							"null_reverse_service");
					enres.addScene("reverse_type", reverseType.getName());
					throw enres;
				} else {
					if(log.isDebugEnabled())
						log.debug("冲正类型=[" + reverseType.getName() + "]");
				}
				if(log.isDebugEnabled())
					log.debug("执行冲正服务");
				// The ReverseResult is not inspected; the caller receives the wrapped service's
				// result either way.
				reverse.reverse(serialId, errorAction);
			} else {
				if(log.isDebugEnabled())
					log.debug("服务执行结果数据一致");
			}
			} catch (Exception e) {
				if(log.isErrorEnabled())
					log.error("一致性代理执行异常", e);				
				return result;
			}
		}
		if(log.isDebugEnabled())
			log.debug("一致性代理执行结束");
		
		return result;
    }

    /* (non-Javadoc)
     * @see com.dc.eai.service.Service#getConfig()
     */
    public ServiceConfig getConfig() {
        return config;
    }

	/**
	 * Replacing the service also replaces the cached config, so getConfig and execute follow the
	 * new service.
	 */
	public void setService(Service service) {
		this.service = service;
		this.config = service.getConfig();
	}

	public Service getService() {
		return service;
	}

	public void setReverseType(ReverseType reverseType) {
		this.reverseType = reverseType;
	}

	public ReverseType getReverseType() {
		return reverseType;
	}
}
