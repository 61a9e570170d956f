import javax.swing.ImageIcon;

///////////////////////
// A set is a pair, a pung, a chow, or a kong (based on a tile)
public class Set {
 Tile tile;
 int nbTile; // how many in the set (==1 for a chow..)
 pvttusac.typeFig type;  
 boolean isInHand; // is it in the virtual hand of the player ? 
 String figname;
 
 Set(){
 tile = new Tile();
 nbTile=0;
 type = pvttusac.typeFig.SIMPLE;
 isInHand=true; // is it in the virtual hand of the player ? 
 figname=new String(tile.name);
 }

 Set(Tile t,int nb){
 tile = new Tile(t);
 nbTile=nb;
 majType();
 isInHand=true; // is it in the virtual hand of the player 
 figname=new String(tile.name);
 }
 
 Set(Set f){
  tile = new Tile(f.tile);
  nbTile=f.nbTile;
  type =f.type;
  isInHand=f.isInHand;
  figname=new String(tile.name);
 }

/**
 * 1 makes the set SIMPLE, and 2, 3 and 4 make it a PAIR, PUNG or KONG. At 0 the previous type is
 * kept.
 */
private void majType(){
 switch(nbTile){
  case 1:  
    type=pvttusac.typeFig.SIMPLE;  
  break;
  case 2:  
    type=pvttusac.typeFig.PAIR;  
  break;
  case 3:  
    type=pvttusac.typeFig.PUNG;  
  break;
  case 4:  
    type=pvttusac.typeFig.KONG;  
  break;
 }   
}

public void expose() {isInHand=false;}  
/**
 * The first tile fixes the set's tile. Later tiles must match its name exactly, up to 4.
 */
public boolean addingTile(Tile t){
// logically if there are 4, the added cant be the equal to the set..
 if (nbTile<4){
   if (nbTile==0) tile = new Tile(t); 
   else if (t.name.compareTo(tile.name) != 0) return false;
   nbTile++;
   majType();
   return true;
 }
 return false;
 }

/**
 * t is never stored. Any call with fewer than 4 tiles leaves exactly one SIMPLE tile.
 */
public boolean addingTile2(Tile t){
  // a very significant difference: a set of arbitrary tiles "adds" only one tile: all the effects are related to the first tile.. 
   if (nbTile<4){
     nbTile=1;
     type = pvttusac.typeFig.SIMPLE;
     return true;
    }
  return false;  
 }
 
public boolean enleveTile(){
  if (nbTile > 0){
   nbTile--;
   majType();
   // Back to the default tile, so isFree() becomes true again.
   if (nbTile==0) tile = new Tile();
   return true;
  }
 return false;
}

/**
 * Only a PUNG of exactly 3 named tiles scores 3. SIMPLE, PAIR and CHOW score only for number 6,
 * and KONG scores 0. The CHOW case also retypes the tile.
 */
public int getValue(boolean auto,int wind){
 int v = 0;
 switch(type){
   case SIMPLE: if (tile.number == 6) v = 1 * nbTile;
   break;
   case PAIR: if (tile.number == 6) v = 2;
   break;
   case PUNG: if ((tile.name.length() > 0) && (nbTile==3)){ 
	    v = 1 * nbTile;
		if (tile.order == 4) pvttusac.iShow = false;
		pvttusac.dText("Set: score:"+v+" for:"+tile.name+":  "+type+"  :"+nbTile);};
   break;
   case CHOW: if (tile.number == 6) v = 1 * nbTile;
            if (tile.order < 4) {
            	if (tile.number < 4) tile.type = pvttusac.typeFig.CHOW;
            }
           else tile.type = pvttusac.typeFig.CHOW; 
   break;
 }
 return v;
 }

public boolean isInferiorTo(Set s){ 
 return tile.isInferiorTo(s.tile);
 }

public boolean isFree(){
 if (tile.name.length()==0) return true;
 return false;
 }

public String name(){
 return tile.name;
 }

public char suit(){
 return tile.suit;
 }

public int number(){
 return tile.number;
 }

public ImageIcon getIcon(int i, boolean grayed){
  ImageIcon im21;
  if (i != 0) {
    im21=pvttusac.rotationIcon(tile.getIcon(grayed),i); 
  } else {
     im21=tile.getIcon(grayed);
    }
  return im21;
  }
 }
