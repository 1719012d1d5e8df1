/*
 * Runs a turn-based word game on a full-screen canvas, either as a local game or in a Bluetooth
 * mode where each device shows only its own player. Key presses move a cursor over pt or over a
 * player's reglette and place pieces. On Validate, control() runs findXY, scanXY,
 * adjacent/xyContinu and builtWord to check the new pieces against line-per-word dictionary
 * resources and add the score, and valider() then fixes them on the board. A background thread
 * counts chrono down once a second and forces a pass when time runs out. Other commands pass, show
 * scores, quit, or save the board, players and timer into a RecordStore named after a typed name.
 */
package scrabble;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

import scrabble1.BluetoothManager;

/**
 * The run() body is the countdown thread; start() launches it and stop() ends it.
 */
public class Display2 extends Canvas implements Runnable {
    /**
     * Set only by the Bluetooth constructor. It makes drawing and key handling use joueurs[moi]
     * instead of the player with sonTr, and it changes how timeouts and passes are handled.
     */
    boolean modeBluetooth=false;
    /**
     * Index of this device's player in joueurs in Bluetooth mode; deletePlayer shifts it down when
     * an earlier player is removed.
     */
    public int moi=0;

    static Sprite sprite;
    Image chif;
    Image point;
    Image pce;

    Command quitter = new Command("Quit", Command.OK, 5);
    Command yesQuitBlue = new Command("Yes", Command.OK, 1);
    Command noQuitBlue = new Command("No", Command.OK, 0);

    Command sauver = new Command("Save Game", Command.OK, 4);
    Command okSave = new Command("Ok", Command.OK, 0);
    Command noSave = new Command("Cancel", Command.OK, 1);

    /**
     * Form that collects the save name; Ok with empty text is ignored.
     */
    Form partie=new Form("Saving Game");
    TextField textField1 =new TextField("Enter a name :","", 15,TextField.ANY);


    public Display display =Display.getDisplay(Scrabble.instance);
    public Board pt;
    public Player[] joueurs;
    public boolean debut=true, fin=false;
    String erreur="";
    /**
     * Coordinates (X column, Y row) of pieces on pt that are not yet valider. findXY refills them,
     * sets curseur to how many are used and sets jocker to how many have index 0.
     */
    Position[] xyPiece=new Position[7];
    int curseur=0, jocker=0;


    /**
     * Seconds left for the current turn; run() decrements it and paint() draws it. temps is the
     * full allowance, and 0 means start() never launches the timer.
     */
    int chrono;
    /**
     * Set by scanXY: true when all new pieces share one X, which builtWord and xyContinu take as
     * their mode=true case.
     */
    boolean horizon=true;
    /**
     * Display lines built by builtWord ("word   score", with " *multiplier" when above 1) or by
     * scoreFinal; total is the move's summed score.
     */
    Vector word=new Vector();
    int total=0;
    /**
     * True: arrow keys act on pt. False: they act on the reglette. KEY_NUM9 flips it.
     */
    boolean curPtRg=true;
    /**
     * Loop flag of run(); it is cleared by stop() and on timeout.
     */
    boolean chr=false;

    InputStream in;
    InputStreamReader inr;
    Display2_CommandAdapter adapter;

    public Main parent;
    Alert timeoutAlert = new Alert("Timer", "Time out!!", null, AlertType.ALARM);
    Thread th;

    public Command pas;
    Command valider;
    /**
     * Assigned only by the local-game constructor.
     */
    static Display2 instance;

    Player currPlayer;
    int temps;
    public boolean loseturn=false;

    javax.microedition.media.Player player;

    /**
     * With charger true no players are created, so joueurs stays null here.
     */
    public Display2(Main parent,boolean charger ) {
      this.parent=parent;
      try {
        jbInit(charger);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      instance=this;
    }
    // bluetooth mode
    public Display2(String noms, int minutes ) {
        // noms is a '.'-separated list: "ann.bob.cy" has two dots, so three players are made, each
        // name lowercased. The last name is added after the loop because no dot ends it. Only the
        // server side (not clientMode) draws the play order.
        modeBluetooth=true;
        try {
            initGeneral();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int nb=0;
        for(int i=0;i<noms.length();i++)if(noms.charAt(i)=='.')nb++;
        // Minutes become seconds: 3 gives temps and chrono 180.
        joueurs=new Player[nb+1];temps=minutes*60;chrono = temps;
        String joueur="";int idx=0;
        for(int i=0;i<noms.length();i++)if(noms.charAt(i)!='.')joueur+=noms.charAt(i);
        else {joueurs[idx]=new Player(pt,joueur.toLowerCase(),false);joueur="";idx++;}
        joueurs[idx]=new Player(pt,joueur.toLowerCase(),false);
        if(!BluetoothManager.instance.clientMode)affOrder();
    }
    /**
     * Puts a received letter into the first empty slot of the local reglette, and a space becomes
     * a jocker piece. If all seven slots are full, the letter is dropped.
     */
    public void getCharAsPiece(char letter){
        boolean jocker=letter==' ';
        for(int j=0;j<7;j++){
            if(joueurs[moi].reglette.pieces[j]==null){
              joueurs[moi].reglette.pieces[j] =new Piece(letter,jocker,false);
              break;
            }
        }
    }
    /**
     * Places a piece received from another device as already valider and resets the square index
     * to 1, so it counts as settled in adjacency checks and its square's bonus is not reused.
     */
    public void getCharAsPiecePlayed(int row, int col, char letter, boolean jocker){
        pt.tabPiece[row][col]=new Piece(letter,jocker,true);
        pt.tabPiece[row][col].valider=true;
        pt.plateau[row][col].index=1;
        this.repaint();
    }
    /**
     * Shows Pass and Validate only while the local player has sonTr.
     */
    public void removeOrAddComm(){
        if(!joueurs[moi].sonTr){
            this.removeCommand(pas);
            this.removeCommand(valider);
        }
        else {
            this.addCommand(pas);
            this.addCommand(valider);
        }
    }
    /**
     * Fills the local reglette from slot 0 and sets Piece.max to 102 minus seven per player: 3
     * players give 102-21=81, the figure paint draws beside the pce image.
     */
    public void putI0(char []reg){
        removeOrAddComm();
        Piece.max=102-(joueurs.length*7);
        for(int i=0;i<reg.length;i++){
            joueurs[moi].reglette.pieces[i]=new Piece(reg[i],false,false);
        }
    }
    /**
     * Steps pt's cursor one square at a time until xx and yy equal x and y. A -1 in either
     * coordinate leaves the cursor where it is.
     */
    public void findCurseur(int x,int y) {
        if(x==-1||y==-1)return ;
        while(pt.xx<x) pt.xNext();
        while(pt.xx>x) pt.xPrevious();
        while(pt.yy<y) pt.yNext();
        while(pt.yy>y) pt.yPrevious();
    }
    /**
     * endOfChrono runs first so pieces still on the board go back before summing. The result is
     * the sum of index over the non-null pieces in reg, and 0 for an empty rack.
     */
    public int ilMeReste(Piece[] reg){
        endOfChrono();// puts the pieces not yet validated back on the rack
        int result=0;
        for(int i=0;i<reg.length;i++){
            if(reg[i]!=null)result+=reg[i].index;
        }
        return result;
    }
    /**
     * Skips gaps: a rack of [A, null, B] gives "AB".
     */
    public String getPieceAsString(Piece[] p){
        String result="";
        for(int i=0;i<p.length;i++){
            if(p[i]!=null){
            result+=p[i].lettre;
            }
        }
        return result;
    }

    /**
     * One string per record: each occupied square as "row.col.lettre.index", then each player as
     * "name.Score.sonTr.rackLetters", then "debut.fin", then "playerCount.temps.chrono.loseturn".
     * Both loops use tabPiece.length, so the array is taken as square.
     */
    Vector getRecordPartie(){
        Vector result=new Vector();
        for(int i=0;i<pt.tabPiece.length;i++){
            for(int j=0;j<pt.tabPiece.length;j++){
                if(pt.tabPiece[j][i]!=null){// ligne
                    result.addElement(j+"."+i+"."+pt.tabPiece[j][i].lettre+"."+pt.tabPiece[j][i].index);
                }
            }
        }
        for(int i=0;i<joueurs.length;i++){//joueur
            result.addElement(joueurs[i].name+"."+joueurs[i].Score+"."+joueurs[i].sonTr+"."+
                                    getPieceAsString(joueurs[i].reglette.pieces));
        }
        // reste
        result.addElement(debut+"."+fin);
        result.addElement(joueurs.length+"."+temps+"."+chrono+"."+loseturn);
        return result;
    }
    /**
     * Any store with the same name is deleted first, and the failure when none exists is ignored,
     * so records go into an empty store in getRecordPartie order. A failure while writing shows an
     * error alert over the current screen until it is dismissed.
     */
    public void sauvePartie(){
      Vector records=getRecordPartie();
      RecordStore dataBase=null;
      try{
          RecordStore.deleteRecordStore( textField1.getString()+".scra");
      }
      catch(Exception e){}
     try{
        dataBase=RecordStore.openRecordStore( textField1.getString()+".scra", true);
        for(int i=0;i<records.size();i++){
            dataBase.addRecord((records.elementAt(i).toString()).getBytes(), 0, (records.elementAt(i).toString()).getBytes().length);
        }
        dataBase.closeRecordStore();
     }
     catch(Exception e){
        Alert alert=new Alert("Error","Error of saving\n"+e.getMessage(),null,AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(Scrabble.instance).setCurrent(alert, Display.getDisplay(Scrabble.instance).getCurrent());
     }
    }
    /**
     * findXY refills xyPiece. For each unvalidated piece, Board.pieceEnlever is set and the square
     * cleared before reglette.enlever() is called. That call goes to the player with sonTr
     * locally, or to joueurs[moi] in Bluetooth mode. With nothing placed, nothing changes.
     */
    public void endOfChrono(){
        if(this.findXY()) {
            for(int i=0;i<curseur;i++){
                Board.pieceEnlever=pt.tabPiece[xyPiece[i].getY()][xyPiece[i].getX()];
                pt.tabPiece[xyPiece[i].getY()][xyPiece[i].getX()]=null;
                if(!modeBluetooth)this.joueurs[tour()].reglette.enlever();
                else this.joueurs[this.moi].reglette.enlever();
                this.repaint();
            }
        }
    }
    /**
     * Only the thread stored in th keeps looping, so stop() nulling th or clearing chr ends the
     * loop after the current sleep. The repaint rectangle covers only the clock. Once chrono drops
     * below 0, the alert is shown and the loop ends. In Bluetooth mode this thread then waits 2 s
     * and performs Pass itself; locally, the alert's command handler does.
     */
    public void run(){

        while(chr&&th==Thread.currentThread()){
            try{
                Thread.sleep(1000);
                chrono--;
                this.repaint(92,getHeight()-14,50,15);
                if(chrono<0){
                    timeoutAlert.setTimeout(Alert.FOREVER);
                    display.setCurrent(timeoutAlert, display.getCurrent());
                    chr=false;
                    if(modeBluetooth){
                        Thread.sleep(2000);
                        this_commandPerformed(pas,this);
                    }
                }
            }
            catch(Exception e){}
        }
        // Clears th only if no newer thread has replaced it, so start() can create a fresh one.
        if(th==Thread.currentThread())th=null;
    }
    /**
     * Resets Piece.max to 102, loads the images and builds the 6x11-frame digit sprite that paint
     * uses. It registers the adapter on the canvas, the save form and the timeout alert. xyPiece
     * gets its Position objects here, which findXY needs before writing into them.
     */
    private void initGeneral()throws Exception{
        Piece.max=102;
        chif = Image.createImage("/scrabble/let/chif/num.png");
        point = Image.createImage("/scrabble/let/chif/2p.gif");
        pce = Image.createImage("/scrabble/let/LP/P.gif");
        sprite =new Sprite(chif, 6,11);
        adapter=new Display2_CommandAdapter(this);
        this.setCommandListener(adapter);
        partie.append(textField1);
        partie.setCommandListener(adapter);
        this.setFullScreenMode(true);
        pt=new Board(this);
        timeoutAlert.setCommandListener(adapter);
        this.addCommand(new Command("Continue",Command.OK,0));
        valider=new Command("Validate",Command.OK,1);
        this.addCommand(valider);
        this.addCommand(new Command("Score",Command.OK,2));
        pas=new Command("Pass",Command.OK,3);
        this.addCommand(pas);
        this.addCommand(quitter);
        for(int i=0;i<xyPiece.length;i++){
            xyPiece[i]=new Position();
        }
        // Sound played by passer().
        player = Manager.createPlayer(this.getClass().getResourceAsStream("pass.mid"), "audio/midi");

    }
    /**
     * Errors from initGeneral are swallowed. For a new game, the timer and loseturn come from
     * Main1 and the names from parent.noms, lowercased, before affOrder picks who starts.
     */
    private void jbInit(boolean charger) throws Exception {
      try{  initGeneral();}catch(Exception ee){}
      this.addCommand(sauver);
        if(!charger){
            temps=Main1.counter*60;
            loseturn=Main1.lose;
            chrono = temps;
            joueurs=new Player[parent.nombre];
            for(int i=0;i<joueurs.length;i++){
                joueurs[i]=new Player(pt,parent.noms.elementAt(i).toString().toLowerCase(),false);
            }
            affOrder();
        }
    }
    /**
     * The countdown starts only with a time limit and time left, and in Bluetooth mode only while
     * the local player has sonTr. A new thread is made only when th is null.
     */
    public void start(){
        if(modeBluetooth&&!joueurs[moi].sonTr)return;
        if(temps>0&&chrono>0){
            chr=true;
            if(th==null)th=new Thread(this);
            th.start();
        }
    }
    public void stop(){
        chr=false;
        if(th!=null) th=null;
    }
    /**
     * Index of the first player with sonTr, or -1 if none; several callers index joueurs with the
     * result directly.
     */
    public int tour(){
        for(int i=0;i<joueurs.length;i++){
            if(joueurs[i].sonTr){
                return i;
            }
        }
        return -1;
    }
    /**
     * Exact, case-sensitive match; -1 when absent.
     */
    public int indexOf(String name){
        for(int i=0;i<joueurs.length;i++){
            if(joueurs[i].name.equals(name)){
                return i;
            }
        }
        return -1;
    }
    /**
     * Each player draws a lettre from Piece.tab via Piece.hasard(102). The pairwise swaps then
     * order joueurs by ascending lettre, and joueurs[0] gets sonTr. Draws of 'M', 'C' and 'K' give
     * the order C, K, M.
     */
    public void affOrder(){
            for(int i=0;i<joueurs.length;i++){
                joueurs[i].lettre=Piece.tab[Piece.hasard(102)];
            }
            for(int i=0;i<joueurs.length;i++){
                for(int j=i+1;j<joueurs.length;j++){
                    if(joueurs[j].lettre<joueurs[i].lettre){
                        Player one=joueurs[i];
                        joueurs[i]=joueurs[j];
                        joueurs[j]=one;
                    }
                }
            }
            joueurs[0].sonTr=true;
    }
    /**
     * Restarts the sound with loop count 4 (media errors are ignored), clears curseur and jocker,
     * then moves sonTr to the next player. With 3 players and sonTr at 2, the loop finds none
     * among 0–1 and falls through to the wrap to index 0. The same fall-through gives joueurs[0]
     * sonTr if no one had it.
     */
    public void passer(){
        try{
            if(player.getState()==javax.microedition.media.Player.STARTED)player.stop();
            player.setLoopCount(4);
            player.start();
        }
        catch(Exception e){}
        curseur=0;jocker=0;
        for(int i=0;i<joueurs.length-1;i++){
            if(joueurs[i].sonTr){
                joueurs[i].sonTr=false;
                joueurs[i+1].sonTr=true;
                if(modeBluetooth)removeOrAddComm();
                return;
            }
        }
        joueurs[joueurs.length-1].sonTr=false;
        joueurs[0].sonTr=true;
        if(modeBluetooth)removeOrAddComm();
    }
    /**
     * Removing index 1 from [a, b, c] gives [a, c]: j counts the skipped entry, so later players
     * shift down by one. moi and BluetoothManager.instance.win are decremented when above index,
     * so they keep naming the same player.
     */
    public void deletePlayer(int index){
        if(joueurs[index].sonTr)display.setCurrent(new Message(this, 6));
        if(moi>index)moi--;
        if(BluetoothManager.instance.win>index)BluetoothManager.instance.win--;
        Player[] result= new Player[joueurs.length-1];
        int j=0;
        for(int i=0;i<joueurs.length;i++){
            if(i!=index){
                result[i-j]=joueurs[i];
            }
            else j++;
        }
        joueurs=result;
    }
    /**
     * Every player without sonTr loses the sum of their rack's index values, and the player with
     * sonTr gains the total. Two others holding 5 and 3 lose those amounts, and the finisher gains
     * 8. Concatenation runs left to right, so a line shows the old score, the change, then the new
     * score, e.g. "bob   40 (-5)  35".
     */
    public void scoreFinal(){
        int gain=0;
        word.removeAllElements();
        for(int i=0;i<joueurs.length;i++){
            if(!joueurs[i].sonTr){
                int scf=0;
                for(int j=0;j<joueurs[i].reglette.pieces.length;j++){
                    if(joueurs[i].reglette.pieces[j]!=null){scf+=joueurs[i].reglette.pieces[j].index;}
                }
                word.addElement(joueurs[i].name+"   "+joueurs[i].Score+" (-"+scf+")  "+(joueurs[i].Score-=scf));
                gain+=scf;
            }
        }
        Player finJ=joueurs[tour()];
        word.addElement(finJ.name+"  "+finJ.Score+" (+"+gain+")  "+(finJ.Score+=gain));
    }
    /**
     * Checks run in order, and erreur keeps the first failing reason. The dictionary message is
     * set beforehand because builtWord returns false only when a word is not found. While debut
     * holds, tabPiece[7][7] must be occupied.
     */
    public boolean control(){
        if(debut&&pt.tabPiece[7][7]==null){erreur="The game begin by the middle case.";return false;}
        if(!findXY()){erreur="No chip played.";return false;}
        if(curseur==1&&debut){erreur="Word must be at least two letters";return false;}
        if(!adjacent()){erreur="Word does not connect to prevouis words";return false;}
        erreur="Words not found in the dictionary";
        return builtWord(horizon);
    }
    /**
     * Scans row i and column j, recording X=j and Y=i for each piece not yet valider. xyPiece has
     * seven slots.
     */
    public boolean findXY(){
        curseur=0;jocker=0;
        for(int i=0;i<pt.tabPiece.length;i++){
            for(int j=0;j<pt.tabPiece.length;j++){
                if(pt.tabPiece[i][j]!=null){
                    if(!pt.tabPiece[i][j].valider){
                     xyPiece[curseur].setX(j);
                     xyPiece[curseur].setY(i);
                    curseur++;
                    if(pt.tabPiece[i][j].index==0)jocker++;
                    }
                }
            }
        }
        if(curseur>0)return true;return false;
    }
    /**
     * One piece counts as aligned, with horizon=true. Otherwise horizon stays true if every X
     * matches, and if not, the Y values are compared. Pieces at (3,5) and (4,5): X differs, so
     * horizon=false, Y matches, and the result is true. For (3,5) and (4,6), both tests fail.
     */
    public boolean scanXY(){
         if(curseur==1){horizon=true;return true;}
        boolean v,h;v=true;h=true;
        horizon=true;
        int x=xyPiece[0].getX();
        for(int i=1;i<curseur;i++){
            if(xyPiece[i].getX()!=x){
                horizon=false;
                v=false;
                break;
            }
        }
        if(!horizon){
            int y=xyPiece[0].getY();
            for(int i=1;i<curseur;i++){
                if(xyPiece[i].getY()!=y){
                    h=false;
                    break;
                }
            }
        }
        if(v||h){return true;}return false;
    }
    /**
     * After the first move, at least one new piece needs an orthogonal neighbour that is valider.
     * The checks against 0 and pt.max-1 keep indexes inside tabPiece. On the first move, contact
     * is not required. xyContinu then rejects gaps.
     */
    public boolean adjacent(){
        if(!scanXY())return false;
        boolean c=false;
       if(!debut){
        for(int i=0;i<curseur;i++){
            if(xyPiece[i].getX()!=0){
             if(pt.tabPiece[xyPiece[i].getY()][xyPiece[i].getX()-1]!=null){
                if(pt.tabPiece[xyPiece[i].getY()][xyPiece[i].getX()-1].valider){c=true;break;}}
            }
            if(xyPiece[i].getX()!=pt.max-1){
                 if(pt.tabPiece[xyPiece[i].getY()][xyPiece[i].getX()+1]!=null){
                if(pt.tabPiece[xyPiece[i].getY()][xyPiece[i].getX()+1].valider){c=true;break;}}
            }
            if(xyPiece[i].getY()!=0){
                 if(pt.tabPiece[xyPiece[i].getY()-1][xyPiece[i].getX()]!=null){
                if(pt.tabPiece[xyPiece[i].getY()-1][xyPiece[i].getX()].valider){c=true;break;}}
            }
            if(xyPiece[i].getY()!=pt.max-1){
                if(pt.tabPiece[xyPiece[i].getY()+1][xyPiece[i].getX()]!=null){
                if(pt.tabPiece[xyPiece[i].getY()+1][xyPiece[i].getX()].valider){c=true;break;}}
            }
        }
       }
       else c=true;
        if(c&&xyContinu(horizon)){
            return true;
        }
        else return false;
    }
    /**
     * Every square strictly between the lowest and highest coordinate along the line must be
     * occupied, by new or old pieces. Y values 4 and 7 in one column mean rows 5 and 6 are
     * checked.
     */
    public boolean xyContinu(boolean mode){
        if(curseur==1)return true;
        Position mxMn=maxMin(mode);
        if(mode){
            for(int i=mxMn.getY()+1;i<mxMn.getX();i++){
                if(pt.tabPiece[i][xyPiece[0].getX()]==null)return false;
            }
        }
        else{
            for(int i=mxMn.getY()+1;i<mxMn.getX();i++){
            if(pt.tabPiece[xyPiece[0].getY()][i]==null)return false;
            }
        }
        return true;
    }
    /**
     * In mode true the min and max are taken over Y values, since the pieces share an X; otherwise
     * over X. Y values 6, 4 and 5 give X=6 and Y=4.
     */
    public Position maxMin(boolean mode){
        Position result=new Position();
        if(mode){// x holds the max, y the min
            result.setX(xyPiece[0].getY());
            result.setY(xyPiece[0].getY());
            for(int i=1;i<curseur;i++){
                if(xyPiece[i].getY()>result.getX())result.setX(xyPiece[i].getY());
                if(xyPiece[i].getY()<result.getY())result.setY(xyPiece[i].getY());
            }
        }
        else{
            result.setX(xyPiece[0].getX());
            result.setY(xyPiece[0].getX());
            for(int i=1;i<curseur;i++){
                if(xyPiece[i].getX()>result.getX())result.setX(xyPiece[i].getX());
                if(xyPiece[i].getX()<result.getY())result.setY(xyPiece[i].getX());
            }
        }
        return result;
    }
    /**
     * In mode true, the main word lies along the first index of tabPiece at column
     * xyPiece[0].getX(). The scan backs up from the min to the first empty square, then collects
     * letters until an empty square or pt.max. A crossing word is then read along each new piece's
     * row. One-letter words are ignored. Any longer word missing from the dictionary returns false
     * at once, leaving Score unchanged. The else branch mirrors this with the axes swapped.
     */
    public boolean builtWord(boolean mode){
        total=0;word.removeAllElements();
        Position xyMin=maxMin(mode);
        if(mode){
            int yMin=xyMin.getY();
            String mot="";int mtd=1;int sc=0;
            for(int i=yMin;i>=0;i--){// start of the word
                if(pt.tabPiece[i][xyPiece[0].getX()]!=null)yMin=i;
                else break;
            }
            for(int i=yMin;i<pt.max;i++){
                if(pt.tabPiece[i][xyPiece[0].getX()]!=null){
                    mot+=pt.tabPiece[i][xyPiece[0].getX()].lettre;
                    // Square values below 4 multiply the letter's index. Values of 4 or more count
                    // the letter plain and multiply the word by value/2. A 3-point letter on a
                    // square of 2 scores 6, and a square of 6 multiplies mtd by 3.
                    sc+=(pt.plateau[i][xyPiece[0].getX()].index<4?
                    pt.tabPiece[i][xyPiece[0].getX()].index*pt.plateau[i][xyPiece[0].getX()].index:
                    pt.tabPiece[i][xyPiece[0].getX()].index);
                    if(pt.plateau[i][xyPiece[0].getX()].index>3){
                        mtd*=pt.plateau[i][xyPiece[0].getX()].index/2;
                    }
                }
                else break;
            }
            if(mot.length()>1){
                // The first two letters name the dictionary resource that is searched.
                if(wordFind(mot,""+mot.charAt(0)+mot.charAt(1))){
                 if(mtd>1)mot+="   "+sc+" *"+mtd;
                 else mot+="   "+sc;
                 // "CAT" with sc 5 and mtd 2 adds 10 and is listed as "CAT   5 *2".
                 total+=sc*mtd;
                 word.addElement(mot);
                }
                else return false;
            }
            mot="";sc=0;mtd=1;
            for(int i=0;i<curseur;i++){
                mot="";
                int xMin=xyPiece[0].getX();
                for(int j=xMin;j>=0;j--){
                    if(pt.tabPiece[xyPiece[i].getY()][j]!=null)xMin=j;
                    else break;
                }
                for(int z=xMin;z<pt.max;z++){
                    if(pt.tabPiece[xyPiece[i].getY()][z]!=null){
                        mot+=pt.tabPiece[xyPiece[i].getY()][z].lettre;
                        sc+=(pt.plateau[xyPiece[i].getY()][z].index<4?
                        pt.tabPiece[xyPiece[i].getY()][z].index*pt.plateau[xyPiece[i].getY()][z].index:
                        pt.tabPiece[xyPiece[i].getY()][z].index);
                        if(pt.plateau[xyPiece[i].getY()][z].index>3){
                            mtd*=pt.plateau[xyPiece[i].getY()][z].index/2;
                        }
                    }
                    else break;
                }
                if(mot.length()>1){
                    if(wordFind(mot,""+mot.charAt(0)+mot.charAt(1))){
                     if(mtd>1)mot+="   "+sc+" *"+mtd;
                     else mot+="   "+sc;
                     total+=sc*mtd;
                     word.addElement(mot);
                     }
                    else return false;
                }
                mot="";sc=0;mtd=1;
            }

        }
        else{
            int xMin=xyMin.getX();
            String mot="";int mtd=1;int sc=0;
            for(int i=xMin;i>=0;i--){// start of the word
                if(pt.tabPiece[xyPiece[0].getY()][i]!=null)xMin=i;
                else break;
            }
            for(int i=xMin;i<pt.max;i++){
                if(pt.tabPiece[xyPiece[0].getY()][i]!=null){
                    mot+=pt.tabPiece[xyPiece[0].getY()][i].lettre;
                    sc+=(pt.plateau[xyPiece[0].getY()][i].index<4?
                    pt.tabPiece[xyPiece[0].getY()][i].index*pt.plateau[xyPiece[0].getY()][i].index:
                    pt.tabPiece[xyPiece[0].getY()][i].index);
                    if(pt.plateau[xyPiece[0].getY()][i].index>3){
                        mtd*=pt.plateau[xyPiece[0].getY()][i].index/2;
                    }
                }
                else break;
            }
            if(mot.length()>1){
                if(wordFind(mot,""+mot.charAt(0)+mot.charAt(1))){
                 if(mtd>1)mot+="   "+sc+" *"+mtd;
                 else mot+="   "+sc;
                 total+=sc*mtd;
                 word.addElement(mot);
                }
                else return false;
            }
                mot="";sc=0;mtd=1;
            for(int i=0;i<curseur;i++){
                int yMin=xyPiece[0].getY();
                for(int j=yMin;j>=0;j--){
                    if(pt.tabPiece[j][xyPiece[i].getX()]!=null)yMin=j;
                    else break;
                }
                for(int z=yMin;z<pt.max;z++){
                    if(pt.tabPiece[z][xyPiece[i].getX()]!=null){
                        mot+=pt.tabPiece[z][xyPiece[i].getX()].lettre;
                       sc+=(pt.plateau[z][xyPiece[i].getX()].index<4?
                       pt.tabPiece[z][xyPiece[i].getX()].index*pt.plateau[z][xyPiece[i].getX()].index:
                       pt.tabPiece[z][xyPiece[i].getX()].index);
                       if(pt.plateau[z][xyPiece[i].getX()].index>3){
                            mtd*=pt.plateau[z][xyPiece[i].getX()].index/2;
                        }
                    }
                    else break;
                }
                if(mot.length()>1){
                    if(wordFind(mot,""+mot.charAt(0)+mot.charAt(1))){
                     if(mtd>1)mot+="   "+sc+" *"+mtd;
                     else mot+="   "+sc;
                     total+=sc*mtd;
                     word.addElement(mot);
                    }
                    else return false;
                }
                mot="";sc=0;mtd=1;
            }

        }
       // Reached only when every word was found; the sum goes to the player with sonTr.
       joueurs[tour()].Score+=total;
        return true;
    }
    /**
     * Every occupied square is fixed: its piece becomes valider and takes its image from
     * /scrabble/let/LN/, with load failures ignored. The square index resets to 1, so a bonus
     * counts only for the move that covered it.
     */
    public void valider(){
        for(int i=0;i<pt.tabPiece.length;i++){
            for(int j=0;j<pt.tabPiece.length;j++){
                if(pt.tabPiece[i][j]!=null){
                    pt.tabPiece[i][j].valider=true;
                    try{
                        pt.tabPiece[i][j].imageLet = Image.createImage("/scrabble/let/LN/"+pt.tabPiece[i][j].lettre+".gif");
                    } catch (Exception e1) {            }
                    pt.plateau[i][j].index=1;
                }
            }
        }
    }

    /**
     * Only stores the stream in in; wordFind wraps it and closes it.
     */
    public void read(String s)throws Exception {
        in=this.getClass().getResourceAsStream(s);
    }

    /**
     * Reads char by char and compares each '\n'-ended line with mots, stopping at the first match.
     * Text after the last '\n' is never compared. Any error, such as no resource for that
     * two-letter prefix, counts as not found.
     */
    public boolean wordFind(String mots,String fichier){
        try{
            read("dico/"+fichier);
            inr=new InputStreamReader(in);
            StringBuffer ligne=new StringBuffer();
            boolean trouve=false;
            int c;
            while(!trouve&&(c=inr.read())!=-1){
                if(c!='\n')ligne.append((char)c);
                else{trouve=ligne.toString().equals(mots);ligne.setLength(0);}
            }
            inr.close();
            return trouve;
        }catch(Exception e){
            return false;
        }
    }
    /**
     * Validate, Score and Pass are matched by label; Quit and Save by reference. Each of the first
     * three stops the timer before showing a Message, with code 3 once fin is set. Pass first
     * returns the placed pieces, then in Bluetooth mode sends "p": a client over its own
     * connection, a server to all other players.
     */
    public void this_commandPerformed(Command command, Displayable displayable) {
     if(displayable==this){
         if (command.getLabel()=="Validate") {
             this.stop();
                if(!fin)display.setCurrent(new Message(this, 0));
                else display.setCurrent(new Message(this, 3));
            }
           else if(command.getLabel()=="Score"){
               this.stop();
               display.setCurrent(new Message(this, 1));
           }
           else if(command.getLabel()=="Pass"){
               this.stop();
               this.endOfChrono();
              if (!fin){
                  if(modeBluetooth){
                      if(BluetoothManager.instance.clientMode)BluetoothManager.instance.exeSendData("p".getBytes(),BluetoothManager.pass,BluetoothManager.instance.conn);
                      else BluetoothManager.instance.sendForAllExcept(null,"p".getBytes(),BluetoothManager.pass);
                  }
                  display.setCurrent(new Message(this, 6));
              }
              else display.setCurrent(new Message(this, 3));
           }
           else if(command==quitter){
               if(modeBluetooth){
                   Alert confir=new Alert("Application","Are you sure to quit ?",null,AlertType.CONFIRMATION);
                   confir.setTimeout(Alert.FOREVER);
                   confir.addCommand(yesQuitBlue);
                   confir.addCommand(noQuitBlue);
                   confir.setCommandListener(adapter);
                   display.setCurrent(confir);
               }
               else{
                 // A local quit returns to Main1's first menu.
                 display.setCurrent(Main1.instance);
                 Main1.instance.firstTask = 0;
                 Main1.instance.menu=Main1.instance.menu0;
                 Main1.instance.menu0Active=true;
                 this.stop();
               }
           }
           else if(command==sauver){
               this.stop();
               partie.addCommand(okSave);
               partie.addCommand(noSave);
               display.setCurrent(partie);
           }
     }
     else if(displayable==timeoutAlert){
         // In a local game, dismissing the timeout alert triggers Pass; in Bluetooth mode, run()
         // passes instead.
         if(!modeBluetooth)this_commandPerformed(pas,this);
     }
     else{
         // The remaining sources are the quit confirmation and the save form. Yes closes the
         // client or server side and resets Piece.max. Ok needs a non-empty name and returns
         // unvalidated pieces before saving, so they are not recorded as board squares. Ok and
         // Cancel both remove their commands and restart the timer.
         if(command==yesQuitBlue){
             if(BluetoothManager.instance.clientMode)BluetoothManager.instance.joueurClient.close();
             else BluetoothManager.instance.joueurServer.close();
             Piece.max=102;
             display.setCurrent(BluetoothManager.instance.form);
             this.stop();
         }
         else if(command==noQuitBlue){
             display.setCurrent(this);
         }
         else if(command==okSave&&!textField1.getString().equals("")){
             this.endOfChrono();
             this.sauvePartie();
             partie.removeCommand(okSave);
             partie.removeCommand(noSave);
             display.setCurrent(this);this.start();
         }
         else if(command==noSave){
             partie.removeCommand(okSave);
             partie.removeCommand(noSave);
             display.setCurrent(this);this.start();
         }
     }
    }
    /**
     * Held arrows act as in keyPressed, without FIRE or number keys. LEFT and UP on pt also call
     * reglette.enlever().
     */
    public void keyRepeated(int keyCode){
           Player currPlayer;
           if(!modeBluetooth)currPlayer = this.joueurs[tour()];
           else currPlayer =this.joueurs[moi];
           if(keyCode==this.getKeyCode(Canvas.LEFT)){
                if(curPtRg){
                    pt.xPrevious();
                    currPlayer.reglette.enlever();
                }
                else currPlayer.reglette.xPrevious();
            }
            else if(keyCode==this.getKeyCode(Canvas.RIGHT)){
                if(curPtRg)pt.xNext();
                else currPlayer.reglette.xNext();
            }
            else if(keyCode==this.getKeyCode(Canvas.UP)){
                if(curPtRg){
                    pt.yPrevious();
                    currPlayer.reglette.enlever();
                }
            }
            else if(keyCode==this.getKeyCode(Canvas.DOWN)){
                if(curPtRg)pt.yNext();
            }
            this.repaint();
    }
    /**
     * FIRE or 8 toggles pt.modeHorizon on the board, or reglette.select on the rack. Keys 0–6 call
     * poser with that slot, and 9 switches focus. The acting player is the one with sonTr locally,
     * or joueurs[moi] in Bluetooth mode.
     */
    public void keyPressed(int keyCode) {

        if(!modeBluetooth)currPlayer = this.joueurs[tour()];
        else currPlayer =this.joueurs[moi];
        if(keyCode==this.getKeyCode(Canvas.FIRE)||keyCode==Canvas.KEY_NUM8){
            if(curPtRg){
                pt.modeHorizon=!pt.modeHorizon;
           }
            else currPlayer.reglette.select=!currPlayer.reglette.select;
        }
        else if(keyCode==this.getKeyCode(Canvas.LEFT)){
           if(curPtRg){
                pt.xPrevious();
                currPlayer.reglette.enlever();
            }
           else currPlayer.reglette.xPrevious();
        }
        else if(keyCode==this.getKeyCode(Canvas.RIGHT)){
           if(curPtRg)pt.xNext();
           else currPlayer.reglette.xNext();
        }
        else if(keyCode==this.getKeyCode(Canvas.UP)){
            if(curPtRg){
                pt.yPrevious();
                currPlayer.reglette.enlever();
            }
        }
        else if(keyCode==this.getKeyCode(Canvas.DOWN)){
            if(curPtRg)pt.yNext();
        }
        else if(keyCode==Canvas.KEY_NUM0){
            currPlayer.reglette.poser(0);
        }
        else if(keyCode==Canvas.KEY_NUM1){
            currPlayer.reglette.poser(1);
        }
        else if(keyCode==Canvas.KEY_NUM2){
            currPlayer.reglette.poser(2);
        }
        else if(keyCode==Canvas.KEY_NUM3){
            currPlayer.reglette.poser(3);
        }
        else if(keyCode==Canvas.KEY_NUM4){
            currPlayer.reglette.poser(4);
        }
        else if(keyCode==Canvas.KEY_NUM5){
            currPlayer.reglette.poser(5);
        }
        else if(keyCode==Canvas.KEY_NUM6){
            currPlayer.reglette.poser(6);
        }
        else if(keyCode==Canvas.KEY_NUM9){
            curPtRg=!curPtRg;
        }
        this.repaint();
    }
    /**
     * Draws back to front: white clear, pt, a 26-pixel strip at the bottom holding the acting
     * rack, then the clock and the Piece.max count at fixed x positions.
     */
    protected void paint(Graphics graphics) {
       graphics.setColor(255, 255, 255);graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
       graphics.setColor(0,0,0);
       pt.paint(graphics);
       graphics.setColor(240, 240, 230);graphics.fillRect(0, this.getHeight()-26, this.getWidth(), 26);
        if(!modeBluetooth)  this.joueurs[tour()].reglette.paint(graphics);
        else   this.joueurs[moi].reglette.paint(graphics);
        graphics.setColor(190, 200, 220);graphics.fillRect(92,this.getHeight()-13,38,12);
        // A negative chrono shows as 00:00. The five characters of "mm:ss" are drawn 8 pixels
        // apart, each digit as the sprite frame equal to its value. Index 2 draws the point image
        // instead and steps back 5 pixels so the seconds sit closer.
        String formatc=formatChrono(chrono<0?0:chrono);
        for(int h=0,s=94;h<5;h++,s+=8){
                if(h!=2){
                 sprite.setPosition(s,this.getHeight()-12);
                 sprite.setFrame(Integer.parseInt(""+formatc.charAt(h)));
                 sprite.paint(graphics);
                }
                else {
                    graphics.drawImage(point,s,this.getHeight()-8,0);
                    s-=5;
                }
        }
        graphics.setColor(255,0,0);
        // A red stroke across the clock marks no time limit; a red square marks that keys act on
        // the rack.
        if(temps==0)graphics.drawLine(94,this.getHeight()-6,129,this.getHeight()-6);
        if(!curPtRg)graphics.fillRect(93, this.getHeight()-24, 8, 8);
        // The Piece.max digits are drawn the same way, after the pce image.
        String nbpce=""+Piece.max;
        graphics.drawImage(pce, 103, this.getHeight()-24, 0);
        graphics.drawImage(point, 110, this.getHeight()-22, 0);
        for(int h=0,s=114;h<nbpce.length();s+=8,h++){
                sprite.setPosition(s,this.getHeight()-24);
                sprite.setFrame(Integer.parseInt(""+nbpce.charAt(h)));
                sprite.paint(graphics);
        }
    }
    /**
     * 125 s gives "2" and "5", padded to "02:05".
     */
    public String formatChrono(long chro){
        String mn=String.valueOf(chro/60);
        String ss=String.valueOf(chro%60);
        if(mn.length()<2)mn="0"+mn;
        if(ss.length()<2)ss="0"+ss;
        return mn+":"+ss;
    }
}
