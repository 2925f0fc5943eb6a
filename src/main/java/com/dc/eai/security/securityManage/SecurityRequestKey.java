/*
 * Requests a key of a given type from a central node and stores it locally. execute first checks
 * through verifyStatus that the prerequisite key is valid, reads the local node id, builds a
 * request string and sends it through the security-tcp-adapter component. A reply starting with z
 * carries an error text; otherwise the 48 characters after the flag character are the key. saveKey
 * re-encrypts a type 1 key under the local master key or stores other types unchanged, after
 * invalidating the previous key of that type. saveKey reports failure through a result string
 * beginning with 0.
 */
package com.dc.eai.security.securityManage;

import com.dc.datastore.DataStoreMan;
import com.dc.db.DBRecord;
import com.dc.db.DBRecordSet;
import com.dc.db.DBSql;
import com.dc.eai.adapter.Adapter;
import com.dc.eai.component.ComponentManagerGetter;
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
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: EAI
 * </p>
 * <p>
 * Description: 根据节点号申请下载密钥返回并保存
 * </p>
 */
public class SecurityRequestKey extends Normalsecurity {
	// 日志实例
	private static Log log = LogFactory.getLog(SecurityRequestKey.class);

	/**
	 * verifyStatus writes this field when a check fails, and execute copies it into errormsg right
	 * afterwards. It is only meaningful after verifyStatus has returned false.
	 */
	private String errMsg = "";

	/**
	 * 
	 * <p>
	 * Title: execute
	 * </p>
	 * <p>
	 * Description: 申请密钥
	 * </p>
	 * @param data
	 * @return ServiceResult
	 */
	public ServiceResult execute(CompositeData data) {
		ServiceResult sr = new ServiceResult();
		CompositeData cd = new CompositeData();
		// 获取参数
		Field fld;// 发送信息以及中心返回结果字段
		// 本地密钥状态验证
		String keyType = data.getField("keytype").strValue();
		if (!verifyStatus(keyType)) {
			fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
			fld.setValue(errMsg);
			cd.addField("errormsg", fld);
			sr.setOutput(cd);
			sr.setStatus(ServiceResultStatus.ERROR);
			return sr;
		}
		// 验证通过则获取中心返回密钥串
		String encryptMode = data.getField("encryptmode").strValue();
		// 得到本地节点号
		String nodeID = getlocalNodeID();
		// 发送信息组包
		String msg = packSendMeg(nodeID, keyType, encryptMode);

		Adapter adapter = (Adapter) ComponentManagerGetter.getManager()
				.getComponent("security-tcp-adapter");

		byte[] result;
		String resultStr = "";
		try {
			// Any exception from the adapter, including a reply that is not a byte[] when cast,
			// ends the service with the communication-error message.
			result = (byte[]) adapter.doComm(msg.getBytes());
			resultStr = new String(result);
		} catch (Exception e) {
			fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
			fld.setValue("同中心节点通讯异常");
			cd.addField("errormsg", fld);
			sr.setOutput(cd);
			sr.setStatus(ServiceResultStatus.ERROR);
			return sr;
		}
		// 以下操作通讯成功密钥返回
		// 判断成功与否标志
		String key;
		// A reply is one flag character followed by the key. For a 60-character reply not starting
		// with z, substring(1, 49) keeps characters 1 through 48 and ignores the rest; a reply of
		// 48 characters or fewer fails the length check.
		if (resultStr.startsWith("z")) {
			fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
			fld.setValue(resultStr.substring(1));
			cd.addField("errormsg", fld);
			sr.setOutput(cd);
			sr.setStatus(ServiceResultStatus.ERROR);
			return sr;
		} else if (resultStr.length() < 49) {
			fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
			fld.setValue("中心返回密钥串长度不足");
			cd.addField("errormsg", fld);
			sr.setOutput(cd);
			sr.setStatus(ServiceResultStatus.ERROR);
			return sr;
		} else {
			// 标志位之后取定长48的密钥串
			key = resultStr.substring(1, 49);
		}
		// 密钥加密保存到本地数据库
		String resultSave = saveKey(keyType, key, encryptMode, nodeID);
		// 判断成功与否标志
		if (resultSave.startsWith("0")) {
			// saveKey signals failure with a leading 0 followed by the message, so substring(1)
			// strips the flag. Its success text does not start with 0 and is passed through whole
			// as keymsg.
			fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
			fld.setValue(resultSave.substring(1));
			cd.addField("errormsg", fld);
			sr.setOutput(cd);
			sr.setStatus(ServiceResultStatus.ERROR);
			return sr;
		} else {
			fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
			fld.setValue(resultSave);
			cd.addField("keymsg", fld);
			sr.setOutput(cd);
		}
		// The final status reads a status field in cd: an absent field or any value other than 1
		// gives SUCCESS, and 1 gives ERROR.
		if (cd.getField("status") == null) {
			sr.setStatus(ServiceResultStatus.SUCCESS);
		} else if ("1".equalsIgnoreCase(cd.getField("status").strValue())) {
			if (log.isDebugEnabled())
				log.debug("设置服务执行状态为error");
			sr.setStatus(ServiceResultStatus.ERROR);
		} else {
			sr.setStatus(ServiceResultStatus.SUCCESS);
		}
		return sr;
	}

	/**
	 * <p>
	 * Title: getlocalNodeID
	 * </p>
	 * <p>
	 * Description:获取本地数据库字典表中设定的本地节点号（前9个字节）
	 * </p>
	 * @return String
	 */
	private String getlocalNodeID() {
		try {
			DBRecord dbr = new DBRecord();
			dbr.setString("ParaType", "localNodeId");
			DBRecord rec = DBSql.getInstance("local").query("getlocalNodetype",
					dbr);
			// With no configured row the node id is empty, and both the request and the saved key
			// then carry an empty NodeID.
			if (rec == null) {
				return "";
			}
			String temp = rec.getString("ParaValue");
			// Only the first nine characters of ParaValue are kept; a value shorter than nine
			// characters makes substring throw StringIndexOutOfBoundsException.
			return temp.substring(0, 9);
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}

	/**
	 * <p>
	 * Title: packSendMeg
	 * </p>
	 * <p>
	 * Description:信息拼装成标准格式
	 * </p>
	 * @param nodeID
	 * @param keyType
	 * @param encryptMode
	 * @return String
	 */
	private String packSendMeg(String nodeID, String keyType, String encryptMode) {
		// The parts are appended with no separators. For example, node 123456789, type 1 and mode
		// 0 give Security30Security3012345678910.
		StringBuffer sb = new StringBuffer("Security30Security30");
		sb.append(nodeID);
		sb.append(keyType);
		sb.append(encryptMode);
		return sb.toString();
	}

	/**
	 * <p>
	 * Title: saveKey
	 * </p>
	 * <p>
	 * Description:密钥加密保存到本地数据。
	 * </p>
	 * @param keytype
	 * @param key
	 * @param encryptMode
	 * @param localNodeID
	 */
	private String saveKey(String keytype, String key, String encryptMode,
			String localNodeID) {
		// This dbsql is also passed to deleteBK and deleteWK. Those have no finally of their own
		// and rely on this method's finally to close the local store.
		DBSql dbsql = DBSql.getInstance("local");
		try {

			// 主密钥加解密用
			String mK = "";
			// 此字段中心密钥用
			String decKey = "";
			// 此字段基本密钥用
			String bK = "";
			// 此字段新密钥用
			String encryptedKey = "";
			DBRecord dbr = new DBRecord();
			dbr.setString("Keytype", "0");// 主密钥类型0
			dbr.setString("Keysign", "0");// 有效密钥0
			// The master key is the valid type 0 record, decrypted with the same fixed string
			// SecurityHandMK used to encrypt it. mK later encrypts the base key before it is
			// stored.
			DBRecord result = dbsql.query("getKeylocal", dbr);
			if (result == null) {
				return "0获取主密钥失败";
			} else {
				String tmpKey = result.getString("key");
				try {
					mK = DESKey.desDecrypt(tmpKey, "WORK_KEY_PLACEHOLDER");
				} catch (Exception e) {
					return "0解密主密钥失败";
				}
			}
			// 第一步 判断基本密钥下载还是业务密钥
			if (keytype.equalsIgnoreCase("1")) {
				// 第二步判断是否基本密钥加密
				if (encryptMode.equalsIgnoreCase("0")) {
					// 不加密时解密密钥为与密钥串等长的全0串
					for (int i = 0; i < key.length(); i++) {
						// The loop runs key.length() times, 48 here, so this decryption key has
						// the same length as the key string.
						decKey += "0";
					}
				} else {
					// 基本 密钥加密的情况 先去数据库找当前的基本密钥进行解密
					dbr = new DBRecord();
					dbr.setString("Keytype", "1");// 基本密钥类型为1
					dbr.setString("Keysign", "0");// 有效密钥
					result = dbsql.query("getKeylocal", dbr);
					if (result == null) {
						return "0无法获得相应解密基本密钥";
					} else {
						decKey = result.getString("key");
						try {
							bK = DESKey.desDecrypt(decKey, mK);
							decKey = bK;
						} catch (Exception e) {
							return "0解密基本密钥失败";
						}
					}

				}
				// 第三步用如上求出的解密密钥解出密钥明文
				try {
					// The plain base key is decrypted with decKey and immediately re-encrypted
					// under mK. A failure in either step returns the 0-prefixed message before
					// deleteBK runs, so the old base key stays valid.
					String basekey = DESKey.desDecrypt(key, decKey);
					// 再致用主密钥加密
					encryptedKey = DESKey.desEncrypt(basekey, mK);
				} catch (Exception e) {
					return "0加解密密钥失败";
				}
				// 第四步将基本密钥失效
				deleteBK(localNodeID, dbsql);
			} else {
				// 非基本密钥按原样保存
				encryptedKey = key;
				// 第四步将原业务密钥失效
				deleteWK(localNodeID, keytype, dbsql);
			}
			// 第五步将新密钥保存
			Date currentDate = Calendar.getInstance().getTime();
			String formatDate = doFormatDate(currentDate, true);
			DBRecord dbr3 = new DBRecord();
			dbr3.setString("NodeID", localNodeID);
			dbr3.setString("Keytype", keytype);
			dbr3.setString("KeySign", "0");// 有效请否0
			dbr3.setString("CreateDate", formatDate);
			dbr3.setString("Key", encryptedKey);
			// The old key of this type has already been flagged 1 by deleteBK or deleteWK, so the
			// new row with KeySign 0 is the one that the valid-key lookups select.
			dbsql.execute("saveKey", dbr3);
			KeyStoreFactory.setKeyUpdated(true);
			return "申请密钥并存储成功";
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}

	/**
	 * <p>
	 * Title: deleteBK
	 * </p>
	 * <p>
	 * Description: 根据本地节点号，将有效的基本密钥状态改为无效 （获得基本密钥后）
	 * </p>
	 * @param localNodeID
	 */
	private void deleteBK(String localNodeID, DBSql dbsql) {
		Date currentDate = Calendar.getInstance().getTime();
		String formatDate = doFormatDate(currentDate, true);
		DBRecord dbr3 = new DBRecord();
		dbr3.setString("NodeID", localNodeID);
		dbr3.setString("Keytype", "1");
		dbr3.setString("KeySign", "1");
		// The same record is reused for both statements. The second call sets NodeID, Keytype and
		// KeySign again and adds KeySign_old and ModifyDate.
		dbsql.execute("deleteOldBK", dbr3);
		// 将状态为0的密钥改成1，并记录修改时间
		dbr3.setString("NodeID", localNodeID);
		dbr3.setString("Keytype", "1");
		dbr3.setString("KeySign", "1");
		dbr3.setString("KeySign_old", "0");
		dbr3.setString("ModifyDate", formatDate);
		dbsql.execute("alterBKInfo", dbr3);
	}

	/**
	 * <p>
	 * Title: deleteWK
	 * </p>
	 * <p>
	 * Description: 根据本地节点号与密钥类型将此密钥设置为无效 （业务密钥申请）
	 * </p>
	 * @param localNodeID
	 */
	private void deleteWK(String localNodeID, String keytype, DBSql dbsql) {

		Date currentDate = Calendar.getInstance().getTime();
		String formatDate = doFormatDate(currentDate, true);
		DBRecord dbr3 = new DBRecord();
		dbr3.setString("NodeID", localNodeID);
		dbr3.setString("Keytype", keytype);
		dbr3.setString("KeySign", "1");
		dbsql.execute("deleteOldWK", dbr3);
		// 将状态为0的密钥改成1，并记录修改时间
		dbr3.setString("NodeID", localNodeID);
		dbr3.setString("Keytype", keytype);
		dbr3.setString("KeySign", "1");
		dbr3.setString("KeySign_old", "0");
		dbr3.setString("ModifyDate", formatDate);
		dbsql.execute("alterKeyInfo", dbr3);
	}

	/**
	 * <p>
	 * Title: doFormatDate
	 * </p>
	 * <p>
	 * Description: 日期格式化
	 * </p>
	 * @param dtIn
	 * @param bShowTimePartIn
	 * @return String
	 */
	private String doFormatDate(Date dtIn, boolean bShowTimePartIn) {
		SimpleDateFormat dfTmp = null;
		String sDateOut = "";
		// Every call in this class passes true, so the full date-and-time pattern is always used.
		if (bShowTimePartIn) {
			dfTmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else {
			dfTmp = new SimpleDateFormat("yyyy-MM-dd");
		}
		sDateOut = dfTmp.format(dtIn);
		return sDateOut;
	}

	/**
	 * <p>
	 * Title: verifyStatus
	 * </p>
	 * <p>
	 * Description: 密钥状态验证：在申请基本密钥时要求本地主密钥状态正常
	 * </p>
	 * @param keyType2Req
	 * @return boolean
	 */
	private boolean verifyStatus(String keyType2Req) {
		try {
			// The KeyType of every valid (KeySign 0) record is collected into a set, so only the
			// presence of each type is checked. A type 1 request needs a valid type 0 master key,
			// and every other type needs a valid type 1 base key; an empty result fails both
			// checks.
			Set keys = new HashSet();
			// 查找本地库所有正常密钥
			DBRecord dbr = new DBRecord();
			dbr.setString("KeySign", "0");
			DBRecordSet rec = DBSql.getInstance("local").queryRecords(
					"getKeyStore", dbr);
			if (!rec.isEmpty()) {
				for (int i = 0; i < rec.size(); i++) {
					DBRecord rec1 = (DBRecord) rec.getRow(i);
					String keyType = rec1.getString("KeyType");
					keys.add(keyType);
				}
			}
			// 根据请求的密钥类型检查所需密钥是否存在
			if (keyType2Req.equalsIgnoreCase("1")) {
				// 基本密钥申请，要求当前主密钥状态正常
				if (!keys.contains("0")) {
					this.errMsg = "本地主密钥状态不正常";
					return false;
				}
			} else if (!keys.contains("1")) {
				// 非基本密钥申请，要求基本密钥状态正常
				this.errMsg = "本地基本密钥状态不正常";
				return false;
			}
			return true;
		} finally {
			DataStoreMan.getInstance().getDataStore("local").close(true);
		}
	}

}
