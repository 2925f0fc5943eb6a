package com.dc.datastore;

/**
 * 本接口获取数据库连接及操作数据库的方法。
 */
public interface PersistenceManager {
    /**
     * 将对象进行持久化处理。
     * @param object Object
     */
    public void makePersistent(Object object);

    /**
     * 根据对象的遗传ID获得相应的对象值。
     * @param genericID Object
     * @return Object
     */
    public Object getObjectById(Object genericID);

    /**
     * 强制进行数据库更新和提交。
     */
    public void flush();

    /**
     * 判断与数据库的连接是否关闭。
     * @return boolean
     */
    public boolean isClosed();

    /**
     * 关闭与数据库的连接。
     */
    public void close();
}
