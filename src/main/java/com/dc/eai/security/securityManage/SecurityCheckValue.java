/*
 * Computes a four-character check value for a node's key by decrypting along a chain. The master
 * key is decrypted under a fixed string, the node's base key under the master key, and for key
 * types other than 1 a working key under the base key. The node is found from the requested org
 * ID, and nodes whose attribute is 1 are refused. Each lookup helper closes the local data store
 * in its finally block, and execute closes it again at the end.
 */
package com.dc.eai.security.securityManage;

import com.dc.datastore.DataStoreMan;
import com.dc.db.DBRecord;
import com.dc.db.DBSql;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.security.Normalsecurity;
import com.dc.eai.security.keystore.DESKey;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityCheckValue extends Normalsecurity{
	private final static Log log = LogFactory.getLog(SecurityCheckValue.class);



	public ServiceResult execute(CompositeData data) {	
		try {
			CompositeData cd = new CompositeData();
			ServiceResult sr = new ServiceResult();
			Field fld2;
			
			// keytype picks the key to check: 1 means the base key, and any other value means the
			// working key stored under that type.
			String keyType =(String)data.getField("keytype").getValue();
			String orgID = (String)data.getField("orgid").getValue();
			String mK ="";
			String bK ="";
			String key="";
			String tmpMk = "";
			tmpMk = this.getMK();
			try {
				mK = DESKey.desDecrypt(tmpMk, "REPLACE_WITH_KEY");
			} catch (Exception ex3) {
				fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
				fld2.setValue("加解密失败："+ex3.getMessage());
				cd.addField("keymsg", fld2);
				sr.setOutput(cd);
				// No status field is ever added to cd, so each error check like this one returns
				// ERROR with the reason in keymsg.
				if (cd.getField("status") == null) {
					sr.setStatus(ServiceResultStatus.ERROR);
					return sr;
				}
			}
			DBRecord result = null;
			result = this.getNodeID(orgID);
			if(result==null){
				fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
				fld2.setValue("无法得到该机构的节点信息");
				cd.addField("keymsg", fld2);
				sr.setOutput(cd);
				if (cd.getField("status") == null) {
					sr.setStatus(ServiceResultStatus.ERROR);
					return sr;
				}
			}
			String nodeID = result.getString("nodeid");
			String nodeAttr = result.getString("nodeAttr");
			// Attribute 1 is compared ignoring case, and such nodes are refused with a message in
			// keymsg.
			if(nodeAttr.equalsIgnoreCase("1")){
				fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
				fld2.setValue("请输入分行机构号查询checkValue");
				cd.addField("keymsg", fld2);
				sr.setOutput(cd);
				if (cd.getField("status") == null) {
					sr.setStatus(ServiceResultStatus.ERROR);
					return sr;
				}else{
					return sr;
				}
					
			}
			String tmpbK = "";
			tmpbK = this.getBK(nodeID);
			try {
				bK = DESKey.desDecrypt(tmpbK, mK);
			} catch (Exception ex4) {
				fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
				fld2.setValue("加解密失败："+ex4.getMessage());
				cd.addField("keymsg", fld2);
				sr.setOutput(cd);
				if (cd.getField("status") == null) {
					sr.setStatus(ServiceResultStatus.ERROR);
					return sr;
				}
			}
			
			if(keyType.equalsIgnoreCase("1")){
				key = bK;
			}else{
				DBRecord dbr = new DBRecord();
				dbr.setString("keysign", "0");
				dbr.setString("nodeid", nodeID);
				dbr.setString("Keytype", keyType);
				// The working key is looked up by node, key type and key sign 0. When no row
				// matches, null is passed to decryption as the cipher text.
				result = DBSql.getInstance("local").query(
						"getKey", dbr);
				String tmpKey = result == null ? null : result.getString("key");
				try {
					key = DESKey.desDecrypt(tmpKey, bK);
				} catch (Exception ex5) {
					fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
					fld2.setValue("加解密失败："+ex5.getMessage());
					cd.addField("keymsg", fld2);
					sr.setOutput(cd);
					if (cd.getField("status") == null) {
						sr.setStatus(ServiceResultStatus.ERROR);
						return sr;
					}
				}				
			}
			String key2key = "";
			String checkvalue = "";
			// Builds a run of '0' characters as long as the key, e.g. 16 zeros for a 16-character
			// key; it is passed to desEncryptData together with the key.
			for(int i = 0;i<key.length();i++){
				key2key = key2key +"0";
			}			
			try {
				if (log.isDebugEnabled())
					log.debug("全零加密密钥开始");
				checkvalue = DESKey.desEncryptData(key,key2key);
			} catch (Exception ex) {
				if (log.isDebugEnabled())
					log.debug("全零加密密钥失败");
				fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
				fld2.setValue("加解密失败："+ex.getMessage());
				cd.addField("keymsg", fld2);
				sr.setOutput(cd);
				if (cd.getField("status") == null) {
					sr.setStatus(ServiceResultStatus.ERROR);
					return sr;
				}
			}
			
			// Keeps the last four characters, e.g. positions 12 to 15 of a 16-character result. A
			// result shorter than four characters makes substring throw.
			checkvalue = checkvalue.substring(checkvalue.length()-4);
			Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
			fld.setValue(checkvalue);
			cd.addField("checkvalue", fld);
			fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
			fld2.setValue("查询节点的编号为：");
			cd.addField("keymsg", fld2);
			fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
			fld2.setValue("密钥的CheckValue为：");
			cd.addField("cvmsg", fld2);
			
			fld2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
			fld2.setValue(nodeID);
			// nodeid carries the resolved node, next to the label texts in keymsg and cvmsg.
			cd.addField("nodeid", fld2);
			sr.setOutput(cd);
			sr.setStatus(ServiceResultStatus.SUCCESS);
			return sr;			
		  } finally {
				DataStoreMan.getInstance().getDataStore("local").close(true);
			}
	}

	/**
	 * Reads the stored master key cipher text with key type 0 and key sign 0 through getKeylocal.
	 * It returns null when no row matches.
	 */
	private String getMK(){
			try {
				DBRecord dbr = new DBRecord();
				dbr.setString("Keytype", "0");
				dbr.setString("Keysign", "0");
				DBRecord result = null;		
				result = DBSql.getInstance("local").query(
						"getKeylocal", dbr);
				String tmpMk = result == null ? null : result.getString("key");
				return tmpMk;
			} finally {
				DataStoreMan.getInstance().getDataStore("local").close(true);
			}  	
	
	}
	/**
	 * Base keys are stored with key type 1 for the given node, using key sign 0 as the master key
	 * does.
	 */
	private String getBK(String nodeID){
			try {
			DBRecord dbr2 = new DBRecord();
			dbr2.setString("Keytype", "1");
			dbr2.setString("Keysign", "0");
			dbr2.setString("NodeID", nodeID);
			System.out.println(dbr2.toString());
			DBRecord result2 = DBSql.getInstance("local").query(
					"getKey", dbr2);
			// no base key yet: null, which the decryption reports
			return result2 == null ? null : result2.getString("key");
		  } finally {
				DataStoreMan.getInstance().getDataStore("local").close(true);
			}  	
	
	}
	/**
	 * Finds the node record for an org ID, limited to status 0. The caller reads nodeid and
	 * nodeAttr from it, and gets null when nothing matches.
	 */
	private DBRecord getNodeID(String orgID){
			try {
			DBRecord dbr = new DBRecord();
			dbr.setString("orgid", orgID);
			dbr.setString("status", "0");
			DBRecord result = DBSql.getInstance("local").query(
					"getNodeinfo", dbr);
			return result;
		  } finally {
				DataStoreMan.getInstance().getDataStore("local").close(true);
			}
	}

}
