/*
 * Groups the alarms of one category and keeps an unread count for them. The count is stored only
 * when setAlarmTotalNum or setTotalNoReadAlarm is called, so it goes stale if the list changes
 * afterwards.
 */
package com.soltavex.lac.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * (每個分类统计告警总条数)
 */
public class AlarmTypeSituation implements Serializable {
	/**
	 * 本类型未读告警的总个数
	 */
	private long noReadAlarmTotalNum = 0;
	/** 事件类型 */
	private String category;
	/**
	 * 当前页分类后的告警列表
	 */
	private ArrayList<AlarmSituation> alarmSituationsArrayList = new ArrayList<AlarmSituation>();

	public ArrayList<AlarmSituation> getAlarmSituationsArrayList() {
		return alarmSituationsArrayList;
	}

	/**
	 * Despite its name, returns the unread count, not the list size.
	 */
	public long getAlarmTotalNum() {
		return noReadAlarmTotalNum;
	}

	public String getCategory() {
		return category;
	}

	public void setAlarmSituationsArrayList(
			ArrayList<AlarmSituation> alarmSituationsArrayList) {
		this.alarmSituationsArrayList = alarmSituationsArrayList;
	}

	/**
	 * 设置未读告警总数
	 */
	public void setAlarmTotalNum(long alarmTotalNum) {
		this.noReadAlarmTotalNum = alarmTotalNum;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 记录某一种类型内未读告警的总数
	 */
	public void setTotalNoReadAlarm() {
		// With a null list the previous count is kept. Otherwise entries whose read flag equals
		// "0" are counted, so flags "0", "1", "0" and null give 2. "0".equals also avoids a
		// NullPointerException on a null flag.
		if (this.alarmSituationsArrayList != null) {
			long totalNoReadAlarm = 0;
			for (int i = 0; i < this.alarmSituationsArrayList.size(); i++) {
				if ("0".equals(alarmSituationsArrayList.get(i).getReadFlag())) {
					totalNoReadAlarm++;
				}
			}
			this.setAlarmTotalNum(totalNoReadAlarm);
		}
	}
}
