/*
 * Runs as a background task that first loads the field encryption settings. If the SecEffective
 * switch is not "0", it then polls the update flags in KeyStoreFactory every two seconds and
 * reloads the matching data from the "local" database. Key rows are decrypted in three layers
 * (master key with a fixed constant, base key with the master key, working keys with the base key)
 * and published as a node-to-working-key map. Node rows give organisation-to-IP and
 * organisation-to-node maps, and the local node parameter gives the central flag and the node ID.
 * Each pass handles at most one flag, and every query closes the "local" data store in a finally
 * block.
 */
package com.dc.eai.security;

import com.dc.datastore.DataStoreMan;
import com.dc.db.DBRecord;
import com.dc.db.DBRecordSet;
import com.dc.db.DBSql;
import com.dc.eai.security.keystore.DESKey;
import com.dc.xml.binding.ExtDigesterHelper;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetKeyStore implements Runnable {
  
  private Log log = LogFactory.getLog(GetKeyStore.class);
  
  /**
   * Pause between polling passes, in milliseconds. The initial flags in KeyStoreFactory are all
   * true and each pass serves one flag, so keys load on the first pass, IPs about 2000 ms later,
   * and node type and ID about 4000 ms after start.
   */
  private int sleepTime = 2000;
  
  /**
   * Set by stopRunning from another thread and volatile so the loop sees the change. It is checked
   * only at the top of each pass, so the thread ends after the current refresh and sleep.
   */
  private volatile boolean stopThread = false;
  
  public GetKeyStore() {

  }
  
  public void run(){
    //初始化field2encrypt列表.用于对加解密流程中field查询 
    initFiled2encrypt();
    
    // This read must come after initFiled2encrypt, because the switch comes from the configuration
    // set that call stores. A value of "0", compared ignoring case, makes run log and return at
    // once; any other value starts the loop.
    String secEffective = "0";
    try {
      secEffective = ((SecurityConfigSet) KeyStoreFactory.getField2encrypt()).getSwitch("SecEffective");
    } catch (Exception e) {
      throw new SecurityNormalException("获取安全组件开关失败");
    }
    //若安全组件开启，则进入循环，当主子系统进某些值发生变化时，进行数据刷新
    if (!secEffective.equalsIgnoreCase("0")) {
      // The else-if chain serves only the first set flag, in the order key, node, system. Any
      // other set flags wait for later passes.
      while (!stopThread) {
        // Each flag is cleared before its refresh, so a refresh that fails (a key that does not
        // decrypt) is logged and the loop goes on to the other refreshes and later changes.
        try {
        //若密钥改变
        if (KeyStoreFactory.getKeyUpdated()) {
          KeyStoreFactory.setKeyUpdated(false);
          getkeystore();
        }
        //若IP改变
        else if(KeyStoreFactory.getNodeUpdated()){
          KeyStoreFactory.setNodeUpdated(false);
          getNodeIP();
        }
        //若本地网点发生其他变化(用于区分本地网点是否为总行) 
        else if (KeyStoreFactory.getSysUpdated()) {
          KeyStoreFactory.setSysUpdated(false);
          getNodeType();
          getNodeID();
        }
        } catch (RuntimeException e) {
          log.error("刷新密钥仓库失败", e);
        }
        //休眠一段时间，继续循环
        try {
          // An interrupt does not end the loop, because it is only logged at debug level.
          // stopRunning is what stops this thread.
          Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
          if (log.isDebugEnabled()) {
            log.debug(e + "\n" + e.getMessage());
          }
        }
      }
    } else {
      if (log.isDebugEnabled()) {
        log.debug("安全子系统当前状态为关闭");
      }
    }
  }

  /**
   * Does not interrupt a sleep, so the thread may finish one more pass before it exits.
   */
  public void stopRunning(){
    stopThread = true;
  }

  // 从数据库获取主子系统各机构之间密钥等
  private void getkeystore() {
    if (log.isDebugEnabled()) {
      log.debug("获取密钥仓库开始");
    }
    
    try {
      
      String mK = "";
      String bK = "";
      DBRecord dbr = new DBRecord();

      dbr.setString("KeySign", "0");
      DBRecordSet rec = DBSql.getInstance("local").queryRecords("getKeyStore",
          dbr);

      Map keyStore  = new HashMap();
      Map nodeKeyStore = new HashMap();
      Map resultStore = new HashMap();
      
      // With no rows the published store is left as it was. setKeyStore is reached only when rows
      // exist and every decryption succeeds.
      if (!rec.isEmpty()) {
        for (int i = 0; i < rec.size(); i++) {
          DBRecord rec1 = rec.getRow(i);
          String nodeId  = rec1.getString("NodeId");
          String keyType = rec1.getString("KeyType");
          String key     = rec1.getString("Key");
          // Rows are grouped as node ID to (key type to encrypted key). If one node repeats a key
          // type, the last row's value is kept.
          if (keyStore.get(nodeId) != null) {
            nodeKeyStore = (HashMap) keyStore.get(nodeId);
            nodeKeyStore.put(keyType, key);
          } else {
            Map tmpnodeKeyStore = new HashMap();
            tmpnodeKeyStore.put(keyType,key);
            keyStore.put(nodeId,tmpnodeKeyStore);
          }
        }
        
        // The master key is the type "0" key of node "000000000", so a row for that pair must
        // exist.
        Map tmpMKStore = (HashMap) keyStore.get("000000000");
        String tmpMk = (String) tmpMKStore.get("0");
        try {
          mK = DESKey.desDecrypt(tmpMk,
              "MASTER_KEY_PLACEHOLDER");
        } catch (Exception e) {
          throw new SecurityNormalException("解密主密钥失败");
        }
        
        Map tmp;
        Set it = keyStore.keySet();
        Iterator itSet = it.iterator();
        while (itSet.hasNext()) {
          String key = (String) itSet.next();
          tmp = (HashMap) keyStore.get(key);
          // Only nodes with a type "1" base key get an entry in the result. Example: rows
          // (000000000,0,A), (1001,1,B), (1001,2,C) give mK = decrypt(A), bK = decrypt(B, mK) and
          // a result of {1001 = {2 = decrypt(C, bK)}}.
          if (tmp.containsKey("1")) {
            String tmpBK = (String) tmp.get("1");
            try {
              bK = DESKey.desDecrypt(tmpBK,mK);
            } catch (Exception e) {
              throw new SecurityNormalException("解密基本密钥失败");
            }
            Map result = new HashMap();
            result = encryptWK(tmp, result,bK);
            tmp = result;
            resultStore.put(key, tmp);
          }
        }
        KeyStoreFactory.setKeyStore(resultStore);
      }
    } finally {
      // Runs even when a decryption throws, so the local data store is closed on every exit.
      DataStoreMan.getInstance().getDataStore("local").close(true);
    }
    if (log.isDebugEnabled()) {
      log.debug("获取密钥仓库结束");
      log.debug("获取节点IP以及机构密钥索引&节点ID对应列表开始");
    }
  }
  
  /**
   * Decrypts each key of one node except types "0" and "1" with the base key bK and adds it to
   * result, which it returns. The first failure throws, so a partial map is never returned.
   */
  private Map encryptWK(Map tmp,Map result,String bK) {
    Set it2 = tmp.keySet();
    Iterator itSet2 = it2.iterator();
    while (itSet2.hasNext()) {
      String key2 = (String) itSet2.next();
      if (!key2.equalsIgnoreCase("0") && !key2.equalsIgnoreCase("1")) {
        String tmpWK = (String) tmp.get(key2);
        String wK  = "";
        try  {
          wK = DESKey.desDecrypt(tmpWK, bK);           
        }  catch (Exception e) {
          throw new SecurityNormalException("解密工作密钥失败");
        }
        result.put(key2, wK);
      }
    }
    return result;
  }
  
  private void getNodeIP() {
    try {
      DBRecord dbr = new DBRecord();
      DBRecordSet result =DBSql.getInstance("local").queryRecords("getIP", dbr);
      
      Map ipStore = new HashMap();
      Map org2node = new HashMap();
      if (result != null) {
        for (int i = 0; i < result.size(); i++) {
          dbr = result.getRow(i);
          String orgId  = dbr.getString("orgId");
          String nodeIP = dbr.getString("NodeIP");
          String status = dbr.getString("status");
          String nodeID = dbr.getString("nodeid");
          // Only rows with status "0" are kept. If an orgId repeats among them, the last row wins.
          if (status.equalsIgnoreCase("0")) {
            ipStore.put(orgId, nodeIP);
            org2node.put(orgId, nodeID);
          }
        }
        
        // If no row is active, the previously published IP and org-to-node maps stay in place.
        if(!ipStore.isEmpty()){
          KeyStoreFactory.setIPstore(ipStore);
          KeyStoreFactory.setorg2node(org2node);
        }
      }
      if (log.isDebugEnabled()) {
        log.debug("获取节点IP以及机构密钥索引&节点ID对应列表结束");
      }
    } finally {
      DataStoreMan.getInstance().getDataStore("local").close(true);
    }
  }
  
  private void getNodeType(){
    
    if (log.isDebugEnabled()) {
      log.debug("设置本地节点类型开始");
    }
    
    try {
      DBRecord dbr = new DBRecord();
      dbr.setString("ParaType", "localNodeId");
      DBRecord rec = DBSql.getInstance("local").query("getlocalNodetype",dbr);
      if (rec != null) {
        String localNodeID = rec.getString("ParaValue");
        // The last character of ParaValue gives the node type: '1' sets central, '0' clears it,
        // and any other character leaves the flag unchanged. ParaValue must be non-empty; for
        // example, "10011" ends in '1', so the node is central.
        char nodeAttr = localNodeID.charAt(localNodeID.length() - 1);
        if (nodeAttr =='1') {
          KeyStoreFactory.setisCentral(true);
        }else if(nodeAttr =='0'){
          KeyStoreFactory.setisCentral(false);
        }
      }
    } finally {
      DataStoreMan.getInstance().getDataStore("local").close(true);
    }
    
    if (log.isDebugEnabled()) {
      log.debug("设置本地节点类型结束");
    }
  }
  
  private void initFiled2encrypt(){
    
    if(log.isDebugEnabled()) {
      log.debug("初始化加解密Field列表开始");
    }
    
    //初始化field2encrypt
    try {
      // The rule file and the XML are both located under the EAI_HOME system property. The result
      // of ExtDigesterHelper.load must be a SecurityConfigSet, or the cast fails and is reported
      // as an initialisation failure.
      String eaiHome = System.getProperty("EAI_HOME");
      File rules = new File(eaiHome + "/shared/field2encrypt.rule.xml");
      File input = new File(eaiHome + "/components/security/Field2Encrypt.xml");
      String pathOfRule = "file:///" + rules.getAbsolutePath();
      String pathOfXML = "file:///" + input.getAbsolutePath();
      Object filed2encrypt = ExtDigesterHelper.load(new URL(pathOfRule), getClass().getClassLoader(), new URL(pathOfXML));
      KeyStoreFactory.setField2encrypt((SecurityConfigSet) filed2encrypt);
    } catch (Exception exc) {
      throw new SecurityNormalException("初始化加解密Field列表失败");
    }
    
    if(log.isDebugEnabled()) {
      log.debug("初始化加解密Field列表结束");
    }
    
  }
  
private void getNodeID(){
    
    if (log.isDebugEnabled()) {
      log.debug("开始从数据库获取本地机构号...");
    }
    
    try {
      DBRecord dbr = new DBRecord();
      dbr.setString("ParaType", "localNodeId");
      DBRecord rec = DBSql.getInstance("local").query("getlocalNodetype",dbr);
      if (rec != null) {
        String localNodeID = rec.getString("ParaValue");
        // Uses the same ParaValue as getNodeType, which must be at least four characters long. For
        // "10011" the node ID is "1001".
        String NodeID = localNodeID.substring(0, 4);
          KeyStoreFactory.setLocalNodeID(NodeID);
      }
    } finally {
      DataStoreMan.getInstance().getDataStore("local").close(true);
    }
    
    if (log.isDebugEnabled()) {
      log.debug("从数据库获取本地机构号结束");
    }
  }
  
}
