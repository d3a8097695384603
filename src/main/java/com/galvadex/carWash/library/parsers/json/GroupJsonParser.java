/*
 * Gathers the DroidType items made by a delegate parser into one flat Group. Given an object, each
 * key's value must be an array, which goes to the shared private helper. Given an array, it goes
 * to the helper directly. The helper sends each element to the sub parser's array or object
 * overload.
 */
package com.galvadex.carWash.library.parsers.json;

import com.galvadex.carWash.library.types.DroidType;
import com.galvadex.carWash.library.types.Group;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link GroupJsonParser} parses a {@link JSONArray} of {@link JSONObject}
 * to one DroidType object in a {@link Group}.
 * 
 */
public class GroupJsonParser extends AbstractJsonParser<Group> {

    /**
     * The sub parser which is used to parse children of input array.
     */
    private JsonParser<? extends DroidType> mSubParser;

    /**
     * Creates a new {@link GroupJsonParser}.
     * 
     * @param parser
     *            the sub parser
     */
    public GroupJsonParser(final JsonParser<? extends DroidType> parser) {
        mSubParser = parser;
    }

    @Override
    public Group<DroidType> parse(Object input) throws JSONException {
        // The input must be a JSONObject, or the cast throws ClassCastException. Items from every
        // key's array end up in one group, in key iteration order.
        JSONObject object = (JSONObject) input;
        Group<DroidType> result = new Group<DroidType>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object element = object.get(key);
            if (element instanceof JSONArray) {
                parse(result, (JSONArray) element);
            } else {
                // Any value that is not an array, for example {"a":[...],"b":5}, ends the whole
                // parse even after other keys were read.
                throw new JSONException("Could not parse data.");
            }
        }
        return result;
    }

    @Override
    public Group parse(final JSONArray array) throws JSONException {
        final Group<DroidType> responseGroup = new Group<DroidType>();
        parse(responseGroup, array);
        return responseGroup;
    }

    private void parse(final Group<DroidType> group, final JSONArray array)
            throws JSONException {
        final int size = array.length();
        for (int i = 0; i < size; i++) {
            Object element = array.get(i);
            final DroidType parsed;
            if (element instanceof JSONArray) {
                parsed = mSubParser.parse((JSONArray) element);
            } else {
                // Elements that are neither arrays nor objects, such as numbers or strings, make
                // this cast throw.
                parsed = mSubParser.parse((JSONObject) element);
            }
            // When the sub parser returns null the element is skipped, so the group can be shorter
            // than the array.
            if (parsed != null) {
                group.add(parsed);
            }
        }
    }
}
