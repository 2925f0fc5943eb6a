/*
 * Generates a new master key, encrypts it under a fixed string, retires any existing master key
 * record in the local database, and stores the new key for node 000000000 with key type 0. execute
 * runs the private helpers in order: existence check, retirement, then save. Each helper closes
 * the local data store in its finally block. The encrypted key is returned to the caller with the
 * request's tran_id and a message.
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
import com.dc.eai.security.keystore.DESKey;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityAutoMK extends Normalsecurity{
	private final static Log log = LogFactory.getLog(SecurityAutoMK.class);
	/**
	 * Set only when an existing key was retired, and kept between calls on the same instance. Its
	 * only use is deciding whether the success debug line is logged.
	 */
	private boolean executeResult = false;

	public ServiceResult execute(CompositeData data) {
		if (log.isDebugEnabled())
			log.debug("扩展服务->自动生成密钥<-开始执行！");

		ServiceResult sr = new ServiceResult();
		CompositeData cd;
		DESKey desKey = new DESKey();
		String autoMK = "";
		try {
			autoMK = desKey.creatDES();
			autoMK = DESKey.desEncrypt(autoMK, "REPLACE_WITH_KEY");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// isExistMK() returns true when no master key is stored
		if (!this.isExistMK()) {
			// Runs before saveMK, which writes the new key with KeySign 0, the same sign value
			// that alterMKInfo receives as Keysign_old.
			executeResult = this.deleteMK();
		}
		saveMK(autoMK);
		cd = new CompositeData();
		Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
		fld.setValue(autoMK);
		cd.addField("key", fld);
		// tran_id is copied unchanged from the request.
		cd.addField("tran_id", data.getField("tran_id"));
		fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
		fld.setValue("成功生成主密钥");
		cd.addField("keymsg", fld);
		sr.setOutput(cd);
		if (log.isDebugEnabled()&&executeResult)
			log.debug("扩展服务->自动生成密钥<-密钥存储成功！");
		sr.setStatus(ServiceResultStatus.SUCCESS);
		return sr;
	}
	private boolean isExistMK(){
		try {
			String nodeID = "000000000";
			DBRecord dbr = new DBRecord();
			dbr.setString("nodeid", nodeID);
			dbr.setString("Keytype", "0");
			DBRecord result = null;		
			result = DBSql.getInstance("local").query(
					"existMasterKey", dbr);
			return result == null?true:false;
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}
	
	private boolean deleteMK() {
		try {
			Date currentDate = Calendar.getInstance().getTime();
			String formatDate = doFormatDate(currentDate, true);
			DBRecord dbr = new DBRecord();
			dbr.setString("Keysign", "1");
			
			DBSql dbsql = DBSql.getInstance("local");
			int result1 =dbsql.execute("deleteOldMK", dbr);
			
			dbr = new DBRecord();
			dbr.setString("Keysign", "1");
			dbr.setString("Keysign_old", "0");		
			dbr.setString("ModifyDate", formatDate);
			int result2 =dbsql.execute("alterMKInfo", dbr);
			// deleteOldMK runs with Keysign 1, then alterMKInfo runs with Keysign 1, Keysign_old 0
			// and the modification time. The result is true only when both statements report more
			// than zero rows; saving goes ahead either way.
			return (result1 > 0 && result2 > 0); 			
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}
	private void saveMK(String autoMK){
		try {
			DBRecord rec = new DBRecord();
			Date currentDate = Calendar.getInstance().getTime();
		    String formatDate =doFormatDate(currentDate, true);	
		    rec.setString("NodeID", "000000000");
		    rec.setString("KeyType", "0");
		    rec.setString("KeySign", "0");
		    rec.setString("Key", autoMK);
		    rec.setString("CreateDate", formatDate);
			DBSql dbsql = DBSql.getInstance("local");
			dbsql.execute("saveKey", rec);
			// Tells the key store factory that keys changed, and runs only after the saveKey
			// statement has executed.
			KeyStoreFactory.setKeyUpdated(true);
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	
	}

	private String doFormatDate(Date dateIn, boolean bShowTimePartIn) {
		// The pattern always includes the time, so the result is 19 characters whatever
		// bShowTimePartIn is.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateIn);
	}

}
