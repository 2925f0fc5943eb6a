/*
 * Collects load-test statistics shared by all worker threads in one process-wide instance, and
 * lets a reporter wait until every worker has finished. Workers report each transaction through
 * finish_tran and signal completion through increase_finish_thread. The reporter calls wait_finish
 * and then reads the getters. The statistics methods synchronize on the instance, while the
 * finished-thread count is guarded by the separate lock object, so the two never block each other.
 * set_total_threads must be called before workers start, because completion is judged against it.
 */
package com.dc.eai.tools.loadrun;

public final class Controller {

  private Controller(){}

  private static Controller instance = new Controller();

  public static Controller getInstance(){
    return instance;
  }

  /**
   * Monitor for finish_threads; wait_finish waits on it and increase_finish_thread notifies it.
   */
  Object lock = new Object();

  int finish_threads = 0;
  int total_threads ;

  int max_tran_time = 0;
  /**
   * Starts high so the first recorded time replaces it; it stays 1000000 if no transaction is ever
   * recorded.
   */
  volatile  int min_tran_time = 1000000;
  volatile int total_tran_time = 0;
  volatile int fail_tran = 0;
  volatile int succ_tran = 0;
  long start_time ;
  long end_time;

  //total transs
  public synchronized int get_total_tran(){
    return succ_tran + fail_tran;
  }

  public synchronized int get_succ_tran(){
     return succ_tran;
  }

  public synchronized int get_fail_tran(){
     return fail_tran;
  }

  public synchronized int get_total_tran_time(){
    return (int)(end_time - start_time);
  }

  public synchronized int get_average_tran_time(){
    if(get_total_tran() == 0) return 0;
    // Integer division truncates: 10 transactions totalling 25 ms give an average of 2.
    return total_tran_time / (succ_tran + fail_tran);
  }

  public synchronized int get_max_tran_time(){
     return max_tran_time;
  }

  public synchronized int get_min_tran_time(){
     return min_tran_time;
  }

  public synchronized int get_tran_per_second(){
    if(get_total_tran_time() == 0) return 0;
    // Throughput from milliseconds: 50 transactions over 2000 ms give 50*1000/2000 = 25 per
    // second.
    return  (get_total_tran() * 1000)/ get_total_tran_time();
  }

  public synchronized int get_total_threads(){
    return total_threads;
  }

  public void set_start_time(long t){
    start_time = t;
  }
  public void set_end_time(long t){
    end_time = t;
  }
  public synchronized void set_total_threads(int i){
    total_threads = i;
  }

  public boolean wait_finish(int timeout){
      synchronized(lock){
        // Waits once for at most timeout ms; the count is rechecked afterwards, so a timeout,
        // interrupt or early wakeup returns false and the caller loops.
        if (finish_threads < total_threads){
          try{
            lock.wait(timeout);
          }catch(InterruptedException e){}
        }
        if (finish_threads >= total_threads) return true;
        return false;
      }
  }

  public void increase_finish_thread(){
    synchronized(lock){
      finish_threads ++;
      if (finish_threads >= total_threads ){
        lock.notify();
      }
    }
  }

  public synchronized void finish_tran(int tran_time,boolean success){
    if(tran_time > max_tran_time) max_tran_time = tran_time;
    if(tran_time < min_tran_time) min_tran_time = tran_time;
    total_tran_time += tran_time;
    if(success) succ_tran ++ ;
    else fail_tran ++ ;
  }
}
