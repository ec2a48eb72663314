/*
 * Converts Joda DateTime values to and from JSON strings for the musicbox serializer and
 * deserializer interfaces, sharing the two formatters below. Reading picks a pattern by string
 * length: ten characters are read as a date at start of day. Any other string tries the date
 * pattern first and falls back to the date-and-time pattern. Writing chooses the pattern from the
 * time of day.
 */
package pl.zenteno.android.smartpush.helpers;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.zenteno.android.musicbox.DeserializationContext;
import pl.zenteno.android.musicbox.JsonStringValue;
import pl.zenteno.android.musicbox.JsonValue;
import pl.zenteno.android.musicbox.JsonValueDeserializer;
import pl.zenteno.android.musicbox.JsonValueSerializer;
import pl.zenteno.android.musicbox.LogTag;
import pl.zenteno.android.musicbox.SerializationContext;

/**
 * A simple DateTime de/serialization adapter.
 */
@SuppressWarnings( "unused" )
public class JodaDateTimeConverter implements JsonValueSerializer<DateTime>, JsonValueDeserializer<DateTime> {

    @SuppressWarnings( "unused" )
    private static final String TAG = LogTag.makeTag(JodaDateTimeConverter.class.getSimpleName());

    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * The comma and space are literal, so text must match them exactly; seconds and milliseconds
     * are dropped when printing.
     */
    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd, HH:mm");

    @Override
    public DateTime deserialize(JsonValue json, Type typeOfT,
                                DeserializationContext context) throws JsonParseException {
        // the string holds a date only
        if ( json.getString() != null &&  json.getString().length() == 10 ){ // "yyyy-MM-dd".length() == 10 -- length of date string
            // toDateTimeAtStartOfDay places midnight in the default time zone.
            return LocalDate.parse( json.getString(), DATE_FORMATTER ).toDateTimeAtStartOfDay();
        }else {
            try {
                return DATE_FORMATTER.parseDateTime(json.getString());
            }catch ( Exception e ){
                // Reached when the date-only pattern throws; an exception here goes to the caller
                // uncaught.
                return DATE_TIME_FORMATTER.parseDateTime(json.getString());
            }
        }
    }

    @Override
    public JsonValue serialize(DateTime src, Type typeOfSrc,
                               SerializationContext context) {
        String dateTime;
        try {
            // Midnight is written as the date alone; any other time keeps its hours and minutes.
            dateTime = src.getMillisOfDay() == 0 ? DATE_FORMATTER.print(src) : DATE_TIME_FORMATTER.print(src);
        }catch (Exception e ){
            // Retries with the full pattern if printing throws.
            dateTime = DATE_TIME_FORMATTER.print(src);
        }
        return new JsonStringValue( dateTime );
    }
}
