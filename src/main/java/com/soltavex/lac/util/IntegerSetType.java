/*
 * Gives Gson the HashSet<Integer> type that toJsonIntSet writes, holding the LeXingApplation
 * passed in.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;

class IntegerSetType extends TypeToken<HashSet<Integer>>
{
	final LeXingApplation application;

	IntegerSetType(final LeXingApplation a)
	{
		super();

		this.application = a;
	}
}
