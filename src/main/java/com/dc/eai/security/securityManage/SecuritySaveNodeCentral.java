/*
 * Registers a new node at the central node and gives it a generated ID. execute reads the stored
 * maxNodeID counter, adds one and left-pads it to four digits, then refuses the request if a
 * central node already exists (only checked for nodeattr "1"), if the organisation already has an
 * active node, or if the IP is already in use, each check matching rows with status "0". Only when
 * all checks pass does saveNodeINfo build the ID from orgid, counter and nodeattr, drop the
 * organisation's status "1" rows and insert the new row, after which alterMaxNodeID stores the new
 * counter. Every helper releases the "local" data store in its finally block.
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

public class SecuritySaveNodeCentral extends Normalsecurity {

	private static Log log = LogFactory.getLog(SecuritySaveNode.class);

	/**
	 * Creates a new SecuritySaveNodeCentral object.
	 */
	public SecuritySaveNodeCentral() {
	}

	/**
	 * Refused requests also return SUCCESS; callers tell them apart by the blank nodeid and the
	 * keymsg text.
	 */
	public ServiceResult execute(CompositeData data) {
		if (log.isDebugEnabled()) {
			log.debug("扩展服务->中心节点保存节点信息<-开始执行");
		}
		ServiceResult sr = new ServiceResult();
		CompositeData cd = new CompositeData();
		Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 9));

		String orgID = (String) data.getField("orgid").getValue();
		String nodeip = data.getField("nodeip").strValue();
		String nodeid = "";
		
	     /*从数据库中得到最大的NodeID*/
		String maxNodeID = getMaxNodeID();
		// Example: stored counter "41" parses to 41, plus one gives "42", and the loop pads it to
		// "0042"; "9999" becomes "10000" with no padding, since the loop only fills up to four
		// characters. A non-numeric counter makes parseInt throw NumberFormatException.
		String newNodeID = String.valueOf((Integer.parseInt(maxNodeID) + 1));
		for (int i = newNodeID.length(); i < 4; i++) {
			newNodeID = ("0" + newNodeID);
		}
		
		/*
		 * 判断该中心节点是否已经存在
		 */
		String nodeattr = data.getField("nodeattr").strValue();
		// This check returns at once, before the organisation and IP checks, so a duplicate
		// central node gets only this message.
		if (nodeattr.equalsIgnoreCase("1") && isCentralExist()) {
			Field fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
			fld2.setValue("中心节点已经存在！");
			cd.addField("keymsg", fld2);
			
			fld.setValue("         "); // 空9个字符
			cd.addField("nodeid", fld);

			sr.setOutput(cd);
			
			sr.setStatus(ServiceResultStatus.SUCCESS);
			return sr;
		}
		
		/* 判断该机构的节点信息是否已经存在 */
		if (isExist(orgID)) {
			// 该机构的的节点信息已经存在的处理
			Field fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
			fld2.setValue("该机构的节点信息已经存在");
			cd.addField("keymsg", fld2);

			fld.setValue("         "); // 空9个字符
			cd.addField("nodeid", fld);
		} else if (isIPExist(nodeip)) { //IP地址已经存在
			Field fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
			fld2.setValue("该IP已经存在");
			cd.addField("keymsg", fld2);

			fld.setValue("         "); // 空9个字符
			cd.addField("nodeid", fld);
		} else {

			/**to database节点信息存放到数据库中*/
			nodeid = saveNodeINfo(data, newNodeID);
			fld.setValue(nodeid);
			cd.addField("nodeid", fld);

			Field fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
			// The generated ID itself travels in the nodeid field; this message only labels it.
			fld2.setValue("生成节点编号为:");
			cd.addField("keymsg", fld2);
			
			// Runs after the insert, so if saveNodeINfo throws the counter keeps its old value and
			// the same number is offered next time.
			alterMaxNodeID(newNodeID);//更新数据库中的MaxNodeID
		}

		sr.setOutput(cd);
		if (log.isDebugEnabled()) {
			log.debug("扩展服务->数据包发送<-开始执行");
		}

		sr.setStatus(ServiceResultStatus.SUCCESS);
		return sr;
	}

	/**
	 * True when a status "0" node row exists for the organisation, false when the query returns
	 * null.
	 */
	private boolean isExist(String orgID) {
		try {
			// create dbrecord object
			DBRecord dbr = new DBRecord();
			dbr.setString("OrgID", orgID);
			dbr.setString("status", "0");
			DBSql dbsql = DBSql.getInstance("local");
			DBRecord rec = dbsql.query("getNodeinfo", dbr);
			return rec == null ? false : true;
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);// 释放
																			// 链接回链接池
		}
	}
	
	/**
	 * True when any status "0" row with nodeattr "1" exists, i.e. a central node is already
	 * registered.
	 */
	private boolean isCentralExist() {
		try {
			// create dbrecord object
			DBRecord dbr = new DBRecord();
			dbr.setString("nodeattr", "1");
			dbr.setString("status", "0");
			DBSql dbsql = DBSql.getInstance("local");
			DBRecord rec = dbsql.query("getCentralNodeinfo", dbr);
			return rec == null ? false : true;
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);// 释放
																			// 链接回链接池
		}
	}
	
	/**
	 * The maxNodeID parameter row has to exist, since the query result is read directly; its
	 * ParaValue is the last counter handed out.
	 */
	private String getMaxNodeID() {
		try {
			//create dbrecord object
			DBRecord  dbr=new DBRecord();
			dbr.setString("ParaType","maxNodeID");
			DBSql dbsql=DBSql.getInstance("local");
			DBRecord rec=dbsql.query("getMaxNodeID",dbr);
			String maxNodeID=rec.getString("ParaValue");
			return maxNodeID;
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);// 释放
																			// 链接回链接池
		}
	}

	/**
	 * Receives the padded counter from execute, which has already ruled out an existing status "0"
	 * row for this organisation.
	 */
	private String saveNodeINfo(CompositeData data, String maxNodeID) {
		DBSql dbsql = DBSql.getInstance("local");
		try {
			Date currentDate = Calendar.getInstance().getTime();
			String formatDate = doFormatDate(currentDate, true);
			/* 获得报文体的各种值 */
			String jgbh = data.getField("orgid").strValue();
			String nodeip = data.getField("nodeip").strValue();

			String nodeattr = data.getField("nodeattr").strValue();
			String nodemark = data.getField("nodemark").strValue();

			DBRecord dbr = new DBRecord();
			dbr.setString("orgid", jgbh);
			dbr.setString("status", "1");
			// Removes the organisation's status "1" rows before the insert, so the new status "0"
			// row is the only row left for that organisation.
			dbsql.execute("deleteOldNode", dbr);

			// Example: orgid "1234", counter "0042" and nodeattr "1" give "123400421".
			String nodeID = jgbh + maxNodeID + nodeattr;

			dbr = new DBRecord();
			dbr.setString("NodeID", nodeID);
			dbr.setString("OrgID", jgbh);
			dbr.setString("NodeIP", nodeip);

			dbr.setString("NodeAttr", nodeattr);
			dbr.setString("Remark", nodemark);
			// 插入状态
			dbr.setString("status", "0");
			dbr.setString("CreateDate", formatDate);
			dbsql.execute("saveNodeInfo", dbr);
			
			// Only a central node (nodeattr "1") records its own ID as the localNodeId parameter.
			if(nodeattr.equalsIgnoreCase("1")){
				//保存本地节点
				dbr=new DBRecord();
				dbr.setString("ParaType","localNodeId");
				dbr.setString("ParaValue",nodeID);
				dbsql.execute("saveLocalNodeInfo",dbr);
		  }
			//设置标志量（用于缓冲更新）
			KeyStoreFactory.setNodeUpdated(true);

			return nodeID;
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);// 释放
																			// 链接回链接池
		}
	}

	/**
	 * True when a status "0" node row already uses this IP.
	 */
	private boolean isIPExist(String ip) {
		try {
			// create dbrecord object
			DBRecord dbr = new DBRecord();
			dbr.setString("nodeip", ip);
			dbr.setString("status", "0");
			DBSql dbsql = DBSql.getInstance("local");
			DBRecord rec = dbsql.query("getNodeinfobyIP", dbr);
			return rec == null ? false : true;
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);// 释放
																			// 链接回链接池
		}
	}
	
	/**
	 * Overwrites the stored counter with the padded string, e.g. "0042", which getMaxNodeID hands
	 * back for parsing on the next registration.
	 */
	private void alterMaxNodeID(String maxNodeID) {
		try {
			DBRecord dbr = new DBRecord();
			dbr.setString("ParaType", "maxNodeID");
			dbr.setString("ParaValue", maxNodeID);
			DBSql dbsql = DBSql.getInstance("local");
			dbsql.execute("alterMaxNodeID", dbr);
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}

	/**
	 * A new SimpleDateFormat on each call keeps the formatter, which is not thread-safe, out of
	 * shared state.
	 */
	private String doFormatDate(Date dtIn, boolean bShowTimePartIn) {
		SimpleDateFormat dfTxt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dfTxt.format(dtIn);
	}

}
