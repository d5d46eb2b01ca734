/*
 * Classifies a class as Date (code 1), Calendar (code 2) or neither (code 0), and turns values of
 * the first two codes into a double through DateTimeValue's toOaDate.
 */
package imaging;

import java.util.Calendar;
import java.util.Date;

class DateTypes
{

    static int typeOf(Class type)
    {
        return computeType(type);
    }

    private static int computeType(Class type)
    {
        if(Date.class.isAssignableFrom(type))
            return 1;
        if(Calendar.class.isAssignableFrom(type))
            return 2;
        else
            return 0;
    }

    static boolean isTemporal(int typeCode)
    {
        switch(typeCode)
        {
        case 1: // '\001'
        case 2: // '\002'
            return true;

        case 0: // '\0'
            return false;
        }
        return false;
    }

    static double toDouble(Object value, int typeCode)
    {
        switch(typeCode)
        {
        case 1: // '\001'
            return DateTimeValue.fromDate((Date)value).toOaDate();

        case 2: // '\002'
            return DateTimeValue.from((Calendar)value).toOaDate();
        }
        // Code 0 and every other code have no conversion and throw IllegalStateException, so
        // callers must check isTemporal first.
        throw new IllegalStateException();
    }
}
