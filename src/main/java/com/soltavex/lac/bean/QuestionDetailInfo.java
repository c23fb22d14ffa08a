package com.soltavex.lac.bean;

import java.io.Serializable;

/**
 * One question of a FAQ category (the element type of the cached question details).
 */
public class QuestionDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
