/*
 * A base class for JSON parsers of single values. It supplies the array overload that JsonParser
 * requires and rejects array input with a JSONException.
 */
package com.galvadex.carWash.library.parsers.json;

import com.galvadex.carWash.library.base.DontProguard;
import com.galvadex.carWash.library.types.DroidType;
import com.galvadex.carWash.library.types.Group;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbstractJsonParser<T extends DroidType> implements
		JsonParser<T>, DontProguard {

	@Override
	public Group parse(JSONArray input) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

}
