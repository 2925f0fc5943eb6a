/*
 * Sends this node's stored information to the node of an organization through a TCP adapter
 * component. execute passes orgid to packNodeinfo, which builds a fixed-layout string from the
 * local database. It returns "" when there is no record and "1" for a center node. Only other
 * results get a prefix and are sent, and the reply text becomes the result field.
 */
package com.dc.eai.security.securityManage;

import com.dc.datastore.DataStoreMan;
import com.dc.db.DBRecord;
import com.dc.db.DBSql;
import com.dc.eai.adapter.Adapter;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.security.Normalsecurity;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p><strong>类名:</strong> SecuritySendNode </p>  
 * <p><strong>包名:</strong> com.dc.eai.security.securityManage </p>  
 * <p><strong>描述:</strong>  发送节点信息</p>  
 */
public class SecuritySendNode  extends Normalsecurity{

	private static Log log = LogFactory.getLog(SecuritySendNode.class);
	@Override
	public ServiceResult execute(CompositeData data) {
		if (log.isDebugEnabled()) 
			log.debug("扩展服务->分发节点信息<-开始执行！");
	 ServiceResult sr = new ServiceResult();
	 CompositeData cd = new CompositeData();
	 Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING,40));
	 fld.setValue("发送节点信息");
	 String nodeID = (String) data.getField("orgid").getValue();
	 // Sets the JVM-wide system property "key" to the org ID before the lookup.
	 System.setProperty("key",nodeID);
	 cd.addField("keymsg", fld);
	 fld = new Field(new FieldAttr(FieldType.FIELD_STRING,40));
	 String input = packNodeinfo(nodeID);
	 // The status is SUCCESS in every branch, so callers must read the result text to tell the
	 // three outcomes apart.
	 if(input.equalsIgnoreCase(""))
	 {
		 fld.setValue("数据库中没有该节点的相关信息，请查证！");
	 }
	 else if(input.equalsIgnoreCase("1"))
	 {
		 fld.setValue("非法操作:不能对中心节点执行下发操作!");
	 }
	 else
	 {
		 // A fixed prefix goes in front of the packed record, and bytes are converted with the
		 // platform default charset in both directions.
		 input = "Security02Security02"+input;
		 Adapter adapter = (Adapter) ComponentManagerGetter.getManager().getComponent(
		 "security-tcp-adapter");
		 byte[] result = (byte[])adapter.doComm(input.getBytes());
		 fld.setValue(new String(result));
	 }
	 cd.addField("result", fld);
	 sr.setOutput(cd);
	 sr.setStatus(ServiceResultStatus.SUCCESS);
		return sr;
	}
	/**
	 * 
	 * <p><strong>方法名:</strong> packNodeinfo</p>
	 * <p><strong>描述:</strong> 打包本节点相关信息，发送给orgID对应的节点</p>
	 * <p><strong>參數:</strong></p>
	 * <p><strong>@param orgID
	 * @return</strong> </p>
	 */
	private String packNodeinfo(String orgID) {
		 try
		{
		DBRecord dbr =  new DBRecord();
		dbr.setString("OrgID", orgID);
		dbr.setString("status", "0");
		DBRecord rec = DBSql.getInstance("local").query("getNodeinfo", dbr);
		if(rec == null)//没有该节点信息，返回空
			return "";
		// Only the first 9 characters of NodeId are kept; a shorter value makes substring throw.
		String nodeId = rec.getString("NodeId").substring(0,9);
		String nodeAttr = rec.getString("NodeAttr");
		String nodeIP = rec.getString("nodeIP");
		String remark = rec.getString("Remark");
		if(nodeAttr.equalsIgnoreCase("1"))//中心节点
			return "1";
		else
		{
			// Remark is padded on the right with spaces to 256 characters; for example, a
			// 3-character remark gets 253 spaces. Longer remarks are left as they are, which
			// shifts the trailing nodeIP.
			int lengthOfRemark = remark.length();
			for(int i = lengthOfRemark;i< 256;i++)
				remark += " ";
			
			// nodeIP appears twice, once after orgID and again at the end.
			String result = nodeId+orgID+nodeIP+nodeAttr+remark+nodeIP;
			return result;
		}
		}finally
		{
			// Closes the local data store on every path, including the early returns.
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}

}
