import javax.swing.JLabel;

/* --CLASS-- Player ----------------------------------------------------------*/
/**
 * Fill he hand of a player,
 * get information of this player in his situation in the game
 * 
 */
public class Player {
  JLabel []labelCache = new JLabel[21];  // to display small tiles (in hand) 
  JLabel []labelExpose = new JLabel[24]; // to display exposed tiles
  int tileSelect;
  Hand inHand = new Hand(21); // tiles hidden to other players
  Hand exHand = new Hand(24); // exposed figures 
  int idNumber;
  String name;

  /** Constructor */
  Player(int i){
    for(int j = 0; j < 21; j++) labelCache[j] = new JLabel();
    for(int j = 0; j < 24; j++) labelExpose[j] = new JLabel();
    idNumber = i;
    tileSelect = -1;
    name = "";
  }
  
  public int aKong() {
    /** check if this player has a Kong in his hand. If yes: return the correspondant position in hand */
    /** if no: return -1 */
    for(int j = 0;j < 21;j++) if (inHand.sets[j].type == pvttusac.typeFig.KONG) {
      return j;
    }
    return -1;
  }
  
  public boolean aWin() {
    /** check if this player has a win in his hand */
    /** return true or false */
    int cpt = 0;
    for(int j = 0; j < inHand.maxTiles; j++) if (inHand.sets[j].tile.name.length() > 1) {
      if (inHand.sets[j].tile.rac == 1) cpt++;
    }
    boolean res;
		// The hand wins when no tile remains with rac 1; a hand holding none counts as a win.
		if (cpt > 0) res = false; else res = true;
    return res;
  }

  public boolean canKong(Tile t) {
    /* check if player could announce or declare a Kong with a new discard t */
    /* if yes: return true */
    /* else return false */
    boolean res = false;
    if (t.number > 0) {
      if(inHand.aKong(t)) res = true;
    }
    return res;  
  }
  
  public boolean canMeld(Tile t) {
    /* declare a meld (Kong or Pong) for the assigned player */ 
    /* TAKETYPE = 7 for Kong */
    /* TAKETYPE = 2 for Pong */
    
    if (t.number > 0) {
      // Tiles numbered 6 never meld here; declareSet6 handles them.
      if (t.number > 5) return false;
      /** 1. check KONG: */
      if(inHand.aKong(t)) {
        pvttusac.TAKETYPE = 7; 
         return true;
      }
      /** 2. check PUNG: */
      if(inHand.aPong(idNumber,t)) {
        pvttusac.TAKETYPE = 2;
        return true;
      }
    }
    return false;
  }
  
  public boolean canMeld1(Tile t) {
    /* declare next player can win with Chow or Pair */ 
    /* TAKETYPE = 1 for Pair */
    if (t.number > 0) {
      /** 1.check Chow: */
      if(inHand.aChow(t)) {
        pvttusac.dText("canMeld1: " + name + " can win with a Chow " + t.name);
        return true;
      }
      /** check Pair: */
      if(inHand.aPair(t)) {
         pvttusac.dText("canMeld1: " + name + " can win with a Pair of " + t.name);
        pvttusac.TAKETYPE = 1;
        return true;
      }
    }
 
  return false;
  }
  public boolean canMeld2(Tile t) {
    /* declare another player can win with Chow, Pair, a 5 of this row or an exposed Kong */ 
    int k = (pvttusac.whoPlays + 1)%4;
    // Chow and Pair are offered only to the current player and the next one; the 5-of-row check
    // applies to every player.
    if(((idNumber == pvttusac.whoPlays) || (idNumber == k))) {
      if(inHand.aChow(t)) {
         pvttusac.dText("canMeld2: " + name + " can Chow " + t.name + " TYPE=" + pvttusac.TAKETYPE);
         return true;
      }
      if(inHand.aPair(t)) {
        pvttusac.dText("canMeld2: " + name + " can Pair " + t.name);
        pvttusac.TAKETYPE = 1;
        return true;
      }
    }
/* now we check for a number 5 of this row... */
    if(inHand.aChow5(t,idNumber)) return true;
/* now we check for a Kong completed on the exposed tiles */
    if (idNumber == pvttusac.whoPlays) {
      int n = exHand.getNbTile7(t);
      // Three matching exposed tiles mean the discard completes a Kong; exKong is incremented on
      // every true result, so repeated calls count again.
      if (n > 2) {
          pvttusac.TAKETYPE = 9;
          pvttusac.exKong[idNumber]++;
          return true;
      }
    }  
    return false;
  }
  public boolean canMeld3(Tile t) {
    /* declare next player can win with Chow */ 
    if (t.number > 0) {
      if(inHand.aChow(t)) {
         pvttusac.dText("canMeld3: " + name + " can win with a Chow "  + t.name);
         return true;
      }
   }  
   return false;
  }  
  
  public void display() {
    // Sorting first makes the labels follow the sorted order.
    inHand.sortTile();
    displayInHand(); /* use labelCache */
    displayExHand(); /* use labelExpose */
  } 

   
  public Tile chooseTile() {
    /* choose a tile to discard */
    /* priority is to take tile with lower combi and higher vdisc: */
    /* 1. SIMPLE tiles */
    /* 2. CHOWABLE tiles (a tile of a pair is preferred) */
    /* 3. PAIR tiles */
    /* return the chosen tile */
    
    int iMin = 200;
    int iChoose = -1;
    int iDisc = -1;
    int i;
  /* look at SIMPLE group to find a tile with less chances to be in a combi */
    for (i = 0;i < 21;i++) {
      Tile t = inHand.getTileFromPos(i);
      // A candidate replaces the current one only if its vcombi is not higher and its vdisc is
      // strictly higher; tiles numbered 6 are never chosen here.
      if ((t.number > 0) && (t.number < 6) && (t.type == pvttusac.typeFig.SIMPLE) && (t.vcombi <= iMin) && (t.vdisc > iDisc)) {
        iMin = t.vcombi;
        iDisc = t.vdisc;
        iChoose = i;
      }
    }
    // iChoose stays -1 when no tile qualified, so the tile fetched here is re-checked before it is
    // returned.
    Tile u = inHand.getTileFromPos(iChoose);
    if ((u.number > 0) && (u.number < 6) && (u.type == pvttusac.typeFig.SIMPLE)) return u;
/* if group SIMPLE tile is not found... look at CHOWABLE group */
    iMin = 200; iChoose=-1;iDisc=-1;
    for (i = 0;i < 21;i++) {
      Tile t = inHand.getTileFromPos(i);
      if ((t.number > 0) && (t.number < 6) && (t.type == pvttusac.typeFig.CHOWABLE) && (t.vcombi <= iMin) && (t.vdisc > iDisc)) {
        iMin = t.vcombi;
        iDisc = t.vdisc;
        iChoose = i;
        // try to find a tile of a pair in hand:
        Tile v = inHand.hasPairt(idNumber, t);
        // The first chowable candidate that has a pair partner in hand returns that partner at
        // once, ending the search.
        if ((v.number > 0) && (v.number < 6)) return v;
      }
    }
    u = inHand.getTileFromPos(iChoose);
    if ((u.number > 0) && (u.number < 6)) return u;
/* then look at PAIR group */
    iMin = 200; iChoose=-1;iDisc=-1;
    for (i = 0;i < 21;i++) {
      Tile t = inHand.getTileFromPos(i);
      if ((t.number > 0) && (t.number < 6) && (t.type == pvttusac.typeFig.PAIR) && (t.vcombi <= iMin) && (t.vdisc > iDisc)) {
        iMin = t.vcombi;
        iDisc = t.vdisc;
        iChoose = i;
      }
    }
    u = inHand.getTileFromPos(iChoose);
    if (u.number > 0) return u;
    return u;
  }
  
/* set the properties of 3 possible Chowables (rac) tiles belonging to 3 faces */
  public void setChowb(Tile v) {
    int kd = -1;
    int dXPM = 0;
    int i;
    int kc;
    int cpt[] = new int[5];
    Tile tprev = new Tile(); /* to avoid same tile*/
    for (i = 0; i < 5; i++) cpt[i] = -1;
    kc = v.order;
    for (i = 0;i < 21;i++) {
      Tile t = inHand.getTileFromPos(i);
      // A partner must share v's order, differ from v and from the previous position, and be
      // either still rac or a 6.
      if ((t.number > 0) && (t.name != v.name)  && (t.name != tprev.name) && (t.order == kc) && ((t.rac == 1) || (t.number == 6))) {
        // Tiles 1 to 3 and tiles 4 to 6 form separate groups; a partner chows with v only inside
        // the same group.
        if ((t.number < 4) && (v.number < 4)) {
          // dXPM counts partners found: the first makes both tiles CHOWABLE at vcombi 5, the
          // second completes a chow at vcombi 30.
          if (dXPM == 0) {
            t.vcombi = 5;
            t.rac = 1;
            t.type = pvttusac.typeFig.CHOWABLE;
            v.vcombi = 5;
            v.rac = 1;
            v.type = pvttusac.typeFig.CHOWABLE;
            // figname is the order followed by the two numbers in ascending order; order 2 with v
            // 3 and t 1 gives "213".
            if (v.number < t.number) v.figname = "" + v.order + v.number + t.number; else 
              v.figname = "" + v.order + t.number + v.number;
            t.figname = v.figname;
          } else if (dXPM == 1) {
            t.vcombi = 30;
            t.rac = 0;
            t.type = pvttusac.typeFig.CHOW;
            Tile u = inHand.getTileFromPos(cpt[0]);
            u.vcombi = 30;
            u.rac = 0;
            u.type = pvttusac.typeFig.CHOW;
            v.vcombi = 30;
            v.rac = 0;
            v.type = pvttusac.typeFig.CHOW;
            v.figname = v.order + "123";
            u.figname = v.figname;
            t.figname = v.figname;
          }
          cpt[dXPM] = i; // save the count position
          dXPM++;
        } else { // (t.number > 3)
          if ((t.number > 3) && (v.number > 3)) {
            if (dXPM == 0) {
              if ((t.number < 6) && (t.number > 3)) {
                t.vcombi = 5;
                t.rac = 1;
              } else if (t.number == 6) {
                // A 6 held more than twice stays out of the two-tile chow; kd records that count
                // for the second partner step.
                int k = inHand.getNbTile(t);
                if (k > 2) kd = k; else {
                  v.vcombi = 5;
                  v.rac = 1;
                  v.type = pvttusac.typeFig.CHOWABLE;
                  t.type = pvttusac.typeFig.CHOWABLE;
                  if (v.number < t.number) v.figname = "" + v.order + v.number + t.number; else 
                    v.figname = "" + v.order + t.number + v.number;
                  t.figname = v.figname;
                }
              }
            } else if (dXPM == 1) {
              if (t.number < 6) t.vcombi = 30; else {
                t.vcombi = 50;
                int k = inHand.getNbTile(t);
                if (k > 2) kd = 3; 
              }
              Tile u = inHand.getTileFromPos(cpt[0]);
              if (u.number < 6) u.vcombi = 30; else {
                u.vcombi = 50;
                int k = inHand.getNbTile(u);
                if (k > 2) kd = 4; 
              }
              // kd still -1 means no 6 was held in number, so all three tiles become a full 456
              // chow.
              if (kd < 2) {
                v.vcombi = 30;
                v.rac = 0;
                t.rac = 0;
                u.rac = 0;
                v.type = pvttusac.typeFig.CHOW;
                t.type = pvttusac.typeFig.CHOW;
                u.type = pvttusac.typeFig.CHOW;
                v.figname = v.order + "456";
                t.figname = v.figname;
                u.figname = v.figname;
              } else {
                if (kd == 3) {
                  v.rac = 1;
                  v.type = pvttusac.typeFig.CHOWABLE;
                  t.type = pvttusac.typeFig.CHOWABLE;
                  v.vcombi = 5;
                  t.rac = 1;
                  t.vcombi = 5;
                } else {
                  v.rac = 1;
                  t.rac = 1;
                  v.type = pvttusac.typeFig.CHOWABLE;
                  t.type = pvttusac.typeFig.CHOWABLE;
                  
                  v.vcombi = 5;
                  t.vcombi = 5;
                  u.rac = 0;
                  u.vcombi = 30;
                }
              }
            }
            cpt[dXPM] = i; // save the count position
            dXPM++;
          }
        }
      }
      tprev = t; /* to avoid same tile on next press */
    }
  }
  
/* set the properties of 3 possible Chow (rac) tiles belonging to 3 faces */
  public void setChowv(Tile v) {
    int dXPM = 0;
    int k;
    int i;
    int kc;
    Tile t = new Tile();
    Tile tprev = new Tile();
    Tile u = new Tile();
    Tile s = new Tile();
    int cpt[] = new int[5];
    for (i = 0; i < 5; i++) cpt[i] = -1;
    kc = v.order;
    for (i = 0;i < 21;i++) {
      t = inHand.getTileFromPos(i);
      // Only tiles still at rac 1 count as partners here, unlike setChowb, which also accepts any
      // 6.
      if ((t.number > 0) && t.name != v.name && (t.name != tprev.name) && (t.order == kc) && (t.rac == 1)) {
        if (dXPM == 0) {
          t.vcombi = 5;
          t.rac = 1;
          t.type = pvttusac.typeFig.CHOWABLE;
          v.vcombi = 5;
          v.rac = 1;
          v.type = pvttusac.typeFig.CHOWABLE;
          if (v.number < t.number) v.figname = "" + v.order + v.number + t.number; else
            v.figname = "" + v.order + t.number + v.number;
          t.figname = v.figname;
        } else if (dXPM == 1) {
          t.vcombi = 30;
          t.rac = 0;
          u = inHand.getTileFromPos(cpt[0]);
          u.vcombi = 30;
          u.rac = 0;
          v.vcombi = 30;
          v.rac = 0;
          v.type = pvttusac.typeFig.CHOW;
          t.type = pvttusac.typeFig.CHOW;
          u.type = pvttusac.typeFig.CHOW;
          Tile temp = new Tile();
          Tile []fig = new Tile[3];
          k = 0;
          fig[0] = v; fig[1] = u; fig[2] = t;
          // sort the three tiles by number to build the figure name
          while (k < 2) {
            if (fig[k].number > fig[k + 1].number) {
              temp = fig[k];
              fig[k] = fig[k + 1];
              fig[k + 1] = temp;
              k = 0;
            } else k++;
          }
          v.figname = "" + fig[0].order + fig[0].number + fig[1].number + fig[2].number;
          u.figname = v.figname;
          t.figname = v.figname;
        } else if (dXPM == 2) {
          t.vcombi = 40;
          t.rac = 0;
          t.type = pvttusac.typeFig.QUAD;
          u = inHand.getTileFromPos(cpt[0]);
          u.vcombi = 40;
          u.rac = 0;
          u.type = pvttusac.typeFig.QUAD;
          s = inHand.getTileFromPos(cpt[1]);
          s.vcombi = 40;
          s.rac = 0;
          s.type = pvttusac.typeFig.QUAD;
          v.vcombi = 40;
          v.rac = 0;
          v.type = pvttusac.typeFig.QUAD;
          v.figname = "" + v.order + "1234";
          s.figname = v.figname;
          u.figname = v.figname;
          t.figname = v.figname;
        }
        cpt[dXPM] = i; // save the count position
        dXPM++;
      }
      tprev = t; /* to avoid same tile on next press */
    }
// tiles of order 4 that belong to pairs are no more rac
    for (i = 0; i < inHand.maxTiles; i++) {
      t = inHand.getTileFromPos(i);
      if ((t.number > 0) && (t.order == 4) && (t.rac == 1)) {
        if (t.type == pvttusac.typeFig.CHOWABLE) {
          if (inHand.has2Pairs(idNumber, t)) {
            t.rac = 0;
          }  
        } else if (t.type == pvttusac.typeFig.SIMPLE) {
          if (inHand.has3Pairs(idNumber, t)) {
            t.rac = 0;
          }  
        }
      }  
    } 
  }
  
  public void valueInHand(int ord){
    /** for this player, fill tile.vcombi (value combi) and tile.rac (value rac)*/
    /** for each position of the hand */
    /** using setChow */
    /** tile.vcombi is: */
    /** 0 : simple (no opportunity of combi) */
    /** 5 : possible chow */
    /** 20 : pair */
    /** 30 : pung or chow already done */
    /** 40 : quad */
    /** 50 : tile of number 6 */
    /** tile.rac : tile with racfile , excluding combined tiles... */
    Tile t;
    int k = -1;
  
    for(int i = 0; i < inHand.maxTiles; i++) {
     t = inHand.getTileFromPos(i);
     // With ord 4 every tile is evaluated; any other ord limits the pass to tiles of that order.
     if ((t.number > 0) && ((ord == 4) || (t.order == ord))) {
      for (int j = 0; j < inHand.maxTiles; j++) {
        if ((inHand.sets[j].nbTile > 0) && (inHand.sets[j].name().compareTo(t.name) == 0)) {
          if (inHand.sets[j].nbTile == 3) {
              // A set of 3 counts as a Pung only when the whole hand holds exactly 3 of that tile.
              if (inHand.getNbTile(t) == 3) {
                t.vdisc = 3;
                t.vcombi = 30;
                t.rac = 0;
                t.type = pvttusac.typeFig.PUNG;
              }  
          } else if(inHand.sets[j].nbTile == 2) {
            // A pair of 6 is reset to SIMPLE rather than PAIR; the check at the end of this loop
            // gives every 6 vcombi 50 and rac 0 anyway.
            if (t.number == 6) {
              inHand.sets[j].type = pvttusac.typeFig.SIMPLE;
            } else {
              t.vdisc = 2;
              t.vcombi = 20;
              t.rac = 0;
              t.type = pvttusac.typeFig.PAIR;
            }
          } else if (inHand.sets[j].nbTile == 1) {
            t.vdisc = 1;
            t.vcombi = 0;
            t.rac = 1;
            t.type = pvttusac.typeFig.SIMPLE;
            // A single set whose tile also appears elsewhere in the hand is valued like a pair
            // (vcombi 20, rac 0) but keeps type SIMPLE.
            k = inHand.getNbTile(t);
            if (k > 1) {
              t.vdisc = k;
              t.vcombi = 20;
              t.rac = 0;
            }  
          }
        } 
      }  
      // Adding the count already discarded raises vdisc, and chooseTile prefers higher vdisc, so
      // tiles already seen in the trash are discarded sooner.
      t.vdisc += pvttusac.trash.nbJet1(t); /* add the count of this tile already discarded */
      if (t.number == 6) {
        t.vcombi = 50;
        t.rac = 0;
      }  
     }  
    }
    // This second pass runs only after every tile has its first-pass values, because setChowb and
    // setChowv read the rac of other tiles; only tiles still at rac 1 and numbered below 6 start a
    // chow search.
    for(int i = 0; i < 21;i++) {
      t = inHand.getTileFromPos(i);
      if (((ord == 4) || (t.order == ord)) && (t.name.length() > 0) && (t.number < 6) && (t.rac == 1)) {
        if (t.order < 4) {
          setChowb(t);
        }  else {
          setChowv(t); /* set the properties of tiles belonging to a chow vent */
        } 
      }
    }
  }  
 
  /* --------------- check state of my hand and makes association to MY discard... --------*/
  public boolean chkWin(Tile v, int k) {
    /* check: isWin? canMeld? RAC? */
    /* k is the id of test */
    boolean res = false;
    switch (k) {
      case 0: /* discard by another player */
        if((canMeld(v)) || inHand.aPair4(v)) {
          res = true;
		      pvttusac.dText("chkWin k=0 Kong/Pong/Pair:" + v.name + " TAKETYPE:" + pvttusac.TAKETYPE);
		      break;
		    }
		    if(inHand.aChow(v)) {
          pvttusac.dText("chkWin k=0:" + v.name + " TAKETYPE:" + pvttusac.TAKETYPE);
          // A chow is accepted only when TAKETYPE is 3 or 4 afterwards.
          if ((pvttusac.TAKETYPE == 3) || (pvttusac.TAKETYPE == 4)) {
            res = true;
            break;
          }
        } else { 
           // Only when no chow was found may the current player complete an exposed Kong; unlike
           // canMeld2 this path leaves exKong unchanged.
           if (idNumber == pvttusac.whoPlays) {       
            int n = exHand.getNbTile7(v);
            if (n > 2) {
                pvttusac.TAKETYPE = 9;
                res = true;
            }    
          }
        } 
        break;
      case 1: /* discard by me-> r_ac */
        /* is this own discard usefull? */
        if(pvttusac.RAC1.order == v.order) {
          // Same order and number as RAC1 is taken as a Pair (TAKETYPE 1).
          if (pvttusac.RAC1.number == v.number) {
            pvttusac.TAKETYPE = 1;
            res = true;
          } else if (pvttusac.RACTYPE == 5) { // check Pair with neighbours
            if(inHand.aChow(v)) {
            	res = true;
            }  
          } else { 
            if ((v.order == 4) && (inHand.aChow4(v,4))) {
         	    res = true;
            }
          }
		    }
        break;
      case 2: /* discard by the next player other than the discarder(number+1)-> rac */
        pvttusac.dText("chkWin:" + v.name + " k:" + k + " is going to canMeld3.");
        // The next player's claim is checked only when RACTYPE equals the tile's order.
        if (pvttusac.RACTYPE == v.order) {
          if(canMeld3(v)) {/* rac */
            pvttusac.dText("chkWin:" + v.name + " TAKETYPE:" + pvttusac.TAKETYPE);
            res = true;
          }
        }
        break;
      default:
        res = false;
        break;
    }
    return(res);
  }

  public void displayInHand() {
    int cpt = 0;
    pvttusac.dPlayer = idNumber;
    // All 21 icons are cleared first so a shrinking hand leaves no old tiles shown.
    for (int i = 0; i < 21; i++) labelCache[i].setIcon(null);
    for (int i = 0; i < 21; i++) {
      // cpt counts tiles, not sets, so the hidden hand must stay within 21 tiles to fit
      // labelCache.
      for (int j = 0; j < inHand.sets[i].nbTile; j++) { 
        switch (idNumber) {
        // Seat 0 always shows faces; seats 1 to 3 are rotated -90, 0 and 90 degrees and show backs
        // unless showGame is on.
        case 0: 
          labelCache[cpt].setIcon(inHand.sets[i].getIcon(0,false));
          cpt++;
          break;
        case 1 : if (pvttusac.showGame) {
            labelCache[cpt].setIcon(inHand.sets[i].getIcon(-90,false));
          } else {
            labelCache[cpt].setIcon(Tile.getFond270());
          }
          cpt++;
          break;
        case 2 : if (pvttusac.showGame) {
            labelCache[cpt].setIcon(inHand.sets[i].getIcon(0,false));
          } else {
            labelCache[cpt].setIcon(Tile.getFond());
          }
          cpt++;
          break;
        case 3: if (pvttusac.showGame) {
            labelCache[cpt].setIcon(inHand.sets[i].getIcon(90,false));
          } else {
            labelCache[cpt].setIcon(Tile.getFond90());
          }
          cpt++;
          break;
        }
      }
    }
  }  
  
  public void displayExHand() {
    int cpt = 0;
    boolean grayed = false;
    pvttusac.dPlayer = idNumber;
    for(int i = 0; i < 24; i++) labelExpose[i].setIcon(null);
    for(int i = 0; i < 24; i++) {
      for(int j = 0; j < exHand.sets[i].nbTile; j++) {
        // Exposed tiles are always drawn face up and never grayed.
        grayed = false;
        switch (idNumber) {
        case 0: 
          labelExpose[cpt].setIcon(exHand.sets[i].getIcon(0,grayed));
          break;
        case 1 :
          labelExpose[cpt].setIcon(exHand.sets[i].getIcon(-90,grayed));
          break;
        case 2 :
          labelExpose[cpt].setIcon(exHand.sets[i].getIcon(0,grayed));
          break;
        case 3:
          labelExpose[cpt].setIcon(exHand.sets[i].getIcon(90,grayed));
          break;
        }
        cpt++;
      }
    }
  }  
  
  public int addTile(Tile t) {
    return inHand.addTile(t);
  }  
  /** add a single tile to the exposed hand */
  public void addTile6 (Tile t) {
    exHand.addSet6 (t);
  }  

  public Tile retireTile(int i) {
    // The caller receives a new Tile built from the removed one.
    return new Tile(inHand.retireTile(i));
  }  

    /** Declare an initial Kong of a player, no new tile add */
  public void declareFirst (Tile t, boolean isInHand)  {
    // A tile with number below 1 is ignored.
    if (t.number < 1) return;
    int i = inHand.getFigFromTile(t);
    // Only a set of four hidden from the start is declared, worth 8 Kong points against 6 for
    // later Kongs.
    if (inHand.sets[i].nbTile == 4) {
      pvttusac.pointKong[idNumber] = pvttusac.pointKong[idNumber] + 8;
      // The set is copied to the exposed hand before retireSet empties it.
      exHand.addSet (inHand.sets[i],isInHand);
      pvttusac.dText("declareSet: " + name + " initial Kong:" + t.name +":" + inHand.sets[i].name());
      inHand.retireSet (i);
      pvttusac.clearFlags();
      pvttusac.fDeclare = true;
      pvttusac.Disc = false;
      pvttusac.showTile = false;
      if (pvttusac.whoPlays == 0) display();
    }
  }  

  public void declareSet(Tile t, boolean isInHand) {
    if (t.number < 1) return;
    int i = inHand.getFigFromTile(t);
    if (pvttusac.TAKETYPE == 2) {
      exHand.addSet (inHand.sets[i],isInHand);
      pvttusac.dText("declareSet: " + name + " declares Pong:" + t.name +":" + inHand.sets[i].name());
      inHand.retireSet(i);
      pvttusac.clearFlags();
      pvttusac.fDeclare = true;
      pvttusac.Disc = false;
      pvttusac.showTile = false;
      valueInHand(t.order);
      if (pvttusac.whoPlays == 0) display();
      return;
    } else if (pvttusac.TAKETYPE == 3) {
      int j = -1; int k = -1;
      pvttusac.dText("declareSet: " + name + " chow:" + t.name +":" + pvttusac.TAKEARR[0].name  + ":" + pvttusac.TAKEARR[1].name);
      try {
        // Both partner positions are looked up before anything is retired so the indexes still
        // point at the right sets.
        j = inHand.getFigFromTile(pvttusac.TAKEARR[0]);
        k = inHand.getFigFromTile(pvttusac.TAKEARR[1]);
        exHand.addSet6 (t);
        exHand.addSet6 (pvttusac.TAKEARR[0]);
        exHand.addSet6 (pvttusac.TAKEARR[1]);
        inHand.retireSet3(i);
        inHand.retireSet3(j);
        inHand.retireSet3(k);
        pvttusac.clearFlags();
        pvttusac.fDeclare = true;
        pvttusac.Disc = false;
        pvttusac.showTile = false;
        valueInHand(t.order);
        if (pvttusac.whoPlays == 0) display();
      } catch (Exception ee) {
        pvttusac.dText("declareSet: " + name + " chow " + ":" + t.name + " j:" + j + " k:" + k);
        pvttusac.dText("declareSet: " + t.name + ":" + pvttusac.TAKEARR[0].name  + ":" + pvttusac.TAKEARR[1].name);
        inHand.showFigs();
        pvttusac.clearFlags();
        pvttusac.fDeclare = true;
        pvttusac.Disc = false;
        pvttusac.showTile = false;
      }
      return;
    } else if (pvttusac.TAKETYPE == 4) { 
      int j = inHand.getFigFromTile(pvttusac.TAKEARR[0]);
      int k = inHand.getFigFromTile(pvttusac.TAKEARR[1]);
      int n = inHand.getFigFromTile(pvttusac.TAKEARR[2]);
      exHand.addSet6 (t);
      exHand.addSet6 (pvttusac.TAKEARR[0]);
      exHand.addSet6 (pvttusac.TAKEARR[1]);
      exHand.addSet6 (pvttusac.TAKEARR[2]);
      inHand.retireSet3(i);
      inHand.retireSet3(j);
      inHand.retireSet3(k);
      inHand.retireSet3(n);
      pvttusac.exQuad[idNumber]++;
      pvttusac.clearFlags();
      pvttusac.fDeclare = true;
      pvttusac.Disc = false;
      pvttusac.showTile = false;
      return;
    } else if ((pvttusac.TAKETYPE == 9) && (!pvttusac.Disc)) {
      exHand.addSet7 (t, idNumber);
      pvttusac.pointKong[idNumber] = pvttusac.pointKong[idNumber] + 6;
      if (inHand.getNbTile(t) > 0) inHand.retireSet(i);
      pvttusac.clearFlags();
      pvttusac.fDeclare = true;
      pvttusac.Disc = false;
      pvttusac.showTile = false;
      return;
    } else { 
      if (inHand.sets[i].nbTile == 1) {
        if (pvttusac.TAKETYPE != 3) {
          exHand.addSet (inHand.sets[i],isInHand);
          inHand.retireSet(i);
          pvttusac.clearFlags();
          pvttusac.fDeclare = true;
          pvttusac.Disc = false;
          pvttusac.showTile = false;
          display();
          return;
        }
      } else {
        // A set of four declared here adds 6 Kong points.
        if (inHand.sets[i].nbTile == 4) pvttusac.pointKong[idNumber] = pvttusac.pointKong[idNumber] + 6;
        exHand.addSet (inHand.sets[i],isInHand);
        pvttusac.dText("declareSet: " + name + " declares Kong/Pong" + ":" + t.name +":" + inHand.sets[i].name());
        inHand.retireSet(i);
      }
  }
    pvttusac.clearFlags();
    pvttusac.fDeclare = true;
    pvttusac.Disc = false;
    pvttusac.showTile = false;
    valueInHand(t.order);
    display();
  }  
  
/** Declare a Kong of 6, a Chow with a 6 or a single 6 */
  public void declareSet6(Tile t, boolean isInHand) {
    int i = inHand.getFigFromTile(t);
    pvttusac.dText("declareSet6: " + name + " declares type:" + pvttusac.TAKETYPE + ":" + t.name);
    // A Kong of 6 exposes the hand set and then the new tile t.
    if (pvttusac.TAKETYPE == 8) {
      exHand.addSet (inHand.sets[i],isInHand);
      exHand.addSet6(t);
      pvttusac.dText("declareSet6: " + name + " declares Kong of 6 " + ":" + t.name + ":" + inHand.sets[i].name());
      inHand.retireSet(i);
      pvttusac.clearFlags();
      pvttusac.pointKong[idNumber] = pvttusac.pointKong[idNumber] + 6;
      pvttusac.fDeclare = true;
      pvttusac.Disc = false;
      pvttusac.showTile = false;
      display();
      return;
    } else if (pvttusac.TAKETYPE == 3) {
      pvttusac.dText("declareSet6: " + name + " declares chow 6 " + ":" + t.name);
      // Only the two partner tiles move to the exposed hand; t itself is not added here.
      int j = inHand.getFigFromTile(pvttusac.TAKEARR[0]);
      int k = inHand.getFigFromTile(pvttusac.TAKEARR[1]);
      exHand.addSet6 (pvttusac.TAKEARR[0]);
      exHand.addSet6 (pvttusac.TAKEARR[1]);
      inHand.retireSet3(j);
      inHand.retireSet3(k);
      inHand.sortTile();
      pvttusac.clearFlags();
      pvttusac.fDeclare = true;
      pvttusac.Disc = false;
      pvttusac.showTile = false;
      valueInHand(t.order);
      display();
      return;
    }
    // For a single 6 nothing is moved; the hand is just revalued and redrawn, and fDeclare is left
    // unchanged.
    valueInHand(t.order);
    display();
    pvttusac.dText("declareSet6: " + name + " declares single 6 " + ":" + t.name);
    pvttusac.Disc = false;
    pvttusac.showTile = false;
  }  
    
/** build a text description of each set in hand */
  public void showSets() {
    for(int j = 0; j < inHand.maxTiles; j++) {
      String ss = ":";
      if (inHand.sets[j].nbTile > 0) {
        ss = ss + j;
        ss = ss + ": tile:" + inHand.sets[j].tile.name;
        ss = ss + " nb:" + inHand.sets[j].nbTile;
        ss = ss + " type:" + inHand.sets[j].type;
      }  
    } 
  }  
    
  public void showHand() {
    Tile t = new Tile();
    for(int j = 0; j < inHand.maxTiles; j++) {
      t = inHand.getTileFromPos(j);
      if (t.name.length() > 0) {
        String ss = ":";
        ss = ss + name;
        ss = ss + ":" + t.name;
        ss = ss + ": combi:" + t.vcombi;
        ss = ss + ": vdisc:" + t.vdisc;
        ss = ss + ": rac:" + t.rac;
        ss = ss + ": type:" + t.type;
        ss = ss + ": order:" + t.order;
      }  
    } 
  }  

  public int valueMains(boolean isWinner, int iPlayer) {    
/** get the value of records for player i */ 
    int result = inHand.getValue(isWinner, iPlayer) + exHand.getValueEx(isWinner, iPlayer); 
    result += pvttusac.pointKong[iPlayer];
    return result;
  } 
 }
