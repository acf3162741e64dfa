/*
 * Reflection helpers that build an object from a class name, make a null list safe, join list
 * elements with commas, and create a logging proxy that returns default values for every interface
 * method.
 */
package cn.com.talletia.app.base.commonutils.tools;

import cn.com.talletia.lib.log.Logger2;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

public class ReflectUtil {

   public static<T> T createInstance(final String className){
      return  createInstanceWithArgs(className, null, null);
   }

   public static<T> T createInstanceWithArgs(final String className, Class[] types, Object[] args){
      if(className == null){
         return null;
      }
      try {
         Class clz = Class.forName(className);
         if(clz == null){
            return null;
         }
         // If either array is null or empty, the no-argument constructor is used and the other
         // array is ignored.
         if(types == null || types.length == 0 || args == null || args.length ==0){
            return (T)clz.newInstance();
         }
         // Arrays of different lengths fall through to return null.
         if(types.length == args.length){
            // getConstructor finds only public constructors whose parameter types match exactly.
            Constructor constructor = clz.getConstructor(types);
            return (T)constructor.newInstance(args);
         }
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InstantiationException e) {
         e.printStackTrace();
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      }
      // Checked failures are printed and give null. Because the cast is unchecked, a wrong T only
      // fails at the caller's assignment.
      return null;
   }

   public static<T>  List<T> nullToEmptyList(List<T> list){
      // Collections.emptyList is immutable, so adding to the returned list throws
      // UnsupportedOperationException.
      return list == null ? Collections.<T>emptyList() : list;
   }


   public static <T> String joinList(List<T> list) {
      StringBuilder sb = new StringBuilder();
      for(T t : list){
         sb.append(t);
         sb.append(",");
      }
      if(sb.length() > 0) {
         // Drops the trailing comma, so [1, 2, 3] gives "1,2,3". An empty list gives "" and a null
         // element prints as "null".
         sb = new StringBuilder(sb.substring(0, sb.length() - 1));
      }
      return sb.toString();
   }

   /**
    * Every call is logged at error level. Object methods run on the handler itself; a Boolean or
    * boolean return type gets FALSE, other primitives their zero value, everything else null.
    */
   public static<T> T createMock(final Class<T> type){
      // Proxy.newProxyInstance accepts only interface types.
      Object mock =  Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
         @Override
         public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            Logger2.error("ObjectUtil","object mock::: " + type +" = "+method.getName() +" =>"+ method.getReturnType());
            if(method.getDeclaringClass() == Object.class){
               // Invoked on the handler, so equals, hashCode and toString reflect the handler
               // rather than the proxy.
               return method.invoke(this, args);
            }
            if(method.getReturnType() == Boolean.class || method.getReturnType() == boolean.class){
               return Boolean.FALSE;
            }
            if(method.getReturnType().isPrimitive() && method.getReturnType() != void.class){
               // A new one-element array of the primitive type holds that type's zero, so int
               // gives 0 and double gives 0.0.
               return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
            }

            return null;
         }
      });
      return (T) mock;
   }
}
