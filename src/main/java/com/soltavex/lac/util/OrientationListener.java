/*
 * Callback that receives each changed orientation reading as one float.
 */
package com.soltavex.lac.util;

public interface OrientationListener {
	public void onValueChanged(float x);
}
