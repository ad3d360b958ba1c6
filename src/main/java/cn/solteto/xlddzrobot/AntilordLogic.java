/*
 * Drives a card-playing robot for a three-seat game by turning raw card bytes into sorted ALCard
 * lists and handing them, with seat positions, to an ALRobot1 strategy object. Calls must come in
 * order: setRobotID first, then makeCards, which records the two neighbour IDs and hands; only
 * after that do setLordID, callScore, easyCallScore and playCard work on the stored hands. Seats
 * are passed to the robot as 0 for the robot itself, 1 for the next player clockwise and 2 for the
 * previous one.
 */
package cn.solteto.xlddzrobot;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 反地主的机器人逻辑
 *
 */
public class AntilordLogic {
	
	/**
	 * Compared against the IDs given to makeCards and getUserPosition, so it must be set before
	 * either is called.
	 */
	private long robotID;
	// 其它两个用户的ID，顺时针，前一家
	private long preUserID;
	// 顺时针，下一家
	private long nextUserID;
	/**
	 * Every public call except setRobotID and setLevel forwards to this object; both constructors
	 * create an ALRobot1.
	 */
	private ALRobotAbs robot;
	/**
	 * Sorted ALCard lists filled only by makeCards; until then they are null, and easyCallScore
	 * would throw when it adds myCards.
	 */
	private List myCards;
	private List preCards;
	private List nextCards;
	
	public AntilordLogic() {
		robot = new ALRobot1();
	}
	
	public AntilordLogic(ALCardStore myStore, ALCardStore preStore, ALCardStore nextStore) {
		robot = new ALRobot1(myStore, preStore, nextStore);
	}
	public ALRobotAbs getALRobot() {
		return robot;
	}
	
	public void setRobotID(long robotID) {
		this.robotID = robotID;
	}
	
	/**
	 * 设置地主ID
	 * @param lordID
	 */
	public void setLordID(long lordID) {
		int pos = getUserPosition(lordID);
		robot.setLordPos(pos);
	}
	
	/**
	 * 生成扑克对象，将原始的byte[]转成 在List中
	 * @param firstUserID
	 * @param firstCards
	 * @param secondUserID
	 * @param secondCards
	 * @param thirdUserID
	 * @param thirdCards
	 */
	public void makeCards(long firstUserID, byte[] firstCards, long secondUserID, byte[] secondCards, long thirdUserID, byte[] thirdCards) {
		// The three users are taken as clockwise seat order, so whichever one is the robot, the
		// user listed after it is next and the one before it (wrapping round) is previous; e.g.
		// robot as third gives next = first, previous = second.
		if (firstUserID == robotID) {
			myCards = getCardList(firstCards);
			nextUserID = secondUserID;
			nextCards = getCardList(secondCards);
			preUserID = thirdUserID;
			preCards = getCardList(thirdCards);
		} else if (secondUserID == robotID) {
			myCards = getCardList(secondCards);
			nextUserID = thirdUserID;
			nextCards = getCardList(thirdCards);
			preUserID = firstUserID;
			preCards = getCardList(firstCards);
		} else {
			myCards = getCardList(thirdCards);
			nextUserID = firstUserID;
			nextCards = getCardList(firstCards);
			preUserID = secondUserID;
			preCards = getCardList(secondCards);
		}
		robot.makeCards(myCards, nextCards, preCards);
	}
	/**
	 * 
	 * @param cards
	 * @return
	 * <li>0:不叫<li>3:3分
	 */
	public int callScore(byte[] cards) {
		List callCards = getCardList(cards);
		// Only the results 0, 1 and 2 are treated specially: 0 also clears the robot, while 1 and
		// 2 are both raised to 3, so callers only ever see 0 or whatever other value the robot
		// returned.
		int sc = robot.callBaseScore(myCards, nextCards, preCards, callCards);
		if(sc==0)
		{
			robot.clear();
		}
		if(sc==2||sc==1)
		{
			sc=3;
		}
		return sc;
	}
	
	/**
	 * 简易算法选择是否叫分
	 * @param cards
	 * @return
	 */
	public int easyCallScore(byte[] cards) {
		// Adds the robot's hand to the extra cards and sorts the result, so checkScore can read
		// the highest cards from fixed positions at the end.
		List lstCard = getCardList(cards);
		List list = new LinkedList();
		list.addAll(myCards);
		list.addAll(lstCard);
		Collections.sort(list);
		int score = checkScore(list);
		return score;
	}
	
	/**
	 * 出牌，而后返回可出的牌的byte[]
	 * @param userID
	 * @param orgCards
	 * @param currScore
	 * @return
	 */
	public byte[] playCard(long userID, byte[] orgCards, int currScore) {
		// Any ID other than the robot's or the next player's is treated as seat 2, the previous
		// player.
		int pos = getUserPosition(userID);
		ALCardComb orgComb = null;
		// A null orgCards passes a null combination to the robot.
		if (orgCards != null) {
			orgComb = new ALCardComb(orgCards);
		}
		ALCardComb comb = robot.playCard(pos, orgComb);
		byte[] data = null;
		// Both a null combination and a type of -1 mean pass, and pass is returned as null; only a
		// real play clears the robot's own state and returns the combination's bytes.
		if (comb == null || comb.getType() == -1) {
			// pass
		} else {
			robot.clearMy();
			data = comb.getOrgData();
		}
		return data;
	}

	public void setLevel(int level)
	{
	}
	private List getCardList(byte[] cards) {
		List myCards = new LinkedList();
		if (cards == null) {
			return myCards;
		}
		for(int i = 0; i < cards.length; i++) {
			// A zero byte is skipped, so zero-padded arrays give only the real cards; a null array
			// gives an empty list.
			if(cards[i] != 0) {
				myCards.add(new ALCard(cards[i]));
			}
		}
		Collections.sort(myCards);
		return myCards;
	}
	private int getUserPosition(long userID) {
		if (userID == robotID) {
			return 0;
		} else if (userID == nextUserID) {
			return 1;
		} else {
			return 2;
		}
	}
	/**
	 * 判断逻辑
	 * @param handCards
	 * @return
	 * <li>0:不叫<li>1:1分<li>2:2分<li>3:3分
	 */
	private int checkScore(List handCards) {
		// Needs exactly 20 sorted cards; any other count scores 0. Positions 15 to 19 are then the
		// last five cards of the sorted list.
		if (handCards.size() != 20) {
			return 0;
		}

		// 检测炸弹数量
		int bombCount = checkBombCount(handCards);
		
		byte c15 = ((ALCard)handCards.get(15)).getValue();
		byte c16 = ((ALCard)handCards.get(16)).getValue();
		byte c17 = ((ALCard)handCards.get(17)).getValue();
		byte c18 = ((ALCard)handCards.get(18)).getValue();
		byte c19 = ((ALCard)handCards.get(19)).getValue();
		// Example: with no bombs, c15 equal to VALUE_2 gives 3; with one bomb, c16 equal to
		// VALUE_2 gives 3, while only c18 equal to VALUE_2 gives 1.
		if (bombCount >= 2) {
			return 3;
		} else if (bombCount == 1) {
			if (c16 == ALConst.VALUE_2) {
				return 3;
			} else {
				if (c19 >= ALConst.VALUE_W1) {
					if (c17 == ALConst.VALUE_2) {
						return 3;
					}
				}
				if (c17 == ALConst.VALUE_2) {
					return 2;
				} else if (c18 == ALConst.VALUE_2) {
					return 1;
				}
			}
		} else {
			if (c15 == ALConst.VALUE_2) {
				return 3;
			} else {
				if (c18 == ALConst.VALUE_W1) {
					if (c16 == ALConst.VALUE_2) {
						return 3;
					}
				}
				if (c19 >= ALConst.VALUE_W1) {
					if (c16 == ALConst.VALUE_2) {
						return 2;
					}
				}
				if (c19 == ALConst.VALUE_W2) {
					if ((c17 == ALConst.VALUE_2) && (c15 >= ALConst.VALUE_A)) {
						return 2;
					}
				}
				if (c16 == ALConst.VALUE_2) {
					return 1;
				}
				if (c19 == ALConst.VALUE_W1) {
					if ((c17 == ALConst.VALUE_2) && (c15 >= ALConst.VALUE_A)) {
						return 1;
					}
				}
				if (c18 == ALConst.VALUE_W1) {
					if ((c17 == ALConst.VALUE_2)) {
						return 1;
					}
				}
			}
		}
		return 0;
	}
	
	private int checkBombCount(List handCards) {
		int bombCount = 0;
		ALCard last = null;
		int count = 0;
		// Only counts runs of equal values next to each other, so the list must be sorted. Trace:
		// values 5,5,5,5,6 reach count 4 at the fourth 5, add a bomb and reset last to null, so
		// the 6 starts a new count at 1.
		for (int i = 0; i < handCards.size(); i++) {
			ALCard curr = (ALCard)handCards.get(i);
			if (last == null || last.getValue() == curr.getValue()) {
				count++;
			} else {
				// 当前牌开始新的一组
				count = 1;
			}
			if (count == 4) {
				count = 0;
				last = null;
				bombCount++;
			} else {
				last = curr;
			}
		}
		return bombCount;
	}
}
