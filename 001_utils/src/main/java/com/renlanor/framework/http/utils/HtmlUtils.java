/*
 * Helpers for scraping HTML parsed by HtmlCleaner. They build a base address from a page URL and
 * an optional base tag, and they read the text or an attribute of the first TagNode found by an
 * XPath query or in a node array. The two-argument getBase reads the href of the first base
 * element and falls back to the URL-only getBase when that href is empty.
 */
package com.renlanor.framework.http.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.htmlcleaner.TagNode;

public class HtmlUtils {
	/**
	 * Returns null for null or for any non-TagNode object.
	 */
	public static TagNode getObject(Object object){
		if(object instanceof TagNode){
			return (TagNode)object;
		}
		return null;
	}
	
	/**
	 * 获取url的根路径.如:https://wwww.baidu.com/ret.data,这个方法返回的结果是https://wwww.baidu.com
	 */
	public static String getBase(String url){
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		return u.getProtocol()+"://"+u.getHost()+(u.getPort() == -1 ? "" : ":"+u.getPort());
	}
	
	/**
	 * 将url的根路径和html中依附的路径(base标签)合并。
	 * 若：url为：https://wwww.baidu.com/ret.data,baidu.com下的html中的base有个属性是href='hello' 那么这个方法返回的结果是https://wwww.baidu.com/hello
	 * @param url 路径
	 * @param tagNode contentNode
	 */
	public static String getBase(String url,TagNode tagNode) throws Exception{
		Object[] nodes = tagNode.getElementsByName("base", true);
		String href = getFirstNodeAttr(nodes, "href");
		// This is also null when the page has no base element or it lacks href.
		if(href == null || "".equals(href)){
			return getBase(url);
		}
		else{
			if(href.endsWith("/")){
				href = href.substring(0, href.length()-1);
			}
			// The lowercase copy is used only for the scheme test, and an absolute href is
			// returned in its original case.
			String hf = href.toLowerCase(Locale.ROOT);
			if(hf.startsWith("http://") || hf.startsWith("https://")){
				return href;
			}else if(href.startsWith("/")){
				return getBase(url)+href;
			}else{
				return getBase(url)+"/"+href;
			}
		}
	}
	public static String getFirstNodeString(TagNode root, String path) throws Exception {
		// Only TagNode results count, so XPath results that are not TagNodes are skipped, and null
		// is returned if none match.
		Object[] objects = root.evaluateXPath(path);
		if (objects != null) {
			for (Object obj : objects) {
				if (obj instanceof TagNode) {
					TagNode node = HtmlUtils.getObject(obj);
					if (node == null) {
						continue;
					}

					return node.getText().toString();
				}

			}
		}
		return null;
	}
	
	public static String getFirstNodeAttr(TagNode root,String path,String attr) throws Exception {
		Object[] objects = root.evaluateXPath(path);
		if (objects != null) {
			for (Object obj : objects) {
				if (obj instanceof TagNode) {
					TagNode node = HtmlUtils.getObject(obj);
					if (node == null) {
						continue;
					}
					// If the first node lacks the attribute, this returns null without trying
					// later nodes.
					return node.getAttributeByName(attr);
				}

			}
		}
		return null;
	}
	
	public static String getFirstNodeAttr(Object[] objects,String attr) throws Exception {
		if (objects != null) {
			for (Object obj : objects) {
				if (obj instanceof TagNode) {
					TagNode node = HtmlUtils.getObject(obj);
					if (node == null) {
						continue;
					}
					return node.getAttributeByName(attr);
				}

			}
		}
		return null;
	}

}
