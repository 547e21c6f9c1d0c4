package com.jalnonix.core.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.jalnonix.core.dates.DateParser;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the ObjectMapper the Retrofit clients convert JSON with. Date fields are written in the
 * API's text form ("yyyy-MM-dd'T'HH:mm:ss", device time zone) and read in any form DateParser
 * accepts.
 */
public class ObjectMapperFactory {

    public static ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        mapper.setDateFormat(new ApiDateFormat());
        return mapper;
    }

    /**
     * Formats with the API pattern and parses leniently through DateParser.
     */
    static class ApiDateFormat extends SimpleDateFormat {

        ApiDateFormat() {
            super(DateParser.API_FORMAT, Locale.US);
        }

        @Override
        public Date parse(String source, ParsePosition pos) {
            String text = source.substring(pos.getIndex());
            try {
                Date date = DateParser.parse(text);
                pos.setIndex(source.length());
                return date;
            } catch (DateParser.DateParseException e) {
                pos.setErrorIndex(pos.getIndex());
                return null;
            }
        }
    }
}
