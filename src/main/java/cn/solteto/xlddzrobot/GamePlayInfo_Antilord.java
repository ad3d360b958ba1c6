/*
 * Holds one game's table state for the robot: hands for up to four seats and the base cards as
 * byte arrays, plus the bid, status, step, bomb counts, the last cards played and per-seat flags,
 * on top of what GamePlayInfo keeps. Per-seat values live in fields numbered 1 to 4, and the
 * int-keyed accessors at the end pick among them by seat number. RobotHandler fills seat 1 with
 * the robot's own hand, seat 2 with the next player's and seat 3 with the previous player's, then
 * reads them back when bidding and playing. PrintString flattens the state into one line.
 */
package cn.solteto.xlddzrobot;

import java.io.Serializable;

public class GamePlayInfo_Antilord extends GamePlayInfo implements Serializable{
	
	/**
	 * Hands are stored by reference: setters keep the caller's array and getters return that same
	 * array, so editing it in place changes this state. RobotHandler replaces these arrays with
	 * new ones when cards are added or removed.
	 */
	private byte[] userCard1;//用户1牌
	private byte[] userCard2;//用户2牌
	private byte[] userCard3;//用户3牌
	
	/**
	 * Base cards, set by RobotHandler when hands are dealt and passed to the bidding logic.
	 */
	private byte[] baseCard; //底牌
	/**
	 * Current bid on the table; RobotHandler.executeBank turns a robot bid that is not above this
	 * value into 0.
	 */
	private int bankScore;
	private int status;
	private int step;
	private int boomCount;
	/**
	 * Last cards played, overwritten by RobotHandler each time a non-empty play is reported.
	 */
	private byte[] lastPlarCard;
	private int discover;
	private int playType;
	private byte[] firstPlayCard;
	private int bigBoomCount;
	private byte[] userCard4;//用户4牌
	
	
	
	private int coverCall;
	private int sup = 0;
	
	private int snatchLord1;
	private int snatchLord2;
	private int snatchLord3;
	private int snatchLord4;

	
	private int forbidTalk1;
	private int forbidTalk2;
	private int forbidTalk3;
	private int forbidTalk4;
	
	/**
	 * Per-seat values reached through getDLWL and setDLWL as well as the numbered accessors.
	 */
	private int DLWL1;
	private int DLWL2;
	private int DLWL3;
	private int DLWL4;
	
	
	
	public void setUserCard1(byte[] userCard1) {
		this.userCard1 = userCard1;
	}

	public void setUserCard2(byte[] userCard2) {
		this.userCard2 = userCard2;
	}

	public void setUserCard3(byte[] userCard3) {
		this.userCard3 = userCard3;
	}

	public void setBaseCard(byte[] baseCard) {
		this.baseCard = baseCard;
	}

	public void setBankScore(int bankScore) {
		this.bankScore = bankScore;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setBoomCount(int boomCount) {
		this.boomCount = boomCount;
	}

	public void setLastPlarCard(byte[] lastPlarCard) {
		this.lastPlarCard = lastPlarCard;
	}

	public void setDiscover(int discover) {
		this.discover = discover;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setFirstPlayCard(byte[] firstPlayCard) {
		this.firstPlayCard = firstPlayCard;
	}

	public void setBigBoomCount(int bigBoomCount) {
		this.bigBoomCount = bigBoomCount;
	}

	public void setUserCard4(byte[] userCard4) {
		this.userCard4 = userCard4;
	}

	public void setCoverCall(int coverCall) {
		this.coverCall = coverCall;
	}
	public void setSup(int sup) {
		this.sup = sup;
	}
	public void setSnatchLord1(int snatchLord1) {
		this.snatchLord1 = snatchLord1;
	}

	public void setSnatchLord2(int snatchLord2) {
		this.snatchLord2 = snatchLord2;
	}

	public void setSnatchLord3(int snatchLord3) {
		this.snatchLord3 = snatchLord3;
	}

	public void setSnatchLord4(int snatchLord4) {
		this.snatchLord4 = snatchLord4;
	}

	public void setForbidTalk1(int forbidTalk1) {
		this.forbidTalk1 = forbidTalk1;
	}

	public void setForbidTalk2(int forbidTalk2) {
		this.forbidTalk2 = forbidTalk2;
	}

	public void setForbidTalk3(int forbidTalk3) {
		this.forbidTalk3 = forbidTalk3;
	}

	public void setForbidTalk4(int forbidTalk4) {
		this.forbidTalk4 = forbidTalk4;
	}

	public void setDLWL4(int dLWL4) {
		DLWL4 = dLWL4;
	}

	public void setDLWL3(int dLWL3) {
		DLWL3 = dLWL3;
	}

	public void setDLWL2(int dLWL2) {
		DLWL2 = dLWL2;
	}

	public void setDLWL1(int dLWL1) {
		DLWL1 = dLWL1;
	}

	public byte[] getUserCard1() {
		return userCard1;
	}

	public byte[] getUserCard2() {
		return userCard2;
	}

	public byte[] getUserCard3() {
		return userCard3;
	}

	public byte[] getBaseCard() {
		return baseCard;
	}

	public int getBankScore() {
		return bankScore;
	}

	public int getStatus() {
		return status;
	}

	public int getStep() {
		return step;
	}

	public int getBoomCount() {
		return boomCount;
	}

	public byte[] getLastPlarCard() {
		return lastPlarCard;
	}

	public int getDiscover() {
		return discover;
	}

	public int getPlayType() {
		return playType;
	}

	public byte[] getFirstPlayCard() {
		return firstPlayCard;
	}

	public int getBigBoomCount() {
		return bigBoomCount;
	}

	public byte[] getUserCard4() {
		return userCard4;
	}

	public int getCoverCall() {
		return coverCall;
	}
	public int getSup() {
		return sup;
	}
	public int getSnatchLord1() {
		return snatchLord1;
	}

	public int getSnatchLord2() {
		return snatchLord2;
	}

	public int getSnatchLord3() {
		return snatchLord3;
	}

	public int getSnatchLord4() {
		return snatchLord4;
	}

	public int getForbidTalk1() {
		return forbidTalk1;
	}

	public int getForbidTalk2() {
		return forbidTalk2;
	}

	public int getForbidTalk3() {
		return forbidTalk3;
	}

	public int getForbidTalk4() {
		return forbidTalk4;
	}

	public int getDLWL4() {
		return DLWL4;
	}

	public int getDLWL3() {
		return DLWL3;
	}

	public int getDLWL2() {
		return DLWL2;
	}

	public int getDLWL1() {
		return DLWL1;
	}
	/**
	 * Renders each card value followed by a space, so {3, 17} becomes "3 17 " with a trailing
	 * space; null or empty input gives an empty string.
	 */
	private String CardByteToString(byte[] cards){
		if (cards==null||cards.length<=0) {
			return "";
		}
		StringBuffer str=new StringBuffer();
		for (int index = 0; index < cards.length; index++) {
			str.append(cards[index]);
			str.append(" ");
		}
		return str.toString();
	}
	/**
	 * Builds a single-line, comma-separated key=value dump that mixes superclass fields with this
	 * class's, with hands rendered through CardByteToString; firstPlayCard, coverCall and the
	 * snatchLord and forbidTalk fields are not included.
	 */
	public String PrintString(){
		return new StringBuffer()
		.append("GamePlayID=").append(super.getGameplayid())
		.append(",gameID=").append(super.getGameID())
		.append(",gameZoneID=").append(super.getGameZoneID())
		.append(",userid1=").append(super.getUserid1())
		.append(",userid2=").append(super.getUserid2())
		.append(",userid3=").append(super.getUserid3())
		.append(",userid4=").append(super.getUserid4())
		.append(",usertype1=").append(super.getUserType1())
		.append(",usertype2=").append(super.getUserType2())
		.append(",usertype3=").append(super.getUserType3())
		.append(",usertype4=").append(super.getUserType4())
		.append(",Card1=").append(CardByteToString(userCard1))
		.append(",Card2=").append(CardByteToString(userCard2))
		.append(",Card3=").append(CardByteToString(userCard3))
		.append(",Card4=").append(CardByteToString(userCard4))
		.append(",DLWL1=").append(DLWL1)
		.append(",DLWL2=").append(DLWL2)
		.append(",DLWL3=").append(DLWL3)
		.append(",DLWL4=").append(DLWL4)
		.append(",baseCard=").append(CardByteToString(baseCard))
		.append(",bankScore=").append(bankScore)
		.append(",bankUserID=").append(super.getBankerUserID())
		.append(",getLastPlayUserID=").append(super.getLastPlayUserID())
		.append(",nextPlayUserID=").append(super.getNextPlayUserID())
		.append(",Status=").append(status)
		.append(",Step=").append(step)
		.append(",boomCount=").append(boomCount)
		.append(",BigBoomCount=").append(bigBoomCount)
		.append(",LastPlayCard=").append(CardByteToString(lastPlarCard))
		.append(",Discover=").append(discover)
		.append(",PlayType=").append(playType)
		.append(",sup=").append(sup)
		.toString();
		
	}
	
	/**
	 * Maps seats 1 to 4 onto DLWL1 to DLWL4; any other number, including 0, returns 0, so an
	 * out-of-range seat reads the same as an unset value.
	 */
	public int getDLWL(int userId) {
		if (userId==1)
		{
			return this.DLWL1;
		}
		else if (userId==2)
		{
			return this.DLWL2;
		}
		else if (userId==3)
		{
			return this.DLWL3;
		}
		else if (userId==4)
		{
			return this.DLWL4;
		}
		return 0;
	}
	
	/**
	 * Seats outside 1 to 4 are ignored, with no field changed and no error.
	 */
	public void setDLWL(int userId,int dlwl) {
		if (userId==1)
		{
			this.DLWL1=dlwl;
		}
		else if (userId==2)
		{
			this.DLWL2=dlwl;
		}
		else if (userId==3)
		{
			this.DLWL3=dlwl;
		}
		else if (userId==4)
		{
			this.DLWL4=dlwl;
		}
	}
	
	/**
	 * Returns the hand for seats 1 to 4 and null for anything else, so callers must handle null
	 * both for an unknown seat and for a hand not yet set.
	 */
	public byte[] getUserCard(int userId) {
		if (userId==1)
		{
			return this.userCard1;
		}
		else if (userId==2)
		{
			return this.userCard2;
		}
		else if (userId==3)
		{
			return this.userCard3;
		}
		else if (userId==4)
		{
			return this.userCard4;
		}
		return null;
	}
	
	/**
	 * Same seat mapping as getDLWL: 1 to 4 pick the numbered field and every other value gives 0.
	 */
	public int getSnatchLord(int userId) {
		if (userId==1)
		{
			return this.snatchLord1;
		}
		else if (userId==2)
		{
			return this.snatchLord2;
		}
		else if (userId==3)
		{
			return this.snatchLord3;
		}
		else if (userId==4)
		{
			return this.snatchLord4;
		}
		return 0;
	}
	
	/**
	 * Follows the same 1-to-4 mapping, giving 0 for any other seat.
	 */
	public int getForbidTalk(int userId) {
		if (userId==1)
		{
			return this.forbidTalk1;
		}
		else if (userId==2)
		{
			return this.forbidTalk2;
		}
		else if (userId==3)
		{
			return this.forbidTalk3;
		}
		else if (userId==4)
		{
			return this.forbidTalk4;
		}
		return 0;
	}
	
	
}
