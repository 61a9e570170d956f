import java.awt.Font;

import javax.swing.JLabel;

public class Reject {
  public static int XDISCORI = 270; // initial position for discarded tile 
  public static int XDISCMAX = 1050;
  public static int YDISCORI = 170;
  public static int YDISCMAX = 500;
  public static int XREJECT = 270; // (for new rejects)
  public static int YREJECT = 170;
  JLabel  labelDiscLatest = new JLabel();
  /**
   * Indexed [number][valueSuit()-1]. Only valueSuit 1 to 4 ('v', 'y', 'w', 'r') is counted, and
   * number must be below 7.
   */
  int[][] nbDiscarded = new int[7][4];
  JLabel[] cptTile  = new JLabel[21]; // for pvttusac.showReject
  JLabel[] cptCombi = new JLabel[21]; // for pvttusac.showReject
  JLabel[] cptRac = new JLabel[21];   // for pvttusac.showReject
  JLabel[] cptDisc = new JLabel[21];  // for pvttusac.showReject
  Tile discardedTile = new Tile();
  JLabel  discardedTileLabl = new JLabel(); 
  JLabel[] oldTilesLabl = new JLabel[pvttusac.NB_TILES]; // all the rejects buffer 
  int nbOldTile; // latest number of recorded reject (oldTilesLabl[0 to oldTilesLabl.length-1]
  
  public Reject (){
    // put all the labels to display the reject numbers 
    for (int i=0; i<cptTile.length; i++) 
    	{cptTile[i] = new JLabel(""); // tile 
    	 cptCombi[i] = new JLabel(""); // combi
    	 cptRac[i] = new JLabel(""); // racines
         cptDisc[i] = new JLabel(""); // disc
         // Column i sits at x = 140 + 50*i, so i = 2 gives 240. The rows differ only in y.
         cptTile[i].setBounds(120+(i)*50+20,678,12,10);
         cptTile[i].setText("");
         cptDisc[i].setBounds(120+(i)*50+20,680,12,10);
         cptDisc[i].setText("");
         cptCombi[i].setBounds(120+(i)*50+20,692,12,10);
         cptCombi[i].setText("");
         cptRac[i].setBounds(120+(i)*50+20,704,12,10);
         cptRac[i].setText("");
        cptCombi[i].setFont(new Font("Serif", Font.BOLD, 10));  
      }
    // all these old (reject) tiles are initialized to 0,0
    for (int i=0;i<oldTilesLabl.length;i++) oldTilesLabl[i]  = new JLabel();
    // the first one is placed at the origin of the reject area
    oldTilesLabl[0].setBounds(XDISCORI, YDISCORI, 50, 80);
    // Slot 0 already sits at the origin. init() moves XREJECT one tile width (50) further for the
    // slot after it.
    XREJECT=XDISCORI;
    discardedTileLabl.setBounds(666,340, 50, 80);
    discardedTileLabl.setIcon(null);
    }

  public void init(){
    for (int i=0; i < 7; i++)
        for (int j=0; j < 4; j++)           
            nbDiscarded[i][j] = 0; 
    XREJECT = XDISCORI + 50;
    YREJECT = YDISCORI;
    for (int i=0;i<oldTilesLabl.length;i++) oldTilesLabl[i].setIcon(null);
    discardedTile = new Tile();
    nbOldTile = 0;
    discardedTileLabl.setIcon(null);
  }

public void declare (Tile t, int nb) {
  // For the table, recording the rejects: acknowledgement of the discards 
  int value = t.valueSuit();
  if ((value > 0) && (value < 5)){
    if ((t.number > 0) && (nb > 0)){
        nbDiscarded[t.number][t.valueSuit()-1] += nb;      
      } // a tile is valid 
    } // numerical case (not for the dragons)
}  

public void discardTile (Tile t) {
   discardedTile = t; // this is the tile that has been discarded
   // dPlayer = 4 must be set before getIcon so the tile is shown face up on the table.
   pvttusac.tDISCARD = discardedTile;
   pvttusac.dPlayer = 4;
   discardedTileLabl.setIcon(t.getIcon(false)); // shown on the table
   }
  
/**
 * Busy loop of Temps*Temps increments with no sleep, so 1000 means one million increments. It
 * blocks the calling thread the whole time.
 */
public static void waitTime(long Temps){
       long Compteur = 0;
           while (Compteur < Temps){
               long CompteurLigne = 0;
               while (CompteurLigne < Temps){
            	   CompteurLigne ++;
                  }
               Compteur ++;
           }
   }
  
public void flushRejectedTile(){
  // Number 0 is the empty default Tile, so a second flush without a new discard records nothing.
  if (discardedTile.number > 0){
    declare(discardedTile,1); // registering the reject on the register
    pvttusac.dPlayer = 4; 
    // Fills the slot placed by the previous flush, then places the next one. Index nbOldTile+1
    // must stay below 112, so at most 111 rejects fit.
    oldTilesLabl[nbOldTile].setIcon(discardedTile.getIcon(false)); // direct, unrotated
    nbOldTile++; // current number of old tiles.
	  // managing the new label reject on the table
     if (XREJECT + 50 > XDISCMAX) {XREJECT = XDISCORI ;YREJECT = YREJECT + 80;}
     if (YREJECT > YDISCMAX) {YREJECT = YDISCORI;} // so that they dont fall over the pictures
     // the next label is placed for the following reject
     labelDiscLatest = oldTilesLabl[nbOldTile];
     labelDiscLatest.setBounds(XREJECT, YREJECT, 50, 80); 
     labelDiscLatest.setIcon(null); 
     XREJECT=XREJECT+50;
     // the discard tile itself is cleared
     discardedTile = new Tile();   
     discardedTileLabl.setIcon(null);
   } // a real reject had been made
}

public void takeRejectedTile(){
  discardedTile = new Tile();   
  discardedTileLabl.setIcon(null);
}

public Tile getReject(){
 return discardedTile; 
 }

/**
 * All labels are cleared on every call. cpt packs the non-empty tiles into consecutive columns, so
 * a column can differ from the hand position.
 */
public void display(Hand hd){
   int cpt=0;
   Tile tile = new Tile();
   for (int i=0; i<21; i++){
    cptTile[i].setText("");
    cptDisc[i].setText("");
    cptCombi[i].setText("");
    cptRac[i].setText("");
   }
  if (pvttusac.showReject) {
  for (int i=0;i<21;i++) {
	  tile = hd.getTileFromPos(i);
	  if (tile.name.length() > 0){
      cptCombi[cpt].setText(""+tile.vcombi);
      cptRac[cpt].setText(""+tile.rac);
      cptDisc[cpt].setText(""+tile.vdisc);
      cpt++; 
      } // case of tile in the VIRTUAL HAND --> DISPLAYED
     }  
   }
} 

public int nbJet1(Tile t){
   int value = t.valueSuit();
   if ((value>0) && (value < 5)){
       // Same filter as declare(), so 'g' tiles read 0 here.
       return nbDiscarded[t.number][t.valueSuit()-1];
      }
   else return 0; // dragons
}

}
