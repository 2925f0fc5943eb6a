/*
 * Looks up a stored key for a node and key type in the local database, next to master, base,
 * working key and data operations that return an empty string.
 */
package com.dc.eai.security.keystore;

import com.dc.db.DBRecord;
import com.dc.db.DBSql;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EncryptAndDecrypt {
		private final static Log log = LogFactory.getLog(EncryptAndDecrypt.class);


		/**
		 * Builds a query record from nodeid and keyType, runs the getKeyByNodeID statement on the
		 * local DBSql instance and returns the key column. A query exception is logged and gives
		 * null, and so does a missing row.
		 */
		public String getKey(String node_id, String key_type) {
			
				DBSql dbsql = DBSql.getInstance("local");
				DBRecord result = new DBRecord();
				result.setString("nodeid", node_id);
				result.setString("keyType", key_type);
				try {
					result = dbsql.query("getKeyByNodeID", result);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					return null;
				}

				if (result == null)
					return null;
				return result.getString("key");
		}
		public String encryptMK(){
			return "";				
		}
		public String decryptMK(){
			return "";			
		}
		public String encryptBK(String node_id){
			return "";
			
		}
		public String decryptBK(String node_id){
			return "";
			
		}
		public String encryptWK(String node_id,String key_type){
			return "";
			
		}
		public String decryptWK(String node_id,String key_type){
			return "";
			
		}
		public String encryptData(String dataInput ,int len ,int type ,int workKeynum){
			return "";
			
		}
		public String decryptData(String dataInput ,int len ,int type ,int workKeynum){
			return "";
			
		}


}
