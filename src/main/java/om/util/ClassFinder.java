/*
 * Searches JAR archives for a compiled class by its fully qualified name, either in one archive or
 * in every file under a directory tree. findClassByDir walks the tree recursively and passes each
 * regular file to findClassByJar, which opens it as a JAR stream and lets doFindProcess scan the
 * entries for a matching name. Matching archive paths are appended to a list that the caller
 * supplies.
 */
package om.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * 查找类工具
 * 
 */
public class ClassFinder {

    /** 
     * 根据 JAR 判断类是否存在
     * <p>jarFileName 为 jar 包文件路径，className为类名称 
     */
    public static boolean findClassByJar(String jarFileName, String className){
        InputStream in = null;
        JarInputStream jis = null;
        try {
            in = new FileInputStream(jarFileName);
            jis = new JarInputStream(in);
            return doFindProcess(jis, className);
        } catch (Exception e) {
            return false;
        }finally{
            // The wrapping JarInputStream is closed before the underlying file stream it reads
            // from.
            OmUtils.close(jis);
            OmUtils.close(in);
        }
    } 
    
    /**
     * 在目录中根据 JAR 判断类是否存在
     * @param dirName
     * @param className
     * @param list 存在该类的jar包名称列表
     */
    public static void findClassByDir(String dirName, String className, List<String> list ){
        File file = new File(dirName);
        if(file.isDirectory()){//目录
            File[] fileList = file.listFiles();
            for(int i=0; i<fileList.length; i++){
                // Recurses into every child, so subdirectories at any depth are searched and each
                // file is tested whatever its extension.
                findClassByDir(fileList[i].getPath(), className, list);
            }
            return;
        }
        if(file.isFile()){
            boolean findResult = findClassByJar(file.getPath(), className);
            if(findResult) {
                // The caller's list is only appended to, never cleared, so repeated calls with the
                // same list accumulate paths.
                list.add(file.getPath());
            } 
        }
    }
    
    private static boolean doFindProcess(JarInputStream jis, String className) throws Exception{
        // Turns the dotted class name into an archive entry path, for example "org.example.Foo"
        // becomes "org/example/Foo"; a nested class must be given with its "$" name, such as
        // "Outer$Inner".
        String classPathName = className.replaceAll("\\.", "/");
        JarEntry je;
        // Reads entries one by one and stops at the first exact match, so a hit near the start of
        // a large archive returns early.
        while((je = jis.getNextJarEntry()) != null){
            if(je.getName().equals(classPathName+".class")){
               return true;
            }
        }
        return false;
    }
    
    /**
     * Demonstration entry point: runs a directory search, prints each matching archive, then
     * checks a single archive.
     */
    public static void main(String[] args)throws Exception {
        List<String> list = new ArrayList<String>();
        findClassByDir("D:/BASE/STL4J/WebContent/WEB-INF/lib", "org.springframework.jndi.JndiAccessor", list);
        for(int i=0; i<list.size(); i++){
            System.out.println(list.get(i));
        }
        
        System.out.println(findClassByJar("D:/BASE/STL4J/WebContent/WEB-INF/lib/spring.jar", "org.springframework.jndi.JndiAccessor"));
    }
    
}
