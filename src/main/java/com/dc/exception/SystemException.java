package com.dc.exception;

/**
 * <p>该异常用于系统错误.系统错误会导致系统的运行状态的不正常使系统的运行低效或者无法运行</p>
 * <p>注意,系统错误产生于系统本身,而非用户或外部变化所产生.相关的系统错误参见以下代码:</p>
 * <li>...or code and have...
 * <li>datasource = getDataSource( "name" );
 * <li>if( datasource == null ) {
 * <li>  throw( new SystemException("datasource.not.found") );
 * <li>}
 * <li>...or code and have...<br></br>
 * <br></br>
 * 至于由于用户操作错误或外界因素产生的应用错误,请参见<code>com.dc.exception.ApplicationRuntimeException</code>
 * @see com.dc.exception.ApplicationRuntimeException
 * @see com.dc.exception.BaseException
 */
public class SystemException extends BaseException {

    public SystemException(String errCode){
        // The code gets a "system." prefix before lookup, so "datasource.not.found" is read and
        // reported as "system.datasource.not.found".
        super("system." + errCode);
    }

    public SystemException(String errCode, Exception e){
        // Same prefix rule; the cause is kept.
        super("system." + errCode, e);
    }
}
