/*
 * Turns table notifications into robot actions: messageHandling looks up the robot, keeps a
 * GamePlayInfo_Antilord in step with deals, the lord choice and each play, and asks AntilordLogic
 * for a bid or cards when the robot must act. Cards arrive and leave as int indices into
 * robotCards; getByteFromInt converts them to the byte values the state and logic use, and
 * getStringFromByte turns chosen cards back into the comma-separated index string sent as the
 * reply. The state object is a handler field shared with the robot, so one handler holds one game
 * state at a time.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RobotHandler {
	private static Map<Long, Integer> bankMap = new ConcurrentHashMap<Long,Integer>();
	private static Map<Long, Integer> playMap = new ConcurrentHashMap<Long,Integer>();
	/**
	 * Field initializers, though written below, run before this body, so robotCards is already
	 * filled; list copies it in order so that list.indexOf gives a card's index, and the two must
	 * keep the same order.
	 */
	public RobotHandler(ALCardStore use0, ALCardStore use1, ALCardStore use2) {
		this.antilordLogic = new AntilordLogic(use0, use1, use2);
		for (byte poker : robotCards) {
			list.add(poker);
		}
	}
public RobotHandler() {
	antilordLogic = new AntilordLogic();
	for (byte poker : robotCards) {
		list.add(poker);
	}
}
	private GamePlayInfo_Antilord gameplayinfo;
	private AntilordLogic antilordLogic = new AntilordLogic();
	/**
	 * Card table: an int card index i stands for robotCards[i], and this order defines the
	 * numbering used in every message.
	 */
	private byte[]	robotCards ={49,50,51,52,53,54,55,56,57,58,59,60,61,65,66,67,68,69,70,71,72,73,
			74,75,76,77,17,18,19,20,21,22,23,24,25,26,27,28,29,33,34,35,36,37,38,39,40,41,42,
			43,44,45,81,82};
	private List<Byte> list = new ArrayList<Byte>();
	/**
	 * 消息监听
	 */
	public String messageHandling(int notifyType,int robotId,int seatId,int[] pids,int operType, int[] add, int[] use0, int[] use1, int[] other0) {
		Robot robot = RobotManager.getInstance().getRobotById(robotId);
		if (robot == null) {
			return "not robot";
		}
		// Creates a fresh state when either the robot or this handler has none, and binds the same
		// object to both.
		if (robot.getGameplayinfo()==null || gameplayinfo==null) {
			gameplayinfo = new GamePlayInfo_Antilord();
			robot.setGameplayinfo(gameplayinfo);
		}
		if (notifyType == 1) { // 机器人开始登陆 print out
			antilordLogic.setRobotID(robotId);
			antilordLogic.setLevel(robot.getLevel());
			robot.setSeatPids(pids);
			robot.setTableId(1);
			return "0";
		} else if (notifyType == 2) {
			if ((byte) seatId != robot.getSeat())
				return "error";
			return executorOper((byte) operType, robot);
		} else if (notifyType == 3) { // 刷新自己的牌 print out
			// separate out robot's seat, previous's seat, next's seat
			robot.setSeat((byte) seatId);
			// use1 ends up as the next player's hand (seat 2) and use0 as the previous player's
			// (seat 3) through cards0 and cards1.
			robot.setMyCards(add);
			robot.setCards0(use1);
			robot.setCards1(use0);
			robot.setBaseCard(other0);
			gameplayinfo.setBaseCard(getByteFromInt(robot.getBaseCard()));
			antilordLogic.getALRobot().clear();
			// Works out which pids positions hold the robot (index[0]), the previous player
			// (index[1]) and the next player (index[2]); pids must contain the robot's own player
			// id. With the robot at position 1 of three, position 0 becomes next and position 2
			// previous.
			Integer[] index = new Integer[3];
			for (int k = 0, i = 0; k < pids.length; k++) {
				if (pids[k] == robot.getPlayerId()) {
					index[0] = k; // robot
				} else if (i < index.length && (index[0] == null || index[1] != null)) {
					index[2] = k; // next
				} else {
					index[1] = k; // previous
				}
			}
			// at most one is missing
			for (int i = 0; i < index.length; i++) {
				if (index[i] == null) {
					if (index[i - 1] == 2) {
						index[i] = 0; // wrap around to the first seat
					} else {
						index[i] = index[i - 1] + 1; // assume they are in same orders as that on client
					}
				}
			}
			gameplayinfo.setUserid1(pids[index[0]]);
			gameplayinfo.setUserCard1(getByteFromInt(robot.getMyCards()));
			gameplayinfo.setMeSeat((byte) (int) index[0]);
			gameplayinfo.setUserid2(pids[index[2]]);
			gameplayinfo.setUserCard2(getByteFromInt(robot.getCards0()));
			gameplayinfo.setNextSeat((byte) (int) index[2]);
			gameplayinfo.setUserid3(pids[index[1]]);
			gameplayinfo.setUserCard3(getByteFromInt(robot.getCards1()));
			gameplayinfo.setPreSeat((byte) (int) index[1]);
			robot.setGameplayinfo(gameplayinfo);
			return "0";
		} else if (notifyType == 4) { // 设置地主 print out
			GamePlayInfo_Antilord gameplayinfo = robot.getGameplayinfo();
			// put in information of others according to their seats
			if (gameplayinfo.getMeSeat() == (byte) seatId) {
				gameplayinfo.setUserCard1(robot.addPlayCards(getByteFromInt(robot.getMyCards()), getByteFromInt(other0)));
				// Marking the robot as last player when it is lord keeps executorOper from
				// treating its first turn as the no-play-yet case.
				gameplayinfo.setLastPlayUserID(robot.getPlayerId());
			} else if (gameplayinfo.getPreSeat() == (byte) seatId) {   // who is lord to me is important
				gameplayinfo.setUserCard3(robot.addPlayCards(getByteFromInt(robot.getCards1()), getByteFromInt(other0)));
				if (antilordLogic.getALRobot().myCardstore.getCards().size() == 20) {
					antilordLogic.getALRobot().clearMy();
				}
			} else if (gameplayinfo.getNextSeat() == (byte) seatId) {
				gameplayinfo.setUserCard2(robot.addPlayCards(getByteFromInt(robot.getCards0()), getByteFromInt(other0)));
				if (antilordLogic.getALRobot().myCardstore.getCards().size() == 20) {
					antilordLogic.getALRobot().clearMy();
				}
			}
			gameplayinfo.setBankerUserID(robot.getPlayerIdBySeat((byte) seatId));
			return "0";
		} else if (notifyType == 5) { // 通知某人出牌或有牌 print out
			// A non-empty add is a play from seatId: it becomes the last play and, for another
			// seat, is removed from that player's tracked hand. An empty add records nothing, so
			// the previous last play stays.
			if (add.length != 0) {
				robot.getGameplayinfo().setLastPlarCard(getByteFromInt(add));
				robot.getGameplayinfo().setLastPlayUserID(robot.getSeatPids()[seatId]);
				if (seatId != robot.getSeat()) { //如果出牌人不是自己
					if (add.length != 0) {
						int pid = robot.getSeatPids()[seatId];
						if (robot.getGameplayinfo().getUserid2() == pid) {
							byte[] nextPlarCard = robot.deletePlayCards(robot.getGameplayinfo().getUserCard2(),
									getByteFromInt(add));
							robot.getGameplayinfo().setUserCard2(nextPlarCard);
						} else if (robot.getGameplayinfo().getUserid3() == pid) {
							byte[] upPlarCard = robot.deletePlayCards(robot.getGameplayinfo().getUserCard3(), getByteFromInt(add));
							robot.getGameplayinfo().setUserCard3(upPlarCard);
						}
					}
				}
			}
			// The robot plays when it sits right after seatId, seats running 0, 1, 2 and back to
			// 0.
			if (getNextNum((byte) seatId) == robot.getSeat()) { // 如果是给自己发送的出牌，就要出牌
				return executorOper((byte) 3, robot);
			} else {
				return "";
			}
		} else if (notifyType == 6) { // destroy a robot
			robot.destory();
		}
		return "error";
	}
	private byte  getNextNum(byte prev){
		return (byte) ((prev+1)%3);
	}
	private String executorOper(byte oper, Robot robot) {
		if (oper == 1) { // 机器人叫分
			int bankScore = executeBank(robot.getGameplayinfo(), (long)robot.getPlayerId(), robot.getLevel());
			robot.setScore(bankScore);
			return bankScore+"";
		} else if (oper == 2) { // 机器人抢地主
			return "0";
		} else if (oper == 3) { // 机器人出牌
			// A last-player id of 0 means nothing has been played yet; it becomes -1 and this turn
			// answers with no cards, so the next call goes on to play.
			if (robot.getGameplayinfo().getLastPlayUserID() == 0) {
				robot.getGameplayinfo().setLastPlayUserID(-1);//　随便写个数字
				return "";
			}
			robot.getGameplayinfo().setNextPlayUserID(robot.getPlayerId());
			byte[] cards = executePlay(robot.getGameplayinfo(), (long)robot.getPlayerId(), robot.getLevel());
			byte[] use = cards;
			byte[] others = robot.deletePlayCards(robot.getGameplayinfo().getUserCard1(), use);
			robot.getGameplayinfo().setUserCard1(others);
			return getStringFromByte(cards);
		}
		return "";
	}
	/**
	 * Converts each card value back to its robotCards index with list.indexOf and joins them with
	 * commas, so robotCards[0] and robotCards[2] give "0,2"; a value not in the table becomes -1.
	 */
	private String getStringFromByte(byte[] cards){
		if (cards==null) {
			return "";
		}
		String str="";
		for (int i = 0; i < cards.length; i++) {
			if (str=="") {
				str+=list.indexOf(cards[i]);
			}else {
				str+=","+list.indexOf(cards[i]);
			}
		}
		return str;
	}
	
	/**
	* 机器人叫分
	* @param gameplayinfo
	* @param RobotID
	* @param level
	* @return
	 */
	public Integer executeBank(GamePlayInfo_Antilord gameplayinfo,Long RobotID,Integer level){
		    bankMap.put(RobotID,gameplayinfo.getGameplayid());
			Integer grabLandlordScore = new Integer(0);
			try {
				antilordLogic.setRobotID(RobotID);
				antilordLogic.makeCards(gameplayinfo.getUserid1(),
				gameplayinfo.getUserCard1(), gameplayinfo.getUserid3(),
				gameplayinfo.getUserCard3(), gameplayinfo.getUserid2(),
				gameplayinfo.getUserCard2());
				int score=0;
				if(level>=3){  //中级场以上
					score=antilordLogic.callScore(gameplayinfo.getBaseCard());
				}else{         //初级场
					score=antilordLogic.easyCallScore(gameplayinfo.getBaseCard());
				}
				
				// A bid that does not beat the current bankScore becomes a pass: with bankScore 2,
				// a score of 2 turns into 0 while 3 stays 3.
				if(score!=0&&score<=gameplayinfo.getBankScore()){
					score=0;
				}
				grabLandlordScore =  new Integer(score);
		 } catch (Exception e) {
		  e.printStackTrace();
		 }
		bankMap.remove(RobotID);
		return grabLandlordScore;
	}
	/**
	 * Maps each int index to its robotCards value, so {0,2} becomes {robotCards[0],
	 * robotCards[2]}; val must not be null and every index must lie within the table.
	 */
	private byte[] getByteFromInt(int[] val){
		byte[] varByte=new byte[val.length];
		for (int i = 0; i < val.length; i++) {
			varByte[i]=robotCards[val[i]];
		}
		return varByte;
	}
	
	/**
	* 机器人出牌
	* @param gameplayinfo
	* @param RobotID
	* @param level
	* @return
	 */
	public byte[] executePlay(GamePlayInfo_Antilord gameplayinfo,Long RobotID,Integer level){
		playMap.put(RobotID,gameplayinfo.getGameplayid());
		byte[] cardsToPlay = null;
		try {
			// Level 1 and below pass hands as robot, next, previous, and higher levels as robot,
			// previous, next; both then set the lord and ask playCard to answer the last play.
			if(level<=1){ //初级场的机器人出牌逻辑
				antilordLogic.setRobotID(RobotID);
				antilordLogic.makeCards(gameplayinfo.getUserid1(),
						gameplayinfo.getUserCard1(), gameplayinfo.getUserid2(),
						gameplayinfo.getUserCard2(), gameplayinfo.getUserid3(),
						gameplayinfo.getUserCard3());
				antilordLogic.setLordID(gameplayinfo.getBankerUserID());
				cardsToPlay = antilordLogic.playCard(gameplayinfo.getLastPlayUserID(),
				gameplayinfo.getLastPlarCard(),level);
			}else{            //中级场和高级场机器人出牌逻辑
				antilordLogic.setRobotID(RobotID);
				antilordLogic.makeCards(gameplayinfo.getUserid1(),
						gameplayinfo.getUserCard1(), gameplayinfo.getUserid3(),
						gameplayinfo.getUserCard3(), gameplayinfo.getUserid2(),
						gameplayinfo.getUserCard2());
				antilordLogic.setLordID(gameplayinfo.getBankerUserID());
				cardsToPlay = antilordLogic.playCard(gameplayinfo.getLastPlayUserID(),
				gameplayinfo.getLastPlarCard(),level);
			}
	      } catch (Exception e) {
	       e.printStackTrace();
	      }
		   playMap.remove(RobotID);
	      return cardsToPlay;
	}
	
}
