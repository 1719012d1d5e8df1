/*
 * Opens the client's L2CAP connection to the chosen game service on its own thread, announces the
 * player's name and shows a wait screen until the game starts.
 */
package scrabble1;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public class ClientThread extends Thread {

    BluetoothManager parent;
    private L2CAPConnection conn = null;
    private ServiceRecord record;
    private String conURL;
    private  String name;

    /**
     * Starts connecting at once.
     */
    public  ClientThread(BluetoothManager parent, ServiceRecord record,String name) {
        this.parent = parent;
        this.record = record;
        this.name=name;
        start();
    }

    /**
     * Takes a ready URL instead of a record; parent stays unset and the thread is not started
     * here.
     */
    public  ClientThread(String url) {
        conURL = url;
    }

    public void run() {
        try {
            // Create a client connection
            if (conURL == null) {
                if (record == null) {
                    this.parent.printString("No record!");
                    return;
                }
                // Asks for authentication without encryption, not as master.
                conURL = record.getConnectionURL(ServiceRecord.AUTHENTICATE_NOENCRYPT, false);
                System.out.println(conURL);

             }
             conn = (L2CAPConnection) Connector.open(conURL);
             // The name goes first as client_conn so the server can check it; setStateConnected
             // then starts reading replies.
             this.parent.exeSendData(name.getBytes(), BluetoothManager.client_conn, conn);
             Form attente=new Form("");
             attente.setCommandListener(this.parent);
             attente.append(new Gauge("Please wait ...", false,  Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
             attente.addCommand(this.parent.closeClient);
             this.parent.setStateConnected(conn);
             BluetoothManager.display.setCurrent(attente);
           } catch (Exception e) {
            this.parent.printString("Exception (c1): " + e.getMessage());
         }
    }

    /**
     * Does nothing when not connected; otherwise closes, ignoring close errors, and resets the
     * manager's session state.
     */
    public void close() {
        if (conn == null) {
            return;
        }
        try {
            conn.close();
        } catch (IOException e) {
        }
       conn = null;
       parent.setStateDisconnect();
    }

}
