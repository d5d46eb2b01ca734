/*
 * Static reflection helpers read a class's modifier flags and map a class to a fixed integer code.
 */
package imaging;

import java.lang.reflect.Modifier;

public class ClassInspector {

         public static boolean isFinal(Class type)  {
             return Modifier.isFinal(type.getModifiers()); 
         }
         
         public static boolean isPublic(Class type)  {
             return Modifier.isPublic(type.getModifiers());      
         }
         
         // Maps a class to its numeric type code; unknown classes map to 1.
         public static int getTypeCode(Class type) {
             // Null and the primitive void type both yield 0; each remaining primitive type gets
             // its own code.
             if (type == null) return 0;
             if(type.isPrimitive()){
                if(type == java.lang.Boolean.TYPE) return 3; else 
                if(type == java.lang.Integer.TYPE) return 9; else 
                if(type == java.lang.Character.TYPE) return 4; else 
                if(type == java.lang.Byte.TYPE) return 6; else 
                if(type == java.lang.Short.TYPE) return 7; else 
                if(type == java.lang.Long.TYPE) return 11; else 
                if(type == java.lang.Double.TYPE) return 14; else 
                if(type == java.lang.Float.TYPE) return 13; else 
                if(type == java.lang.Void.TYPE) return 0; 
             }
             // Boxed wrappers such as Integer.class are not primitive, so they skip the checks
             // above and end at 1.
             if(type == String.class) return 18;
             if(type == DateTimeValue.class) return 16;
return 1;
         } 
}
