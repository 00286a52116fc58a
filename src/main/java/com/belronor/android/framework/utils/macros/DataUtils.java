/*
 * Static helpers grouped in nested classes: bounds checks for arrays and lists that return false
 * for a null container or an index outside 0 to length minus 1, and a put for a map of string keys
 * to lists.
 */
package com.belronor.android.framework.utils.macros;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataUtils
{
    public static class array
    {
        public static final <E> boolean inRange( int idx, E[] dataArray )
        {
            return (( dataArray != null ) && ( idx >= 0 ) && ( idx < dataArray.length ));
        }

    }


    public static class list
    {

        public static final <E> boolean inRange( int idx, List<E> dataList )
        {
            return (( dataList != null ) && ( idx >= 0 ) && ( idx < dataList.size() ));
        }

    }

    public static class map
    {

        public static final <E> List<E> putList( @NonNull Map<String, List<E>> mapOfStrToLists, @NonNull String key, E itemToAddToList )
        {
            List<E> listToPutItemInto = mapOfStrToLists.get( key );
            // A missing key, or one mapped to null, gets a new ArrayList stored under it.
            if ( listToPutItemInto == null )
            {
                listToPutItemInto = new ArrayList<E>();
                mapOfStrToLists.put( key, listToPutItemInto );
            }
            listToPutItemInto.add( itemToAddToList );
            // Returns the list the item was added to, new or existing; duplicate items are
            // allowed.
            return listToPutItemInto;
        }

    }

}
