/*
 * Persists app settings and serialized strings into a SharedPreferences supplied by the caller,
 * one static method per key. Each method locks on that SharedPreferences object, opens an editor,
 * puts a value and calls commit, which writes synchronously on the calling thread;
 * saveQuestionList puts two values. Each method catches any exception and returns without telling
 * the caller; some log an error and others stay silent. Readers elsewhere must use the same key
 * strings and value types.
 */
package com.soltavex.lac.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.soltavex.lac.config.AppConfig;

public class PreferenceWriter {

	/**
	 * Stored as an int, so reading mapType with getString or getBoolean would throw
	 * ClassCastException.
	 */
	public static void saveMapType(SharedPreferences sp, int mapType){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putInt("mapType", mapType);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Boolean flag; commit replaces any earlier value under offlinemapStateFlag in the same write.
	 */
	public static void saveOfflineMapState(SharedPreferences sp, boolean state){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("offlinemapStateFlag", state);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Passing a null string removes the ebikeBaseInfoRefreshString entry instead of storing null.
	 */
	public static void saveEbikeBaseInfoRefresh(SharedPreferences sp, String ebikeBaseInfoRefresh) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeBaseInfoRefreshString", ebikeBaseInfoRefresh);
					et.commit();
				}
			}
		} catch (Exception e) {

		}
	}
	

	/**
	 * The map arrives already serialized as a string and is stored without parsing or validation.
	 */
	public static void saveMsgHashMap(SharedPreferences sp, String MsgHashMap) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("msgHashMapJsonString", MsgHashMap);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}
	
	/**
	 * An exception leaves the previously committed value in place and is only logged.
	 */
	public static void saveEbikeMessageArrayList(SharedPreferences sp, String MessageArrayList) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeMessageArrayListJsonString", MessageArrayList);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "saveEbikeMessageArrayListJsonString error");
		}
	}
	
	/**
	 * Unlike the string savers that log, this method swallows exceptions with no trace.
	 */
	public static void saveEbikeMainMapRealRefresh(SharedPreferences sp, String ebikeMainMapRealRefresh) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeMainMapRealRefreshString", ebikeMainMapRealRefresh);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Overwrites the whole polygon string; nothing is merged with the stored value.
	 */
	public static void saveEbikeMainMapRealPolygon(SharedPreferences sp, String ebikeMainMapRealPolygon) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeMainMapRealPolygonString", ebikeMainMapRealPolygon);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Each settings flag has its own key, so vibrate, alarm sound and breath light are saved
	 * independently.
	 */
	public static void saveSystemVibrate(SharedPreferences sp, boolean systemVibrateFlag){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("systemVibrateFlag", systemVibrateFlag);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Saves only the alarm sound flag; this commit leaves the other flags untouched.
	 */
	public static void saveSystemAlarmSound(SharedPreferences sp, boolean systemAlarmSoundFlag){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("systemAlarmSoundFlag", systemAlarmSoundFlag);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * commit blocks the calling thread until the file write finishes.
	 */
	public static void saveSystemBreathLight(SharedPreferences sp, boolean systemBreathLightFlag){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("systemBreathLightFlag", systemBreathLightFlag);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The powerDown_ and exceptionMove_ prefixes keep the notification flags for the two alerts
	 * apart within one file.
	 */
	public static void savePowerDownNotification(SharedPreferences sp, boolean systemNotificationFlag){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("powerDown_systemNotificationFlag", systemNotificationFlag);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Counterpart of the power-down notification flag, stored under the exceptionMove_ prefix.
	 */
	public static void saveExceptionMoveNotification(SharedPreferences sp, boolean systemNotificationFlag){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("exceptionMove_systemNotificationFlag", systemNotificationFlag);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Lock-screen flag for power-down alerts, independent of the notification flag that shares its
	 * prefix.
	 */
	public static void savePowerDownLockScreen(SharedPreferences sp, boolean systemLockScreenFlag){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("powerDown_systemLockScreenFlag", systemLockScreenFlag);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Lock-screen flag for exception-move alerts, keyed separately from its power-down
	 * counterpart.
	 */
	public static void saveExceptionMoveLockScreen(SharedPreferences sp, boolean systemLockScreenFlag){
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("exceptionMove_systemLockScreenFlag", systemLockScreenFlag);
					et.commit();
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Stores the whole serialized playback point map as one string value.
	 */
	public static void savePolyPointPlayMap(SharedPreferences sp, String PolyPointPlayMap) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("polyPointPlayMapJsonString", PolyPointPlayMap);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write savePolyPlayPointMap error");
		}
	}
	
	/**
	 * SharedPreferences loads its whole file into memory, so a large serialized map here is held
	 * in memory as well as on disk.
	 */
	public static void saveDriverPolysonMap(SharedPreferences sp, String PolysonMap) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("driverPolysonMapJsonString", PolysonMap);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveDriverPolysonMap error");
		}
	}
	
	/**
	 * An empty string is kept as a value, unlike null, which removes the key.
	 */
	public static void saveDriverRecordDateHashMap(SharedPreferences sp, String DriverRecordDateHashMap) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("driverRecordDateHashMapJsonString", DriverRecordDateHashMap);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write savePolyPlayPointMap error");
		}
	}
	
	/**
	 * Alarm polygon points are kept under a key separate from the playback and driver maps.
	 */
	public static void saveAlarmPolyPointMap(SharedPreferences sp, String PolyPointMap) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("alarmPolyPointMapJsonString", PolyPointMap);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}

	/**
	 * The lock on sp serializes this write with any other save in this class that uses the same
	 * object.
	 */
	public static void saveUserBaseInfo(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("userBaseInfoJsonString", Json);
					et.commit();
				} else {
					Log.i("tag", "sp  is null");
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}

	/**
	 * The string is stored exactly as given; callers serialize it before calling.
	 */
	public static void saveEbikeJson(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}

	/**
	 * Saves the alarm vehicle string under its own key, apart from the general ebikeJsonString
	 * entry.
	 */
	public static void saveAlarmEbike(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("alarmEbikeJsonString", Json);
					et.commit();
				} else {
					Log.i("tag", "sp  is null");
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}

	/**
	 * Widget data and widget info are separate keys, each written by its own method.
	 */
	public static void saveWidgetJson(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("widgetJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}

	/**
	 * Writing this widget key leaves the other widget key as it was.
	 */
	public static void saveWidgetInfoJson(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("widgetInfoJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}

	/**
	 * Both keys are put on one editor and committed together, so readers see them change at the
	 * same time.
	 */
	public static void saveQuestionList(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString(AppConfig.questionListKey, Json);
					et.putString("questionListJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}

	/**
	 * A null argument clears the stored client id.
	 */
	public static void saveClientId(SharedPreferences sp, String ClientId) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("clientIdString", ClientId);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write  clientIdString error");
		}
	}

	/**
	 * Base vehicle data, kept apart from ebikeJsonString and ebikeBaseInfoRefreshString.
	 */
	public static void saveEbikeBaseJson(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeBaseJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}
	

	/**
	 * Each call overwrites the previous real-time point string.
	 */
	public static void saveEbikeRealPoint(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("eBikeRealPointJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}
	
	/**
	 * The fix list arrives serialized as a string, and failures are logged under a fixed tag.
	 */
	public static void saveEbikeFixArrayList(SharedPreferences sp, String FixArrayList) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeFixArrayListJsonString", FixArrayList);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "saveEbikeFixArrayListJsonString error");
		}
	}
	
	/**
	 * The refresh time is kept as a string, so readers must parse it themselves.
	 */
	public static void saveEbikeRefreshTime(SharedPreferences sp, String time) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeRefreshTimeString", time);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write ebikeRefreshTimeString error");
		}
	}

	/**
	 * Keys are case-sensitive, so eBikeInsuranceJsonString and a key starting with ebike would be
	 * distinct entries.
	 */
	public static void saveEbikeInsurance(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("eBikeInsuranceJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write saveUserCoreInfo error");
		}
	}
	
	/**
	 * An exception here is logged, and the caller is not told the list was not saved.
	 */
	public static void saveGpsDeviceInfoArrayList(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("gpsDeviceInfoArrayListJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", " saveGPSDeviceInfoArrayList error");
		}
	}
	
	/**
	 * This entry and ebikeRefreshTimeString are saved by separate commits, not together.
	 */
	public static void saveEbikeRefreshJson(SharedPreferences sp, String Json) {
		try {
			synchronized (sp) {
				if (sp != null) {
					SharedPreferences.Editor et = sp.edit();
					et.putString("ebikeRefreshJsonString", Json);
					et.commit();
				}
			}
		} catch (Exception e) {
			Log.e("tag", "write ebikeRefreshJsonString error");
		}
	}
}
