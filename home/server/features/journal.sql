-- The service journal's tables (run by H2 on each connection, see journal.xml), in the schema
-- named after the user, where com.dc.db.DBMetaData looks tables and primary keys up.
create schema if not exists eai;
set schema eai;
-- the greatest serial id handed out (yyyyMMdd and 8 digits; '0' before the first)
create table if not exists fw_sys_serial (max_serial_id varchar(16) not null);
insert into fw_sys_serial select '0' where not exists (select 1 from fw_sys_serial);
-- the journal table in use (the other one is read for reversals when reverseoption holds 'Y')
create table if not exists fw_sys_active_journal (journal_name varchar(20) not null);
insert into fw_sys_active_journal select 'fw_sys_journal1' where not exists (select 1 from fw_sys_active_journal);
create table if not exists reverseoption (reverse_option char(1) primary key);
create table if not exists fw_sys_journal1 (
  eai_id varchar(20) not null,
  serial_id varchar(16) not null,
  service_sequence int not null,
  tran_name varchar(40),
  service_name varchar(40),
  service_status int,
  service_result_status int,
  reverse_status int,
  service_request blob,
  service_response blob,
  is_compressed char(1),
  compressed_type varchar(40),
  start_time varchar(19),
  end_time varchar(19),
  sender_node_id varchar(40),
  sender_trace_no varchar(40),
  sender_sys_type varchar(40),
  sender_cycle varchar(40),
  original_node_id varchar(40),
  original_trace_no varchar(40),
  original_sys_type varchar(40),
  branch_id varchar(40),
  original_cycle varchar(40),
  resp_trace_no varchar(40),
  resp_code varchar(40),
  resp_desc varchar(100),
  resp_node_id varchar(40),
  resp_cycle varchar(40),
  primary key (eai_id, serial_id, service_sequence)
);
create table if not exists fw_sys_journal2 (
  eai_id varchar(20) not null,
  serial_id varchar(16) not null,
  service_sequence int not null,
  tran_name varchar(40),
  service_name varchar(40),
  service_status int,
  service_result_status int,
  reverse_status int,
  service_request blob,
  service_response blob,
  is_compressed char(1),
  compressed_type varchar(40),
  start_time varchar(19),
  end_time varchar(19),
  sender_node_id varchar(40),
  sender_trace_no varchar(40),
  sender_sys_type varchar(40),
  sender_cycle varchar(40),
  original_node_id varchar(40),
  original_trace_no varchar(40),
  original_sys_type varchar(40),
  branch_id varchar(40),
  original_cycle varchar(40),
  resp_trace_no varchar(40),
  resp_code varchar(40),
  resp_desc varchar(100),
  resp_node_id varchar(40),
  resp_cycle varchar(40),
  primary key (eai_id, serial_id, service_sequence)
);
