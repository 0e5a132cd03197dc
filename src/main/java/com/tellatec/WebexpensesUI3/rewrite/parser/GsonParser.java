/*
 * Converts between Java objects and JSON using Gson. gsonToJson serializes an object, gsonFromJson
 * reads one object of the given class from a stream, and gsonFromJsonArray reads a top-level JSON
 * array into a list. A null stream gives null from gsonFromJson and an empty list from
 * gsonFromJsonArray.
 */
package com.tellatec.WebexpensesUI3.rewrite.parser;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GsonParser {
	Logger Log = LoggerFactory.getLogger(GsonParser.class);

	public String gsonToJson(Object objParam) {
		String s = null;
		// A null argument returns null instead of Gson's "null" text.
		if (objParam != null) {
			Gson objGson = new Gson();
			s = objGson.toJson(objParam);
		}
		return s;
	}

	@SuppressLint("NewApi")
	public  Object gsonFromJson(InputStream inputStreamParam,
			Class classParam) throws InstantiationException, IllegalAccessException {
		Object obj = null;
		if (inputStreamParam != null) {
			Gson objGson = new Gson();
			Reader objReader = new InputStreamReader(inputStreamParam);
			// The new instance is discarded; this call only makes a class without an accessible
			// no-argument constructor fail with the declared exceptions.
			classParam.newInstance();
			obj = (Object) objGson.fromJson(objReader, 
						classParam);
		}
		return obj;
	}
	
	
	
	@SuppressLint("NewApi")
	public List<Object> gsonFromJsonArray(InputStream inputStreamParam,
			Class classParam) throws InstantiationException, IllegalAccessException {
		ArrayList<Object> listObjects = new ArrayList<Object>();
		if (inputStreamParam != null) {
			JsonParser objJsonParser = new JsonParser();
			Reader objReader = new InputStreamReader(inputStreamParam);
			// Throws IllegalStateException when the top-level JSON is not an array.
			JsonArray objJsonArray = objJsonParser.parse(objReader).getAsJsonArray();
			Gson objGson = new Gson();
			Iterator<JsonElement> iterator = objJsonArray.iterator();
			// Each element is mapped on its own, so [{},{}] yields two objects of classParam.
			while(iterator.hasNext()){
				Object obj = (Object) objGson.fromJson(iterator.next(), 
						classParam);
				listObjects.add(obj);
			}
			return listObjects;
		}
		return listObjects;
	}

}
