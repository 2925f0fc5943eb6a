/*
 * Converts journal entries in both directions between JournalRecord objects and the column-keyed
 * DBRecord rows kept in the journal tables. The JournalRecord-to-DBRecord path checks the
 * identifying fields, copies each non-null attribute under a fixed column name, then adds every
 * plain field of the record's app data as a column named after that field. The
 * DBRecord-to-JournalRecord path requires three identifying columns and fills defaults for absent
 * status columns. It then rebuilds app data by finding the named service's journal mapper and
 * typing each mapped column through the data dictionary. Both paths map field types to column
 * setters and getters the same way.
 */
package com.dc.eai.service.journal;

import com.dc.db.DBException;
import com.dc.db.DBRecord;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.DataDictionary;
import com.dc.eai.config.DictionaryItem;
import com.dc.eai.config.MapperConfig;
import com.dc.eai.config.ServiceConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.service.journal.exception.JournalArgumentException;
import com.dc.eai.service.journal.exception.JournalRecordException;
import com.dc.eai.service.journal.exception.JournalRetrieveException;
import com.dc.eai.service.reverse.ReverseStatus;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DBRecord与journalRecord转换类
 */
public class JournalHelper {
    /**
     * Used only to report a row whose service_name column is present but holds null.
     */
    private static Log log = LogFactory.getLog(JournalHelper.class);

    /**
     * All conversions are static; an instance holds no state.
     */
    public JournalHelper() {
    }

    /**将journalRecord封装进DBRecord中以便存入journal表中
     * 方法的输入参数中不能出现不允许为空的字段，否则JournalRec
     * 中未封装的不允许为空的字段将不能存入DBRecord
     * 中，引起DB记录失败
     * @param journalRecord  JournalRecord
     * @return DBRecord   转换后的记录
     */
    public static DBRecord convert(JournalRecord journalRecord) {
        // A null input yields null rather than an empty row, so callers must check before storing.
        if (journalRecord==null) return null;
        DBRecord dbrecord = new DBRecord();

        // eai_id, serial_id, a non-zero sequence and sender_node_id are mandatory, and each
        // missing one throws before the later fields are read, with the null value recorded in the
        // exception scene. Only eai_id uses JournalArgumentException; the others use
        // JournalRecordException.
        String eai_id = journalRecord.getEaiId();
        if(eai_id==null){
            JournalArgumentException je=new JournalArgumentException("null_eai_id");
            je.addScene("eai_id",eai_id);
            throw je;
        }
        dbrecord.setString("eai_id",(String)eai_id);

        String serial_id = journalRecord.getId();
        if(serial_id==null){
            JournalRecordException je=new JournalRecordException("null_serial_id");
            je.addScene("serial_id",serial_id);
            throw je;
        }
        dbrecord.setString("serial_id",(String)serial_id);
        // Only zero is rejected, so a negative sequence passes. The check runs before the
        // sender_node_id check, though the column is written after it.
        int sv_seq = journalRecord.getSeq();
        if(sv_seq==0){
            JournalRecordException je=new JournalRecordException("service_sequence error");
             je.addScene("service_sequence",sv_seq);
             throw je;
        }

        String sender_node_id = journalRecord.getSenderNodeId();
        if(sender_node_id==null){
            JournalRecordException je=new JournalRecordException("null_sender_node_id");
            je.addScene("sender_node_id",sender_node_id);
            throw je;
        }
       dbrecord.setString("sender_node_id",(String)sender_node_id);
       dbrecord.setInt("service_sequence",sv_seq);

        // From here on, optional string and byte columns are set only when non-null, so an absent
        // value leaves the column out of the row rather than storing null.
        String service_name = journalRecord.getServiceName();
        if(service_name!=null) dbrecord.setString("service_name",(String) service_name);

        String tran_name = journalRecord.getTranName();
        if(tran_name!=null) dbrecord.setString("tran_name",(String) tran_name);

        // Status, result and reverse status are always written, each cast to int.
        dbrecord.setInt("service_status",(int) journalRecord.getStatus());
        dbrecord.setInt("service_result_status",(int) journalRecord.getResult());
        dbrecord.setInt("reverse_status",(int) journalRecord.getReverseStatus());
        // Default of "0". The is_compressed value read further down replaces it when the record
        // supplies one, so this column is never left out of the row.
        dbrecord.setString("is_compressed","0"); //目前置为非压缩状态

        byte[] request = journalRecord.getRequest();
        if(request!=null) dbrecord.setBytes("service_request",(byte[]) request);
        byte[] response = journalRecord.getResponse();
        if(response!=null) dbrecord.setBytes("service_response",(byte[]) response);

        String start_time = journalRecord.getStartTime();
        if(start_time!=null) dbrecord.setString("start_time",(String) start_time);
        String end_time = journalRecord.getEndTime();
        if(end_time!=null) dbrecord.setString("end_time",(String) end_time);

        String sender_trace_no = journalRecord.getSenderTraceNo();
        if(sender_trace_no!=null) dbrecord.setString("sender_trace_no",(String) sender_trace_no);
        String sender_sys_type = journalRecord.getSenderSysType();
        if(sender_sys_type!=null) dbrecord.setString("sender_sys_type",(String) sender_sys_type);

        /**
         * ******this may be null*****
         */
        String sender_cycle = journalRecord.getSenderCycle();
        if(sender_cycle!=null) dbrecord.setString("sender_cycle",(String) sender_cycle);

        String original_node_id = journalRecord.getOriginalNodeId();
        if(original_node_id!=null) dbrecord.setString("original_node_id",(String) original_node_id);
        String original_trace_no = journalRecord.getOriginalTraceNo();
        if(original_trace_no!=null) dbrecord.setString("original_trace_no",(String) original_trace_no);
        String original_sys_type = journalRecord.getOriginalSysType();
        if(original_sys_type!=null) dbrecord.setString("original_sys_type",(String) original_sys_type);
        String branch_id = journalRecord.getBranchId();
        if(branch_id!=null) dbrecord.setString("branch_id",(String) branch_id);

        /**
         * ********this may be null*******
         */
        String original_cycle = journalRecord.getOriginalCycle();
        if(original_cycle!=null) dbrecord.setString("original_cycle",(String) original_cycle);

        String resp_trace_no = journalRecord.getRespTraceNo();
        if(resp_trace_no!=null) dbrecord.setString("resp_trace_no",(String) resp_trace_no);
        String resp_code = journalRecord.getRespCode();
        if(resp_code!=null) dbrecord.setString("resp_code",(String) resp_code);
        String resp_desc = journalRecord.getRespDesc();
        if(resp_desc!=null) dbrecord.setString("resp_desc",(String) resp_desc);
        String resp_node_id = journalRecord.getRespNodeId();
        if(resp_node_id!=null) dbrecord.setString("resp_node_id",(String) resp_node_id);

        /**
         * ******this may be null******
         */
        String resp_cycle = journalRecord.getRespCycle();
        if(resp_cycle!=null) dbrecord.setString("resp_cycle",(String) resp_cycle);

            /**
         * ******this may be null******
         */
        String is_compressed = journalRecord.getIsCompressed();
        if(is_compressed!=null) dbrecord.setString("is_compressed",(String) is_compressed);

            /**
         * ******this may be null******
         */
        String compressed_type =  journalRecord.getCompressedType();
        if(compressed_type!=null) dbrecord.setString("compressed_type",(String) compressed_type);

        // Each plain field in app becomes a column with the field's own name. Entries for which
        // isField is false are skipped.
        CompositeData app = journalRecord.getApp();
        if (app != null){
            // The iterator yields field names, which are cast to String before lookup.
            for (Iterator it = app.iterator(); it.hasNext(); ) {
                String fldName = null;
                try {
                    fldName = (String) it.next();
                    if(!app.getObject(fldName).isField()) continue;
                    Field fld = app.getField(fldName);
                     // BYTE, INT and SHORT go through setInt; DOUBLE and FLOAT through setDouble;
                     // INT24 and LONG through setLong; STRING through setString; every other type
                     // is written as bytes from imageValue. For example, a FIELD_SHORT holding 7
                     // is stored as int 7, and an INT24 goes through setLong.
                     if ( fld.getFieldType().equals(FieldType.FIELD_BYTE)||
                          fld.getFieldType().equals(FieldType.FIELD_INT)||
                          fld.getFieldType().equals(FieldType.FIELD_SHORT) ){
                              dbrecord.setInt(fldName, fld.intValue());
                     }else    if ( fld.getFieldType().equals(FieldType.FIELD_DOUBLE)||
                          fld.getFieldType().equals(FieldType.FIELD_FLOAT)){
                        dbrecord.setDouble(fldName, fld.doubleValue());
                    }
                    else if ( fld.getFieldType().equals(FieldType.FIELD_INT24)||
                          fld.getFieldType().equals(FieldType.FIELD_LONG) ){
                        dbrecord.setLong(fldName, fld.longValue());
                    }
                    else if (fld.getFieldType().equals(FieldType.FIELD_STRING)) {
                        dbrecord.setString(fldName, fld.strValue());
                    }
                    else {
                        dbrecord.setBytes(fldName, fld.imageValue());
                    }
                } catch (Exception e) {
                    JournalRecordException je=new JournalRecordException("journal2DBRecord_error");
                    je.addScene("fldName",fldName);
                    throw je;
                }
            }
        }
        return dbrecord;
    }

  /**
   * Presence of a column, not a non-null value, decides what is copied, so a column that is
   * present but holds null is carried over as null.
   */
  public static JournalRecord convert(DBRecord dbrecord) {
      if (dbrecord == null) return null;
      JournalRecord journalRecord = new JournalRecord();
      Set columnSet = dbrecord.columnSet();
      // serial_id, service_sequence and eai_id must exist as columns, checked in that order. The
      // first one missing throws JournalRetrieveException with its matching null_ code.
      if (columnSet.contains("serial_id"))
      {
          journalRecord.setId(dbrecord.getString("serial_id"));
      }
      else 
      {
          JournalRetrieveException je = new JournalRetrieveException("null_serial_id");
          throw je;          
      }
      
      //sequence
      if (columnSet.contains("service_sequence"))
      {
          journalRecord.setSeq(dbrecord.getInt("service_sequence"));
      }
      else 
      {
          JournalRetrieveException je = new JournalRetrieveException("null_service_sequence");
          throw je;          
      }

      if (columnSet.contains("eai_id"))
           journalRecord.setEaiId(dbrecord.getString("eai_id"));
      else {
          JournalRetrieveException je = new JournalRetrieveException("null_eai_id");
          throw je;
      }

       if (columnSet.contains("tran_name"))
         journalRecord.setTranName(dbrecord.getString("tran_name"));
      else journalRecord.setTranName(null);



       // Missing status columns fall back to the unknown value for service and result status, and
       // to no-reverse-needed for reverse status, rather than to 0.
       if (columnSet.contains("service_status"))
           journalRecord.setStatus(dbrecord.getInt("service_status"));
       else journalRecord.setStatus(ServiceStatus.UNKNOWN_VALUE);

       if (columnSet.contains("service_result_status"))
           journalRecord.setResult(dbrecord.getInt("service_result_status"));
       else journalRecord.setResult(ServiceResultStatus.UNKNOWN_VALUE);

       if (columnSet.contains("reverse_status"))
           journalRecord.setReverseStatus(dbrecord.getInt("reverse_status"));
       else journalRecord.setReverseStatus(ReverseStatus.NO_NEED_REVERSE_VALUE);



      // The remaining optional columns are copied when present and otherwise set to null on the
      // new record.
      if (columnSet.contains("service_request"))
          journalRecord.setRequest(dbrecord.getBytes("service_request"));
      else journalRecord.setRequest(null);

      if (columnSet.contains("service_response"))
          journalRecord.setResponse(dbrecord.getBytes("service_response"));
      else journalRecord.setResponse(null);

      if (columnSet.contains("start_time"))
          journalRecord.setStartTime(dbrecord.getString("start_time"));
      else journalRecord.setStartTime(null);

      if (columnSet.contains("end_time"))
          journalRecord.setEndTime(dbrecord.getString("end_time"));
      else journalRecord.setEndTime(null);

      if (columnSet.contains("sender_trace_no"))
          journalRecord.setSenderTraceNo(dbrecord.getString("sender_trace_no"));
      else journalRecord.setSenderTraceNo(null);

      if (columnSet.contains("sender_node_id"))
          journalRecord.setSenderNodeId(dbrecord.getString("sender_node_id"));
      else journalRecord.setSenderNodeId(null);

      if (columnSet.contains("sender_sys_type"))
          journalRecord.setSenderSysType(dbrecord.getString("sender_sys_type"));
      else journalRecord.setSenderSysType(null);

       if (columnSet.contains("original_node_id"))
          journalRecord.setOriginalNodeId(dbrecord.getString("original_node_id"));
      else journalRecord.setOriginalNodeId(null);

      if (columnSet.contains("original_trace_no"))
          journalRecord.setOriginalTraceNo(dbrecord.getString("original_trace_no"));
      else journalRecord.setOriginalTraceNo(null);

      if (columnSet.contains("original_sys_type"))
          journalRecord.setOriginalSysType(dbrecord.getString("original_sys_type"));
      else journalRecord.setOriginalSysType(null);

      if (columnSet.contains("branch_id"))
          journalRecord.setBranchId(dbrecord.getString("branch_id"));
      else journalRecord.setBranchId(null);

      if (columnSet.contains("original_cycle"))
          journalRecord.setOriginalCycle(dbrecord.getString("original_cycle"));
      else journalRecord.setOriginalCycle(null);

      if (columnSet.contains("resp_trace_no"))
          journalRecord.setRespTraceNo(dbrecord.getString("resp_trace_no"));
      else journalRecord.setRespTraceNo(null);

      if (columnSet.contains("resp_code"))
          journalRecord.setRespCode(dbrecord.getString("resp_code"));
      else journalRecord.setRespCode(null);

      if (columnSet.contains("resp_desc"))
          journalRecord.setRespDesc(dbrecord.getString("resp_desc"));
      else journalRecord.setRespDesc(null);

      if (columnSet.contains("resp_node_id"))
          journalRecord.setRespNodeId(dbrecord.getString("resp_node_id"));
      else journalRecord.setRespNodeId(null);

      if (columnSet.contains("resp_cycle"))
          journalRecord.setRespCycle(dbrecord.getString("resp_cycle"));
      else journalRecord.setRespCycle(null);


       if (columnSet.contains("sender_cycle"))
           journalRecord.setSenderCycle(dbrecord.getString("sender_cycle"));
       else journalRecord.setSenderCycle(null);

       if (columnSet.contains("is_compressed"))
         journalRecord.setIsCompressed(dbrecord.getString("is_compressed"));
       else journalRecord.setIsCompressed(null) ;

       if (columnSet.contains("compressed_type"))
         journalRecord.setCompressedType(dbrecord.getString("compressed_type"));
       else journalRecord.setCompressedType(null);

      // 按服务配置的流水映射把附加字段读入app
      String service_name = null;
      // app is rebuilt only when service_name exists and is non-null. Without the column, neither
      // the service name nor app is set.
      if (columnSet.contains("service_name"))
      {
          service_name = dbrecord.getString("service_name");
          journalRecord.setServiceName(service_name);
          if (service_name != null) {
              CompositeData app = null;
              // The service name is looked up as a component. A component that is not a Service
              // fails the cast outside the field loop, so that failure is not wrapped as a
              // retrieve error.
              Object service = ComponentManagerGetter.getManager().getComponent(
                      service_name);
              if (service != null) {
                  ServiceConfig config = ((Service) service).getConfig();
                  if (config != null) {
                      MapperConfig mapperConfig = config.getJournalMapper();
                      // When the service, its config or its journal mapper is missing, app stays
                      // null and setApp stores null.
                      if (mapperConfig != null) {
                          app = new CompositeData();
                          for (int i = 0; i < mapperConfig.size(); i++) {
                              String fldName = null;
                              try {
                                  // Each mapper item name serves as both the column name and the
                                  // data dictionary key. The dictionary entry's type, length and
                                  // scale shape the empty Field. Any exception from the lookup is
                                  // wrapped as DBRecord2journal_error with the field name.
                                  fldName = mapperConfig.getItemName(i);
                                  DictionaryItem item = DataDictionary.instance().
                                          getItem(fldName);
                                  FieldType type = item.getType();
                                  int length = item.getLength();
                                  int scale = item.getScale();
                                  Field field = new Field(new FieldAttr(type, length,
                                          scale));
                               

                                  // The getter choice mirrors the write side's dispatch but uses
                                  // the dictionary type. A field therefore reads back with the
                                  // same getter only when its dictionary type matches the type it
                                  // was written with; for example, an INT24 item is read with
                                  // getLong.
                                  if (type.equals(FieldType.FIELD_BYTE) ||
                                      type.equals(FieldType.FIELD_INT) ||
                                      type.equals(FieldType.FIELD_SHORT)) {
                                      
                                      try{
                                          field.setValue(dbrecord.getInt (fldName));                 
                                      }catch(DBException dbe) {
                                         // A column_not_exist_in_dbrecord error leaves the field
                                         // without a value, but it is still added to app. Any
                                         // other DBException is rethrown here and then wrapped by
                                         // the outer catch.
                                         if(!dbe.errCode().equals("column_not_exist_in_dbrecord")) throw dbe;
                                      }                                                           
                                  
                                  } else if (type.equals(FieldType.FIELD_DOUBLE) ||
                                             type.equals(FieldType.FIELD_FLOAT)) {
                                             try{
                                                  field.setValue(dbrecord.getDouble( fldName));                          
                                      }catch(DBException dbe) {
                                         if(!dbe.errCode().equals("column_not_exist_in_dbrecord")) throw dbe;
                                      }
                                     
                                  } else if (type.equals(FieldType.FIELD_INT24) ||
                                             type.equals(FieldType.FIELD_LONG)) {
                                             try{
                                                  field.setValue(dbrecord.getLong( fldName));                              
                                      }catch(DBException dbe) {
                                         if(!dbe.errCode().equals("column_not_exist_in_dbrecord")) throw dbe;
                                      }
                                      
                                  } else if (type.equals(FieldType.FIELD_STRING)) {
                                             try{
                                                  field.setValue(dbrecord.getString ( fldName));
                                      }catch(DBException dbe) {
                                         if(!dbe.errCode().equals("column_not_exist_in_dbrecord")) throw dbe;
                                      }                            
                                    
                                  } else {
                                         try{
                                            field.setValue(dbrecord.getBytes( fldName));
                                      }catch(DBException dbe) {
                                         if(!dbe.errCode().equals("column_not_exist_in_dbrecord")) throw dbe;
                                      }
                                      
                                  }
                                  // The field is added even when its column was absent, so a
                                  // completed app holds one entry per mapper item.
                                  app.addField(fldName, field);
                              } catch (Exception e) {
                                  JournalRetrieveException je = new
                                          JournalRetrieveException("DBRecord2journal_error");
                                  je.addScene("fldName", fldName);
                                  throw je;
                              }
                          }
                      }
                  }
              }
              journalRecord.setApp(app);
          }
          else if(log.isErrorEnabled()) log.error("服务名为空");
       }
    return journalRecord;
  }
}
