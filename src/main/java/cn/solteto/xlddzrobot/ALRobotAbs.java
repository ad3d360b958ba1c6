/*
 * Holds a robot's three card stores (its own hand and the two neighbours') and routes bidding and
 * play requests to strategy hooks implemented by a subclass. callBaseScore and makeCards load the
 * stores, and setLordPos records who is landlord. playCard then picks a lead-off hook or a
 * follow-up hook for that seat. It also checks a follow-up answer against the previous play and
 * drops it when it does not beat it. Subclasses share the stores through protected fields.
 */
package cn.solteto.xlddzrobot;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// 机器人算法抽象类
public abstract class ALRobotAbs {

	/** 地主 */
	private int lordPos;

	/** 我的牌 */
	protected ALCardStore myCardstore;

	/** 上家的牌 */
	protected ALCardStore preCardstore;

	/** 下家的牌 */
	protected ALCardStore nextCardstore;

	public ALRobotAbs() {
		this.myCardstore = new ALCardStore();
		this.preCardstore = new ALCardStore();
		this.nextCardstore = new ALCardStore();
	}

	public ALRobotAbs(ALCardStore _i_myCardstore, ALCardStore _i_preCardstore,
			ALCardStore _i_nextCardstore) {
		this.myCardstore = _i_myCardstore;
		this.preCardstore = _i_preCardstore;
		this.nextCardstore = _i_nextCardstore;
	}

	/**
	 * 清除牌组
	 */
	public void clear() {
		myCardstore.clear();
		preCardstore.clear();
		nextCardstore.clear();
	}

	/**
	 * 清除主角牌组
	 */
	public void clearMy(){
		myCardstore.clear();
	}
	
	
	/**
	 * 生成牌组
	 * 
	 * @param _i_myCards
	 *            我的牌
	 * @param _i_nextCards
	 *            下家的牌
	 * @param _i_preCards
	 *            上家的牌
	 */
	public void makeCards(List<ALCard> _i_myCards, List<ALCard> _i_nextCards,
			List<ALCard> _i_preCards) {
		// A hand above 20 cards rejects the whole call and leaves all three stores untouched.
		if (_i_myCards.size() > 20 || _i_nextCards.size()>20 ||  _i_preCards.size()>20) {
			System.out.println("ERROR：TO MANY CARDS="+_i_myCards+":"+_i_nextCards+":"+_i_preCards);
			return;
		}

		// 只在牌组为空时才设置
		if( myCardstore.getCards().size()==0 ){	
			myCardstore.setup(_i_myCards);
		}
		if( nextCardstore.getCards().size()==0 ){	
			nextCardstore.setup(_i_nextCards);
		}
		if( preCardstore.getCards().size()==0 ){	
			preCardstore.setup(_i_preCards);
		}
	}

	/**
	 * 叫分
	 * 
	 * @param _i_myCards
	 *            我的牌
	 * @param _i_nextCards
	 *            下家的牌
	 * @param _i_preCards
	 *            上家的牌
	 * @param _i_botCards
	 *            底牌
	 * 
	 * @return 最大叫分
	 */
	public int callBaseScore(List<ALCard> _i_myCards,
			List<ALCard> _i_nextCards, List<ALCard> _i_preCards,
			List<ALCard> _i_botCards) {
		// 自己的牌包括初始牌和底牌
		List temp = new LinkedList();
		temp.addAll(_i_myCards);
		temp.addAll(_i_botCards);
		// Sorting requires ALCard to be comparable. Unlike makeCards, this sets up all three
		// stores whatever they held before.
		Collections.sort(temp);
		myCardstore.setup(temp);
		nextCardstore.setup(_i_nextCards);
		preCardstore.setup(_i_preCards);

		return this.callBaseScore();
	}

	/**
	 * 设置地主
	 */
	public void setLordPos(int _i_lordPos) {
		this.lordPos = _i_lordPos;
	}

	/**
	 * 根据上一个玩家出牌情况计算出要出的牌
	 * 
	 * @param _i_lastPlayPos
	 *            上一个玩家的出牌位置,0表示新一轮出牌
	 * @param _i_lastComb
	 *            上一个玩家出的牌
	 * @return 自己该出的牌
	 */
	public ALCardComb playCard(int _i_lastPlayPos, ALCardComb _i_lastComb) {

		ALCardComb outCardComb = null;

		// A store holding more than 20 cards gets no play at all.
		if (myCardstore.getCards().size() > 20) {
			return null;
		}

		if (_i_lastPlayPos == 0) {
			// 是否该进行新出牌逻辑处理
			if (lordPos == 0) {// 自己是地主
				outCardComb = this.lordNewRun();
			} else {
				if (lordPos == 1) {// 上家是地主
					outCardComb = this.preLordNewRun();
				} else {// 下家是地主
					outCardComb = this.nextLordNewRun();
				}
			}
			// The error is only logged; the null or type -1 result is still returned.
			if( outCardComb==null || outCardComb.getType()==-1){
				System.out.println("###ERROR:[NO OUT CARD]####");
			}
		} else {
			// 出的牌大于打出的牌
			outCardComb = myCardstore.getAllCardCombs().getBiggerCardComb(_i_lastComb);
			if (outCardComb != null){// 有能压过的牌才继续
				// 能一手出完就直接出
				if(outCardComb.getLength()==myCardstore.getCardCount()){
					System.out.println("--Just finish!!!--");
					return outCardComb;
				}

				// 该添加各自逻辑处理
				if (lordPos == 0) {
					outCardComb = this.lordContinueRun(_i_lastPlayPos,_i_lastComb);
				} else {
					if (lordPos == 1) {
						outCardComb = this.preLordContinueRun(_i_lastPlayPos,_i_lastComb);
					} else{
						outCardComb = this.nextLordContinueRun(_i_lastPlayPos,_i_lastComb);
					}
				}
				// A non-bomb answer (type below TYPE_BOMB) must have the previous play's length
				// and compare greater than it. For example, a 5-card play answered with 6 cards,
				// or with an equal-ranked 5, is replaced by null. Types from TYPE_BOMB up skip
				// this check.
				if( outCardComb!=null 
						&& outCardComb.getType()!=-1 
						&& outCardComb.getType()<ALConst.TYPE_BOMB 
						&& (outCardComb.getLength()!=_i_lastComb.getLength() || outCardComb.compareTo(_i_lastComb)<=0)
				){
					System.out.println("###ERROR:[OUT CARD MISMATCH]###");
					outCardComb = null;
				}
			}
		}
		
		return outCardComb;
	}

	/** 叫分 */
	protected abstract int callBaseScore();

	/** 下家是地主时接着出牌逻辑 */
	protected abstract ALCardComb nextLordContinueRun(int _i_lastPlayPos,ALCardComb _i_lastComb);

	/** 下家是地主时新出牌逻辑 */
	protected abstract ALCardComb nextLordNewRun();

	/** 地主接着出牌逻辑 */
	protected abstract ALCardComb lordContinueRun(int _i_lastPlayPos,ALCardComb _i_lastComb);

	/** 地主新出牌逻辑 */
	protected abstract ALCardComb lordNewRun();

	/** 上家是地主时接着出牌逻辑 */
	protected abstract ALCardComb preLordContinueRun(int _i_lastPlayPos,ALCardComb _i_lastComb);

	/** 上家是地主时新出牌逻辑 */
	protected abstract ALCardComb preLordNewRun();

}
