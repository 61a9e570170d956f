/*
 * Models a tile as a suit character and a number, with a display name, a suit order and the
 * counters vcombi, rac and vdisc. The no-argument constructor gives an empty name and number 0,
 * and Set treats that as a free slot. valueSuit ranks suits for isInferiorTo, which sorts by suit
 * first, then by number. getIcon loads a classpath image under /drawable named from suit and
 * number. getIcon2 adds rotation through pvttusac.rotationIcon.
 */
import java.net.URL;

import javax.swing.ImageIcon;

public class Tile {
int vcombi;
int rac;
int vdisc;
char suit;  // g, r, v, w or y
int number;
String name;
String figname;
int order;

pvttusac.typeFig type; // appartient-elle deja a un set ? 
// SIMPLE: appartient 1X
// PAIR: appartient a une paire
// PUNG: appartient a un pung - 

public Tile(){ 
  number = 0;
  suit = 0;
  name = new String("");
  figname = new String("");
  vdisc = 1; 
  vcombi = 0; 
  rac = 1;
  order=0; 
  type=pvttusac.typeFig.SIMPLE;
 }

/**
 * Copies the counters and the name, but figname is taken from T.name and type is reset to SIMPLE.
 * order is rederived from the suit, so an unknown suit leaves it 0.
 */
public Tile(Tile T){
  number = T.number;
  suit = T.suit;
  name = new String(T.name);
  figname = new String(T.name); 
  vdisc = T.vdisc;
  vcombi = T.vcombi;
  rac = T.rac; 
  type=pvttusac.typeFig.SIMPLE;
  switch (T.suit){
            case 'g': order=0; break;
            case 'r': order=1; break;
            case 'v': order=4; break;
            case 'w': order=2; break;
            case 'y': order=3; break;
  } 
}
  
/**
 * For suits g, r, w and y the name is the number followed by the colour, so (5,'r') gives "5 red".
 * For winds, numbers 1–4 map to soldier names.
 */
public Tile(int i, char c){ 
  number = i;
  suit = c;
  vdisc = 1;
  vcombi = 0; 
  rac = 1; 
  type=pvttusac.typeFig.SIMPLE;
  switch (suit){
         case 'g':  name = new String(""+number+" green");
         			order=0;
         		break;
         case 'r':  name = new String(""+number+" red");
         			order=1;
         		break;
         case 'w':  name = new String(""+number+" white");
         			order=2;
         		break;
         case 'y':  name = new String(""+number+" yellow");
         			order=3;
         		break;
         case 'v':  // vents , winds
    		        order=4;	 
                    // A wind number outside 1–4, or an unknown suit, leaves name and figname null.
                    switch (number) {
                    		case 1: name = new String("soldier green"); 
                    		break;
                    		case 2: name = new String("soldier red"); 
                    		break;
                            case 3: name = new String("soldier white");
                            break;
                            case 4: name = new String("soldier yellow"); 
                            break;
                    } //switch number
            	break;
         		 
  } // switch suit
  figname=name;
}
  
public boolean isInferiorTo(Tile T){ // in terms of color (suit) and number 
  boolean ret=false;
  if (valueSuit() < T.valueSuit()) ret = true;  // winds < yellow < white < red < green
  else if ((valueSuit() == T.valueSuit()) && (number < T.number)) ret = true;
  return ret;
  }

public int valueSuit(){
   // An unknown or zero suit ranks 0, below winds.
   int ret = 0;
   switch(suit){
       case 'w': ret = 3; break;
       case 'y': ret = 2; break;
       case 'r': ret = 4; break;
       case 'g': ret = 5; break;
       case 'v': ret = 1; break;    
      }
   return ret;
}

public static ImageIcon getFond(){
   // Resources are resolved from the classpath root relative to the pvttusac class.
   URL cheminImg = pvttusac.class.getResource("/drawable/silver1.jpg");
   return new ImageIcon(cheminImg);
 }

public static ImageIcon getFond90(){
   URL cheminImg = pvttusac.class.getResource("/drawable/silver1_90.jpg");
   return new ImageIcon(cheminImg);
 }

public static ImageIcon getFond270(){
   URL cheminImg = pvttusac.class.getResource("/drawable/silver1_270.jpg");
   return new ImageIcon(cheminImg);
 }
 
public ImageIcon getIcon(boolean grayed) {
	ImageIcon im;
   // For dPlayer 0 or 4 the face image "/drawable/r5.jpg" is used for (5,'r'). Any other dPlayer
   // gives "r5s.jpg".
   if ((pvttusac.dPlayer == 0) || (pvttusac.dPlayer == 4))
     {   URL cheminImg = pvttusac.class.getResource("/drawable/"+suit+number+".jpg"); // north or table: recto
         im = new ImageIcon(cheminImg);}    
   else
     { URL cheminImg = pvttusac.class.getResource("/drawable/"+suit+number+"s.jpg"); // other players: verso
         im = new ImageIcon(cheminImg);}    
   return im;
}

public ImageIcon getIcon2(int i, boolean grayed) {
    ImageIcon im21; // L'image	
    // A nonzero i is passed with the icon to pvttusac.rotationIcon, while zero returns the icon
    // unrotated.
    if (i != 0) {
        im21=pvttusac.rotationIcon(getIcon(grayed),i); 
    } else {
       im21=getIcon(grayed);
    }
    return im21;
    }
  
}
