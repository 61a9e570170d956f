/*
 * Animates pvttusac.labelMove in a straight line between a player's seat and a table point.
 * reset() reads pvttusac.whoPlays, Disc, xP and yP to choose the two ends and a 40-step increment.
 * run() loops while animating is true, waking every 40 ms to call moveX on the Swing event thread.
 * moveX places the label and advances it, then clears the flag and hides the label once the end is
 * passed. animating must be set true before run starts, or the loop exits at once.
 */
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AnimPanel extends JPanel implements Runnable {
private static final long serialVersionUID = 1L;
private boolean animating = false;
public boolean isAnimating() {	return animating;}
public void setAnimating(boolean animating) {this.animating = animating;}
private int xStart; 
private int yStart = 0; 
private int xEnd;           // start point, end point, and steps
private int yEnd;           
private int steps; 
private int player; 
private int discFlag=100; 
private int delX;           // steps
private int delY; 
private int curX;
private int curY=10;   
public void reset(){
	steps = 40;
	player = pvttusac.whoPlays;
	// When Disc is true the tile is discarded and flies from the seat to (xP, yP); otherwise it is
	// picked and flies from (xP, yP) to the seat.
	if (pvttusac.Disc) discFlag=1; else discFlag=0;
	// discFlag = 1 --> it s a discard, it comes to the table 
    if (discFlag==1) {xEnd=pvttusac.xP;yEnd=pvttusac.yP;}
    else {xStart=pvttusac.xP;yStart=pvttusac.yP;}      
    switch (player){ 
	   case 0: if (discFlag==1) {xStart = 220; yStart = 600;
	                             xEnd = xEnd - 20;
        } else { xEnd = pvttusac.xP; yEnd = 600;
        	}
        break; 
       case 1: if (discFlag==1) {yStart=130;xStart = 1240;
         	} else {xEnd = 1240; yEnd = pvttusac.yP;
         	}
        break; 
       case 2: if (discFlag==1) {xStart = 420; yStart = 60; 
                                xEnd = xEnd-6;
         } else { xEnd = pvttusac.xP; yEnd = 60; 
        }      
        break; 
       case 3: if (discFlag==1) {yStart=130;xStart = 20;
    	   } else {xEnd = 20; yEnd = pvttusac.yP;
    	   }               
      break; 
    }
    // Integer division truncates. If player 0 discards with xP=500, then xEnd=480 and
    // delX=(480-220)/40=6, not 6.5, so the label can fall short on one axis.
    delX = (xEnd - xStart)/steps; 
    delY = (yEnd - yStart)/steps; 
    curX = xStart; 
    curY = yStart; 
}

public void moveX(){      // move when repainting..   
    // The label is drawn before it advances, so its last frame is the last point before it crosses
    // the end.
    if (animating == false) return; 
    pvttusac.labelMove.setVisible(true);
    pvttusac.labelMove.setBounds(curX, curY, 50, 80);
    curX += delX; 
    curY += delY;
    // Each seat tests one axis, and discards and picks test opposite directions because the travel
    // reverses.
    if (discFlag==1) {
      switch(player){
        case 0:  if (curY < yEnd){animating = false; pvttusac.labelMove.setVisible(false);}  break;
        case 1:  if (curX < xEnd){animating = false; pvttusac.labelMove.setVisible(false);}  break;
        case 2:  if (curY > yEnd){animating = false; pvttusac.labelMove.setVisible(false);}  break;
        case 3:  if (curX > xEnd){animating = false; pvttusac.labelMove.setVisible(false);}  break;
       }
    } else   { // not on the table, a pick (not a discard)
    	switch(player){
          case 0: if (curY > yEnd){animating = false; pvttusac.labelMove.setVisible(false);}  break;
          case 1: if (curX > xEnd){animating = false; pvttusac.labelMove.setVisible(false);}  break;
          case 2: if (curY < yEnd){animating = false; pvttusac.labelMove.setVisible(false);}  break;
          case 3: if (curX < xEnd){animating = false; pvttusac.labelMove.setVisible(false);}  break;
       }
    }
}
  
public void run(){
    pvttusac.dText("run animating="+animating);
    while (animating) {   //animating (flag) is raised when discarding
    try {
         // 40 ms per frame over about 40 steps gives roughly 1.6 s of travel.
         Thread.sleep(40);
         // Blocks until moveX has run on the event thread. An interrupt ends the animation, and an
         // exception thrown by moveX is rethrown wrapped in a RuntimeException.
         SwingUtilities.invokeAndWait(this::moveX); // labelMove is a Swing component
	} catch(InterruptedException ie){   return;  }
	  catch(InvocationTargetException ite){   throw new RuntimeException(ite.getCause());  }
   } //while
}

}
