/*
 * Builds the command help list from shared/command.xml under the EAI_HOME system property and
 * stores it in the ConfInfo singleton. load checks the property and then parses the file. Each
 * commandlist/command element becomes one StoreInfoBean holding its name, implementation class,
 * param text and description. A missing class, param or description gets a fixed placeholder
 * string. main runs the load and prints the stored list as a four-column table through FormatUtil.
 */
package com.dc.eai.manage.load;

import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.StoreInfoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

public class HelpLoader {

	/**
	 * The logger category is ConfInfoLoader, so messages from here appear under that class's name.
	 */
	private static Log log = LogFactory.getLog(ConfInfoLoader.class);
	private ConfInfo confInfo = null;

	public void load() throws NullPointerException {
		confInfo = ConfInfo.getInstance();
		// Read as a JVM system property, for example set with -DEAI_HOME, not from the process
		// environment.
		String eai_home = System.getProperty("EAI_HOME");
		if (eai_home == null) {
			if (log.isErrorEnabled()) {
				log.error("环境变量 EAI_HOME 未设置");
			}
			// Thrown with no message, so the error log above is the only sign of which property is
			// missing.
			throw new NullPointerException();
		}
		// 设置存放命令组件列表
		setHelperInfo(eai_home + "/shared/command.xml");
	}

	/**
	 * 获取存放命令组件列表
	 */

	private void setHelperInfo(String xmlUrl) {
		try {
			ArrayList helperList = new ArrayList();
			Document document = ConfInfoLoader.readDocument(xmlUrl);

			// If there is no document, setHelperList is never called and ConfInfo keeps whatever
			// helper list it already had.
			if (document != null) {
				List featureList = ConfInfoLoader.getChildrenElement(document,
						"commandlist/command");
				for (int i = 0; i < featureList.size(); i++) {

					Element featureElement = (Element) featureList.get(i);
					StoreInfoBean storeInfo = new StoreInfoBean();

					storeInfo.setStoreName(featureElement
							.getAttributeValue("name"));
					// The attribute is looked up twice: once to test for null and again to store
					// it.
					if (featureElement.getAttributeValue("impl-class") == null) {
						storeInfo.setStorePath("无实现类");
					} else {
						storeInfo.setStorePath(featureElement
								.getAttributeValue("impl-class"));
					}
					Element paramElement = featureElement.getChild("param");
					if (paramElement == null) {
						storeInfo.setStoreType("无参数");
					} else {
						storeInfo.setStoreType(paramElement.getText());
					}
					Element descElement = featureElement.getChild("description");
					if (descElement == null) {
						storeInfo.setStoreDesc("无描述信息");
					} else {
						storeInfo.setStoreDesc(descElement.getText());
					}
					helperList.add(storeInfo);

				}
				// Replaces the whole list only after every command element has been read.
				confInfo.setHelperList(helperList);
			}
		} catch (IOException e) {
			// The IOException is logged and not rethrown, so load returns normally and the earlier
			// helper list stays in place.
			if (log.isErrorEnabled()) {
				log.error("获取命令组件列表失败 " + e.getMessage());
			}

		}
	}

	public static void main(String[] args) throws NullPointerException {
		HelpLoader confloader = new HelpLoader();
		confloader.load();
		FormatUtil formatUtil = new FormatUtil();
		List storList = new ArrayList();
		String title[] = { "name", "para", "impl-class", "desc" };
		StoreInfoBean infoBean = null;
		ArrayList list = null;

		// Read through a static getter, so this shows what load stored in the ConfInfo singleton.
		list = ConfInfo.getHelperList();
		for (int i = 0; i < list.size(); i++) {
			infoBean = (StoreInfoBean) list.get(i);
			String[] StrBean = new String[4];
			// Column order here is name, param, class, description, matching the title array and
			// not the order of the setters above.
			StrBean[0] = infoBean.getStoreName();
			StrBean[1] = infoBean.getStoreType();
			StrBean[2] = infoBean.getStorePath();
			StrBean[3] = infoBean.getStoreDesc();
			storList.add(StrBean);
		}
		int length = 80;
		int len = 40;
		StringBuffer buffer = new StringBuffer();
		buffer.append(FormatUtil.outTitleCol(title, storList));
		System.out.println(buffer.toString());
	}
}
