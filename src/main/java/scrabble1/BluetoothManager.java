/*
 * Runs the Bluetooth side of a multi-player Scrabble game on MIDP. A form asks for a name and a
 * role. A server thread then accepts clients; a client instead inquires for nearby devices,
 * searches the chosen one for the game's L2CAP service and hands the record to ClientThread.
 * sendData frames each message as [total length, step code, payload] and sends it on its own
 * thread, and a reader thread per connection strips the length byte before processing dispatches
 * on the step code. The server keeps connects, deals racks with debut, relays moves and passes,
 * draws replacement tiles and totals end-of-game leftovers, while clients mirror board and scores
 * from those messages.
 */
package scrabble1;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import scrabble.Display2;
import scrabble.Main1;
import scrabble.Message;
import scrabble.Scrabble;
import scrabble.Piece;

public class BluetoothManager implements DiscoveryListener, CommandListener {

    public static BluetoothManager instance;
     /**
      * Step codes carried in byte 1 of each frame (byte 0 after byteToByte); server and clients
      * read the same values, so they must stay distinct and identical on both sides.
      */
     public final  static  byte  client_conn=1;
    public final  static  byte  client_disconn=2;
    public final  static  byte  debut=3;
    public final  static  byte  joue=4;
    public final  static  byte  pass=5;
    public final  static  byte  gene=6;
    public final  static  byte  fin=7;
    public final static byte delete=9;
   public final  static  byte  sFinal=8;
  public final static byte score=16;
  public final static byte change=17;

    /**
     * Server's running total of leftover rack values reported at game end, added to the finisher's
     * score in finPartie.
     */
    int gain=0;
    /**
     * Count of end-of-game leftover reports, the server's own included; finPartie runs when it
     * reaches one less than the player count.
     */
    int nPlayer=0;
    /**
     * Index in plat.joueurs of the player who emptied their rack.
     */
    public int win;
      /**
       * Client mode's single connection to the server, set by setStateConnected.
       */
      public L2CAPConnection conn;
      Vector connections=new Vector();
    /**
     * Server mode: each client connection mapped to its lowercase name, holding "new" from
     * connection until that client's client_conn message arrives.
     */
    Hashtable connects=new Hashtable();
    L2CAPConnection currConnection;
    /**
     * Selects the client branches of setStateConnected, readerThread, readData and processing;
     * setStateDisconnect resets it to true.
     */
    public boolean clientMode = true;
    /**
     * Keeps the client reader loop running; cleared by setStateDisconnect.
     */
    boolean stateConnect=false;
    public ServerThread joueurServer;
    public ClientThread joueurClient;
    String nameClient="";
    public Form form;
    public TextField textField1;
    /**
     * Set when the server rejects this client's name, so closing the client shows the change-name
     * alert.
     */
    boolean  error=false;
    ChoiceGroup choiceGroup1;
    Command start = new Command("Start", Command.OK, 0);
    Command closeServer= new Command("Cancel", Command.OK, 1);
    Command quitApp = new Command("Back", Command.OK, 2);
    Command connectAsClient = new Command("Ok", Command.OK, 1);
    Command quitList = new Command("Cancel", Command.OK, 2);
    Command upDate = new Command("Refresh", Command.OK, 0);
    Command closeClient= new Command("Cancel", Command.OK, 1);
    Command connect = new Command("Ok", Command.OK, 0);
    Alert affect;
   public Display2 plat;
    List deviceList;
    private DiscoveryAgent discoveryAgent;
    private Hashtable bluetoothDevices;
    ServiceRecord record;
    private boolean foundService = false;
    /**
     * Set when the server presses Start; before that a failed read only drops the connection.
     */
    boolean started = false;
    /**
     * 128-bit service UUID written in hex, searched for together with the L2CAP protocol UUID.
     */
    public static String MY_SERVICE_NUMBER = "1020304050d0708093a1b121d1e1f100";
    /**
     * Short UUID of the L2CAP protocol.
     */
    private static long UUID_L2CAP = 0x100;
    /**
     * Static so quitBluetooth and ClientThread can reach the display without an instance.
     */
    static Display display;
 

   /**
    * Registers itself as the shared instance and shows the connection form at once.
    */
   public BluetoothManager() {
        instance=this;
         display = Display.getDisplay(Scrabble.instance);
         startBluetooth();
    }

    /**
     * Builds the name and role form; affect is the reusable alert for turn and final-score
     * messages, and its listener is this object so dismissing it enters the board.
     */
    public void startBluetooth() {
         affect=new Alert("", "", null, AlertType.INFO);
         affect.setTimeout(Alert.FOREVER);
         affect.setCommandListener(this);
         textField1 = new TextField("Your name :", "", 10, TextField.ANY);
         choiceGroup1 = new ChoiceGroup("", Choice.EXCLUSIVE);
          choiceGroup1.append("Connect As Server", null);
          choiceGroup1.append("Connect As Client", null);
          form = new Form("Connection");
         form.append(textField1);
          form.append(choiceGroup1);
          form.setCommandListener(this);
          form.addCommand(connect);
          form.addCommand(quitApp);
          display.setCurrent(form);
        
    }

   public static void quitBluetooth() {
         display.setCurrent(Main1.instance);

    }
    /**
     * Processing of menu and softkey events.
     */
    public void commandAction(Command command, Displayable displayable) {
           // Any command on the turn alert means it was dismissed: show the board and start it.
           if(displayable==affect){
            display.setCurrent(plat);
            plat.start();
          }
        // Ok with an empty name does nothing; the role is chosen by the label text of the selected
        // choice.
        if (command == connect && !textField1.getString().equals("")) {
            String selected = choiceGroup1.getString(choiceGroup1.getSelectedIndex());
            if (selected.equals("Connect As Server")) {
                joueurServer = new ServerThread(this, textField1.getString());
              } else {
               // Clears any earlier name-clash flag, then opens the server list and starts an
               // inquiry that fills it when complete.
               error=false;
                deviceList = new List("List Of Servers", Choice.EXCLUSIVE);
                deviceList.addCommand(connectAsClient);
                deviceList.addCommand(quitList);
                deviceList.addCommand(upDate);
                deviceList.setCommandListener(this);
                rechercheAppareil();
                display.setCurrent(deviceList);
            }
           
        } else if (command == upDate) {
           // Restarts the inquiry; the list is rebuilt in inquiryCompleted.
           rechercheAppareil();
        } else if (command == quitList) {
              display.setCurrent(this.form);
        } else if (command == connectAsClient) {
            // Searches the selected device for the game service; a match leads to ClientThread in
            // serviceSearchCompleted.
            rechercheServices();
        } else if (command == start) {
                // Start needs at least one connected client.
                if(connects.size()<1){
                return;
                }
                  started = true;
                  // Names joined by dots, server first, e.g. "Ann.bob.carl"; Display2 is built
                  // from this and its player order then rebuilds nameClient, so every client
                  // receives the same order.
                  nameClient = textField1.getString();
                  Enumeration  nameEnum=connects.elements();
                  while (nameEnum.hasMoreElements())
                  nameClient+=('.'+((String) nameEnum.nextElement()));

                   plat=new Display2(nameClient,Main1.counter);
                   nameClient=plat.joueurs[0].name;
                  for(int i=1;i<plat.joueurs.length;i++)
                   nameClient+=('.'+plat.joueurs[i].name);
                   // moi is the server's own seat, looked up by its lowercased name.
                   plat.moi=plat.indexOf(textField1.getString().toLowerCase());
                   plat.loseturn=Main1.lose;

                   // Walks names and connections in step so each client gets its own rack; this
                   // relies on keys() and elements() visiting the table in the same order.
                   Enumeration  playerEnum=connects.elements();
                   Enumeration  keyEnum=connects.keys();
                  while(playerEnum.hasMoreElements()){
                      // Payload: first player index at 0, rack from 1, names from 8, then
                      // lose-turn flag (1 or 2) and counter; with 8 characters of names the array
                      // is 18 bytes and the last two sit at 16 and 17.
                      byte[] mess=new byte[10+nameClient.length()];
                      mess[0]=(byte)plat.tour();
                      String reglete=plat.getPieceAsString(plat.joueurs[plat.indexOf(((String)
                              playerEnum.nextElement()).toLowerCase())].reglette.pieces);

                       for (int k=0;k<reglete.length();k++)
                       mess[k+1]=(byte)reglete.charAt(k);
                       for (int k=0;k<nameClient.length();k++)
                       mess[k+8]=(byte)nameClient.toLowerCase().charAt(k);
                         mess[mess.length-2]=Main1.lose?(byte)1:(byte)2;
                         mess[mess.length-1]=(byte)Main1.counter;

                      exeSendData( mess, debut,(L2CAPConnection)keyEnum.nextElement());

                  }
                   // The server also shows whose turn it is; dismissing this alert starts its own
                   // board.
                   affect.setTitle("");
                   affect.setString(" Start Your Turn \n  "+plat.joueurs[plat.tour()].name);
                   plat.removeOrAddComm();
                   display.setCurrent(affect);

        } else if (command == closeClient) {
           // Closing resets session state through setStateDisconnect and returns to the form;
           // after a name clash the error alert is shown first, then the form.
           joueurClient.close();
           display.setCurrent(this.form);
           Main1.instance.firstTask=1;
          if (error){
           Alert errorAlert=new Alert("", "Please change your name.", null, AlertType.ERROR);
           errorAlert.setTimeout(Alert.FOREVER);
           display.setCurrent(errorAlert, form);
          } 
      }else if (command == closeServer) {
           joueurServer.close();
           display.setCurrent(this.form);
           Main1.instance.firstTask=1;
      }else if (command == quitApp) {
            quitBluetooth();
        }
    }

    /**
     * Logging hook with an empty body, so every printString call has no effect.
     */
    public void printString(String s) {
    }

    /**
     * Starts a general (GIAC) inquiry with a fresh device table; results arrive through
     * deviceDiscovered and inquiryCompleted, and a failure to start is ignored.
     */
    public void rechercheAppareil() {
        bluetoothDevices = new Hashtable();
        try {
            LocalDevice localAppareil = LocalDevice.getLocalDevice();
            discoveryAgent = localAppareil.getDiscoveryAgent();
            discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
        } catch (Exception e) {
        }
    }

    public void listAppVoisine() {
        // Deletes from the end so the remaining indices stay valid.
        for (int i = deviceList.size(); i > 0; i--) {
            deviceList.delete(i - 1);
        }

        Enumeration e = bluetoothDevices.keys();
        while (e.hasMoreElements()) {
            deviceList.append((String) e.nextElement(), null);
        }
    }

    /**
     * Needs a selected entry whose name is still in bluetoothDevices; resetting foundService keeps
     * only the first L2CAP record of this search.
     */
    public void rechercheServices() {
        foundService = false;
        int idx = deviceList.getSelectedIndex();
        if (idx == -1) {
            printString("Nothing selected!");
            return;
        }

        String devName = deviceList.getString(idx);
        RemoteDevice remoteDevice = (RemoteDevice) bluetoothDevices.get(devName);

        if (remoteDevice == null) {
            printString("No remote device!");
            return;
        }
        try {
            // A record is reported only if it carries both UUIDs.
            UUID uuids[] = {new UUID(UUID_L2CAP), new UUID(MY_SERVICE_NUMBER, false)};
            discoveryAgent.searchServices(null, uuids, remoteDevice, this);
        } catch (Exception e) {
        }

    }

    public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
        try {
            printString("appareil trouvée: " + remoteDevice.getFriendlyName(false));
            // Keyed by friendly name, so two devices with the same name show once, the later
            // replacing the earlier.
            bluetoothDevices.put(remoteDevice.getFriendlyName(false), remoteDevice);
        } catch (Exception e) {
            printString("Exception (b4): " + e.toString());
        }
    }

    /**
     * Several batches may arrive for one search; once a btl2cap record is taken, later ones are
     * ignored.
     */
    public void servicesDiscovered(int transID, ServiceRecord[] serviceRecordArray) {
        printString("Service touvé: " + transID + " length = " + serviceRecordArray.length);
        if (foundService) {
            return;
        }

        for (int i = 0; i < serviceRecordArray.length; i++) {
            String urlConn = serviceRecordArray[i].getConnectionURL(0, false);
            // The scheme is the text before the first colon of the connection URL.
            String protocol = urlConn.substring(0, urlConn.indexOf(":"));
            if (protocol.equals("btl2cap")) {
                record = serviceRecordArray[i];
                printString("" + urlConn);
                foundService = true;
                break;
            }
        }

    }

    public void serviceSearchCompleted(int transID, int respCode) {
        printString("recherche services achevée! " + transID + " " + respCode);
        // Whatever respCode says, a ClientThread is made only if a record was found.
        if (foundService) {
            joueurClient = new ClientThread(this, record,textField1.getString());
         }
    }

    public void inquiryCompleted(int discType) {
        printString("enquête completée! " + discType);
        listAppVoisine();
    }

   /**
    * Client mode keeps the single connection; server mode adds it to connects under a placeholder
    * name until client_conn supplies the real one. Either way a reader thread starts on it.
    */
   public void setStateConnected(L2CAPConnection c) {
         printString("setStateConnected called");
            try {
              if (clientMode){
                   conn=c;
                }else{
                   connects.put(c,"new");
               }
                stateConnect = true;
            } catch (Exception e) {
              }
                 readerThread( c);
          printString("setStateConnected return");
  }   
    
   /**
    * Clears every per-session field so the form can begin a new game; ClientThread.close calls it.
    */
   public void setStateDisconnect() {
        stateConnect = false;
        conn = null;
        currConnection = null;
        joueurClient = null;
        joueurServer = null;
        clientMode = true;
        plat=null;
        connects.clear();
        started = false;
        nPlayer = 0;
        gain = 0;
    }

   /**
    * Frame is [total length, step, payload]; e.g. payload {65,66,67} with step joue becomes
    * {5,4,65,66,67}. Send errors are only printed.
    */
   public void sendData(byte[] dataSend, L2CAPConnection conne, byte etape) {

        if (dataSend == null) {
            return;
        }
        byte dataCoded[] = new byte[dataSend.length + 2];
        dataCoded[0] = (byte) dataCoded.length;
        dataCoded[1] = etape;
        for (int i = 2; i < dataCoded.length; i++) {
            dataCoded[i] = dataSend[i - 2];
        }
        printString("Envoi de donnee...de taille " + dataCoded.length);
        try {
            conne.send(dataCoded);
           } catch (Exception e) {
            e.printStackTrace();
           }
        printString("Donnee envoyee");
    }
   public void  sendingData(byte[] dataSend,  byte etape, L2CAPConnection conne) {
       
      
         // A send with no connection is dropped.
         if (conne == null) {
            return;
        }
        else
        {
           sendData(dataSend,conne,etape);
        }
          

    }

   /**
    * Each send runs on a new thread so the caller does not wait on the send.
    */
   public  void  exeSendData(final  byte[] sendData,  final byte etape, final L2CAPConnection conne) {
          new Thread(new Runnable() {
          public void run() {
             sendingData(sendData, etape, conne);
          }
       }).start();

     }

    /**
     * Receives one packet into an MTU-sized buffer and returns it without the length byte, as
     * [step, payload]. A failed receive is treated as a disconnection.
     */
    public byte[] readData(L2CAPConnection cln) {
        if (cln == null) {
            return null;
        }
        printString("lecture de donnee");
        try {
            int length = cln.getReceiveMTU();
            byte datas[] = new byte[length];

            cln.receive(datas);
            currConnection = cln;

            printString(new String(byteToByte(datas)));
            printString("donnee lue de taille " + byteToByte(datas).length);
            return byteToByte(datas);
         } catch (Exception e) {
            // Before Start, the server just forgets the lost client.
            if( !clientMode && !started ){connects.remove(cln);return null;}
            // During play with other clients left, the server removes the player from the board
            // and sends delete with that seat index to all; the alert shows only when that
            // player's sonTr is false.
            if( !clientMode &&  connects.size()>1 ){
                String player=(String) connects.get(cln);
                 Alert alert=new Alert("Disconnection", player+" disconnect." , null, AlertType.INFO);
                 alert.setTimeout(1000);
                  connects.remove(cln);
                    byte[] delt=new byte[1];
                    int idx=plat.indexOf(player.toLowerCase());
                    delt[0]=(byte) idx;
                    if( !plat.joueurs[idx].sonTr)
                    display.setCurrent(alert,display.getCurrent());
                   plat.deletePlayer(idx);
                   sendForAllExcept(null, delt,  delete);
                  return null;
                
            }else{
            // Otherwise, on a client or when the last client is lost, the game ends: the thread is
            // closed, resetting session state, and the alert returns to the form.
            printString("erreur donnee lue");
               Alert alert=new Alert("End Of Game", "No Players connected." , null, AlertType.ERROR);
               alert.setTimeout(Alert.FOREVER);
                if (clientMode) {
                 joueurClient.close();
                } else {
               joueurServer.close();
                }
            display.setCurrent(alert,this.form);
            return null;
            }
        }
    }

    /**
     * Returns 1 when a packet was read, 0 on a null connection, a failed read or an exception in
     * processing.
     */
    public int  readingData(L2CAPConnection connect) {
        byte[] renvoi=null;
        if (connect == null) {
            return 0;
        }
        try {
            renvoi=readData(connect);
             processing(renvoi,connect);
             if(renvoi!=null) return 1;
            else return 0;
         } catch (Exception ex) {
            ex.printStackTrace();
            return 0;

         }

     }

   public  void  readerThread(final L2CAPConnection connect) {
          new Thread(new Runnable() {
          public void run() {
            // A client loops until setStateDisconnect clears stateConnect; a server loop stops at
            // its connection's first failed read.
            if (clientMode)
               {    while(stateConnect)
                      readingData( connect);
                }else{
                    while(readingData(connect)==1){ }
                 }
            }
         }).start();

     }
    /**
     * data[0] is the frame's total length, so the next data[0]-1 bytes are step and payload; e.g.
     * {5,4,65,66,67,0,...} gives {4,65,66,67}.
     */
    public  byte[] byteToByte(byte[] data) {
        byte[] bytes = new byte[data[0] - 1];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data[i + 1];
        }
        return bytes;
    }
    
    /**
     * Copies origine from begin up to end, exclusive; subArray(data,1,data.length) drops the step
     * code so a relay can add its own.
     */
    public byte[] subArray(byte[] origine,int begin,int end) {
         byte[] result=new byte[end-begin];
           for (int i = 0; i < result.length; i++) {
           result[i] = origine[begin+i];  
           }
           return result;
    }
  /**
   * Returns array1 followed by array2 in a new array.
   */
  public byte[] unionArray(byte[] array1,byte[] array2) {
         byte[] result=new byte[array1.length+array2.length];
           for (int i = 0; i < array1.length; i++)
           result[i] = array1[i];
           for (int i = 0; i < array2.length; i++)
           result[i+array1.length] = array2[i];
          
           return result;
    }
  /**
   * Sends to every client connection except the given one; null sends to all.
   */
  public void sendForAllExcept(L2CAPConnection except, byte[]  sendData, byte etape ){
       L2CAPConnection conn=null;
        Enumeration  e=connects.keys(); 
         while(e.hasMoreElements()){
           if(!(conn=(L2CAPConnection)e.nextElement()).equals(except))
           {
              exeSendData(sendData, etape ,conn);
               }
           }

   }

   void processing(byte[] data,L2CAPConnection currConnection) throws Exception{
       if(data==null) return;
       // data is [step, payload] and mes is the payload as text; the server branches handle joins,
       // moves, passes and leftover reports, the client branches mirror the server.
       String mes=new String(data,1,data.length-1);
        if(!clientMode){
           if(data[0]==client_conn){
            // Hashtable.contains tests values, so this rejects a name already held by a client or
            // equal to the server's own, and answers with change.
            if(connects.contains(mes.toLowerCase())||(textField1.getString().toLowerCase()).equals(mes.toLowerCase())){
             exeSendData( "c".getBytes(),change, currConnection);
                }
               else{
             connects.put( currConnection,mes.toLowerCase());
             joueurServer.attenteClient.append(mes.toLowerCase() + " is connected");
                 }
             }else if(data[0]==joue){

             // The move goes on to the other clients before being applied here.
             sendForAllExcept(currConnection, subArray(data, 1,data.length),  joue);
               if(plat.debut)plat.debut=false;
               plat.endOfChrono();
               printString(mes);
              int pj=0;
              int xx=-1;
              int yy=-1;
               boolean jocker=false;
              // Move layout: tiles, then four trailing bytes [player, score high, score low, end
              // flag]. Each tile is x, y, letter, preceded by '.' for a joker, so it takes 3 or 4
              // bytes; the loop body steps i past x and y.
              for (int i=1;i<data.length-4;i++){
              jocker=(data[i]=='.');
              if (jocker)i++;
              plat.getCharAsPiecePlayed(xx=data[i++], yy=data[i++], (char)data[i], jocker);
               pj++;
               }
               // Score is high times 128 plus the low 7 bits: high 2, low 5 gives "10"+"0000101",
               // binary 100000101 = 261.
               plat.joueurs[data[data.length-4]].Score=Integer.parseInt(Integer.
                toBinaryString(data[data.length-3])+Integer.toBinaryString(
                128|data[data.length-2]).substring(1, 8), 2);

                // Draws as many tiles as were placed, capped by Piece.max, and sends them as gene
                // only to the mover; 4 placed with 2 left draws 2.
                if(Piece.max>0){
                byte[] genere;
                if(pj<=Piece.max) genere=new byte[pj];
                else genere=new byte[Piece.max];
                for (int i=0;i<genere.length;i++)
                genere[i]=(byte)Piece.getPiece().lettre;
                exeSendData(genere, gene,currConnection);
                }
                // End flag 1 means the mover emptied their rack: the server subtracts its own
                // leftover, records it in gain and the mover in win, and reports [rest, own seat]
                // to all as fin; finPartie runs once every non-finishing player has reported.
                if(data[data.length-1]==1){
                  int rest= plat.ilMeReste(plat.joueurs[plat.moi].reglette.pieces);
                  plat.fin=true;
                  plat.joueurs[plat.moi].Score-=rest;
                  gain=rest;
                  win=data[data.length-4];
                  byte[] ser=new byte[2];
                  ser[0]=(byte)rest;
                  ser[1]=(byte)plat.moi;
                   nPlayer++;
                   sendForAllExcept(null, ser, fin);
                   printString("player termine"+win);
                   if(nPlayer==plat.joueurs.length-1)finPartie();
               }else plat.display.setCurrent(new Message(plat,6));
               plat.findCurseur(xx,yy);
           }else if(data[0]==pass){
               plat.endOfChrono();
               plat.display.setCurrent(new Message(plat,6));
               sendForAllExcept(currConnection, subArray(data, 1,data.length), pass);
          
          }else if(data[0]==fin){
           // A leftover report [rest, seat] is counted, added to gain, subtracted from that seat
           // and relayed to the others as score.
           nPlayer++;
            printString("palayers = "+nPlayer);
              gain+=data[1];

             plat.joueurs[data[2]].Score-=data[1];
              printString("le reste recu"+data[2]);
            sendForAllExcept(currConnection, subArray(data, 1,data.length), score);

         if(nPlayer==plat.joueurs.length-1)finPartie();

            }
           }else{
              if(data[0]==debut){
            // debut layout here: [step, first player, rack at 2..8, names from 9, lose flag,
            // counter].
            String clients="";
                for(int i=9;i<data.length-2;i++)
                clients+=(char)data[i];
                char regle[]=new char[7];
                for(int i=0;i<7;i++)
                regle[i]=(char)data[i+2];
               plat=new Display2(clients,data[data.length-1]);
               plat.moi=plat.indexOf(textField1.getString().toLowerCase());
               // A lose flag of 1 means true, 2 means false.
               plat.loseturn=(data[data.length-2]==1);
               plat.joueurs[data[1]].sonTr=true;
               plat.putI0(regle);
               affect.setTitle("");
               affect.setString(" Start Your Turn\n"+plat.joueurs[data[1]].name);
                display.setCurrent(affect);
              } else if(data[0]==joue){
                    if(plat.debut)plat.debut=false;
                    printString(mes);
                    plat.endOfChrono();
                    int xx=-1;int yy=-1;
                    boolean jocker=false;
                    for (int i=1;i<data.length-4;i++){
                    jocker=(data[i]=='.');
                    if (jocker)i++;
                    plat.getCharAsPiecePlayed(xx=data[i++],yy=data[i++], (char)data[i], jocker);
                    // Clients keep their own bag count, one less per placed tile while above zero.
                    if(Piece.max!=0) Piece.max-- ;
                    }
                    plat.joueurs[data[data.length-4]].Score=Integer.parseInt(Integer.
                    toBinaryString(data[data.length-3])+Integer.toBinaryString(
                    128|data[data.length-2]).substring(1, 8), 2);
                    // On game end the client sends its own leftover and seat to the server as fin.
                    if (data[data.length-1]==1){
                    plat.fin=true;
                    int rest= plat.ilMeReste(plat.joueurs[plat.moi].reglette.pieces);
                    plat.joueurs[plat.moi].Score-=rest;
                    byte[] reste=new byte[2];
                    reste[0]=(byte)rest;
                    reste[1]=(byte)plat.moi;
                     exeSendData(reste, fin, conn);

                    }else plat.display.setCurrent(new Message(plat,6));
                    plat.findCurseur(xx,yy);
                
               }else if(data[0]==gene){
                       // Tiles drawn for this client, one letter per byte, each lowering the bag
                       // count.
                       for(int i=1;i<data.length;i++)
                        {
                         plat.getCharAsPiece((char)data[i]);
                         Piece.max--;
                            }
                 } else if(data[0]==pass){
                     plat.endOfChrono();
                      plat.display.setCurrent(new Message(plat,6));
                  }else if(data[0]==sFinal){
                     // [gain, winner]: the winner gets the collected leftovers, then all final
                     // scores are shown.
                     plat.joueurs[data[2]].Score+=data[1];
                    affect.setTitle("End of Game");
                    String scorFinal="   Final Score";
                    for(int i=0;i<plat.joueurs.length;i++)
                 scorFinal+=("\n"+plat.joueurs[i].name+" : "+plat.joueurs[i].Score);
                    affect.setString(scorFinal);
                    plat.display.setCurrent(affect);
                 }else if(data[0]==delete){
                 plat.deletePlayer(data[1]);

                 }else if(data[0]==fin){
                     plat.joueurs[data[2]].Score-=data[1];

                 }else if(data[0]==score){
                 // Another player's leftover, relayed by the server, is subtracted from that seat.
                 plat.joueurs[data[2]].Score-=data[1];

                 }else if(data[0]==change){
                 // The server rejected the name: flag it and close as if Cancel were pressed,
                 // which shows the change-name alert.
                 error=true;
                 commandAction(closeClient,null);
                 
                 }
            }
     }
   /**
    * Server only: adds all leftovers to the finisher, sends [gain, win] as sFinal so clients apply
    * the same bonus, and shows the final scores.
    */
   void finPartie(){
              plat.joueurs[win].Score+=gain;
              byte[] winner=new byte[2];
              winner[0]=(byte)gain;
              winner[1]=(byte)win;
            sendForAllExcept(null, winner,sFinal);
            affect.setTitle("End of Game");
            String scorFinal="    Final Score";
            for(int i=0;i<plat.joueurs.length;i++){
            scorFinal+=("\n"+plat.joueurs[i].name+" : "+plat.joueurs[i].Score);
           }
            affect.setString(scorFinal);
            plat.display.setCurrent(affect);
   }
}
