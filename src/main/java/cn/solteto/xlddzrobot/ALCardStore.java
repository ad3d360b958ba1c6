/*
 * Holds one hand of cards and derives two things from it: a flat list of playable combinations,
 * and every way of splitting the whole hand into combinations. setup copies the cards, gets
 * combinations from ALUtil, expands them into allCardCombs2 and clears the built flag. The list of
 * splittings is built only when getAllCardCombLists is first called after setup; before that call
 * allCardCombLists stays null.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 可能有用的牌型取牌
 */
public class ALCardStore {
	private List<ALCard> cards;
	private ALCardCombList allCardCombs; // 排序后的组合
	private ALCardCombList allCardCombs2; // 排序后按手牌中可重复次数展开的组合
	/** 所有可能得组合列表 */
	private ArrayList<ALCardCombList> allCardCombLists;
	
	private ALUtil util;
	private int cardCount;
	/** 是否build过CCL */
	private boolean isBuildCCLs = false;
	private ALCardCombTree tree;
	
	public ALCardStore() {
		util = new ALUtil();
		allCardCombs = new ALCardCombList();
		allCardCombs2 = new ALCardCombList();
		cards = new LinkedList<ALCard>();
		
		tree = new ALCardCombTree();
	}
	
	public void setup(List<ALCard> cards_) {
		cards.clear(); cards.addAll(cards_);
		cardCount = cards_.size();
		allCardCombs = util.generateAllCardCombs(cards_);
		
		buildAllCardCombs2();
		// Reset so the next getAllCardCombLists call rebuilds the splittings for this hand instead
		// of returning the previous hand's.
		isBuildCCLs = false;
	}
	
	public void clear() {
		allCardCombs.clear();
		allCardCombs2.clear();
		cards.clear();
	}
	
	public ALCardCombList getAllCardCombs() {
		return allCardCombs2;
	}
	
	public ArrayList<ALCardCombList> getAllCardCombLists() {
		if (!isBuildCCLs) {
			buildCardCombLists(); isBuildCCLs = true;
		}
		return allCardCombLists;
	}
	
	public int getCardCount() {
		return cardCount;
	}
	
	public List<ALCard> getCards() {
		return cards;
	}
	
	private void buildCardCombLists() {
		// The tree is given the unexpanded combinations and the live hand; it removes and re-adds
		// cards while searching, so the hand ends as it started.
		allCardCombLists = tree.buildAllCCLists(allCardCombs, cards);
	}
	
	
	//////// 局部算法 ////////////////////////////////////////////
	
	/**
	 * 每个组合按手牌中能同时组成的次数加入allCardCombs2
	 */
	private void buildAllCardCombs2() {
		allCardCombs2.clear();
		ALCardComb cc = null;
		int len = 0;
		for (int i = 0; i < allCardCombs.size(); i++) {
			cc = allCardCombs.get(i);
			allCardCombs2.add(cc); // get一个组合后, 就先add进目标出组合
			// For example, with four fives in hand, a pair of fives is added, removed, found
			// formable again and added a second time, so len is 2 and both pairs go back
			// afterwards.
			cc.removeFrom(cards); len++;
			while (cc.isBelong2(cards)) { // 连续得到一样的牌型
				cc.removeFrom(cards);
				allCardCombs2.add(cc); len++;
			}
			for (int j = 0; j < len; j++) { // 把取出的牌放回手牌
				cc.add2(cards);
			}
			len = 0;
		}
	}
	
	///////////////////////////////////////////////////////////////
	
	

}
