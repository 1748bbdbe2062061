/*
 * Downloads a web page with jsoup and extracts a title, a summary text and one image URL into a
 * ShareModle. parse fetches the document, reads the title from the head, delegates the summary to
 * getContent, and then picks an image in two passes. The fetch is a blocking network call, so on
 * Android it must run off the main thread.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 通过URL获取文章的HTM的相关信息
 */
public class UrlDocmentParseUtils {

	/**
	 * Holder filled by parse; title and imgUrl stay null when the page offers none, while content
	 * is at least an empty string.
	 */
	public static class ShareModle {
		private String title;// < 标题
		private String content;// < 文章内容
		private String imgUrl;// < 文章中第一张图片URL

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
            this.title = title;
        }

    }

	/**
	 * @param url 从ULR解析关键信息
	 */
	public static ShareModle parse(String url){
        if (!url.trim().startsWith("http")) {
            url = "http://" + url;
        }

		Document document = null;
		try {
			Connection conn = Jsoup.connect(url.trim());
			String meuserAgentnt = " User Agent:Mozilla/5.0 (Linux; Android 4.4; SAMSUNG-SM-N900A Build/tt) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36";
			conn.userAgent(meuserAgentnt);
			// conn.get() performs the request; any IOException, including a failed connection or
			// an HTTP error status, makes parse return null.
			document = conn.get();
		} catch (IOException e) {
			System.out.println(url);
			return null;
		}
		Elements head = document.getElementsByTag("head");// 获取文章的HEAD 内容
		ShareModle item = new ShareModle();
		// Only the inner loop breaks, so each head element sets the title from its first title tag
		// and a later head overwrites an earlier one.
		for (Element ele : head) {
			Elements titles = ele.getElementsByTag("title");
			for (Element title : titles) {
				String content = title.text();
				item.setTitle(content);
				break;
			}
		}

		String content = getContent(document);
		item.setContent(content);

		Elements imgs = document.getElementsByTag("img");//获取文章中的IMG集合

		for (Element img : imgs) {
			String src = img.attr("src");
			// Only sources starting with "http" qualify, so relative paths are skipped; this pass
			// takes the first such image anywhere in the document as a fallback.
			if (src.startsWith("http")) {
				item.setImgUrl(src);
				break;

			}
		}

		// 段落中的图片优先
		Elements ps = document.getElementsByTag("p");
		// The labelled break leaves both loops at the first qualifying image inside a paragraph,
		// which overrides the fallback; with none found, the fallback stays.
		outer:for (Element p : ps) {
			Elements imgs2 = p.getElementsByTag("img");
			for (Element img : imgs2) {
				String src = img.attr("src");
				if (src.startsWith("http")) {
					item.setImgUrl(src);
					break outer;
				}
			}
		}

		return item;
	}

	/**
	 * 从文章HTML中获取关键文本内容
	 */
	public static String getContent(Document document) {

		// Tries the description meta tag's content first, then h1 through h6 in order; only the
		// first element of each kind is checked, so an empty first h1 moves on to h2 even if a
		// later h1 has text.
		Elements elements = document.getElementsByAttributeValue("name", "description");
		if (elements != null && elements.size() > 0) {
			Element element = elements.get(0);
			if (element != null) {
				String content = element.attr("content");
				if (!TextUtils.isEmpty(content))
					return content;
			}
		}

		elements = document.getElementsByTag("h1");
		if (elements != null && elements.size() > 0) {
			Element element = elements.get(0);
			if (element != null) {
				String content = element.text();
				if (!TextUtils.isEmpty(content))
					return content;
			}
		}

		elements = document.getElementsByTag("h2");
		if (elements != null && elements.size() > 0) {
			Element element = elements.get(0);
			if (element != null) {
				String content = element.text();
				if (!TextUtils.isEmpty(content))
					return content;
			}
		}

		elements = document.getElementsByTag("h3");
		if (elements != null && elements.size() > 0) {
			Element element = elements.get(0);
			if (element != null) {
				String content = element.text();
				if (!TextUtils.isEmpty(content))
					return content;
			}
		}
		elements = document.getElementsByTag("h4");
		if (elements != null && elements.size() > 0) {
			Element element = elements.get(0);
			if (element != null) {
				String content = element.text();
				if (!TextUtils.isEmpty(content))
					return content;
			}
		}


		elements = document.getElementsByTag("h5");
		if (elements != null && elements.size() > 0) {
			Element element = elements.get(0);
			if (element != null) {
				String content = element.text();
				if (!TextUtils.isEmpty(content))
					return content;
			}
		}

		elements = document.getElementsByTag("h6");
		if (elements != null && elements.size() > 0) {
			Element element = elements.get(0);
			if (element != null) {
				String content = element.text();
				if (!TextUtils.isEmpty(content))
					return content;
			}
		}
		// With no description and no non-empty heading, the result is an empty string, never null.
		return "";
	}


	/**
	 * Manual check that fetches a sample page and prints its three extracted fields.
	 */
	public static void main(String args[]) throws InterruptedException {
		String url = "http://fashion.sohu.com/20161122/n473789331.shtml";
        ShareModle parse = parse(url);
        System.out.println(parse.getTitle());
        System.out.println(parse.getContent());
        System.out.print(parse.getImgUrl());
    }
}
