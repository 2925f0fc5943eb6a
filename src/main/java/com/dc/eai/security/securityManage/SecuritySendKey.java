/*
 * Generates a new DES key for a node, encrypts it for sending, and stores it encrypted in the
 * local database. execute first checks the node against KeyStoreFactory's org-to-node map, then
 * calls key2send and saveKey in that order. Each of those helpers uses the "local" DBSql and
 * closes the "local" data store in its finally block. key2send signals failure by returning an
 * empty string and leaving the reason in the errormsg field; saveKey returns the reason itself,
 * with an empty string meaning success.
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
 * 
 * <p><strong>类名:</strong> SecuritySendKey </p>  
 * <p><strong>包名:</strong> com.dc.eai.security.securityManage </p>  
 * <p><strong>描述:</strong>  分发密钥</p>  
 */
public class SecuritySendKey extends Normalsecurity {

	private static Log log = LogFactory.getLog(SecuritySendNode.class);
	/**
	 * Only key2send writes this, on failure, and execute reads it right after key2send returns an
	 * empty string; as an instance field it is shared by every call made on the same object.
	 */
	private String errormsg = "" ;//错误原因
	
	@Override
	public ServiceResult execute(CompositeData data) {
		if (log.isDebugEnabled()) 
			log.debug("扩展服务->分发密钥<-开始执行");
		 ServiceResult sr = new ServiceResult();
		 CompositeData cd = new CompositeData();
		 Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING,48));
		 fld.setValue("发送密钥");
		 String nodeID = (String) data.getField("nodeid").getValue();
		 String keyType = (String) data.getField("keytype").getValue();
		 String encryptMode = (String) data.getField("encryptmode").getValue();
		 // The node ID must appear among the map's values; otherwise only an errormsg field is
		 // returned, with ERROR status. If it is found, the ID is stored in the JVM-wide system
		 // property "key", which every thread can see.
		 if(!KeyStoreFactory.getorg2node().containsValue(nodeID))
		 {
			 sr.setStatus(ServiceResultStatus.ERROR);
			 fld.setValue("z该节点信息不存在");
			 cd.addField("errormsg", fld);
			 sr.setOutput(cd);
			 return sr;
		 }
		 else
			 System.setProperty("key",nodeID);
		 fld.setValue(keyType);
		 cd.addField("keytype", fld);
		 // Later messages go into a new Field, kept apart from the one added under keytype.
		 fld = new Field(new FieldAttr(FieldType.FIELD_STRING,48));
		 /*1、生成密钥*/
		 DESKey dk = new DESKey();
		 String key = null;
		 try
		 {
			 key = dk.creatDES();
		 }
		 catch(Exception e)
		 {
			 if(log.isErrorEnabled())
				 log.error("生成密钥失败" + e.getMessage());
			 sr.setStatus(ServiceResultStatus.ERROR);
			 fld.setValue("z生成密钥失败");
			 cd.addField("errormsg", fld);
			 sr.setOutput(cd);
			 return sr;
		 }
		 /*2、用nodeID对应的基本密钥加密*/
		 String key2send = key2send(keyType,key,encryptMode,nodeID);
		 // An empty result means failure, and key2send has already put the reason in errormsg.
		 if(key2send.equalsIgnoreCase(""))
		 {
			 sr.setStatus(ServiceResultStatus.ERROR);
			 fld.setValue("z"+errormsg);
			 cd.addField("errormsg", fld);
			 sr.setOutput(cd);
			 return sr;
		 }
		 /*保存密钥进数据库*/
		 String saveResult = saveKey(keyType,key,nodeID);
		 if(!saveResult.equalsIgnoreCase(""))
		 {
			 sr.setStatus(ServiceResultStatus.ERROR);
			 fld.setValue("z"+saveResult);
			 cd.addField("errormsg", fld);
			 sr.setOutput(cd);
			 return sr;
		 }
		 //拼输出
		 fld.setValue(key2send);
		 cd.addField("trankey", fld);
		 sr.setOutput(cd);
		 sr.setStatus(ServiceResultStatus.SUCCESS);
		return sr;
	}
	/**
	 * 
	 * <p><strong>方法名:</strong> saveKey</p>
	 * <p><strong>描述:</strong> 保存密钥 走主密钥</p>
	 * <p><strong>參數:</strong></p>
	 * <p><strong>@param keytype 
	 * @param key  
	 * @param nodeID 
	 * @return</strong> </p>
	 */
	private String saveKey(String keytype,String key,String nodeID) {
		DBSql dbsql = DBSql.getInstance("local");
		try
		{
		Date currentDate = Calendar.getInstance().getTime();
		String formatDate = doFormatDate(currentDate, true);// 时间戳
		String decKeytype = "";
		String encKey = "";
		String mK = "";
		String bK = "";
		String encryptedKey = "";
		// The row with Keytype 0 and Keysign 0 holds the center's master key, stored encrypted
		// under a fixed constant.
		decKeytype = "0";//中心节点的主密钥
		DBRecord dbr =  new DBRecord();
		dbr.setString("Keytype", decKeytype);
		dbr.setString("Keysign", "0");
		DBRecord result = dbsql.query("getKeylocal", dbr);
		if(result == null)
			return "中心节点获取主密钥失败";
		String tmpKey = result.getString("key");
		try {
			mK = DESKey.desDecrypt(tmpKey, "MASTER_KEY_PLACEHOLDER");
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
			return "中心节点解密主密钥失败";
		}
		
		// With keytype "1" (a basic key) the new key is stored under the master key. Any other
		// value, such as "2", loads the node's Keytype 1, Keysign 0 row, decrypts it with the
		// master key, and uses that basic key instead.
		if(keytype.equalsIgnoreCase("1"))
			encKey = mK;
		else{
			 dbr =  new DBRecord();
			 dbr.setString("Keytype", "1");
			 dbr.setString("Keysign", "0");
			 dbr.setString("NodeID", nodeID);
			 System.out.println(dbr.toString());
			 DBRecord result2 = dbsql.query("getKey", dbr);
			 if(result2 == null)
				 return "中心节点获取基本密钥失败";
			 String tmpbK = result2.getString("key");
			 try {
				 bK = DESKey.desDecrypt(tmpbK,mK);
				 encKey = bK;
				} 
				catch (Exception e) 
				{
					return "中心节点解密主密钥失败";
				}
			  
		}
		try {
			encryptedKey = DESKey.desEncrypt(key, encKey);
		} catch (Exception e) {
			return "中心节点加密申请的密钥失败";
		}		
		String delFlag = "";//修改标志
		 dbr =  new DBRecord();
		// Rotation runs in three steps for this node and type. The delete is given KeySign 1, then
		// the update moves KeySign from 0 to 1 and stamps ModifyDate. Finally the new key is
		// inserted with KeySign 0, which is the flag the lookups here read as current. Basic keys
		// always use type "1".
		if(keytype.equalsIgnoreCase("1"))//基本密钥的存储
		{
			 delFlag= "1";
			 dbr =  new DBRecord();
			 dbr.setString("NodeID", nodeID);
			 dbr.setString("Keytype", delFlag);
			 dbr.setString("KeySign", "1");
			 // 删除旧密钥，结果不检查
			 dbsql.execute("deleteOldBK", dbr);
			 // 将旧密钥的标志位由0改为1
			 dbr =  new DBRecord();
			 dbr.setString("NodeID", nodeID);
			 dbr.setString("Keytype", delFlag);
			 dbr.setString("KeySign", "1");
			 dbr.setString("KeySign_old", "0");
			 dbr.setString("ModifyDate", formatDate);
			 dbsql.execute("alterBKInfo", dbr);
		}
		else//工作密钥
		{
			 dbr =  new DBRecord();
			 dbr.setString("NodeID", nodeID);
			 dbr.setString("Keytype", keytype);
			 dbr.setString("KeySign", "1");
			 // 删除旧密钥，结果不检查
			 dbsql.execute("deleteOldWK", dbr);
			 // 将旧密钥的标志位由0改为1
			 dbr =  new DBRecord();
			 dbr.setString("NodeID", nodeID);
			 dbr.setString("Keytype", keytype);
			 dbr.setString("KeySign", "1");
			 dbr.setString("KeySign_old", "0");
			 dbr.setString("ModifyDate", formatDate);
			 
			 dbsql.execute("alterKeyInfo", dbr);
		}
		// 2.保存密钥
		dbr =  new DBRecord();
		dbr.setString("NodeID", nodeID);
		dbr.setString("Keytype", keytype);
		dbr.setString("KeySign", "0");
		dbr.setString("Key", encryptedKey);
		dbr.setString("CreateDate", formatDate);
		dbsql.execute("saveKey", dbr);
		
		// 设置密钥已更新标志
		KeyStoreFactory.setKeyUpdated(true);
		return "";
		}finally
		{
			// This runs on every return path, including the early error returns.
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
		
	}
	/**
	 * 
	 * <p><strong>方法名:</strong> key2send</p>
	 * <p><strong>描述:</strong> 使用请求节点的基本密钥加密需要分发的密钥</p>
	 * <p><strong>參數:</strong></p>
	 * <p><strong>@param keytype 密钥类型
	 * @param key 待加密的密钥
	 * @param encryptMode 加密模式
	 * @param nodeID 请求节点号 
	 * @return</strong> </p>
	 */
	private String key2send(String keytype,String key, String encryptMode, String nodeID) {
		DBSql dbsql = DBSql.getInstance("local");
		 try
		{
		String key2key = "";//用来加密密钥的基本密钥
		String key2send = "";//要加密的密钥
		 String mK = "";
		// Mode "0" encrypts with a string of '0' characters as long as the key; for example, a
		// 16-character key is encrypted with "0000000000000000". Any other mode uses the node's
		// basic key.
		if(encryptMode.equalsIgnoreCase("0"))//使用二进制0加密
		{
			for(int i = 0;i<key.length();i++)
			{
				key2key += "0";
			}
		}
		else
		{
			 DBRecord dbr =  new DBRecord();
			dbr.setString("NodeID", nodeID);
			dbr.setString("Keytype", "1");
			dbr.setString("Keysign", "0");
			DBRecord result = dbsql.query("getKey", dbr);
			if(result == null)
			{
				this.errormsg = "中心节点获取基本密钥失败";
				return "";
			}
			key2key = result.getString("key");
			 dbr =  new DBRecord();
			dbr.setString("Keytype", "0");
			dbr.setString("Keysign", "0");
			DBRecord result2 = dbsql.query("getKeylocal", dbr);
			if(result2 ==null)
			{
				this.errormsg = "中心节点获取主密钥失败";
				return "";
			}
			//解密主密钥，再用主密钥解密基本密钥
			String tmpMK = result2.getString("key");
			try 
			{
				// The master key must be decrypted first, because it is the key for the stored
				// basic key.
				mK = DESKey.desDecrypt(tmpMK, "MASTER_KEY_PLACEHOLDER");
				key2key = DESKey.desDecrypt(key2key, mK);
			} catch (Exception e) 
			{
				this.errormsg = "中心节点解密主密钥或基本密钥失败";
				return "";
			}
			
		}
		try
		{
			key2send = DESKey.desEncrypt(key, key2key);
			return key2send;
		}
		catch(Exception e)
		{
			this.errormsg = "中心节点使用基本密钥加密请求密钥失败";
			return "";
		}
		}finally
		{
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}

	}
	
	/**
	 * The result is always in yyyy-MM-dd HH:mm:ss form, whatever the flag says. A new formatter is
	 * built on each call, so no SimpleDateFormat is shared between threads.
	 */
	public String doFormatDate(Date dtIn, boolean bShowTimePartIn) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dtIn);
	}
}
