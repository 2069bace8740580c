/*
 * Turns JSON text into plain Java collections using org.json. parseObject and parseArray build the
 * org.json value, and toMap and toList then call each other recursively, so every nested object
 * becomes a HashMap and every nested array an ArrayList. Other values are kept as org.json returns
 * them. Exceptions from parsing or reading are rethrown wrapped in RuntimeException.
 */
package com.eldeza.c2x.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils
{
    public static Map<String, Object> parseObject( String json )
    {
        try
        {
            JSONObject jsonObject = new JSONObject( json );
            return toMap( jsonObject );
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
    }

    public static List<Object> parseArray( String json )
    {
        try
        {
            JSONArray jsonArray = new JSONArray( json );
            return toList( jsonArray );
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
    }

    public static boolean isJSONArray( String jsonString )
    {
        // Looks only at the first and last characters, with no trimming or parsing: " [1]" gives
        // false while "[oops]" gives true. A null argument throws NullPointerException.
        return jsonString.startsWith( "[" ) && jsonString.endsWith( "]" );
    }

    public static boolean isJSONObject( String jsonString )
    {
        return jsonString.startsWith( "{" ) && jsonString.endsWith( "}" );
    }

    public static Map<String, Object> toMap( JSONObject jsonObject )
    {
        Map<String, Object> map = new HashMap< String, Object >();
        try
        {
            Iterator< String > keysItr = jsonObject.keys();
            while( keysItr.hasNext() )
            {
                String key = keysItr.next();
                // Values other than JSONObject or JSONArray, including JSONObject.NULL for a JSON
                // null, are stored unchanged.
                Object value = jsonObject.get( key );

                if ( value instanceof JSONObject )
                {
                    // Each nested key is printed to standard output before it is converted.
                    System.out.println( key + " is JSONObject" );
                    value = toMap( ( JSONObject ) value );
                }
                else if ( value instanceof JSONArray )
                {
                    System.out.println( key + " is JSONArray" );
                    value = toList( ( JSONArray ) value );
                }

                map.put( key, value );
            }
            return map;
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
    }

    public static List<Object> toList( JSONArray jsonArray )
    {
        List<Object> list = new ArrayList< Object >();
        try
        {
            // Elements keep their array positions, so list index i holds the converted element i.
            int max = jsonArray.length();
            for ( int index = 0; index < max; index++ )
            {
                Object value = jsonArray.get( index );
                if ( value instanceof JSONObject )
                {
                    System.out.println( index + " is JSONObject");
                    value = toMap( ( JSONObject ) value );
                }
                else if ( value instanceof JSONArray )
                {
                    System.out.println( index + " is JSONArray" );
                    value = toList( ( JSONArray ) value );
                }

                list.add( value );
            }

            return list;
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
    }
}
