/*
 * Base of a load-test task: run calls start once, times execute for iteration rounds, records each
 * result in the Controller, and then signals completion. If start fails, the worker signals
 * completion without running any round. Subclasses supply execute and may override start and end.
 */
package com.dc.eai.tools.loadrun;

public  abstract class Worker implements Runnable{

   protected String ID ;
  // run parameters
   int iteration ;

   public void setID(String id){
     ID = id;
   }

  protected abstract boolean execute();
  protected boolean start(){return true;}
  protected void end(){}
  public void setIteration(int iteration){
    this.iteration = iteration;
  }

  public void run() {

    if(!start()) { Controller.getInstance().increase_finish_thread(); return; }

    Controller controller = Controller.getInstance();
    for(int i = 0; i<iteration;i++) {
      long start = System.currentTimeMillis();
      try {
        boolean success = execute();
        long end = System.currentTimeMillis();
        // Elapsed time in milliseconds; the catch branch records an exception from execute as a
        // failed transaction with its elapsed time.
        int tran_time = (int)(end - start);
        controller.finish_tran(tran_time,success);
      } catch (Exception e) {
        e.printStackTrace();
        long end = System.currentTimeMillis();
        int tran_time = (int)(end - start);
        controller.finish_tran(tran_time,false);
      }
    }

    // Completion is signalled before end runs, so the final report may print while connections are
    // still closing.
    controller.increase_finish_thread();
    end();
  }

}
