/*
 * Builds load trees from a directory layout. Directory names under a file URL are matched against
 * regular expressions taken from the tail of a colon-separated URI, and each match becomes a child
 * URI whose case is added to a suite. oneItrLoad matches one level of directories. twoItrLoad
 * matches a level of system directories, then adds each system's own case followed by a oneItrLoad
 * over that system's subdirectories. Directories named cvs, in any letter case, are skipped.
 */
package com.dc.eai.load.support;

import com.dc.xml.loading.HaltableLoad;
import com.dc.xml.loading.Load;
import com.dc.xml.loading.LoadSuite;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class LoadFactory {
   private static final FileFilter ff =
         new FileFilter(){

      public boolean accept(File pathname) {
         if(pathname.getName().equalsIgnoreCase("cvs"))
            return false;
         return true;
      }
   };

   /**
    * 一次迭代加载
    * @param uri URI
    * @param url URL
    * @throws Exception
    * @return Load 返回分析得到的
    */
   public static Load oneItrLoad(String uri, String url) throws Exception {
      File f = new File(new URL(url).getFile());
      LoadSuite load = new LoadSuite();

      String name = uri;
      load.setName(name);

      // The regex is the text after the last colon and must match a whole directory name. For uri
      // "app:sys:ord.*" and a subdirectory "order", the child URI is "app:sys:order". With no
      // colon, the whole uri is the regex and the prefix is empty.
      String pattern = uri.substring(uri.lastIndexOf(':') + 1);
      if (f.exists() && f.isDirectory()) {
         File[] names = f.listFiles(ff);
         for (int j = 0; j < names.length; j++) {
            if (names[j].isDirectory()) {
               if(Pattern.matches(pattern,names[j].getName())){
                  StringBuffer buf=new StringBuffer(uri.substring(0,uri.lastIndexOf(':')+1));
                  buf.append(names[j].getName());
                  load.addLoad(new HaltableLoad(new LoadCase(buf.toString())));
               }
            }
         }
         return new HaltableLoad(load);

      } else {
         throw new Exception(url + " not available");
      }
   }

   /**
    * URI形如A:B:C时，B与C都是模式串，B匹配url下的目录，
    * 对每个匹配的目录先加入其自身的加载，再加入按C匹配其子目录的一次迭代加载
    * @param uri URI
    * @param url URL
    * @throws Exception
    * @return Load
    */
   public static Load twoItrLoad(String uri,String url)throws Exception{
      LoadSuite suite=new LoadSuite();
      File f = new File(new URL(url).getFile());
      StringTokenizer st=new StringTokenizer(uri,":");
      String pt_system=null;
      String pt_item=null;
      String not_pt=null;
      StringBuffer uri_pre=new StringBuffer();
      // After the loop, pt_item holds the last token and pt_system the one before it. uri_pre
      // holds all earlier tokens, each followed by a colon. For "A:B:C" that is C, B and "A:"; for
      // "A:B:C:D" the prefix is "A:B:".
      do{
         not_pt=pt_system;
         pt_system=pt_item;
         pt_item=st.nextToken();
         if(not_pt!=null){
            uri_pre.append(not_pt).append(':');
         }
      }while(st.hasMoreTokens());


      if (f.exists() && f.isDirectory()) {
         if(pt_system!=null && pt_item!=null){
            File[] systems = f.listFiles(ff);
            for (int i = 0; i < systems.length; i++) {
               if(systems[i].isDirectory()){
                  if(Pattern.matches(pt_system,systems[i].getName())){
                     //首先将系统级的配置加入进去
                     suite.addLoad(singleLoad(uri_pre.toString()+systems[i].getName()));//加入模型
                     // The system directory's own URL becomes the base for matching its
                     // subdirectories against pt_item.
                     suite.addLoad(oneItrLoad(uri_pre.toString()+systems[i].getName()+":"+pt_item,systems[i].toURL().toString()));
                  }
               }

            }
            return new HaltableLoad(suite);
         }else{
            throw new Exception(uri + " is not valid in towItrLoad");
         }
      }else {
         throw new Exception(url + " is not available");
      }
   }

   public static Load singleLoad(String uri) throws Exception {
      LoadCase load = new LoadCase(uri);
      return new HaltableLoad(load);
   }
}
