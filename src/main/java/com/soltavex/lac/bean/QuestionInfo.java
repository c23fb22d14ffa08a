package com.soltavex.lac.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A FAQ category: its key and title, then (once loaded) its page and questions.
 */
public class QuestionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String category;
	private String categoryTitle;
	private String url;
	private ArrayList<QuestionDetailInfo> questions;
	private boolean loaded;

	public QuestionInfo(String category, String categoryTitle, String url,
			ArrayList<QuestionDetailInfo> questions, boolean loaded) {
		this.category = category;
		this.categoryTitle = categoryTitle;
		this.url = url;
		this.questions = questions;
		this.loaded = loaded;
	}
}
