-- The key management's tables (run by H2 on each connection after journal.sql, see journal.xml),
-- in the schema named after the user.
create schema if not exists eai;
set schema eai;
-- keys: the master key (node 000000000, type 0) under the key-encryption key, each node's base
-- key (type 1) under the master key, its work keys (2 PIN, 3 field) under its base key; keysign 0
-- is the key in use, 1 a retired one
create table if not exists sec_key (
  nodeid varchar(9) not null,
  keytype char(1) not null,
  keysign char(1) not null,
  "KEY" varchar(96) not null,
  createdate varchar(19),
  modifydate varchar(19)
);
-- nodes: id (organisation, 4-digit number, central flag), organisation, IP (15), central flag
-- (1 central, 0 branch), description; status 0 in use, 1 deleted
create table if not exists sec_node (
  nodeid varchar(9) primary key,
  orgid char(4) not null,
  nodeip char(15),
  nodeattr char(1),
  remark varchar(256),
  status char(1) not null,
  createdate varchar(19),
  modifydate varchar(19)
);
-- parameters: localNodeId (this node's id), maxNodeID (the last node number handed out)
create table if not exists sec_param (paratype varchar(20) primary key, paravalue varchar(20))
  as select 'maxNodeID', '0';
