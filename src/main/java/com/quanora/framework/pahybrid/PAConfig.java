/*
 * Loads the XML resource named by configName from the app's package into static maps, once per
 * process until reSetConfigTAG is called. Flat elements go into configMap as element name to value
 * attribute. Elements with type="list" go into listMap as a list of ITEM maps. Elements before the
 * first TAG element are always read. After that, only the children of the TAG whose name equals
 * the active tag are read, and that tag comes from CONFIG_TAG or from the configTAG override.
 */
package com.quanora.framework.pahybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quanora.framework.basiclibrary.log.PALog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 配置类
 */
public class PAConfig
{
	protected static final String TAG = PAConfig.class.getSimpleName();

	// config文件
	public static String configName = "config_pa_finance";
	// 是否初始化成功
	private static boolean IS_INIT = false;
	// 存储config信息的map
	private static HashMap<String, String> configMap = new HashMap<String, String>();
	// 存储列表的map
	private static HashMap<String, ArrayList<HashMap<String, String>>> listMap = new HashMap<String, ArrayList<HashMap<String, String>>>();

	// 读取config中的CONFIG_TAG
	private static String configTAG = null;

	/**
	 * 获取配置
	 */
	public static String getConfig(String key)
	{
		return configMap.get(key);
	}

	/**
	 * 获取配置信息
	 */
	public static HashMap<String, String> getConfigMap()
	{
		// Returns the shared static map itself, so changes made by callers are also seen by
		// getConfig.
		return configMap;
	}

	/**
	 * 获取config tag
	 */
	public static String getConfigTAG()
	{
		return configTAG;
	}

	/**
	 * 获得列表
	 * 
	 * @param key
	 *            : 键
	 * @return 列表
	 */
	public static ArrayList<HashMap<String, String>> getList(String key)
	{
		return listMap.get(key);
	}

	@SuppressLint("NewApi")
	public static void init(Context context)
	{
		if (context == null)
		{
			PALog.i(TAG, "There is no Context. Is this on the lock screen?");
			return;
		}

		if (IS_INIT == true)
		{
			return;
		}
		// The flag is set before the resource lookup, so a missing XML file still counts as
		// initialized and later calls return at once.
		IS_INIT = true;

		int xmlId = context.getResources().getIdentifier(configName, "xml", context.getPackageName());
		// getIdentifier returns 0 when no xml resource with this name exists in the package.
		if (xmlId == 0)
		{
			PALog.w(TAG, configName + ".xml missing. Ignoring...");
			return;
		}
		XmlResourceParser xml = context.getResources().getXml(xmlId);

		// -1 matches no event type, so the first pass only calls next() to reach the first real
		// event.
		int eventType = -1;

		// 表示读取的状态，true表示读取TAG之外的config配置，遇到TAG后变为false
		// 默认为true，即默认先读取TAG之外的config配置
		boolean readingConf = true;
		// 读取的是列表信息时，表示列表名称
		String listName = "";
		// 该解析器暂且只支持一级列表
		// 作为列表的一项
		HashMap<String, String> item = null;
		// 表示列表，为列表配置的集合
		ArrayList<HashMap<String, String>> list = null;
		// 标示是否在列表中
		boolean inList = false;
		// 标示是否在列表项中
		boolean inItem = false;
		// 标示是否在需要解析的TAG中
		boolean inTag = false;
		// 实际工程运行使用的TAG
		String currentTAG = "";
		// 开始循环解析
		while (eventType != XmlPullParser.END_DOCUMENT)
		{

			if (eventType == XmlPullParser.START_TAG)
			{

				String nodeName = xml.getName();
				if (nodeName.equalsIgnoreCase("CONFIG_TAG"))
				{
					String action = xml.getAttributeValue(null, "value");
					// An override set through reSetConfigTAG takes priority over the file's value.
					// A blank file value leaves currentTAG as "", so a TAG element matches only if
					// its name trims to "".
					if (configTAG == null)
					{
						if (action != null && !"".equals(action.trim()))
						{
							configMap.put(nodeName, action);
							currentTAG = action;
						}
					}
					else
					{
						currentTAG = configTAG;
						configMap.put(nodeName, configTAG);
					}
				}
				else if(nodeName.equalsIgnoreCase("TAG")){
					// From the first TAG on, top-level elements outside a matching TAG are
					// skipped. For example, with CONFIG_TAG value "prd", the children of TAG
					// name="prd" are stored and those of TAG name="dev" are ignored.
					readingConf = false;
					String tag = xml.getAttributeValue(null, "name");
					if( tag!=null && currentTAG.equals(tag.trim()) ){
						inTag = true;
					}
				}
				else if (readingConf == true || inTag == true)
				{
					String action = xml.getAttributeValue(null, "value");
					String type = xml.getAttributeValue(null, "type");
					// A new list replaces any earlier list stored under the same element name.
					if (type != null && "list".equalsIgnoreCase(type.trim()))
					{
						inList = true;
						list = new ArrayList<HashMap<String, String>>();
						listMap.put(nodeName, list);
						listName = nodeName;
					}
					// Inside a list, only children of ITEM elements are stored. Other elements in
					// the list and the list element's own value are dropped.
					if(inList == true)
					{
						if (nodeName.equalsIgnoreCase("ITEM"))
						{
							inItem = true;
							item = new HashMap<String, String>();
							list.add(item);
						}
						else if (inItem == true)
						{
							if (action != null && !"".equals(action.trim()))
							{
								item.put(nodeName, action);
							}
						}
					}
					else
					{
						// Missing or blank values are not stored, so getConfig returns null for
						// those keys.
						if (action != null && !"".equals(action.trim()))
						{
							configMap.put(nodeName, action);
						}
					}
				}
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				String nodeName = xml.getName();
				if(nodeName.equalsIgnoreCase("TAG")){
					inTag = false;
				}
				else if (nodeName.equalsIgnoreCase(listName))
				{
					inList = false;
				}
				else if (inList == true)
				{
					if (nodeName.equalsIgnoreCase("ITEM"))
					{
						inItem = false;
					}
				}
			}

			try
			{
				eventType = xml.next();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// The maps are not cleared, so a re-parse adds to the old entries and overwrites them key
		// by key.
		xml.close();
	}

	/**
	 * 初始化config时，设置config tag
	 * @param context
	 * @param currentTAG : 取值为config文件标签TAG中name值。
	 */
	public static void reSetConfigTAG(Context context, String currentTAG){
		// Clearing IS_INIT makes init parse the file again with the new tag.
		configTAG = currentTAG;
		IS_INIT = false;
		init(context);
	}
}
