/*
 * Encrypts and decrypts selected values in CompositeData messages and in byte[] messages. Both
 * forms first read the "SecEffective" switch: a value of "0", in any case, returns the input
 * unchanged. For CompositeData, the public methods read a branch number from SYS_HEAD and walk the
 * tree recursively into a new output. Each field whose name is in the configured set is
 * transformed, either with a DES key looked up by branch and key type or with a custom
 * SecurityInterface class named in the config. The byte[] methods find configured fields in the
 * text with regular expressions and replace their values in place through the same string-level
 * encryptData and decryptData.
 */
package com.dc.eai.security;

import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldType;
import com.dc.eai.security.keystore.DESKey;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description: 安全组件加密、解密CompositeData、byte[]数据等</p>
 */

public class DataProcess {
    private static Log log = LogFactory.getLog(DataProcess.class);


    /**
     * Resolves the key in two steps: desNode to a node ID through org2node, then node ID and
     * keyType to a key through the node's key map. For example, keyType 3 is looked up as the
     * string "3" in keyStore.get(nodeID).
     */
    public static String encryptData(String srcData, int length, int keyType,
                                     String desNode) throws Exception {
        String secEffective;

        try {
            secEffective = KeyStoreFactory.getField2encrypt().getSwitch(
                    "SecEffective");
        } catch (Exception ex) {
            throw new SecurityNormalException("获取安全组件开关失败");
        }
        // A switch value of "0" means no encryption, so the plain text goes back to the caller.
        if (secEffective.equalsIgnoreCase("0")) {
            log.debug("当前安全组件状态为关闭,encryptData直接返回原始数据");
            return srcData;
        }
        String desdata;
        Map keyStore = KeyStoreFactory.getKeyStore();
        Map org2node = KeyStoreFactory.getorg2node();
        // If desNode has no mapping, nodeID is null and String.valueOf turns it into "null", which
        // is then used as the key-store lookup key.
        String nodeID = (String) org2node.get(desNode);
        // 根据机构号获取密钥,找不到对应的密钥时不进行加密
        String key = "";
        // A missing node key map makes the inner get throw. The catch turns that into returning
        // srcData unencrypted rather than failing the message.
        try {
            Map nodeKeyStore = (Map) keyStore.get(String.valueOf(nodeID));
            key = (String) nodeKeyStore.get(String.valueOf(keyType));
        } catch (Exception e) {
            return srcData;//当发生异常时,直接返回原始数据
        }
        // The length argument takes no part here; only the text and the resolved key are passed to
        // the DES routine.
        desdata = DESKey.desEncrypt(srcData, key);
        return desdata;

    }

    /**
     * Mirrors the string encryptData: the same switch check, the same two-step key lookup keyed by
     * srcNode, and the same fallback to the unchanged input when the key map is missing.
     */
    public static String decryptData(String srcData, int length, int keyType,
                                     String srcNode) throws Exception {
        String desData;
        String secEffective;
        try {
            secEffective = KeyStoreFactory.getField2encrypt().getSwitch(
                    "SecEffective");
        } catch (Exception ex) {
            throw new SecurityNormalException("获取安全组件开关失败");
        }
        if (secEffective.equalsIgnoreCase("0")) {
            log.debug("当前安全组件状态为关闭,encryptData直接返回原始数据");
            return srcData;
        }
        Map keyStore = KeyStoreFactory.getKeyStore();
        Map org2node = KeyStoreFactory.getorg2node();
        String nodeID = (String) org2node.get(srcNode);
        // 根据机构号获取密钥,找不到对应的密钥时不进行解密
        String key = "";
        try {
            Map nodeKeyStore = (Map) keyStore.get(String.valueOf(nodeID));
            key = (String) nodeKeyStore.get(String.valueOf(keyType));
        } catch (Exception e) {
            // Here undecryptable input is returned as received, so callers get ciphertext back
            // rather than an exception.
            return srcData;//当发生异常时,直接返回原始数据
        }
        desData = DESKey.desDecrypt(srcData, key);
        return desData;
    }

    /**
     * 加密CompositeData对象
     * CompositeData包含SYS_HEAD
     * 请求报文加密
     *
     * @param input 被加密对象
     * @return 加密后的对象
     */

    public static CompositeData encryptData(CompositeData input) {
        // Request-side entry point; passing true makes the field configs select their
        // request-specific encryption type.
        return encryptData(input, true);
    }


    /**
     * 对CompositeData对象解密
     * 请求报文解密
     *
     * @param input 被解密对象
     * @return 解密后的对象
     */

    public static CompositeData decryptData(CompositeData input) {

        // Request-side entry point; passing true makes the field configs select their
        // request-specific decryption type.
        return decryptData(input, true);

    }

    /**
     * 加密方法实现
     *
     * @param input     被加密对象
     * @param isRequest 是否请求
     * @return CompositeData
     */

    public static CompositeData encryptData(CompositeData input, boolean isRequest) {
        String secEffective;
        try {
            // A failure while reading the switch is reported as SecurityNormalException, so
            // callers see a single exception type.
            secEffective = KeyStoreFactory.getField2encrypt().getSwitch("SecEffective");
        } catch (Exception ex) {
            throw new SecurityNormalException("获取安全组件开关失败");
        }
        if (secEffective.equalsIgnoreCase("0")) {
            log.debug("当前安全组件状态为关闭,encryptData直接返回原始数据");
            return input;
        }
        // Results go into a fresh CompositeData; the input tree itself is only read.
        CompositeData output = new CompositeData();
        String nodeInfo2Get = "";
        // On a central node, encryption is keyed by the destination branch; elsewhere it is keyed
        // by the source branch. decryptData uses the opposite fields.
        if (KeyStoreFactory.getisCentral()) {
            nodeInfo2Get = "DEST_BRANCH_NO";

        } else {
            nodeInfo2Get = "SOURCE_BRANCH_NO";
        }

        //从SYS_HEAD获取机构编号
        String orgID;
        // Any failure here, whether SYS_HEAD is absent, the field is absent or the value is not a
        // String, becomes a single SecurityNormalException.
        try {
            orgID = (String) input.getStruct("SYS_HEAD").getField(nodeInfo2Get).getValue();
        } catch (Exception e) {
            throw new SecurityNormalException("在CompositeData获取通讯双方机构密钥索引失败");
        }

        // The config set maps field names to SecurityConfig objects and is passed unchanged
        // through every level of recursion.
        Map field2encrypt = KeyStoreFactory.getField2encrypt().getConfigSet();
        encrypt(input, output, field2encrypt, orgID, isRequest);
        return output;
    }


    /**
     * 解密方法实现
     *
     * @param input     被解密对象
     * @param isRequest 是否请求
     * @return CompositeData
     */
    public static CompositeData decryptData(CompositeData input, boolean isRequest) {
        String secEffective;
        try {
            secEffective = KeyStoreFactory.getField2encrypt().getSwitch("SecEffective");
        } catch (Exception ex) {
            throw new SecurityNormalException("获取安全组件开关失败");
        }
        if (secEffective.equalsIgnoreCase("0")) {
            log.debug("当前安全组件状态为关闭,decryptData直接返回原始数据");
            return input;
        }
        CompositeData output = new CompositeData();
        String nodeInfo2Get = "";
        // Reversed relative to encryptData: central nodes decrypt with the source branch's key,
        // other nodes with the destination branch's key.
        if (KeyStoreFactory.getisCentral()) {
            nodeInfo2Get = "SOURCE_BRANCH_NO";
        } else {
            nodeInfo2Get = "DEST_BRANCH_NO";
        }

        //从SYS_HEAD获取机构编号
        String orgID;
        try {
            orgID = (String) input.getStruct("SYS_HEAD").getField(nodeInfo2Get).getValue();
        } catch (Exception e) {
            throw new SecurityNormalException("在CompositeData获取通讯双方机构密钥索引失败");
        }
        Map field2encrypt = KeyStoreFactory.getField2encrypt().getConfigSet();
        decrypt(input, output, field2encrypt, orgID, isRequest);
        return output;
    }

    /**
     * 加密
     *
     * @param source    原始结构
     * @param dest      被加密后的结构
     * @param fieldName 需加密字段的配置
     * @param orgID     机构编号
     * @param isRequest 是否请求
     */
    private static void encrypt(CompositeData source, CompositeData dest, Map fieldName, String orgID, boolean isRequest) {
        // Iterates the struct's member names. Each member is added to dest under the same name, so
        // the output keeps the input's shape.
        Iterator it = source.iterator();
        String name;
        AtomData atom;
        while (it.hasNext()) {
            name = (String) it.next();
            atom = source.getObject(name);

            if (atom.isField()) {
                // The lookup is by bare field name, so a configured name matches at any nesting
                // depth, not just at the top level.
                if (fieldName.containsKey(name)) {
                    // The new field takes the original's attributes; its value is set by the
                    // encryption step below.
                    Field fld = new Field(((Field) atom).getAttr());
                    SecurityConfig config = (SecurityConfig) fieldName.get(name); //获取加密字段的对象
                    String encryptType = config.getencryptType(isRequest);
                    // A null or "default" type uses built-in DES with the configured key type; any
                    // other value is treated as a class name.
                    if (encryptType == null || encryptType.equals("default")) {
                        String keyType = config.getkeyType();
                        encrypt((Field) atom, fld, keyType, orgID);
                        dest.addField(name, fld);
                    } else {
                        try {
                            // A new instance is created for every matching field, which requires a
                            // public no-argument constructor. A class that does not implement
                            // SecurityInterface fails the cast with ClassCastException, which the
                            // catches below do not wrap.
                            SecurityInterface impl = (SecurityInterface) DataProcess.class.getClassLoader().loadClass(encryptType).newInstance();
                            String paraType = config.getencryptParaType();
                            String encryptedData = "";
                            // Only the text "String", in any case, selects the single-value call.
                            // Every other value selects the call that also receives the whole
                            // enclosing struct.
                            if (paraType.equalsIgnoreCase("String")) {
                                // 如果加密参数为String类型
                                Field tmp = (Field) atom;
                                encryptedData = impl.EncryptData(tmp.strValue());
                            } else {
                                // 如果加密参数为CompositeData类型
                                Field tmp = (Field) atom;
                                // The enclosing struct is passed as source, so a custom
                                // implementation can read sibling fields while producing this
                                // field's value.
                                encryptedData = impl.EncryptData(source, tmp.getValue().toString());

                            }
                            fld.setValue(encryptedData);
                            dest.addField(name, fld);
                        } catch (InstantiationException e) {
                            throw new SecurityNormalException("加载自定义加密类失败" + encryptType);
                        } catch (IllegalAccessException e) {
                            throw new SecurityNormalException("加载自定义加密类失败" + encryptType);
                        } catch (ClassNotFoundException e) {
                            throw new SecurityNormalException("加载自定义加密类失败" + encryptType);
                        }

                    }

                } else { // 不需要进行加密
                    // Fields with no config entry are added as they are, with no copy or
                    // transformation here.
                    dest.addField(name, (Field) atom);
                }
            } else if (atom.isArray()) {
                // Arrays and nested structs recurse into freshly built containers, so the config
                // is applied throughout the tree.
                Array data = new Array();
                encrypt((Array) atom, data, fieldName, orgID, isRequest);
                dest.addArray(name, data);
            } else if (atom.isStruct()) {
                CompositeData data = new CompositeData();
                encrypt((CompositeData) atom, data, fieldName, orgID, isRequest);
                dest.addStruct(name, data);
            }
        }
    }

    /**
     * Array elements have no names, so bare fields directly inside an array are always copied
     * unchanged. Only fields inside structs nested in the array can be encrypted.
     */
    private static void encrypt(Array source, Array dest, Map fieldName, String orgID, boolean isRequest) {
        AtomData atom;
        for (int i = 0; i < source.size(); i++) {
            atom = source.getObject(i);
            // Null slots are skipped, so the output array can be shorter than the source, and
            // later elements shift to lower indexes.
            if (atom == null) {
                continue;
            }
            if (atom.isArray()) {
                Array data = new Array();
                encrypt((Array) atom, data, fieldName, orgID, isRequest);
                dest.addArray(data);
            } else if (atom.isStruct()) {
                CompositeData data = new CompositeData();
                encrypt((CompositeData) atom, data, fieldName, orgID, isRequest);
                dest.addStruct(data);
            } else if (atom.isField()) {
                Field fld = new Field(((Field) atom).getAttr());
                fieldCopy(fld, (Field) atom);
                dest.addField(fld);
            }
        }
    }

    /**
     * Only FIELD_STRING values are encrypted; fields of any other type are copied with their value
     * untouched.
     */
    private static void encrypt(Field source, Field dest, String keyType, String orgID) {

        String encryptedData = "";
        String srcData = "";

        if (source.getFieldType().equals(FieldType.FIELD_STRING)) {
            try {
                srcData = (String) source.getValue();
                // A null string value is carried over as null, without any key lookup.
                if (srcData != null) {
                    // keyType is parsed as an int here. A non-numeric config value throws
                    // NumberFormatException, which the catch wraps together with errors from
                    // encryptData.
                    encryptedData = encryptData(srcData, srcData.length(), Integer.parseInt(keyType), orgID);
                } else {
                    encryptedData = srcData;
                }
            } catch (Exception e) {
                // The message appends the source Field itself, so its string form is what appears
                // in the error text.
                throw new SecurityNormalException("加密Field失败" + source);
            }
            dest.setValue(encryptedData);
        } else {
            fieldCopy(dest, source);
        }

    }

    /**
     * 解密方法
     *
     * @param source    原始数据
     * @param dest      解密后的数据
     * @param fieldName 需解密字段的配置
     * @param orgID     机构编号
     * @param isRequest 是否请求
     */
    private static void decrypt(CompositeData source, CompositeData dest, Map fieldName, String orgID, boolean isRequest) {
        // Structural twin of the struct-level encrypt: the same name-keyed config lookup and the
        // same recursion, but it selects decrypt types and the decrypt parameter type.
        Iterator it = source.iterator();
        String name;
        AtomData atom;
        while (it.hasNext()) {
            name = (String) it.next();
            atom = source.getObject(name);
            if (atom.isField()) {
                if (fieldName.containsKey(name)) {
                    Field fld = new Field(((Field) atom).getAttr());
                    SecurityConfig config = (SecurityConfig) fieldName.get(name); //获取加密字段的对象
                    String decryptType = config.getdecryptType(isRequest);
                    if (decryptType == null || decryptType.equals("default")) {
                        String keyType = config.getkeyType();
                        decrypt((Field) atom, fld, keyType, orgID);
                        dest.addField(name, fld);
                    } else {
                        try {
                            // As on the encrypt side, the class is loaded by name for each field
                            // and must implement SecurityInterface with a public no-argument
                            // constructor.
                            SecurityInterface impl = (SecurityInterface) DataProcess.class.getClassLoader().loadClass(decryptType).newInstance();

                            // Uses the separate decrypt parameter-type setting; "String", in any
                            // case, selects the single-value call.
                            String paraType = config.getdecryptparaType();
                            String decryptedData = "";
                            if (paraType.equalsIgnoreCase("String")) {
                                // 如果解密参数为String类型
                                Field tmp = (Field) atom;
                                decryptedData =
                                        impl.DecryptData(tmp.strValue());
                            } else {
                                // 如果解密参数为CompositeData类型
                                Field tmp = (Field) atom;
                                decryptedData =
                                        impl.DecryptData(source, tmp.getValue().toString());
                            }
                            fld.setValue(decryptedData);
                            dest.addField(name, fld);
                        } catch (InstantiationException e) {
                            throw new SecurityNormalException("加载自定义解密类失败" + decryptType);
                        } catch (IllegalAccessException e) {
                            throw new SecurityNormalException("加载自定义解密类失败" + decryptType);
                        } catch (ClassNotFoundException e) {
                            throw new SecurityNormalException("加载自定义解密类失败" + decryptType);
                        }

                    }
                } else { // 不需要进行解密
                    dest.addField(name, (Field) atom);
                }

            } else if (atom.isArray()) {
                Array data = new Array();
                decrypt((Array) atom, data, fieldName, orgID, isRequest);
                dest.addArray(name, data);
            } else if (atom.isStruct()) {
                CompositeData data = new CompositeData();
                decrypt((CompositeData) atom, data, fieldName, orgID, isRequest);
                dest.addStruct(name, data);
            }
        }
    }

    /**
     * Like its encrypt counterpart, bare fields in arrays are copied rather than decrypted, and
     * null elements are dropped.
     */
    private static void decrypt(Array source, Array dest, Map fieldName, String orgID, boolean isRequest) {
        AtomData atom;
        for (int i = 0; i < source.size(); i++) {
            atom = source.getObject(i);
            if (atom == null) {
                continue;
            }

            if (atom.isArray()) {
                Array data = new Array();
                decrypt((Array) atom, data, fieldName, orgID, isRequest);
                dest.addArray(data);
            } else if (atom.isStruct()) {
                CompositeData data = new CompositeData();
                decrypt((CompositeData) atom, data, fieldName, orgID, isRequest);
                dest.addStruct(data);
            } else if (atom.isField()) {
                Field fld = new Field(((Field) atom).getAttr());
                fieldCopy(fld, (Field) atom);
                dest.addField(fld);
            }
        }
    }

    /**
     * Decrypts only FIELD_STRING values; a null value stays null, and other types are copied.
     */
    private static void decrypt(Field source, Field dest, String keyType, String orgID) {

        String encryptedData = "";
        String srcData = "";

        if (source.getFieldType().equals(FieldType.FIELD_STRING)) {
            try {
                srcData = (String) source.getValue();
                if (srcData != null) {
                    encryptedData = decryptData(srcData, srcData.length(), Integer.parseInt(keyType), orgID);
                } else {
                    encryptedData = srcData;
                }
            } catch (Exception e) {
                throw new SecurityNormalException("解密Field失败" + source);
            }
            dest.setValue(encryptedData);
        } else {
            fieldCopy(dest, source);
        }

    }

    /**
     * Copies the value with a cast that matches the declared field type; for example, FIELD_IMAGE
     * is copied as byte[] and FIELD_INT24 as Integer.
     */
    private static void fieldCopy(Field destFld, Field srcFld) {

        if (srcFld.getFieldType().equals(FieldType.FIELD_STRING)) {
            destFld.setValue((String) srcFld.getValue());
        } else if (srcFld.getFieldType().equals(FieldType.FIELD_DOUBLE)) {
            destFld.setValue((Double) srcFld.getValue());
        } else if (srcFld.getFieldType().equals(FieldType.FIELD_FLOAT)) {
            destFld.setValue((Float) srcFld.getValue());
        } else if (srcFld.getFieldType().equals(FieldType.FIELD_INT)) {
            destFld.setValue((Integer) srcFld.getValue());
        } else if (srcFld.getFieldType().equals(FieldType.FIELD_INT24)) {
            destFld.setValue((Integer) srcFld.getValue());
        } else if (srcFld.getFieldType().equals(FieldType.FIELD_LONG)) {
            destFld.setValue((Long) srcFld.getValue());
        } else if (srcFld.getFieldType().equals(FieldType.FIELD_SHORT)) {
            destFld.setValue((Short) srcFld.getValue());
        } else if (srcFld.getFieldType().equals(FieldType.FIELD_BYTE)) {
            destFld.setValue((Byte) srcFld.getValue());
        } else if (srcFld.getFieldType().equals(FieldType.FIELD_IMAGE)) {
            destFld.setValue((byte[]) srcFld.getValue());
        } else {
            // Any type outside the listed ones stops the whole message transformation with this
            // exception.
            throw new SecurityNormalException("Unknown Field Type!");
        }
    }

    // 以下方法是对byte[]报文的解密、加密方法
    public static byte[] decrypt(byte[] obj, String nodeID) throws NumberFormatException, Exception {

        Matcher matcher;
        Pattern pattern;
        // Unlike the CompositeData path, the SecEffective switch is not read here directly; each
        // per-value decryptData call checks it.
        Map configSet = KeyStoreFactory.getField2encrypt().getConfigSet();

        // Bytes are decoded and re-encoded with the platform default charset.
        String input = new String(obj);
        //去掉换行,要不然正则表达式匹配不上
        input = input.replaceAll("\n", "");
        // Each configured field name is tried in turn against the text as updated by the earlier
        // names.
        Iterator it = configSet.keySet().iterator();
        while (it.hasNext()) {
            String fldName = (String) it.next();
            if (log.isInfoEnabled()) {
                log.info("decrypt fieldName is " + fldName);
            }
            String keyType = ((SecurityConfig) configSet.get(fldName)).getkeyType();
            // 正则表达式
            pattern = Pattern.compile("<data[^>]*name=\"" + fldName + "\"><field[^>]*>[^<]*");
            // The field name is placed into the pattern without quoting, so any regex
            // metacharacters in a configured name act as regex syntax. The match runs from "<data
            // ... name=\"X\">" through the field's opening tag and the text after it, up to the
            // next "<".
            matcher = pattern.matcher(input);
            while (matcher.find()) {
                String tmp = matcher.group();
                // The value is everything after the last ">" in the match. For example, "<data
                // name=\"A\"><field t=\"s\">123" gives src "123".
                String src = tmp.substring(tmp.lastIndexOf(">") + 1, tmp.length());
                String des = decryptData(src, src.length(), Integer.parseInt(keyType), nodeID);
                // 按原文替换,数据中可能含有正则特殊字符
                String destmp = tmp.substring(0, tmp.length() - src.length()) + des;
                // String.replace is literal and replaces every occurrence of the matched text, so
                // identical elements elsewhere are rewritten at the same time.
                input = input.replace(tmp, destmp);
            }

        }
        // Newlines removed before matching stay removed in the returned bytes.
        return input.getBytes();
    }

    /**
     * Newlines are kept here; the pattern instead allows whitespace, including newlines, between
     * the data and field tags.
     */
    public static byte[] encrypt(byte[] obj, String nodeID) throws NumberFormatException, Exception {

        Matcher matcher;
        Pattern pattern;
        Map configSet = KeyStoreFactory.getField2encrypt().getConfigSet();

        String input = new String(obj);
        // Matching is done on the original text, while replacements accumulate in result.
        String result = input;
        Iterator it = configSet.keySet().iterator();
        while (it.hasNext()) {
            String fldName = (String) it.next();
            if (log.isInfoEnabled()) {
                log.info("encrypt fieldName is " + fldName);
            }
            String keyType = ((SecurityConfig) configSet.get(fldName)).getkeyType();
            // 正则表达式
            pattern = Pattern.compile("<data[^>]*name=\"" + fldName + "\">\\s*<field[^>]*>[^<]*");
            // The same match shape as in decrypt: everything from the data tag through the text
            // before the next "<".
            matcher = pattern.matcher(input);
            while (matcher.find()) {
                String tmp = matcher.group();
                // For "<data name=\"A\">\n<field>abc" the value is "abc"; the prefix up to the
                // last ">" is kept as it is.
                String src = tmp.substring(tmp.lastIndexOf(">") + 1, tmp.length());
                String des = encryptData(src, src.length(), Integer.parseInt(keyType), nodeID);
                // 按原文替换,数据中可能含有正则特殊字符
                String destmp = tmp.substring(0, tmp.length() - src.length()) + des;
                // A literal replacement of every occurrence of the matched text within the
                // accumulated result.
                result = result.replace(tmp, destmp);
            }

        }
        // Encoded with the platform default charset, matching how the input was decoded.
        return result.getBytes();
    }

}
