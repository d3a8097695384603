/*
 * Adds JSON overloads to Parser. parse(Object) narrows its checked exception to JSONException, and
 * parse(JSONArray) handles array input and returns a raw Group.
 */
package com.galvadex.carWash.library.parsers.json;

import com.galvadex.carWash.library.parsers.Parser;
import com.galvadex.carWash.library.types.DroidType;
import com.galvadex.carWash.library.types.Group;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Json parser extension.
 * 
 */
public interface JsonParser<T extends DroidType> extends Parser {

    @Override
    public T parse(Object input) throws JSONException;

    public Group parse(JSONArray input) throws JSONException;
}
