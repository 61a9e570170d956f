/*
 * Runs a four-seat tile game in a fixed-layout Swing window, where seat 0 is the human and seats 1
 * to 3 are played by the program. setFirst asks for a speed and calls newGame, which shuffles the
 * 112-tile deck, deals the hands and hands play to the seat in whoPlays. Each discard or draw
 * becomes the current reject in the shared Reject. A one-second Timer counts timerCpt down and
 * then calls timerProc, which asks chkSix or chkOth who may claim the reject and acts through
 * procSix or procOth, or waits for the human's Meld or Pass button. round, pickTiles and
 * chooseDisc move play on, and endRound and endGame finish a hand, score it in calcScore and keep
 * running totals in a text file. Most turn state lives in static fields (whoPlays, whoPrev, Disc,
 * showTile, WINTYPE, TAKETYPE, TAKEARR) that these methods read and overwrite, so the order of
 * calls matters.
 */
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/**
 * Uses a null layout, so every control below is placed by absolute setBounds coordinates inside a
 * non-resizable 1320x768 window.
 */
public class pvttusac extends JFrame {
  
	private static final long serialVersionUID = 1L;

	/**
	 * Only PUNG is tested in this class: mouse_clic refuses to select a hand tile whose type is
	 * PUNG.
	 */
	public enum typeFig {SIMPLE,PAIR,PUNG,KONG,CHOW,CHOWABLE,QUAD}; 

	/**
	 * Deck size: initDeck makes four passes of 24 tiles (numbers 1 to 6 under each of g, r, w and
	 * y) plus 4 tiles (numbers 1 to 4 under v), so 4 x 28 = 112.
	 */
	public static final int NB_TILES = 112;
	/**
	 * showGame and showReject are switched on by the options text; endGame forces showGame true
	 * only around its own display calls and then restores it.
	 */
	public static boolean showGame = false;
	public static boolean showReject = false;
	/**
	 * True once a tile has been discarded from a hand (discrd, chooseDisc) and false after a deck
	 * draw; while it is set, chkOth skips the discarding seat when looking for claimants.
	 */
	public static boolean Disc = false;
	/**
	 * Set by pickTiles when a freshly drawn tile is shown as the reject; any timer tick that
	 * decrements timerCpt clears it, and chooseDisc discards only while it is false.
	 */
	public static boolean showTile = false;
	/**
	 * Cleared before every timerProc and in pickTiles; round needs it true before it tries an
	 * automatic win through aWin.
	 */
	public static boolean fDeclare = false;
	/**
	 * True when the human (seat 0) made the last draw; contok then gives seat 1 the first chance
	 * to take that tile.
	 */
	public static boolean iShow = false;
	/**
	 * Claim code from the last timerProc, kept so meld can replay the same claim for the human.
	 * For a 6 tile, codes 0 and 1 are wins; for other tiles 1 is a win, 2 kong or pung, 3 chow, 4
	 * pair and 5 exposed kong.
	 */
	public static int WINTYPE;
	/**
	 * Sub-type of a claim: clearFlags resets it to -1, chkSix sets 1, chkPong 2 and the kong paths
	 * 8, while chkOth reads 3, 4 and 9 from it.
	 */
	public static int TAKETYPE;
	/**
	 * Tiles recorded for the last chow; clearFlags refills all four slots with empty Tiles and
	 * trashDec declares the first two or three.
	 */
	public static Tile[] TAKEARR = new Tile[4];
	/**
	 * Per-seat kong points, zeroed by newGame and used by calcScore; exKong and exQuad are zeroed
	 * together with it.
	 */
	public static int[] pointKong = new int[4];
	public static int[] exKong = new int[4];
	public static int[] exQuad = new int[4];
	public static int NRAC;
	public static Tile[] PAIRARR = new Tile[4];
	public static int RACTYPE;
	public static Tile RAC1 = new Tile();
	public static Tile RAC2 = new Tile();
	/**
	 * Seat whose turn it is, with 0 the human. Many methods reassign it, so read it just before
	 * use.
	 */
	public static int whoPlays;
	/**
	 * Seat that held the turn before the last claim or turn change; contok uses it to pick who may
	 * claim next.
	 */
	public static int whoPrev;
	/**
	 * Shared discard area; its current reject (getReject) is the tile that every claim check looks
	 * at.
	 */
	public static Reject trash = new Reject();
	public static Tile tDISCARD = new Tile();
	public static int dPlayer;
	public static int EXPONG;
	public static int nPairs;
	/**
	 * X and Y anchor the human's hand row: tile i spans x from X+50i to X+50(i+1) and is drawn at
	 * y = Y+90, or at Y+80 when selected.
	 */
	public static final int X = 120;
	public static final int Y = 510;
	public static int xP = 666;
	public static int yP = 340;
	/**
	 * Seat indices; the constructor labels seat 1 EAST, seat 2 NORTH, seat 3 WEST and seat 0 YOU.
	 */
	public static final int EAST = 0, NORTH = 1, WEST = 2, SOUTH = 3;
  /**
   * Running totals loaded from and saved to file; only the first four slots are read, written or
   * shown.
   */
  int[] highScore = new int[5];
   
	/**
	 * Deck holds the shuffled tiles and indexDeck is the next one to draw; the remaining count
	 * shown is NB_TILES - indexDeck.
	 */
	Tile[] Deck = new Tile[NB_TILES];
		int indexDeck;
		Player[] players = new Player[4];
  JLabel labelRemain = new JLabel();
	JLabel labelSouth = new JLabel("YOU",SwingConstants.CENTER);
	JLabel labelEast = new JLabel("EAST",SwingConstants.CENTER);
	JLabel labelNorth = new JLabel("NORTH",SwingConstants.CENTER);
	JLabel labelWest = new JLabel("WEST",SwingConstants.CENTER);
  public Container containbox = null;
  /**
   * Fires every 1000 ms; timerMax is the countdown length chosen in setFirst and timerCpt the
   * ticks left before timerProc runs.
   */
  Timer timer;
  int timerMax = 4;
  int timerCpt = 0;
  /**
   * Replaced in setFirst by highscore.txt in the user's home directory.
   */
  File file = new File("highscore.txt");
  JButton discrd = new JButton("Discard");
  JButton meld = new JButton("Meld");
  JButton contok = new JButton("Pass");
  JButton renew = new JButton("New Game");
  /**
   * Tiny unlabelled red button near the lower right corner that opens options.
   */
  JButton option = new JButton("");
	JLabel showDeck = new JLabel();
  JLabel showLogo = new JLabel();
  public static final JLabel labelMove = new JLabel();
	AnimPanel moveAnimPanel = new AnimPanel();
	/**
	 * Each moveIt starts a new thread that runs moveAnimPanel.
	 */
	Thread animationThread = null;

  /**
   * The constructor already runs setFirst, so the speed dialog and the first deal happen before
   * the frame is shown.
   */
  public static void main(String[] args) {
		new pvttusac().setVisible(true);
	}

	/**
	 * Builds the whole window in one pass and then starts the first game; components added earlier
	 * are painted above later ones where they overlap.
	 */
	public pvttusac(){
		 setResizable(false);
		 setSize(new Dimension(1320,768));
		 setTitle("4sac");	  
		 containbox = getContentPane();
		 containbox.setLayout(null);
		 containbox.setBackground(Color.GRAY); 	 
     containbox.add(moveAnimPanel);
     // Prints the home path and whether the logo resource resolves to stdout; these values feed no
     // later logic, and url is reassigned before use.
     String path="";
     path = System.getProperty("user.home");
     System.out.println("path="+path+":");
     File f = new File("/drawable/logo.jpg");
     try {
      System.out.println(f.getCanonicalPath()+" "+f.exists());
		 } catch (IOException e1) {
		 }
     URL url = pvttusac.class.getResource("/drawable/logo.jpg");
     System.out.println(url);
		 // Countdown: with timerCpt = 4 the ticks take it to 3, 2, 1 and 0, and the fifth tick
		 // stops the timer and calls timerProc, so a claim is settled about timerMax + 1 seconds
		 // after the countdown starts.
		 ActionListener actionTimer = new ActionListener() {
          public void actionPerformed(ActionEvent e) {          
           if (timerCpt==0 && timer.isRunning()) {
  				 timer.stop();
  				 fDeclare = false;
  				 timerProc();			
  			  } else if (timerCpt >0) {
  				 // Any tick during the countdown ends the state in which a drawn tile is on show.
  				 showTile = false;
  				 timerCpt--;
  			  } 				
  		  }
		 };
		 timer = new Timer(1000,actionTimer);
	   labelRemain.setBounds(732,370,22,20);
     labelRemain.setFont(new Font("Serif",Font.BOLD,22));
	   containbox.add(labelRemain);
		 // Adds the four groups of 21 labels owned by trash so that they paint on this frame.
		 for (int i=0;i<21;i++) {
			 containbox.add(trash.cptTile[i]);
	     containbox.add(trash.cptDisc[i]);
  		 containbox.add(trash.cptCombi[i]);
   		 containbox.add(trash.cptRac[i]);
		 }
		 // Adds the 112 old-tile labels in reverse and puts label i at z-order 112 - i; Swing
		 // paints lower indices on top, so each higher-numbered tile overlaps the lower ones, and
		 // all of them lie under moveAnimPanel at index 0.
		 for (int i=NB_TILES-1;i>=0;i--) {
			 containbox.add(trash.oldTilesLabl[i]);
			 containbox.setComponentZOrder(trash.oldTilesLabl[i],NB_TILES-i);
		 }
		 containbox.add(trash.discardedTileLabl);
		 for (int i=0;i<4;i++) {
			  players[i] = new Player(i);
		 }
		// Builds 21 hidden-tile slots per seat: seat 0 along the bottom in 50-pixel steps, seat 2
		// along the top in 26-pixel steps, and seats 1 and 3 down the right and left edges with
		// rotated backs.
		for (int i=0;i<21;i++) {
			    players[0].labelCache[i] = new JLabel(Tile.getFond());
			    players[1].labelCache[i] = new JLabel(Tile.getFond270());
			    players[2].labelCache[i] = new JLabel(Tile.getFond());
			    players[3].labelCache[i] = new JLabel(Tile.getFond90());
				players[0].labelCache[i].setBounds(X+i*50,Y+90,50,80);
				players[1].labelCache[i].setBounds(1240,60+i*26,49,26);
				players[2].labelCache[i].setBounds(X+i*26+300,60,27,49);
				players[3].labelCache[i].setBounds(20,60+i*26,49,26);
				containbox.add(players[0].labelCache[i]);
				containbox.add(players[1].labelCache[i]);
				containbox.add(players[2].labelCache[i]);
				containbox.add(players[3].labelCache[i]);
		 }
	   // Builds 24 exposed-set slots per seat, each placed just inside that seat's hand row or
	   // column.
	   for (int i=0;i<24;i++) {
			  players[0].labelExpose[i] = new JLabel();
			  players[1].labelExpose[i] = new JLabel();
			  players[2].labelExpose[i] = new JLabel();
			  players[3].labelExpose[i] = new JLabel();
			  players[0].labelExpose[i].setBounds(X+30+i*50,Y-5,50,80);
			  players[1].labelExpose[i].setBounds(1185,X-40+i*26,49,26);
			  players[2].labelExpose[i].setBounds(X+i*26+315,X-5,27,49);
			  players[3].labelExpose[i].setBounds(75,X-40+i*26,49,26);
			  containbox.add(players[0].labelExpose[i]);
			  containbox.add(players[1].labelExpose[i]);
			  containbox.add(players[2].labelExpose[i]);
			  containbox.add(players[3].labelExpose[i]);
		 }
		 labelSouth.setBounds(200,445,80,30);
		 labelEast.setBounds(1190,6,80,30);
		 labelNorth.setBounds(600,6,80,30);
		 labelWest.setBounds(80,6,80,30);
		 labelSouth.setFont(new Font("Serif",Font.BOLD,20));
		 labelEast.setFont(new Font("Serif",Font.BOLD,20));
		 labelNorth.setFont(new Font("Serif",Font.BOLD,20));
		 labelWest.setFont(new Font("Serif",Font.BOLD,20));
		 labelSouth.setOpaque(true);
		 labelEast.setOpaque(true);
		 labelNorth.setOpaque(true);
		 labelWest.setOpaque(true);
		 containbox.add(labelSouth);
		 containbox.add(labelEast);
		 containbox.add(labelNorth);
		 containbox.add(labelWest);
		 // The four action buttons start hidden; setButton shows and hides them as the turn state
		 // changes.
		 discrd.setText("Discard");
		 discrd.setVisible(false);
		 discrd.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
			 discrd();
		  }				
		 });
		 discrd.setBounds(540,440,120,40);
		 discrd.setFont(new Font("Serif",Font.BOLD,20));
		 containbox.add(discrd);
		 meld.setText("Meld");
		 meld.setVisible(false);
		 contok.setVisible(false);
		 meld.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			  meld();
		    }			
		 });
		 meld.setBounds(680,440,100,40);
		 meld.setFont(new Font("Serif",Font.BOLD,20));
     containbox.add(meld);
     contok.setText("Pass");
		 contok.setVisible(false);
		 contok.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
			 contok();
		  }				
		 });
		 contok.setBounds(800,440,100,40);
		 contok.setFont(new Font("Serif",Font.BOLD,20));
		 containbox.add(contok);
		 renew.setText("New Game");
		 renew.setVisible(false);
		 renew.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
			 renewGame();
		  }				
		 });
		 renew.setBounds(350,440,150,40);
		 renew.setFont(new Font("Serif",Font.BOLD,20));
     containbox.add(renew);
     option.setText("");
		 option.setVisible(true);
		 option.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
			 options();
		  }				
		 });
		 option.setBounds(1280,655,5,5);
     option.setBackground(Color.RED);
		 containbox.add(option);
     showDeck.setBounds(724, 340, 50, 80);
     // Icons come from classpath resources under /drawable.
     url = pvttusac.class.getResource("/drawable/s1.jpg");
     showDeck.setIcon(new ImageIcon(url));
     containbox.add(showDeck);
     showLogo.setBounds(1220,630,70,70);
     url = pvttusac.class.getResource("/drawable/logo.jpg");
     showLogo.setIcon(new ImageIcon(url));
     containbox.add(showLogo);
     url = pvttusac.class.getResource("/drawable/ball2.png");
     labelMove.setIcon(new ImageIcon(url));
     containbox.add(labelMove);
     // Closing the window ends the process at once; totals are saved only by calcScore.
     WindowAdapter win = new WindowAdapter() {
     		
     		
		  public void windowClosing (WindowEvent e) {
			  System.exit(0);
		  }
		  
	  };
    
   	// Only clicks are handled; presses, drags and moves are ignored.
   	MouseInputAdapter mou = new MouseInputAdapter() {
    	public void mouseClicked(MouseEvent evt) {
		   mouse_clic(evt);
	    }
    };
		 
	  addWindowListener(win);
	  addMouseListener(mou);
	  // Must run last, because the game it starts uses the timer, labels and players created
	  // above.
	  setFirst();
}

   /**
    * Selects or deselects a tile in the human's hand, but only on seat 0's turn. Example: a click
    * at x = 275, y = 650 falls in column 3 (x from 270 to 320). With no selection the tile is
    * raised 10 px and selected; clicking another tile lowers the old one and raises the new;
    * clicking the same tile again clears the selection to -1.
    */
   void mouse_clic(MouseEvent evt) {
   	      int x = evt.getX();
  		      int y = evt.getY();		
   	      int temp = players[0].tileSelect;	
			    if (whoPlays == 0) {
				        for (int i=0;i<21;i++) {
					            Tile t = players[0].inHand.getTileFromPos(i);
					            // Tiles numbered 6 or typed PUNG cannot be selected; such columns
					            // are passed over and the scan goes on.
					            if (t.number<6 && t.type != typeFig.PUNG) {
					                if (x>X+i*50 && x<X+(i+1)*50 && y>Y+90 && y<Y+210) {
					  	                  if (!players[0].inHand.isEmpty(i)) {		
							  		                   if (temp<0) {			
							  		                        players[0].labelCache[i].setBounds(X+50*i,Y+80,50,80);
							  		                        players[0].tileSelect = i;
    									                   } else {		
                                  players[0].labelCache[temp].setBounds(X+50*temp,Y+90,50,80);		
                            			  		        if (players[0].tileSelect!=i) {
                                      		    players[0].labelCache[i].setBounds(X+50*i,Y+80,50,80);	
							     	                          players[0].tileSelect = i;
                                			    } else {
                                				      players[0].tileSelect = -1;
                                		      }
                                  }
				                        }
				                        // Stops after the first column under the pointer, whether
				                        // or not its slot held a tile.
				                        break;
				                  }							
				         }
				    }
     }
		 // Every click repaints all hands and resumes a countdown that discrd or options paused.
		 for (int i=0;i<4;i++) {
           players[i].display();
     }
		 if (timerCpt>0) timer.start();
}
   
/**
 * Prepares the first game: names the seats, asks for a speed, points the score file at the user's
 * home directory, marks the starting seat and deals.
 */
void setFirst() {
		 Random rand = new Random();
		 timer.stop();
		 trash.init();
     players[0].name = "YOU";
		 players[1].name = "EAST";
		 players[2].name = "NORTH";
		 players[3].name = "WEST";
     String path;
		 path = System.getProperty("user.home");
		 // The random draw is overwritten, so the human (seat 0) opens the first game.
		 whoPlays = rand.nextInt(4);
     whoPlays = 0;	
     String[] buttons = { " Very Fast ", " Fast ", " Medium (Default) ", " Leisurely ", " Slow ", " Very Slow " };
     int item = JOptionPane.showOptionDialog(null, "Speed Selection","Welcome to 4sac by Tilehouse v.114"
         +" from "+path+".",
		        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, buttons,
           buttons[2]);
     // Dialog index 0 to 5 maps to 1, 2, 4, 6, 8 or 10 ticks; closing the dialog returns -1, which
     // matches no case and leaves timerMax at its current value.
     switch (item) {
     case 0: timerMax=1;
             break;
     case 1: timerMax=2;
             break;
     case 2: timerMax=4;
             break;
     case 3: timerMax=6;
             break;
     case 4: timerMax=8;
             break;
     case 5: timerMax=10;
             break;
      }
     path = System.getProperty("user.home")+"/highscore.txt";
     System.out.println("path="+path+":");
     file = new File(path);
		 showWhoPlays(whoPlays);
		 newGame();
}
		
/**
 * Starts a deal from scratch. The deck must be built before initPlayers deals from it, and trash
 * is reset before any opening kong is declared into it.
 */
void newGame() {
       renew.setVisible(false);
		   int i,nb;
		   for (i=0;i<4;i++) {
		        pointKong[i]=0;
			      exKong[i]=0;
			      exQuad[i]=0;
		   }
		   initDeck();
		   initPlayers();
		   trash.init();
		   for (i=0;i<4;i++) {
		       // aKong returns the index of a set to declare, or a negative value; each kong found
		       // has its four tiles declared, and the loop asks again until none remain.
		       for (nb= players[i].aKong();nb>=0;nb= players[i].aKong()) {
  			        trash.declare(players[i].inHand.sets[nb].tile,4);
		            players[i].declareFirst(players[i].inHand.sets[nb].tile,true);
			          // If declaring kongs has used up the deck, the deal ends at once: a hand
			          // that aWin accepts takes the round, otherwise the game ends with no winner.
			          if (indexDeck>=NB_TILES) {
	                if (players[i].aWin()) {
				              endRound(i);
			          } else {
			              endGame(-1);
				        }
			          return;
        			}
		      }
		  }
		  for (i=0;i<4;i++) {
			    players[i].valueInHand(4);
          players[i].display();
      }
      players[0].tileSelect = -1;
      // Shows Discard for the human; if another seat starts, the buttons are hidden again and that
      // seat discards automatically.
      setButton(0,0,4,null);
      if (whoPlays != 0) {
          setButton(0,0,7,null);
	        chooseDisc(whoPlays);
      }
}

/**
 * Builds the 112 tiles in order, then shuffles them with a fixed number of swaps between two
 * random positions (a position may swap with itself) and resets the draw pointer.
 */
void initDeck() {
    int cpt=0;
    int i,j;
    for(i = 0; i<4; i++) {
		    for(j=0; j<6; j++) {
				    Deck[cpt++] = new Tile(j+1,'g');
				    Deck[cpt++] = new Tile(j+1,'r');
				    Deck[cpt++] = new Tile(j+1,'w');
				    Deck[cpt++] = new Tile(j+1,'y');
			}
			for (j=0;j<4;j++) {
				 Deck[cpt++] = new Tile(j+1,'v');
				}
		 }
		 Random melange = new Random();
		 for(i=0;i<337;i++) {
			  int x = melange.nextInt(NB_TILES);
			  int y = melange.nextInt(NB_TILES);
			  Tile temp = Deck[x];
			  Deck[x] = Deck[y];
			  Deck[y] = temp;
		 }
		 indexDeck = 0;
		 labelRemain.setText(""+(NB_TILES-indexDeck));
}

/**
 * Gives each seat a 21-slot hand and a 24-slot exposed area, clears their labels, then deals 20
 * tiles to each seat in rotation and one extra tile to the seat in whoPlays.
 */
void initPlayers() {
     for (int j=0;j<4;j++) {		 
			   players[j].inHand = new Hand(21);
			   players[j].exHand = new Hand(24);
			   for (int i=0;i<21;i++) {
				    players[j].labelCache[i].setIcon(null);
			   }
			   for (int i=0;i<24;i++) {
				    players[j].labelExpose[i].setIcon(null);	
			   }
			   players[j].idNumber = j;
		 }
		 for (int i=0;i<20;i++) {
			  for (int j=0;j<4;j++) {
					players[j].addTile(Deck[indexDeck++]);
			  }
		 }
		 for (int i=0;i<4;i++) {
			  if (players[i].idNumber == whoPlays) players[i].addTile(Deck[indexDeck++]);
		 }
		 // 20 x 4 + 1 = 81 tiles have been dealt, so this matches the draw pointer and leaves 112
		 // - 81 = 31 tiles.
		 indexDeck = 81;
		 labelRemain.setText(""+(NB_TILES-indexDeck));
}
	
/**
 * Handler for the Discard button. A press during a running countdown stops it and leaves only
 * Discard shown. Otherwise the selected tile leaves the hand and becomes the reject, and a new
 * countdown starts so that timerProc checks the other seats' claims. With no selection nothing
 * happens.
 */
void discrd() {
     Tile discard = trash.getReject();
     if (timer.isRunning()) {
          timer.stop();
					setButton(0,1,4,discard);
     } else {
					Tile t= new Tile();
					int i = players[0].tileSelect;
					if (players[0].tileSelect!= -1) {
							t = players[0].retireTile(i);
							// Drops the raised label back into the row.
							players[0].labelCache[i].setBounds(X+50*i,Y+90,50,80);
							players[0].tileSelect = -1;
							// Marks the reject as a discard, so chkOth skips seat 0 as a claimant.
							Disc = true;
							showTile = false;
              trash.discardTile(t);
				      whoPlays = 0;
              moveIt(whoPlays);
			        players[0].valueInHand(t.order);
			        players[0].display();
					    setButton(0,0,3,null);
              timerCpt = timerMax;
						  timer.start();
				    }			
		}
}

/**
 * Handler for the Meld button: the human (seat 0) takes the reject under the claim code that the
 * last timerProc left in WINTYPE, so the branches mirror procSix and procOth. Win codes go to
 * endRound; the others expose a set and call round(false), leaving the Discard button that the
 * first setButton showed.
 */
void meld() {   
  	 int cpt,i;
  	 Tile discard = trash.getReject();
  	 timer.stop();
  	 setButton(0,0,4,null);
  	 dText("meld: "+discard.name);
  	 i = 0;
  	 // Tiles numbered 6 follow the chkSix codes 0 to 4 and other tiles the chkOth codes 1 to 5; a
  	 // WINTYPE outside these takes no action.
  	 if (discard.number==6) {
  		   switch (WINTYPE) {
    		 // Code 0 wins: the tile completes a kong when canKong allows it, otherwise it is
    		 // added to the hand first.
    		 case 0: if (players[i].canKong(discard)) {
						   cpt = players[i].inHand.getNbTile(discard);
						   TAKETYPE = 8;
			  	     players[i].declareSet6(discard,false);
					   setButton(i,cpt,0,discard);
					   } else {
						   players[i].addTile6(discard);
					     players[i].declareSet6(discard,false);
					     setButton(i,1,0,discard);
					   }
		       	 endRound(i);
					   return;
  		   case 1: players[i].addTile6(discard);
				     players[i].declareSet6(discard,false);
             setButton(i,1,0,discard);
		      	 endRound(i);
   				   return;			
  		   // cpt counts the copies already in hand and is passed to setButton as the declare
  		   // count.
  		   case 2: cpt = players[i].inHand.getNbTile(discard);
					   TAKETYPE = 8;
				     players[i].declareSet6(discard,false);
				     setButton(i,cpt,0,discard);
		   		   round(false);
					   showTile = false;	
   					 return;
  		   case 3: players[i].addTile6(discard);
				     players[i].declareSet6(discard,false);
					   setButton(i,1,0,discard);
  					 trashDec(3);
			  	   round(false);
					   return;
  		   case 4:players[i].addTile6(discard);
				    players[i].declareSet6(discard,false);
					  setButton(i,1,0,discard);
				  	round(false);
				    return;
     		   }
   	 } else {
      	switch (WINTYPE) {
  		    case 1: players[i].addTile(discard);
				        players[i].declareSet(discard,false);
					      setButton(i,1,0,discard);
	            	endRound(i);
					      return;
  		    case 2: players[i].addTile(discard);	
					      cpt = players[i].inHand.getNbTile(discard);
          			players[i].declareSet(discard,false);
          			setButton(i,cpt,0,discard);
          			round(false);						
					      return;
  		    case 3: players[i].addTile(discard);
					      cpt = players[i].inHand.getNbTile(discard);
					      players[i].declareSet(discard,false);
          			setButton(i,cpt,0,discard);
          			// A named third chow tile means three recorded tiles go to the discard area,
          			// otherwise two.
          			if (TAKEARR[2].name.length()>0) trashDec(4);
          			else trashDec(3);
					      round(false);
           		  showTile = false;	
    	        return;
  		    case 4: players[i].addTile(discard);
					      cpt = players[i].inHand.getNbTile(discard);
          			players[i].declareSet(discard,false);
					      setButton(i,cpt,0,discard);
          			round(false);
          			showTile = false;
      		      return;
  		    // Exposed kong: the tile is declared without being added to the hand first.
  		    case 5: players[i].declareSet(discard,false);
             		players[i].display();
             		setButton(i,1,0,discard);
          			round(false);
          			showTile = false;
             	  return;
	    }
   }					
}
	
/**
 * Handler for the Pass button: the human declines the reject, and the next eligible seat may take
 * it before play moves on.
 */
void contok() {
      Tile discard = trash.getReject();
      int i,cpt;
    timer.stop();
    clearFlags();
    setButton(0,1,3,discard);
		// After a discard, the iShow branch for the human's own draw does not apply.
		if (Disc) iShow=false;
    // The human passed on a tile they drew: seat 1 may take it if canMeld2 allows; if not, the
    // tile is flushed and seat 1 draws from the deck.
    if (iShow) {
					i = 1;
					if (players[i].canMeld2(discard)) {
				        players[i].addTile(discard);
						    cpt = players[i].inHand.getNbTile(discard);
			          players[i].declareSet(discard,false);
			          setButton(i,cpt,0,discard);
			    						round(false);
						    discrd.setVisible(false);
						    setFlags(0);
						    iShow = false;			
						    setButton(i,1,7,discard);
   						  return;
		        }		
		        trash.flushRejectedTile();
		        setButton(i,1,2,discard);
        		setButton(i,1,7,discard);
        		whoPlays = 1;
        		setFlags(0);
        		iShow = false;
	        	round(true);
        } else {
					 dText("contok: whoPrev="+whoPrev+":iShow:"+iShow+" Disc:"+Disc+":"+discard.name);
			     // Otherwise the seat after whoPrev may take it. Example: whoPrev = 1 gives seat
			     // 2; whoPrev = 3 would wrap to seat 0, the human who just passed, so that case
			     // flushes the tile and play resumes with a draw.
			     if (whoPrev != 3) {  
        			  i = (whoPrev + 1)%4;
        			  if (players[i].canMeld2(discard)) {
        				    players[i].addTile(discard);
					        cpt = players[i].inHand.getNbTile(discard);
					        players[i].declareSet(discard,false);
					        setButton(i,cpt,0,discard);
						   			round(false);
					        setFlags(0);
					        setButton(i,1,7,discard);
					        iShow = false;	
							    return;
        			  } 
		          trash.flushRejectedTile();
        			setButton(i,1,7,discard);
        			// The seat that declined the tile now draws.
        			whoPlays = (whoPrev + 1)%4;
       			  setFlags(0);
        			iShow = false;
      		    round(true);
      		 } else {
      				trash.flushRejectedTile();
      				setButton(0,1,7,discard);
					    setFlags(0);
        		  iShow = false;
        		  dText("You continue by picking from the deck.");
               	round(true);
     	       }
    }
}

/**
 * Runs when a countdown ends: tiles numbered 6 go through chkSix and procSix, all others through
 * chkOth and procOth. The chosen code is kept in WINTYPE so that a later meld by the human can act
 * on it.
 */
public void timerProc() {
        Tile discard = trash.getReject();
	      int iP = whoPlays;	
	      if (discard.number == 6) {
		         WINTYPE = chkSix(iP,discard);		
             procSix(WINTYPE,discard);		
  	     } else {
  	    	   WINTYPE =  chkOth(iP,discard); 
		         procOth(WINTYPE,discard);
        }		
}

/**
 * Decides what a 6 tile allows, scanning seats from iPlayer and wrapping after 3. Priority: a seat
 * with getNbRac 0 wins (0); a seat with two left whose RAC1 matches the tile's order, has a number
 * above 3 and forms aChow6 wins (1); any seat that can kong the tile claims it (2); otherwise
 * iPlayer itself chows it (3) or pairs it (4, TAKETYPE 1). The claimant becomes whoPlays and the
 * previous holder whoPrev.
 */
public int chkSix(int iPlayer, Tile discard) {
       int i,k,iP;
       int iWin = -1;
       boolean cont = true;
 		   i = iPlayer;
       for (iP=0;iP<4;iP++) {
             // Wraps the seat index, so four steps from seat 2 visit 2, 3, 0 and 1.
             if (i>3) i= 0;
             k = players[i].inHand.getNbRac(i);
		         dText("chkSix: "+players[i].name+" rac:"+k+" with:"+discard.name);
             if (k == 0) {
            	   iWin = 0;
            	   whoPrev = whoPlays;
            	   whoPlays = i;
            	   cont = false;
            	   break;
             } else if (k == 2 && RAC1.order == discard.order && RAC1.number>3) {
        		         if (players[i].inHand.aChow6(discard)) {
        			            dText("chkSix: "+players[i].name+" wins with chow General "+discard.name);	
		        	          iWin = 1;
        		 	          whoPrev = whoPlays;	
						            whoPlays = i;
						            cont = false;
						            break; 
				         }
      		   }
             i++;
       }
		   if (iWin > -1) return iWin;
  		 if (cont) {
        	 i = iPlayer;
       		 for (iP=0;iP<4;iP++) {
             if (i>3) i= 0;
             iWin = chkKong6(i,discard);
             if (iWin > -1) {	
        	       whoPrev = whoPlays;
        	   		 whoPlays = i;
            	   cont = false;
            	   break;
             }
             i++;
        		}
        		if (iWin > -1) return iWin;
		 }
		 // The last stage does no further hand test: without aChow6 it returns 4.
		 if (cont) {
        i = iPlayer;
        if (players[i].inHand.aChow6(discard)) iWin = 3;
        else {
        	iWin = 4;
        	TAKETYPE = 1;	
		}
		whoPrev = whoPlays;
        whoPlays = i;
		return iWin;
     }
     return iWin;
}

/**
 * Returns 2 when the seat can kong the tile, otherwise -1.
 */
public int chkKong6(int iPlayer,Tile discard) {
	 int iWin;
	 if (players[iPlayer].canKong(discard)) {
		   iWin = 2;
	 } else { 
		   iWin = -1;
	 }
     return iWin;
}

/**
 * Carries out a chkSix result for the seat now in whoPlays. For the human it shows Meld and hides
 * Pass, so seat 0 must claim a 6 tile. A seat played by the program takes the tile, declares the
 * set through setButton case 0, and either ends the round (codes 0 and 1) or goes on to its
 * discard through round(false).
 */
public void procSix(int iChk,Tile discard) {
		int i = whoPlays;
 		int  cpt;
 		switch (iChk) {
    	case 0: if (i==0) {		
		   	            setButton(i,1,1,discard);
				           contok.setVisible(false);
		                return;
		            }
				        // A kong is declared from the copies already in hand; otherwise the tile
				        // is added first.
				        if (players[i].canKong(discard)) {
		                cpt = players[i].inHand.getNbTile(discard);
		                TAKETYPE = 8;
       			        players[i].declareSet6(discard,false);
          			    setButton(i,cpt,0,discard);
          		  } else {
          	    	  players[i].addTile6(discard);
       				      players[i].declareSet6(discard,false);
         				    setButton(i,1,0,discard);
		            }
		            endRound(i);
		            return;

          	    case 1: if (i==0) {			
                		  setButton(i,1,1,discard);
				            contok.setVisible(false);
                		  return;
            		  }
				        players[i].addTile6(discard);
     		         players[i].declareSet6(discard,false);
				         setButton(i,1,0,discard);
					      trashDec(3);
				        endRound(i);
     		    	  return; 
          	    case 2: if (i==0) {			
		                setButton(i,1,1,discard);
                		contok.setVisible(false);
				            return;
            		  }
            		  cpt = players[i].inHand.getNbTile(discard);
            		  TAKETYPE = 8;
            		  players[i].declareSet6(discard,false);
            		  setButton(i,cpt,0,discard);
            		  round(false);
            		  showTile = false;	
	                return;
          	    case 3: dText("procSix "+players[i].name+" can Chow "+discard.name);
				          if (i==0) {			
                    setButton(i,1,1,discard);
                    contok.setVisible(false);
                    return;
                  }
				          players[i].addTile6(discard);
         				  players[i].declareSet6(discard,false);
					        setButton(i,1,0,discard);
			            round(false);
			            return;
          	    case 4: dText("procSix "+players[i].name+" can Pair "+discard.name);
			            if (i==0) {			
		                  setButton(i,1,1,discard);
		                  contok.setVisible(false);
		                  return;
		            }
		            players[i].addTile6(discard);
     		        players[i].declareSet6(discard,false);
		            setButton(i,2,0,discard);
			          round(false);
			          return;
     		  }
}

/**
 * Decides who may take a tile not numbered 6, in priority order: a win by any seat (1), a kong or
 * pung by any seat (2, refined by chkPong), a chow, pair or exposed kong by the seat that drew it
 * (3, 4, 5), then a chow or pair by the next seat (3, 4). Scans start at iPlayer and wrap; while
 * Disc is set, the discarder is skipped. Returns -1 when no seat qualifies or the reject is empty.
 */
public int chkOth(int iPlayer,Tile discard) {
	      int i,k,iP;
        int iWin = -1;
	      boolean cont = true;
	      // A reject numbered below 1 counts as no tile.
	      if (discard.number < 1) {
         		cont = false;
        		return -1;
	      }
	      if (cont) {
		        i = iPlayer;
        		for (iP = 0;iP<4;iP++) {
               if (i>3) i= 0;
               if (!Disc || i!=whoPlays) {	
		                k = players[i].inHand.getNbRac(i);
			              // chkWin is asked only of hands whose getNbRac is below 3.
			              if (k<3) {
					    		         if (players[i].chkWin(discard,k)) {
			                      whoPrev = whoPlays;
		        								whoPlays = i;
		    					            iWin = 1;
		        								cont = false;
		        								break;
		        					    }
		    		        }
               } else {
		        		    dText("chkOth: if Win "+i+" discarding "+discard.name);
               }
        			 i++;
        		 }
        		 if (iWin > -1) return iWin;
			     }
        	 if (cont) {
        	       i = iPlayer;
       		       for (iP = 0;iP<4;iP++) {
               		 if (i>3) i= 0;
			               if (!Disc || i!=whoPlays) {
              			      dText("chkOth: if Kong/Pong "+i+" with "+discard.name);
       			        		  if (players[i].canMeld(discard)) {	
                    				    iWin = 2;		
				                      // A pung claim (TAKETYPE 2) by the current seat or the next
				                      // one may be turned into a chow by chkPong.
				                      if (TAKETYPE == 2) {
                      					  int m = (whoPlays+1)%4;
					                        if (i == whoPlays || i == m) {
					                              dText("chkOth: Pong i="+i
                                       +" :whoPlays: "+whoPlays+" :m: "+m);
                        					        iWin = chkPong(i,discard);
      						          }
                      			}
                            whoPrev = whoPlays;	
			      		            whoPlays = i;
						                cont = false;
						                break;		
                  		  }
		              } else {
			               dText("chkOth: if Kong "+i+" discarding "+discard.name);
      		        }
		        		i++;
      	     }
        		 if (iWin > -1) return iWin;
      	}
      	dText("chkOth: no Kong/Pong cont="+cont+" discard="+discard.name);
      	if (cont) {
      		  // Only a freshly drawn tile (Disc false) may be used by the seat that drew it.
      		  i =whoPlays;
	         	if (Disc) dText("chkOth: canMeld2 Disc="+Disc+" discard="+discard.name);
		         else {
			          dText("chkOth: canMeld2:"+i+" TAKETYPE="+TAKETYPE);
         			if (players[i].canMeld2(discard)) {				
                dText("chkOth: canMeld2:"+i+" TAKETYPE="+TAKETYPE);			
				        		if (TAKETYPE == 3 || TAKETYPE == 4) iWin = 3;
				        		else {
				        			iWin = 4;
				        			if (TAKETYPE == 9) iWin = 5;
				        		}
				             dText("chkOth: chow 3/pair 4/exposed Kong 5:"+i+" iWin "+iWin);
         					   cont = false;
				        }		
			         }		
       		     if (iWin > -1) return iWin;
			      }
      	     // Last chance, for the seat after whoPlays: TAKETYPE 3 gives a chow (3) and any other
      	     // value a pair (4).
      	     if (cont) {
		         i = (whoPlays+1)%4;
         		 if (players[i].canMeld2(discard)) {	
 			          if (TAKETYPE == 3) iWin = 3;
      			    else iWin = 4;
      			    whoPrev = whoPlays;
			          whoPlays = i;
      				  dText("chkOth: next player chow/pair:"+i+" iWin "+iWin);
      			    return iWin;
        	   }
      	}
        return iWin;
}

/**
 * Chooses between pung (2) and chow (3) for a seat that could pung. After a discard, or for the
 * current seat, a successful aChow3 makes it a chow. For the seat right after the current one, the
 * pung stands when the current seat passes canMeld1, which also sets TAKETYPE 2; otherwise aChow3
 * is tried. Example: whoPlays 1, claimant 2, canMeld1 false and aChow3 true give 3.
 */
public int chkPong(int iPlayer, Tile discard) {
		int i = iPlayer;
    dText("chkPong: "+i+" Disc:"+Disc+" iShow:"+iShow+" showTile:"+showTile);
		int iWin = 2;
		if (Disc || i==whoPlays) {
				if (players[i].inHand.aChow3(discard)) iWin = 3;			
		} else { 
				int k = (whoPlays + 1)%4;
				if ( i == k && players[whoPlays].canMeld1(discard)) {
               	 iWin = 2;
               	 TAKETYPE = 2;			
				} else if (players[i].inHand.aChow3(discard)) iWin = 3;
		}		
		return iWin;		
}
	
/**
 * Carries out a chkOth result for the seat now in whoPlays. The human only gets Meld and Pass
 * shown and decides through meld or contok. A seat played by the program takes the tile, declares
 * the set, and either ends the round on a win or goes on to its discard. Any other code flushes
 * the reject, moves the turn to the next seat and makes it draw.
 */
public void procOth(int iChk,Tile discard) {
		int i = whoPlays;
 		int  cpt;
		switch (iChk) {
          	case 1: if (i==0) {			
   	 		            setButton(i,1,1,discard);
				            return;
		            }
		            players[i].addTile(discard);
		            players[i].declareSet(discard,false);
				        setButton(i,1,0,discard);
		            endRound(i);
		            return;
		        case 2: dText("procOth: Kong:"+iChk+" i:"+i+" :"
                         +discard.name);
		            if (i==0) {			
		                  setButton(i,1,1,discard);
			                return;
            		} 
				        players[i].addTile(discard);
			          cpt = players[i].inHand.getNbTile(discard);
			          players[i].declareSet(discard,false);
	              setButton(i,cpt,0,discard);
			          round(false);
			          return;
		        case 3: dText("procOth: Chow:"+iChk+" i:"+i);
			          if (i==0) {			
		                  setButton(i,1,1,discard);
			                return;
            		}
				        players[i].addTile(discard);
				        players[i].declareSet(discard,false);
					      setButton(i,1,0,discard);
				        // A third recorded chow tile numbered above 0 means three tiles go to the
				        // discard area, otherwise two.
				        if (TAKEARR[2].number>0) trashDec(4);
				        else trashDec(3);
				        round(false);
				        showTile = false;	
				        return; 
		        case 4: dText("procOth: Pair:"+iChk+" i:"+i);
			          if (i==0) {			
                		setButton(i,1,1,discard);
                		return;
            	  }
      				  players[i].addTile(discard);
                cpt = players[i].inHand.getNbTile(discard);
                players[i].declareSet(discard,false);
                setButton(i,cpt,0,discard);
                round(false);
      		      showTile = false;	
                return;
		        case 5: if (i==0) {			
                    setButton(i,1,1,discard);
                    return;
               }
               dText("procOth: Kong exposed:"+iChk+" i:"+i);
      		     players[i].declareSet(discard,false);
				       setButton(i,1,0,discard);
				       round(false);
				       showTile = false;	
				       return;
		        default:dText("procOth: default:"+iChk+" i:"+i);
		            trash.flushRejectedTile();
        	    	setButton(whoPlays,1,2,discard);
        			  round(true);
                return;
       }
}

/**
 * Moves the first two (iK 3) or three (iK 4) chow tiles from TAKEARR into the discard area, one
 * declaration each; other values do nothing.
 */
public void trashDec(int iK) {
		switch (iK) {
	     	case 3:	trash.declare(TAKEARR[0],1);
			            trash.declare(TAKEARR[1],1);
			            return;
		    case 4: trash.declare(TAKEARR[0],1);
			          trash.declare(TAKEARR[1],1);
			          trash.declare(TAKEARR[2],1);
			          return;
		}
}

/**
 * Paints the current seat's name label red and the rest green; a seat outside 0 to 3 leaves all of
 * them green.
 */
public void showWhoPlays(int iP) {
	   labelSouth.setBackground(Color.GREEN);
	   labelEast.setBackground(Color.GREEN);
	   labelNorth.setBackground(Color.GREEN);
	   labelWest.setBackground(Color.GREEN);
	   switch (iP) {
	          case 0:labelSouth.setBackground(Color.RED);
			 	            break;
		        case 1: labelEast.setBackground(Color.RED);
			              break;
		        case 2: labelNorth.setBackground(Color.RED); 
			              break;
		        case 3: labelWest.setBackground(Color.RED);
				            break;
	   }
}
	
/**
 * Only 0 has an effect: it clears Disc and showTile.
 */
public static void setFlags(int iX) {
        if (iX == 0) {
		        Disc = false;
		        showTile = false;
		    }
}
	
/**
 * Central switch for turn state and buttons, chosen by iK: 0 takes the reject and declares it with
 * count iX before making iP the current seat; 1 offers Meld and Pass; 2 passes the turn to the
 * next seat; 3 and 7 hide all buttons; 4 shows only Discard; 5 declares like 0 without changing
 * seat and hides the buttons; 6 declares with count 1. Cases that do not read iP or iX ignore
 * them.
 */
public void setButton(int iP,int iX,int iK,Tile t) {
  		switch (iK) {		
 		    case 0:trash.takeRejectedTile();
			         trash.declare(t,iX);
               trash.display(players[0].inHand);
			         // whoPrev must take the old seat before whoPlays changes.
			         whoPrev = whoPlays;
			         whoPlays = iP;
			         showWhoPlays(whoPlays);
			         setFlags(0);
			         break;
		    case 1:discrd.setVisible(false);
			         meld.setVisible(true);
			         contok.setVisible(true);
               trash.display(players[0].inHand);
               showWhoPlays(whoPlays);
               break;
		    case 2:discrd.setVisible(false);
			         whoPrev = whoPlays;
			         // Example: seat 3 wraps to seat 0.
			         whoPlays = (whoPlays + 1)%4;
			         setFlags(0);
			         break;
		    case 3:trash.display(players[0].inHand);
               discrd.setVisible(false);
			         meld.setVisible(false);
			         contok.setVisible(false);
			         showTile = false;
			         break;
		    case 4:discrd.setVisible(true);
		           meld.setVisible(false);
		           contok.setVisible(false);
		           break;
		    case 5:trash.takeRejectedTile();
		           trash.declare(t,iX);
               trash.display(players[0].inHand);
		           discrd.setVisible(false);
		           meld.setVisible(false);
		           contok.setVisible(false);
		           setFlags(0);
              showWhoPlays(whoPlays);
		           break;
        case 6:trash.takeRejectedTile();
               trash.declare(t,1);
               showWhoPlays(whoPlays);
               break;
        case 7:trash.display(players[0].inHand);
               discrd.setVisible(false);
			         meld.setVisible(false);
			         contok.setVisible(false);
			         break;
      }
}

/**
 * The New Game button deals again, with the seat that endGame left in whoPlays starting.
 */
void renewGame() {
	   newGame();
}

/**
 * Asks for a text in a dialog; when it equals a fixed string, every hand and the discards are
 * revealed. Any paused countdown is resumed.
 */
void options() {
     TextField   passwd = new TextField(12);
     String optionsPassword = "battri300";
     passwd.setEchoChar('*');
     Checkbox showGamex = new Checkbox("Show all");
     Checkbox montreDisc = new Checkbox("Show discards");
		 if (timerCpt>0) timer.stop();
     if (showGame)showGamex.setState(true);
     else showGamex.setState(false);
	   if (showReject) montreDisc.setState(true);
     else montreDisc.setState(false);
     Object[] obj = {"OPTIONS:", passwd};
     JOptionPane.showMessageDialog(null, obj,"Options",JOptionPane.INFORMATION_MESSAGE);
     passwd.requestFocusInWindow();
     if(passwd.getText().compareTo(optionsPassword) == 0) {
	       showGame = true;
    	   showReject = true;
         for (int i=0;i<4;i++) {
             players[i].display();
         }
     }
	   if (timerCpt>0) timer.start();
     // If no countdown was pending, a fresh one starts, so the timer is running when this method
     // returns.
     if (!timer.isRunning()) {
		     timerCpt = timerMax;
         timer.start();
     }
}

/**
 * Confirms a claimed win: the seat's hand is revalued, and only a getNbRac of 0 ends the game with
 * that winner; otherwise play goes on through round(false).
 */
void endRound(int iPlayer) {
		 int m;
		 players[iPlayer].valueInHand(4);
		 m = players[iPlayer].inHand.getNbRac(players[iPlayer].idNumber);
		 if (m == 0) endGame(iPlayer);
		 else  round(false);												
}
	
/**
 * Moves play on after a claim or a pass. With mustPick, the seat in whoPlays draws, unless
 * indexDeck has reached 106 (NB_TILES - 6), which ends the game with no winner, so the last six
 * tiles are never drawn. Without it, an automatic win is checked; failing that, a seat played by
 * the program chooses its discard, while for seat 0 nothing happens and the human's buttons drive
 * play.
 */
void round(boolean mustPick) {
		Tile discard = trash.getReject();
     	dText("round: "+players[whoPlays].name+" tile:"+discard.name+" fDeclare:"+fDeclare+" showTile:"+showTile+
               " Disc:"+Disc);
		if (mustPick) {
		   	   if (indexDeck >= NB_TILES-6) {
					   endGame(-1);
				   } else {
               dText("round: "+players[whoPlays].name+" to pick a tile.");
               pickTiles(players[whoPlays]);
           }
	    } else if (fDeclare && !showTile && players[whoPlays].aWin()) {
              trash.takeRejectedTile();
              Disc = false;
              showTile = false;
 		      endRound(whoPlays);
	    } else {
            if (whoPlays>0) {
               players[whoPlays].display();
               setButton(whoPlays,1,7,null);
        		   dText("round: "+players[whoPlays].name+" to choose discard.");
 			         chooseDisc(whoPlays);
            }
	   }
}
	
/**
 * Draws the next deck tile for the player and shows it as the current reject with showTile set,
 * then starts a countdown so that timerProc checks who may use it. If Disc is set, the draw is
 * skipped and only Disc is cleared.
 */
void pickTiles(Player  player) {
		      
          if (Disc) {
		         dText("pickTiles: "+player.name+" has taken the tile.");
				     Disc = false;
         } else {
             Tile t = Deck[indexDeck++];
	           whoPlays = player.idNumber;
             moveIt(whoPlays);
             dText("pickTiles: "+player.name+" picks "+Deck[indexDeck-1].name);
		         labelRemain.setText(""+(NB_TILES-indexDeck));
			       clearFlags();
			       // Tells contok whether the human drew this tile.
			       if (player.idNumber == 0) iShow = true;
			       else iShow = false;	
             Disc = false;
             showTile = true;
             fDeclare = false;
             trash.discardTile(t);
         }
		     if (!timer.isRunning()) {
             timerCpt = timerMax;
             timer.start();
         }
}
	
/**
 * Stops play, flushes the reject and shows every hand. With winner < 0 it asks whether to
 * continue: No exits the program and Yes leaves New Game visible. With a winner it announces them,
 * scores the round and gives them the next turn.
 */
void endGame(int winner) {
		 timer.stop();
		 trash.flushRejectedTile();
		 discrd.setVisible(false);
		 renew.setVisible(true);
     boolean temp = showGame;
     showGame = true;
		 for (int i=0;i<4;i++) {
			  players[i].display();
		 }
     showGame = temp;
		 if (winner < 0) {
			   int respond = JOptionPane.showConfirmDialog(null,"Game ended without winner.\n Next game?","End",JOptionPane.YES_NO_OPTION);	
			   if (respond == JOptionPane.YES_OPTION) renew.setVisible(true);
			   else System.exit(0);
		 } else {
			   Object[] obj = {players[winner].name+" won!"};
			   JOptionPane.showMessageDialog(null, obj,"End of Game",JOptionPane.INFORMATION_MESSAGE);
	       calcScore(winner);
			   whoPlays = players[winner].idNumber;
			   renew.setVisible(true);
		 }
}

/**
 * Resets claim details before a new draw or discard: TAKETYPE goes to -1 and TAKEARR gets four
 * fresh empty Tiles.
 */
public static void clearFlags() {
       TAKETYPE = -1;
       for (int i=0;i<4;i++) {
		        TAKEARR[i] = new Tile();
		   }
}
	
public static void showFlags(String s) {
		 s += "showTile:"+showTile+" disc:"+Disc
		 			 +" fDeclare:"+fDeclare+" TAKETYPE:"+TAKETYPE;
} 
	
/**
 * Discards for seat j, but only while showTile is false. The seat's chooseTile picks a tile, a
 * previous reject numbered above 0 is moved into the discard area first, the new tile becomes the
 * reject with Disc set, and the animation runs. The hand is then sorted and a countdown started,
 * so that other seats' claims are checked.
 */
void chooseDisc(int j) {
   	  players[j].valueInHand(4);			
      if (j == 0) players[j].display();
   	  dText("chooseDisc: "+players[whoPlays].name+" choose if showTile is false: "+showTile);
      if (!showTile) {
	           Tile t = players[j].chooseTile();
             int choix = players[j].inHand.getPosFromTile(t);
		         dText("chooseDisc: "+players[j].name+" chooses "+t.name);
             t = players[j].retireTile(choix);
         		 clearFlags();
			       Disc = true;
			       Tile discard = trash.getReject();
			       // An older reject still on show is declared into the discard area so that the
			       // new discard can replace it.
			       if (discard.number>0) {
                trash.takeRejectedTile();
                trash.declare(discard,1);
                dText("chooseDisc: "+discard.name+"before "+t.name);
             }
			       dText("chooseDisc: old discard "+discard.name);
             trash.discardTile(t);
             whoPlays = j;
             players[j].valueInHand(t.order);
             players[j].display();
             moveIt(whoPlays);
       } 
       players[j].inHand.sortTile();
       if (!timer.isRunning()) {
		       timerCpt = timerMax;
           timer.start();
       }		
}

/**
 * Resets the animation panel and runs it on a new thread; each call creates another thread.
 */
void moveIt(int iPlayer) {
    whoPlays = iPlayer;
    moveAnimPanel.reset();
	  moveAnimPanel.setVisible(true);
    animationThread = new Thread(moveAnimPanel);
	  moveAnimPanel.setAnimating(true);
		animationThread.start();
}

/**
 * Scores a won game. The winner gets 3 x its valueMains total minus the other seats' kong points.
 * Each other seat gets 3 x its own kong points, minus the kong points of the remaining
 * non-winners, minus the winner's total, so the round sums to zero. Example: winner 0 with 10
 * points and pointKong {0,2,0,1} gives seat 0 = 30-3 = 27, seat 1 = 6-1-10 = -5, seat 2 = 0-3-10 =
 * -13 and seat 3 = 3-2-10 = -9. These are added to the stored totals, shown and saved.
 */
void calcScore(int winner) {
	      int[] winPts = new int [4];
	      int[] histPts =  new int [4];
	      int[] kongPts = new int [4];
	      int[] scoreInter = new int [4];
	      int[] scoreFinal = new int [4];	
	      int ptsKong = 0;
        JPanel tabScore;
  	    readHighScore();
  	    players[winner].valueInHand(4);
        for (int i=0;i<4;i++) {
        	  winPts[i] = 0;
        	  histPts[i] = highScore[i];
        	  kongPts[i] = pointKong[i];
        	  if (i==winner) {
        	        winPts[i] = players[i].valueMains(true,players[i].idNumber);
        		      // The winner's kong points are shown as 0 and take no part in any formula
        		      // below.
        		      kongPts[i] = 0;
            }
        }		
        for (int i=0;i<4;i++) {
				    ptsKong = 0;
            if (i==winner) {
		           for (int j=0;j<4;j++) {
  			            if (j!= winner) ptsKong += pointKong[j];
			         }
			         scoreInter[i] = winPts[i] * 3 - ptsKong;
		      } else {
				      for (int j =0;j<4;j++) {
  					        if (j!=i && j!=winner) ptsKong += pointKong[j];
	  			    }
			        scoreInter[i] = pointKong[i] * 3 - ptsKong - winPts[winner];
		      }			
		  }
		  for (int i=0;i<4;i++) {
				  scoreFinal[i]= scoreInter[i] + histPts[i];
		  }
		  tabScore = new  JPanel();
		  // Six rows of five cells: a header row of seat names, then one row per figure.
		  tabScore.setLayout(new GridLayout(6,5));
		  tabScore.add(new Label("",Label.CENTER));
		  tabScore.add(new Label(players[0].name,Label.CENTER));
		  tabScore.add(new Label(players[1].name,Label.CENTER));
		  tabScore.add(new Label(players[2].name,Label.CENTER));
		  tabScore.add(new Label(players[3].name,Label.CENTER));
		  tabScore.add(new Label("Winner points"));
		  tabScore.add(new Label(String.valueOf(winPts[0]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(winPts[1]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(winPts[2]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(winPts[3]),Label.CENTER));
		  tabScore.add(new Label("Kong points"));
		  tabScore.add(new Label(String.valueOf(kongPts[0]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(kongPts[1]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(kongPts[2]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(kongPts[3]),Label.CENTER));
		  tabScore.add(new Label("Total points"));
		  tabScore.add(new Label(String.valueOf(scoreInter[0]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(scoreInter[1]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(scoreInter[2]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(scoreInter[3]),Label.CENTER));
		  tabScore.add(new Label("History"));
		  tabScore.add(new Label(String.valueOf(histPts[0]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(histPts[1]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(histPts[2]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(histPts[3]),Label.CENTER));
		  tabScore.add(new Label("Total gain"));
		  tabScore.add(new Label(String.valueOf(scoreFinal[0]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(scoreFinal[1]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(scoreFinal[2]),Label.CENTER));
		  tabScore.add(new Label(String.valueOf(scoreFinal[3]),Label.CENTER));
		  JOptionPane.showMessageDialog(null, tabScore,"Score",JOptionPane.INFORMATION_MESSAGE);
		  for (int i=0;i<4;i++) {
		  		highScore[i]=scoreFinal[i];
    	}
    	saveHighScore();
    	renew.setVisible(false);
}

/**
 * Resets the four totals to 0, then reads them from the file's first line as whitespace-separated
 * integers; an empty line or fewer than four tokens leaves them at 0.
 */
void readHighScore() {
		int i;
		BufferedReader reader = null;		
		String line = null;
		Arrays.fill(highScore,0);
		if (file.exists()) {
                try {
                    reader = new BufferedReader(new FileReader(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    line = reader.readLine();                
                    if (line == null||line.trim().length()==0) return;
                    StringTokenizer t = new StringTokenizer(line);
                
                    if (t.countTokens()>=4) {
                        for (i=0;i<4;i++) {
   						       	    highScore[i] = Integer.parseInt(t.nextToken());
                        }                        
                        return;
                    }             
                } catch(IOException e) {
                } finally {
                    try { reader.close(); } catch(IOException e) {}
                }
		}
}

/**
 * Writes the four totals on one line, each followed by a space, replacing the file's contents;
 * readHighScore reads the same format back.
 */
void saveHighScore() {
        int i;
		    BufferedWriter out = null;
		    if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
		    }        
		    file.setWritable(true);
	      try {
	          out = new BufferedWriter(new FileWriter(file));
      	} catch (IOException e1) {
            e1.printStackTrace();
        }
		    try {
	          for (i=0;i<4;i++) {
            	  out.write(String.valueOf(highScore[i])+" ");
	          }
		        out.close();
	      } catch (IOException e) {
            e.printStackTrace();
        }
}

/**
 * Trace output to standard output, one line per call.
 */
public static void dText(String s) {
        System.out.print(s+"\n");
    }

/**
 * Rotates an icon by deg degrees onto a canvas with width and height swapped, and the translation
 * shifts the rotated image back inside it. For a 50x80 icon turned 90 degrees the canvas is 80x50
 * and the shift is (15, -15). The canvas type has no alpha channel, so transparency is not kept.
 */
public static ImageIcon rotationIcon(ImageIcon icon, int deg) {
    int w = icon.getIconWidth();
    int h = icon.getIconHeight();
    int type = BufferedImage.TYPE_INT_RGB;
    
    double x = (h - w) / 2.0;
    double y = (w - h) / 2.0;

    BufferedImage image = new BufferedImage(h, w, type);
    Graphics2D g2 = image.createGraphics();

    AffineTransform at = AffineTransform.getTranslateInstance(x, y);
    at.rotate(Math.toRadians(deg), w / 2.0, h / 2.0);
    g2.drawImage(icon.getImage(), at, null);
    g2.dispose();
    return new ImageIcon(image);
}

/**
 * Converts through the gray colour space into a new image, because filter is given no destination.
 */
public static BufferedImage convertToGrayscale(BufferedImage source) {
    BufferedImageOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
    return op.filter(source, null);
}
  
}
