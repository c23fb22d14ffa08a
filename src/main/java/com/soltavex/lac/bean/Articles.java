package com.soltavex.lac.bean;

import java.io.Serializable;

/**
 * An article linked from a message (title and page URL), parsed by Gson from a LastMsg's articles.
 */
public class Articles implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
