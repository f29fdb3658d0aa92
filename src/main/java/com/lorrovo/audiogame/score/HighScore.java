/*
 * Plain record of one item's best score, player name and date.
 */
package com.lorrovo.audiogame.score;

import java.util.Date;

public class HighScore {
	
	public String itemCode;
	public int value;
    public String playerName;
    public Date date;

}
