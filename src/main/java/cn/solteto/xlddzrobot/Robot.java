/*
 * Keeps one robot player's session: identity, room, level, seat, score, player ids by seat, its
 * own and the other two hands as int card indices, and the GamePlayInfo_Antilord that RobotHandler
 * updates during a game. Two byte-array helpers let RobotHandler append base cards to a hand and
 * take played cards out of one. Teardown goes through destory, which runs the teardown hooks and
 * then removes the robot from RobotManager.
 */
package cn.solteto.xlddzrobot;

import java.util.Arrays;
import java.util.List;

public class Robot {
	private byte roomId; //房间等级
	private int playerId;
	private String nackName;
	private byte seat;
	private int score; // 机器人积分
	private String accountId;
	/**
	 * Player ids indexed by seat, sized 3 at construction and replaced wholesale by setSeatPids.
	 */
	private int[] seatPids;
	private int[] baseCard;
	private int[] cards0; 
	private int[]  cards1; 
	private int[]  myCards; 
	
	private int level = 1; // 机器人等级
	private int tableId; // 机器人桌子Id
	private long loginTime;
	private GamePlayInfo_Antilord gameplayinfo;
	private String msgUrl;
	private volatile short rdf;

	public volatile int operFg = 0; // 控制操作标识

	public Robot() {
		loginTime = System.currentTimeMillis();
		seatPids = new int[3];
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	public void setRoomId(byte roomId) {
		this.roomId = roomId;
	}

	public byte getRoomId() {
		return roomId;
	}
	public byte getSeat() {
		return seat;
	}

	public void setSeat(byte seat) {
		this.seat = seat;
	}
	public int getPlayerId() {
		return playerId;
	}

	public short getRdf() {
		return rdf;
	}

	public String getAccountId() {
		return accountId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	private void destoryRobot() {

	}

	// 机器人启动前调用
	public void init(String host, int port, int[] pids, int level,byte roomId) {
		// Builds the hall-service base URL from host and port; getMsgUrl returns null until this
		// runs.
		msgUrl = "http://" + host + ":" + port + "/hall-service/";

		this.level = level;
		this.roomId = roomId;
	}

	public void destory() {
		destoryLoginSche();
		destroyLogoutSche();
		destoryTickSche();
		destoryRobot();
		RobotManager.getInstance().deleteRobot(this);
	}
	
	private void destroyLogoutSche() {

	}

	// 登出时，调用
	public void logout() {

	}

	public void exeScheDuleOper() {

	}
	
	public int[] getBaseCard() {
		return baseCard;
	}

	public void destoryLoginSche() {
	}
	
	public void destoryTickSche() {
	}

	public int getPlayerIdBySeat(byte seat) {
		return seatPids[seat];
	}

	/**
	 * Returns a new array with var's cards followed by use's, so two cards plus one give a
	 * three-card array; neither argument may be null.
	 */
	public byte[] addPlayCards(byte[] var,byte[] use){
		 byte[] varNext=new byte[var.length+use.length];
		 for (int i = 0; i < var.length; i++) {
			varNext[i]=var[i];
		 }
		 for (int i = var.length; i < varNext.length; i++) {
			varNext[i]=use[i-var.length];
		 }
		 return varNext;
	}
	
	/**
	 * Returns var itself when var is null or use is null or empty. Otherwise each card of var
	 * equal to any value in use is dropped and the kept cards are copied in order into a new array
	 * sized var.length minus use.length, so {A,B,C,D} minus {B,D} gives {A,C}. The sizes only line
	 * up when each value of use matches exactly one card of var.
	 */
	public byte[] deletePlayCards(byte[] var,byte[] use){
		if (var==null) {
			return var;
		}
		if (use==null||use.length==0) {
			return var;
		}
		byte[] varNext=new byte[var.length-use.length];
		boolean skip=true;
		int d=0;
		List<byte[]> list=Arrays.asList(use);
		for (int i = 0; i < var.length; i++) {
			for (int j = 0; j < use.length; j++) {
				if (var[i]==use[j]) {
					skip=false;
					break;
				}
			}
			if (skip) {
				if (!list.contains(var[i])) {
					varNext[d]=var[i];
					d++;
				}
			}else {
				skip=true;
			}
		}
		return varNext;
	}

	public void setBaseCard(int[] baseCard) {
		this.baseCard = baseCard;
	}

	public int[] getCards0() {
		return cards0;
	}

	public void setCards0(int[] cards0) {
		this.cards0 = cards0;
	}

	public int[] getCards1() {
		return cards1;
	}

	public void setCards1(int[] cards1) {
		this.cards1 = cards1;
	}

	public int[] getMyCards() {
		return myCards;
	}

	public void setMyCards(int[] myCards) {
		this.myCards = myCards;
	}

	public GamePlayInfo_Antilord getGameplayinfo() {
		return gameplayinfo;
	}

	public void setGameplayinfo(GamePlayInfo_Antilord gameplayinfo) {
		this.gameplayinfo = gameplayinfo;
	}

	/**
	 * Records the player and account ids and sets rdf to 1; loginTime keeps its construction-time
	 * value.
	 */
	public boolean login(int playerId, String accountId) {
		this.playerId = playerId;
		this.rdf = 1;
		this.accountId = accountId;
		return true;
	}

	public boolean sendMsg(String url) {
		return true;
	}

	public boolean updateNickName() {
		return true;
	}

	public String getNackName() {
		return nackName;
	}

	public void setNackName(String nackName) {
		this.nackName = nackName;
	}

	public int[] getSeatPids() {
		return seatPids;
	}

	public void setSeatPids(int[] seatPids) {
		this.seatPids = seatPids;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public long getLoginTime() {
		return loginTime;
	}

}
