/*
 * One player's result for one item in a round; ScoreAdapter shows score divided by ten as its
 * rating.
 */
package com.lorrovo.audiogame.score;

public class Score {

    public Score(int playerNumber, String itemCode, String itemLabel,
			int playerResourceId, int score, float coeff, int isNewHighscore) {
		super();
		this.playerNumber = playerNumber;
		this.itemCode = itemCode;
		this.itemLabel = itemLabel;
		this.playerResourceId = playerResourceId;
		this.score = score;
		this.isNewHighscore = isNewHighscore;
		this.coeff = coeff;
	}


	public int playerNumber;

    public String itemCode;
    
    public String itemLabel;

    public int playerResourceId;

    public int score;

    public float coeff;

    /**
     * Int flag where 1 (HighScoreHelper.TRUE) marks a new best score; testHighScore sets it and
     * ScoreAdapter shows a label for it.
     */
    public int isNewHighscore;

}
