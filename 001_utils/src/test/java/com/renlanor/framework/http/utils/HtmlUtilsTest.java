/*
 * Checks how HtmlUtils resolves a page's base url and reads the first XPath match, against one
 * fixed page that page() builds with htmlcleaner. The base cases cover the url alone, absolute,
 * rooted, relative and empty base hrefs, a page with no base element, and a url that cannot be
 * parsed.
 */
package com.renlanor.framework.http.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.junit.jupiter.api.Test;

class HtmlUtilsTest {
	private static final String URL = "https://www.example.com/a/ret.data";
	private static final String ROOT = "https://www.example.com";

	/**
	 * Whatever is passed goes into head, while the body always holds two paragraphs, the first
	 * with nested bold text, and two links to /x and /y.
	 */
	private static TagNode page(String body) {
		return new HtmlCleaner().clean("<html><head>" + body + "</head><body>"
				+ "<p>first <b>one</b></p><p>second</p><a href='/x'>x</a><a href='/y'>y</a></body></html>");
	}

	private static String base(String href) throws Exception {
		return HtmlUtils.getBase(URL, page("<base href='" + href + "'>"));
	}

	@Test
	void base() throws Exception {
		assertEquals(ROOT, HtmlUtils.getBase(URL));
		// A relative href resolves against the host root, not the page's directory, so dir on
		// /a/b.html gives /dir.
		assertEquals("http://localhost:8081/dir", HtmlUtils.getBase("http://localhost:8081/a/b.html", page("<base href='dir'>")));
		assertEquals("HTTPS://cdn.example.org/x", base("HTTPS://cdn.example.org/x"));
		assertEquals(ROOT + "/dir", base("/dir/"));
		assertEquals(ROOT + "/dir", base("dir"));
		assertEquals(ROOT, base(""));
		assertEquals(ROOT, HtmlUtils.getBase(URL, page("")));
		assertThrows(RuntimeException.class, () -> HtmlUtils.getBase("no url"));
	}

	@Test
	void firstNodeString() throws Exception {
		assertEquals("first one", HtmlUtils.getFirstNodeString(page(""), "//p"));
		assertNull(HtmlUtils.getFirstNodeString(page(""), "//table"));
		// An attribute match yields null, not the href text.
		assertNull(HtmlUtils.getFirstNodeString(page(""), "//a/@href"));
	}

	@Test
	void firstNodeAttr() throws Exception {
		TagNode root = page("");
		assertEquals("/x", HtmlUtils.getFirstNodeAttr(root, "//a", "href"));
		assertNull(HtmlUtils.getFirstNodeAttr(root, "//table", "href"));
		assertEquals("/x", HtmlUtils.getFirstNodeAttr(root.getElementsByName("a", true), "href"));
		assertNull(HtmlUtils.getFirstNodeAttr(new Object[] {"text"}, "href"));
	}
}
