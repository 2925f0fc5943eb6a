/*
 * Reads worker.properties from the class path, builds one thread per configured worker instance,
 * starts them all, and prints running statistics until every worker reports completion. For each
 * property whose key starts with worker, the text after the first dot names the Worker class to
 * instantiate. Its value holds a thread count, an iteration count and an ID, separated by
 * whitespace. The thread total is fixed in the Controller before any thread starts, so the
 * completion check has its target. A Printer thread then loops on wait_finish, printing a report
 * each period and once more when all threads are done.
 */
package com.dc.eai.tools.loadrun;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class LoadRun {

  static Controller controller = Controller.getInstance();
  /**
   * Milliseconds the printer waits between reports; the wait_time property overrides it.
   */
  static int wait_time = 2000 ;

  public static void main(String[] args) throws Exception{
    URL conf = LoadRun.class.getClassLoader().getResource("worker.properties");
    if(conf == null) {
       System.out.println("file [worker.conf] cannot found in class loader["+ LoadRun.class.getClassLoader() +"]");
       return;
    }
    Properties p = new Properties();
    InputStream pin = conf.openStream();
    p.load(pin);
    pin.close();

    if(p.getProperty("wait_time") != null)
        wait_time = Integer.parseInt(p.getProperty("wait_time"));

    Enumeration enn = p.keys();
    Vector workers = new Vector();
    while(enn.hasMoreElements()){
        String key = (String) enn.nextElement();
        if(key.startsWith("worker")) {
          // Key worker.a.B gives class name a.B; a key with no dot keeps the whole key, since
          // indexOf returns -1 and substring starts at 0.
          String workClassName = key.substring(key.indexOf(".")+1);
          String v = p.getProperty(key).trim();
          StringTokenizer tokens = new StringTokenizer(v);
          // A value such as "10 100 conf.properties" gives 10 threads, each running 100 iterations
          // with ID conf.properties; fewer than three tokens throws NoSuchElementException.
          int threads = Integer.parseInt(tokens.nextToken());
          int iterals = Integer.parseInt(tokens.nextToken());
          String id = tokens.nextToken();
          for(int i=0;i<threads;i++){
            // new thread
            Worker worker = (Worker)Class.forName(workClassName).newInstance();
            worker.setIteration(iterals);
            worker.setID(id);
            workers.add(new Thread(worker));
          }
        }
    }

    // Set before any thread starts, so a worker that finishes at once is counted against the right
    // total.
    controller.set_total_threads(workers.size());
    controller.set_start_time(System.currentTimeMillis());

    for(int i=0;i <workers.size() ;i++){
        Thread t =(Thread)workers.get(i);
        t.start();
    }
    new Thread(new Printer()).start();

  }

  static class Printer implements Runnable{
    public void run() {
      while(true){

        boolean finished = controller.wait_finish(wait_time);
        // The end time is refreshed at each report, so total time and throughput cover the time
        // elapsed so far.
        long end = System.currentTimeMillis();
        controller.set_end_time(end);

        System.out.println("并发度:"+controller.get_total_threads());
        System.out.println("总交易:"+controller.get_total_tran()+" 成功:"+controller.get_succ_tran()+" 失败:"+controller.get_fail_tran());
        System.out.println("总时间:"+controller.get_total_tran_time() +"毫秒");
        System.out.println("最大时间:"+controller.get_max_tran_time()+"毫秒 最小时间:"+controller.get_min_tran_time()+"毫秒 平均时间:"+controller.get_average_tran_time()+"毫秒");
        System.out.println("吞吐量:"+controller.get_tran_per_second() +"笔/秒");
        System.out.println();

        if(finished) return;
      }
    }
  }
}
