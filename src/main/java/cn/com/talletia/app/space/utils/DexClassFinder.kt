/*
 * Finds classes in a dex file whose names contain a package string and that implement a given
 * interface. The private scanner opens the dex, loads each matching name with Class.forName and
 * closes the file, then the public finder filters that list.
 */
package cn.com.talletia.app.space.utils

import dalvik.system.DexFile

import java.io.IOException

/**
 * classDesc: 获取DEX中的类
 */
internal object DexClassFinder {

    /**
     * 寻找实现类。
     * 判断是否是接口，如果是接口则逐个遍历所有的类并判断是合格Class对象。
     *
     * @param packagePath Dex文件路径
     * @param packageName 要查找类的包名
     * @return 合格Class对象
     */
    fun findImplementations(clazz: Class<*>, packagePath: String, packageName: String): ArrayList<Class<*>> {
        val classes = ArrayList<Class<*>>()
        // Any type that is not an interface returns an empty list without the dex ever being
        // opened.
        if (clazz.isInterface) {
            try {
                for (aClass in scanDexClasses(packagePath, packageName)) {
                    // The interface itself is excluded, so the list holds implementing classes and
                    // subinterfaces.
                    if (clazz.isAssignableFrom(aClass) && clazz != aClass) {
                        classes.add(aClass)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return classes
    }


    /**
     * 读取Dex文件，找到相应的类,并排除异常情况。
     *
     * @param packagePath Dex文件路径
     * @param packageName 包名
     * @return 合格Class对象
     */
    private fun scanDexClasses(packagePath: String, packageName: String): ArrayList<Class<*>> {
        println("packagePath:$packagePath")
        println("packageName:$packageName")
        val classes = ArrayList<Class<*>>()
        try {
            val dx = DexFile(packagePath)
            try {
                val enumeration = dx.entries()
                while (enumeration.hasMoreElements()) {
                    val className = enumeration.nextElement()
                    // This is a substring match, so the package text may appear anywhere in the
                    // class name, not only as a prefix.
                    if (className.contains(packageName)) {
                        // One class that fails to load ends the whole loop; the catch below then
                        // returns only the classes collected before it.
                        classes.add(Class.forName(className))
                    }
                }
            } finally {
                dx.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }

        return classes
    }
}
