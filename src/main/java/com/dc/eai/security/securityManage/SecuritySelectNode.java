/*
 * Looks up the active node registered for an organisation and returns its ID, IP, attribute and
 * remark. execute queries getNodeinfo with the request's orgid and status "0", the same filter the
 * central save service uses, then copies the columns into fixed-width reply fields. The whole
 * method runs inside one try, so the "local" data store is released even when the query throws.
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
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecuritySelectNode extends Normalsecurity {
   private static Log log= LogFactory.getLog(SecuritySelectNode.class);
  public SecuritySelectNode() {
  }

  public ServiceResult execute(CompositeData data) {

    try{
      ServiceResult     sr=new ServiceResult();    //用于返回表示服务执行结果的实例
      CompositeData     cd=new CompositeData();
      String            orgid=data.getField("orgid").strValue();

      DBRecord dbr=new DBRecord();
      String            nodeid="";
      String            nodeip="";
      String            nodeAttr="";
      String            nodeRemark="";

      dbr.setString("OrgID",orgid);
      dbr.setString("status","0");
      DBSql dbsql=DBSql.getInstance("local");
      DBRecord result=dbsql.query("getNodeinfo",dbr);
      // When no row matches, keymsg gets a 32-wide field and the four node fields below carry
      // empty strings; the status is still SUCCESS.
      if(result==null){
            Field fld2=new Field(new FieldAttr(FieldType.FIELD_STRING, 32));
            fld2.setValue("数据库中没有相应的节点信息");
            cd.addField("keymsg",fld2);
      }else{
            // The remark column is sent back under the name nodemark, the same field name the save
            // services read from their requests.
            nodeid=result.getString("nodeid");
            nodeip=result.getString("nodeip");
            nodeAttr=result.getString("nodeattr");
            nodeRemark=result.getString("remark");
            Field fld2=new Field(new FieldAttr(FieldType.FIELD_STRING, 16));
            fld2.setValue("查询节点的编号为:");
            cd.addField("keymsg",fld2);
        }
            // These fields are added on both branches, so every returned reply has the same four
            // node fields plus keymsg, with widths 9, 15, 1 and 255.
            Field    fld=new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
            fld.setValue(nodeid);
            cd.addField("nodeid",fld);
            fld=new Field(new FieldAttr(FieldType.FIELD_STRING, 15));
            fld.setValue(nodeip);
            cd.addField("nodeip",fld);
            fld=new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
            fld.setValue(nodeAttr);
            cd.addField("nodeattr",fld);
           fld=new Field(new FieldAttr(FieldType.FIELD_STRING, 255));
            fld.setValue(nodeRemark);
            cd.addField("nodemark",fld);
            sr.setOutput(cd);

    sr.setStatus(ServiceResultStatus.SUCCESS);

     return sr;
    }finally{
      DataStoreMan.getInstance().getDataStore("local").close(true);//释放链接回链接池
    }
  }

  }
