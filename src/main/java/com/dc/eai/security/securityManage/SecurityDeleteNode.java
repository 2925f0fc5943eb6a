/*
 * Marks a local node's configuration as invalid on request. execute reads the orgid field and
 * calls isExist, which looks for a row with status 0 for that id. Only when such a row is found
 * does deleteNode rewrite it with status 1 and a modification timestamp. Each database helper
 * closes the local data store in its finally block. The service reports SUCCESS either way; only
 * the keymsg text tells the caller whether a row was changed, and the input orgid field is echoed
 * back.
 */
package com.dc.eai.security.securityManage;

import com.dc.datastore.DataStoreMan;
import com.dc.db.DBRecord;
import com.dc.db.DBSql;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.security.KeyStoreFactory;
import com.dc.eai.security.Normalsecurity;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: EAI</p>
 * <p>Description: 内建扩展服务删除本地节点配置信息。</p>
 */
public class SecurityDeleteNode extends Normalsecurity {
	private static Log log = LogFactory.getLog(SecurityDeleteNode.class);
	
	/**
	 * 
	 * <p>Title: execute</p>
	 * <p>Description: 删除节点配置，状态为无效</p>
	 * @param data 节点号
	 * @return ServiceResult 状态，返回值
	 */
	public ServiceResult execute(CompositeData data) {
		ServiceResult sr;
		sr = new ServiceResult();
		CompositeData cd = new CompositeData();
		Field fld;
		//节点号
		String orgID = data.getField("orgid").strValue();
		
		
		//1. 先判断该节点号是否存在
		boolean isExist = isExist(orgID);
		
		//此节点号有效，则删除
		if (isExist) {
			//2. 删除节点，执行操作相当于更新
			deleteNode(orgID);
			fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 10));
			fld.setValue("删除节点完成");
		} else {
			fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
			fld.setValue("数据库中无此机构的节点信息!");
		}
		cd.addField("keymsg", fld);
		//3. 返回结果
		cd.addField("orgid", data.getField("orgid"));
		sr.setOutput(cd);
		sr.setStatus(ServiceResultStatus.SUCCESS);
		return sr;
	}
	/**
	 * <p>Title: isExist</p>
	 * <p>Description:判断该节点号是否存在，若存在，则返回true </p>
	 * @param orgID
	 * @return boolean
	 */
	private boolean isExist(String orgID) {
		try {
			Object rec;
			DBRecord dbr = new DBRecord();
			dbr.setString("OrgID", orgID);
			dbr.setString("status", "0");
			// The getNodeinfo statement is given OrgID and status 0. Any returned row counts as an
			// active node, and a null result means there is none.
			rec = (DBRecord) DBSql.getInstance("local").query("getNodeinfo", dbr);
			
			if (rec == null) {
				return false;
			} else {
				return true;
			}
		} finally {
			// close(true) runs whether the query returns or throws, so the local store is released
			// before execute goes on to deleteNode, which obtains it again through DBSql and
			// closes it once more.
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}
	/**
	 * <p>Title: deleteNode</p>
	 * <p>Description: 删除节点，将该节点的状态改为无效</p>
	 * @param orgID
	 */
	private void deleteNode(String orgID) {
		try {
			Date currentDate = Calendar.getInstance().getTime();
			String formatDate = doFormatDate(currentDate, true);
			DBRecord dbr = new DBRecord();
			//deleteNodeSQL
			dbr.setString("OrgID", orgID);
			dbr.setString("status", "1");
			dbr.setString("ModifyDate", formatDate);
			DBSql dbsql = DBSql.getInstance("local");
			dbsql.execute("deleteNodeInfo", dbr);
			// The node-updated flag on KeyStoreFactory is raised only after deleteNodeInfo
			// completes without throwing; if the statement fails, the flag stays untouched and the
			// finally still closes the store.
			KeyStoreFactory.setNodeUpdated(true);
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}

	/**
	 * 把输入的日期转换成“yyyy-MM-dd HH:mm:ss”格式的字符串
	 * @param dtIn
	 * @param bShowTimePartIn 未使用，始终显示时间部分
	 * @return String
	 */
	public String doFormatDate(Date dtIn, boolean bShowTimePartIn) {
		SimpleDateFormat dfTmp = null;
		String sDateOut = "";
		dfTmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sDateOut = dfTmp.format(dtIn);
		return sDateOut;
	}
}
