/*
 * Stores a manually entered master key. execute joins the firstkey and lastkey inputs, encrypts
 * the result with DESKey under a fixed key string, and returns ERROR with an errormsg if that
 * fails. Otherwise it checks for a current master key record for node 000000000 and invalidates it
 * when one exists. It then inserts the new encrypted key with KeySign 0 and raises
 * KeyStoreFactory's key-updated flag. Each database helper closes the local data store in a
 * finally block, and the reply carries the joined input as key plus a keymsg.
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

/**
* <p>Title: EAI</p>
* <p>Description:手动安全管理，手动生成设置主密钥 </p>
*/
public class SecurityHandMK extends Normalsecurity {
// 日志实例

 private static Log log = LogFactory.getLog(SecurityHandMK.class);
 /**
  * <p>
  * Title: execute
  * </p>
  * <p>
  * Description: 其中密钥只是用传入的两部分相连而成，没有用随机方法产生
  * </p>
  * @param data
  * @return ServiceResult
  */
 public ServiceResult execute(CompositeData data) {
	 String key1 = data.getField("firstkey").strValue();
	 String key2 = data.getField("lastkey").strValue();
	 //预设计变量为原主密钥
	 String autoMK = key1 + key2;
	 String workMK = "WORK_KEY_PLACEHOLDER";
	 try {
		 // saveMK stores this encrypted form. The response built below still returns key1 + key2
		 // exactly as entered.
		 autoMK = DESKey.desEncrypt(autoMK, workMK);
	 } catch (Exception e) {
		 e.printStackTrace();
		 ServiceResult sr = new ServiceResult();
		 CompositeData cd = new CompositeData();
		 Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
		 fld.setValue("加密主密钥失败");
		 cd.addField("errormsg", fld);
		 sr.setOutput(cd);
		 sr.setStatus(ServiceResultStatus.ERROR);
		 return sr;
	 }
	 
	 // isExistMK returns true when its lookup finds nothing, so deleteMK runs only when a master
	 // key record is already present. saveMK runs in either case.
	 if (!isExistMK()) {
		 deleteMK();
	 }
	 saveMK(autoMK);

	 if (log.isDebugEnabled()) {
		 log.debug("扩展服务->手动生成密钥<-密钥存储成功！");
	 }
	 ServiceResult sr = new ServiceResult();
	 CompositeData cd = new CompositeData();
	 Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
	 fld.setValue(key1 + key2);
	 cd.addField("key", fld);
	 fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
	 fld.setValue("成功生成主密钥");
	 cd.addField("keymsg", fld);
	 sr.setOutput(cd);
	 sr.setStatus(ServiceResultStatus.SUCCESS);
	 return sr;
}
 /**
  * <p>Title: isExistMK</p>
  * <p>Description:根据数据库状态，检验本地主密钥的存在性，不存在时返回true </p>
  * @return
  */
 private boolean isExistMK() {
	 try {
		 String nodeID = "000000000";
		 DBRecord dbr = new DBRecord();
		 dbr.setString("nodeid", nodeID);
		 dbr.setString("Keytype", "0");
		 // The lookup uses nodeid 000000000 and Keytype 0, the same node id and key type that
		 // saveMK writes. A key saved by one call is therefore what the next call's check looks
		 // for.
		 DBRecord result = DBSql.getInstance("local").query("existMasterKey",dbr);
		 return (result==null);
	 } finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
 }
 /**
  * <p>Title: deleteMK</p>
  * <p>Description: 根据数据库将已有的主密钥删除，即将有效的主密钥状态改为无效</p>
  */
 private void deleteMK() {
	 try {
		 Date currentDate = Calendar.getInstance().getTime();
		 String formatDate = doFormatDate(currentDate, true);
		 DBSql dbsql = DBSql.getInstance("local");
		 // 删除历史信息
		 DBRecord dbr = new DBRecord();
		 dbr.setString("Keysign", "1");
		 // The history statement receives only Keysign 1. The second statement then receives
		 // Keysign_old 0, Keysign 1 and ModifyDate, so the currently valid key is moved to the
		 // invalid flag and timestamped after the older records are handled.
		 dbsql.execute("deleteOldMK", dbr);
		 dbr = new DBRecord();
		 dbr.setString("Keysign", "1");
		 dbr.setString("Keysign_old", "0");
		 dbr.setString("ModifyDate", formatDate);
		 dbsql.execute("alterMKInfo", dbr);
	 } finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
 }
 /**
  * <p>Title: saveMK</p>
  * <p>Description: 保存主密钥信息到本地数据库 </p>
  * @param handMK
  */
 private void saveMK(String handMK) {
	 try {
		 Date currentDate = Calendar.getInstance().getTime();
		 String formatDate = doFormatDate(currentDate, true);
		 DBRecord rec = new DBRecord();
		 rec.setString("NodeID", "000000000");
		 rec.setString("KeyType", "0");
		 rec.setString("KeySign", "0");
		 rec.setString("Key", handMK);
		 rec.setString("CreateDate", formatDate);
		 // KeySign 0 marks the inserted key as valid. This matches the Keytype 0, Keysign 0 lookup
		 // that SecurityRequestKey uses to fetch the master key.
		 DBSql.getInstance("local").execute("saveKey", rec);

//		 更新缓存！
		 KeyStoreFactory.setKeyUpdated(true);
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
