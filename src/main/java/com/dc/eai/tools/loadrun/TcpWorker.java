/*
 * Sends a request line over one persistent TCP connection per worker and reads the reply. start
 * opens the socket. When an ID is set, it takes host, port and request from the properties file
 * that the ID names; otherwise it uses the two-argument constructor's values. Each execute writes
 * the configured request, or a built-in packet when none is configured, then reads until a read
 * returns fewer than 256 chars. end closes the writer and the socket.
 */
package com.dc.eai.tools.loadrun;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Properties;

public class TcpWorker extends Worker {

    String host ;
    int port;

    Socket tcp ;
    BufferedReader in;
    OutputStreamWriter out;

    // the request of the ID's properties file, sent in place of the line below when set
    String request;

    /**
     * LoadRun's constructor: start() reads host, port and request from the properties file that
     * the ID names.
     */
    public TcpWorker(){
    }

    public TcpWorker(String host,int port){
      this.host = host;
      this.port = port;
    }

    protected boolean start() {
      try {
        if(ID != null){
          Properties p = new Properties();
          FileInputStream f = new FileInputStream(ID);
          p.load(f);
          f.close();
          host = p.getProperty("host");
          // A missing or non-numeric port property makes parseInt throw, which start reports as
          // failure.
          port = Integer.parseInt(p.getProperty("port"));
          request = p.getProperty("request");
        }
        tcp = new Socket(host,port);
        in = new BufferedReader(new InputStreamReader(tcp.getInputStream()));
        out = new OutputStreamWriter(tcp.getOutputStream());
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
      return true;
    }


    protected void end() {
        try {
          out.close();
          tcp.close();
        } catch (Exception e) {}
    }

    protected boolean execute() {
      // Fixed fallback packet, ending with a space and a newline.
      String packet = "310000999|0|012|100000000001||888000000001|4367422100001234567|88888888|1|000000007654.32|000000001|20040823|        |        |12000001|133000234|310000999|二磁道|三磁道|0|310000900|00|"
             + " \n";

      try {
        out.write(request != null ? request : packet);
        out.flush();



        char[] buff = new char[256];
        int len;
        // A read that fills the whole 256-char buffer is taken to mean more data may follow; a
        // shorter read, or -1 at end of stream, ends the loop.
        do {
          len = in.read(buff);
        } while (len >= 256);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      	return false;
      }

    }



}
