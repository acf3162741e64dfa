/*
 * A Gson deserializer that turns a JSON string into a java.util.Date, using the pattern held in
 * its DateConfig field. deserialize only forwards to deserializeDate. deserializeDate builds a new
 * SimpleDateFormat on each call, returns null for an empty string, and wraps any parse failure in
 * a JsonParseException.
 */
package com.talletia.itp.ssb.framework.commonutil;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class DateDeserializer implements JsonDeserializer<Object> {
	DateConfig dateConfig;
	
	@Override
	public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		return deserializeDate(element, type, context);
	}

	public Date deserializeDate(JsonElement element, Type type, JsonDeserializationContext context)
			throws JsonParseException
	{
		// dateConfig and its pattern must be set before the first call, or this line fails.
		SimpleDateFormat format = new SimpleDateFormat(this.dateConfig.datePattern);
		String str = element.getAsString();
		if (str.equals(""))
			return null;
		try
		{
			return format.parse(str);
		}
		catch (ParseException e)
		{
			// Text that does not match the pattern is reported as a JSON parse error.
			throw new JsonParseException("Unparseable date: \"" + str + "\"", e);
		}
	}
}
