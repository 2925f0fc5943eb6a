/*
 * Stores the node details sent by a lower-level node in the local database, clearing earlier node
 * data first when the local node query finds any. execute asks isExist whether that query returns
 * a record and, if so, calls deleteNode; saveNodeINfo then inserts the node row with status "0",
 * records the node ID as the localNodeId parameter and raises the key store's system-updated flag.
 * Each database helper releases the "local" data store in its own finally block, so the helpers
 * run one after another without holding a connection between them. The reply carries the saved
 * node ID and a confirmation message.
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

 public class SecuritySaveNode extends Normalsecurity {
   private static Log log= LogFactory.getLog(SecuritySaveNode.class);
  public SecuritySaveNode() {
  }

  /**
   * Reads the orgid, nodeid, nodeip, nodeattr and nodemark fields of the request; every path that
   * returns sets SUCCESS, and a database failure leaves as an exception from a helper rather than
   * as a status.
   */
  public ServiceResult execute(CompositeData data) {
    /**记录操作日志 */
    if (log.isDebugEnabled()) {
      log.debug("扩展服务->下级节点保存节点信息<-开始执行");
    }
    ServiceResult     sr=new ServiceResult();    //用于返回表示服务执行结果的实例
    CompositeData     cd=new CompositeData();
    Field             fld=new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
    String            orgID=(String)data.getField("orgid").getValue();
    String            nodeid="";

    /**from db*/
    if (isExist(orgID)) {
      // Runs before saveNodeINfo, so the earlier node data is gone before the new row and
      // localNodeId parameter are written.
      deleteNode();
    }

    // The returned ID is the nodeid taken unchanged from the request; nothing is generated here.
    nodeid=saveNodeINfo(data);
    fld.setValue(nodeid);
    cd.addField("nodeid",fld);

    // The message has the node ID appended, so the ID appears in both the nodeid and the keymsg
    // fields.
    Field fld2=new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
    fld2.setValue("节点已成功保存节点信息:"+nodeid);
    cd.addField("keymsg",fld2);

    sr.setOutput(cd);
    if (log.isDebugEnabled()) {
      log.debug("扩展服务->数据包发送<-开始执行");
    }

    sr.setStatus(ServiceResultStatus.SUCCESS);
    return sr;
  }

  private void deleteNode(){
     try{
       DBRecord dbr=new DBRecord();
       DBSql dbsql=DBSql.getInstance("local");
       dbsql.execute("deletebranchNodeinfo",dbr);
     }finally{
       DataStoreMan.getInstance().getDataStore("local").close(true);//释放链接回链接池
     }
  }

  /**
   * Returns true when the getlocalNodeinfo query yields a record and false when it yields null;
   * the query record is built with no fields set.
   */
  private boolean isExist(String orgID){
    try{
      //create dbrecord object
      DBRecord  dbr=new DBRecord();
      DBSql dbsql=DBSql.getInstance("local");
      DBRecord rec=dbsql.query("getlocalNodeinfo",dbr);
      return rec==null?false:true;
    }finally{
      DataStoreMan.getInstance().getDataStore("local").close(true);//释放链接回链接池
    }
  }

  private String saveNodeINfo(CompositeData data){//从报文中得到数据保存节点信息
         // The DBSql handle is fetched before the try, so both executes below share the single
         // release in the finally block.
         DBSql dbsql=DBSql.getInstance("local");
         try{
             Date currentDate = Calendar.getInstance().getTime();
             String formatDate = doFormatDate(currentDate,true);
             /*获得报文体的各种值*/
             String nodeID=data.getField("nodeid").strValue();
             String jgbh=data.getField("orgid").strValue();
             String nodeip=data.getField("nodeip").strValue();
             String nodeattr="";
             String nodemark="";

             nodeattr=data.getField("nodeattr").strValue();
             nodemark=data.getField("nodemark").strValue();
             DBRecord dbr=new DBRecord();
             dbr.setString("NodeID",nodeID);
             dbr.setString("OrgID",jgbh);
             dbr.setString("NodeIP",nodeip);

             dbr.setString("NodeAttr",nodeattr);
             dbr.setString("Remark",nodemark);
             //插入状态
             dbr.setString("status","0");
             dbr.setString("CreateDate",formatDate);
             dbsql.execute("saveNodeInfo",dbr);
             //保存本地节点
             dbr=new DBRecord();
             dbr.setString("ParaType","localNodeId");
             dbr.setString("ParaValue",nodeID);
             dbsql.execute("saveLocalNodeInfo",dbr);
             //设置标志量（用于缓冲更新）
             KeyStoreFactory.setSysUpdated(true);
             return nodeID;
         }finally{
           DataStoreMan.getInstance().getDataStore("local").close(true);//释放链接回链接池
         }

   }

   /**
    * A new SimpleDateFormat is built on each call, so the formatter, which is not thread-safe, is
    * never shared; output is year-month-day with 24-hour time to the second.
    */
   public String doFormatDate(Date dtIn, boolean bShowTimePartIn) {
     SimpleDateFormat dfTxt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     return dfTxt.format(dtIn);
   }
}
