package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Enumerates the ways to split a hand into combinations taken from an ordered candidate list. Each
 * root-to-leaf path whose lengths add up to the hand size becomes one ALCardCombList. Every call
 * reuses the same node pool, so one build must be finished and collected before the next starts.
 */
public class ALCardCombTree {
	private CCTreeNode root;	
	private int cardCount;
	
	/**
	 * Once a build needs more nodes than this, the extra ones are allocated fresh instead of taken
	 * from the pool.
	 */
	private static int MAX_INITNODE_COUNT = 8192;
	private CCTreeNode[] treeNodes;
	private int nodeCount = 0, cardsNum;
	
	public ALCardCombTree() {
		treeNodes = new CCTreeNode[MAX_INITNODE_COUNT];
		root = new CCTreeNode();
		for (int i = 0; i < MAX_INITNODE_COUNT; ++i) {
			treeNodes[i] = new CCTreeNode();
		}
	}
	
	public ArrayList<ALCardCombList> buildAllCCLists(ALCardCombList orders_, List<ALCard> handCards_) {
		// Both counters restart on every build, so the pool is reused from slot 0.
		cardsNum = 0; nodeCount = 0;
		long startTime = System.currentTimeMillis();
		ArrayList<ALCardCombList> allCardCombLists = new ArrayList<ALCardCombList>();
		// When this early return is taken, cardCount keeps its previous value.
		if (orders_ == null || orders_.size() <= 0) return allCardCombLists;
		
		cardCount = handCards_.size();
		int len = orders_.size();
		ALCardComb curr = null;
		CCTreeNode child = null;
		int count = orders_.getCountByType(ALConst.TYPE_SINGLE);
		// walk from the end of the list backwards, stopping before most of the singles
		for (int i = len - 1; i >= count - 1; --i) {
			curr = orders_.get(i);
			if (curr.isBelong2(handCards_)) {
				child = getTreeNode();
				child.parent = root; child.cardComb = curr;
				root.addChild(child);
				// The hand is changed during the search. Each combination's cards are removed
				// before recursing and put back afterwards, so handCards_ holds the same cards
				// when this returns.
				curr.removeFrom(handCards_);
				
				// remove the combination from the hand and continue building the subtree recursively
				buildTree(startTime, child, orders_, handCards_, i);
				curr.add2(handCards_);
			}
			// The limit is checked only between roots, so the recursion under one root does not
			// stop at it.
			if (cardsNum > 100000) break;
		}
		
		buildList(this.root, allCardCombLists);
		// Emptying the root's children lets the next build start from an empty tree. The collected
		// lists keep only the combinations, not the nodes.
		root.clear();
		return allCardCombLists;
	}
	
	// collect each leaf-to-root path that uses all cards as a combination list
	private void buildList(CCTreeNode tree_, ArrayList<ALCardCombList> allCCLists_) {
		// Only leaves form lists. Each list runs from the leaf up to the combination nearest the
		// root.
		if (tree_.childV.size() == 0) {
			ALCardCombList list_ = new ALCardCombList();
			
			CCTreeNode tempNode = tree_;
			list_.add(tempNode.cardComb);
			tempNode = tempNode.parent;
			// The root is the only node with a null cardComb, which ends the walk. The path
			// helpers below stop the same way.
			while (tempNode.cardComb != null) {
				list_.add(tempNode.cardComb);
				tempNode = tempNode.parent;
			}
			// Partial paths are dropped; only paths covering every card of the hand are kept.
			if (cardCount == list_.getCardCount()) {
				allCCLists_.add(list_);
			}
		} else {
			CCTreeNode curr = null;
			for (int i = 0; i < tree_.childV.size(); ++i) {
				curr = tree_.childV.get(i);
				buildList(curr, allCCLists_);
			}
		}
	}
	
	// recursively build the tree of combinations, skipping choices that would break up bigger combinations
	private void buildTree(long startTime_, CCTreeNode parent_, ALCardCombList orders_, List<ALCard> handCards_, int endIndex) {
		if (handCards_.size() <= 0 || endIndex < 0) return;
		
		ALCardComb curr = null;
		
		// Deeper levels only pick entries at or before the parent's index, so each set of
		// combinations is produced in a single index order. The same entry may repeat as long as
		// the hand still holds its cards.
		for (int j = endIndex; j >= 0; --j) {
			curr = orders_.get(j);
			// check whether the combination can still be formed from the hand
			if (curr.isBelong2(handCards_)) {
				// skip combinations that would waste bigger cards on the path
				byte currValue = curr.getValue();
				byte currType = curr.getType();
				// All checks look at the current path. A single up to VALUE_K is skipped if the
				// path has any plain triple or an equal-value single or pair. A pair up to VALUE_Q
				// is skipped if the path has any plain triple or an equal pair. A single or pair
				// is skipped if a combination on the path carries a bigger card of that kind. A
				// single is skipped if it is one below a series start (up to VALUE_10) or one
				// above a series top (VALUE_8 to VALUE_K).
				if ((currType == ALConst.TYPE_SINGLE && currValue <= ALConst.VALUE_K && isSingle2(currValue, parent_)) ||
					(currType == ALConst.TYPE_PAIR && currValue <= ALConst.VALUE_Q && isPair2(currValue, parent_)) ||
					(currType == ALConst.TYPE_SINGLE && isBigSingleInTri_1(currValue, parent_)) ||
					(currType == ALConst.TYPE_PAIR && isBigPairInTri_2(currValue, parent_)) ||
					(currType == ALConst.TYPE_SINGLE && isBigSingleInTetrad_1(currValue, parent_)) ||
					(currType == ALConst.TYPE_PAIR && isBigPairInTetrad_2(currValue, parent_)) ||
					(currType == ALConst.TYPE_SINGLE && isBigSingleInTris_1(currValue, parent_)) ||
					(currType == ALConst.TYPE_PAIR && isBigPairInTris_2(currValue, parent_)) ||
					(currType == ALConst.TYPE_SINGLE && currValue <= ALConst.VALUE_10 && isSinglePre4Series(currValue, parent_)) ||
					(currType == ALConst.TYPE_SINGLE && currValue <= ALConst.VALUE_K
					&& currValue >= ALConst.VALUE_8 && isSinglePost4Series(currValue, parent_))) {
					continue;
				}
				
				// This counts nodes created, not cards; buildAllCCLists checks it against its
				// limit.
				cardsNum++;
				CCTreeNode child = getTreeNode();
				child.parent = parent_; child.cardComb = curr;
				parent_.addChild(child);
				
				curr.removeFrom(handCards_);
				buildTree(startTime_, child, orders_, handCards_, j);
				curr.add2(handCards_);
				
				// when no child nodes and not all cards used up, remove the node
				if (child.childV.size() == 0 && getPathCardCount(child) != cardCount) {
					parent_.childV.remove(child); nodeCount--;
				}
			}
		}
	}
	
	// single directly below the start of a series on the path
	private boolean isSinglePre4Series(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			// A series' value is its top card, so value minus length is the card just below the
			// series. For example, length 5 with top VALUE_10 (8) covers 4 to 8 and blocks the
			// single 3.
			if (parent_.cardComb.getType() == ALConst.TYPE_SERIES && value_ == (parent_.cardComb.getValue()-parent_.cardComb.getLength())) {
				return true;
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// single directly above the end of a series on the path
	private boolean isSinglePost4Series(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			if (parent_.cardComb.getType() == ALConst.TYPE_SERIES && value_ == (parent_.cardComb.getValue() + 1)) {
				return true;
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// a triple on the path, or a single/pair of the same value
	private boolean isSingle2(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			byte type = parent_.cardComb.getType();
			// Any plain triple on the path blocks the single, whatever its value.
			if (type == ALConst.TYPE_TRIANGLE) {
				return true;
			}
			if ((type == ALConst.TYPE_SINGLE || type == ALConst.TYPE_PAIR)
					&& value_ == parent_.cardComb.getValue()) {
				return true;
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// a triple on the path, or a pair of the same value
	private boolean isPair2(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			byte type = parent_.cardComb.getType();
			if (type == ALConst.TYPE_TRIANGLE) {
				return true;
			}
			if (type == ALConst.TYPE_PAIR && value_ == parent_.cardComb.getValue()) {
				return true;
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// a triple with single on the path carries a bigger single
	private boolean isBigSingleInTri_1(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			ALCardComb cc = parent_.cardComb;
			if (cc.getType() == ALConst.TYPE_TRIANGLE_1) {
				byte tempValue = cc.getValue();
				for (ALCard card : cc.getCards()) {
					// The carried cards are those whose value differs from the combination's
					// value.
					if (card.getValue() != tempValue && card.getValue() > value_) {
						return true;
					}
				}
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// a triple with pair on the path carries a bigger pair
	private boolean isBigPairInTri_2(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			ALCardComb cc = parent_.cardComb;
			if (cc.getType() == ALConst.TYPE_TRIANGLE_2) {
				byte tempValue = cc.getValue();
				for (ALCard card : cc.getCards()) {
					if (card.getValue() != tempValue && card.getValue() > value_) {
						return true;
					}
				}
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// a tetrad with singles on the path carries a bigger single
	private boolean isBigSingleInTetrad_1(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			ALCardComb cc = parent_.cardComb;
			if (cc.getType() == ALConst.TYPE_TETRAD_1) {
				byte tempValue = cc.getValue();
				for (ALCard card : cc.getCards()) {
					if (card.getValue() != tempValue && card.getValue() > value_) {
						return true;
					}
				}
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// a tetrad with pairs on the path carries a bigger pair
	private boolean isBigPairInTetrad_2(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			ALCardComb cc = parent_.cardComb;
			if (cc.getType() == ALConst.TYPE_TETRAD_2) {
				byte tempValue = cc.getValue();
				for (ALCard card : cc.getCards()) {
					if (card.getValue() != tempValue && card.getValue() > value_) {
						return true;
					}
				}
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// consecutive triples with singles on the path carry a bigger single
	private boolean isBigSingleInTris_1(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			ALCardComb cc = parent_.cardComb;
			if (cc.getType() == ALConst.TYPE_TRIANGLES_1) {
				byte tempValue = cc.getValue(), cardValue;
				// Each triple-plus-single unit is 4 cards, so length/4 triples end at the top
				// value. For example, length 8 with value 6 gives start 5, so cards outside 5 to 6
				// are the carried singles.
				byte start =  (byte) (tempValue-cc.getLength()/4+1);
				for (ALCard card : cc.getCards()) {
					cardValue = card.getValue();
					if (!(cardValue <= tempValue && cardValue >= start) && cardValue > value_) {
						return true;
					}
				}
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// consecutive triples with pairs on the path carry a bigger pair
	private boolean isBigPairInTris_2(byte value_, CCTreeNode parent_) {
		while (parent_.cardComb != null) {
			ALCardComb cc = parent_.cardComb;
			if (cc.getType() == ALConst.TYPE_TRIANGLES_2) {
				byte tempValue = cc.getValue(), cardValue;
				// Each triple-plus-pair unit is 5 cards: length 10 gives 2 triples, so value 9 gives
				// start 8.
				byte start =  (byte) (tempValue-cc.getLength()/5+1);
				for (ALCard card : cc.getCards()) {
					cardValue = card.getValue();
					if (!(cardValue <= tempValue && cardValue >= start) && cardValue > value_) {
						return true;
					}
				}
			}
			parent_ = parent_.parent;
		}
		return false;
	}
	
	// calculate the number of cards on the total tree path
	private int getPathCardCount(CCTreeNode child_) {
		int result = 0;
		// walk back up the path
		while (child_.cardComb != null) {
			result += child_.cardComb.getLength();
			child_ = child_.parent;
		}
		return result;
	}
	
	private CCTreeNode getTreeNode() {
		CCTreeNode node = null;
		// The first MAX_INITNODE_COUNT nodes are reused. clear() empties only childV, and the
		// caller overwrites parent and cardComb. nodeCount keeps counting past the pool size.
		if (nodeCount < ALCardCombTree.MAX_INITNODE_COUNT) {
			node = treeNodes[nodeCount]; node.clear();
		} else {
			node = new CCTreeNode();
		}
		nodeCount++;
		
		return node;
	}
	
	// a tree node holding one card combination; the path to the root forms a combination list
	class CCTreeNode {
		CCTreeNode parent;
		ArrayList<CCTreeNode> childV; // child nodes, empty for a leaf
		ALCardComb cardComb; // the combination of this node
		
		public CCTreeNode() {
			this.parent = null;
			this.childV = new ArrayList<CCTreeNode>();
			this.cardComb = null;
		}
		
		public void addChild(CCTreeNode child_) {
			childV.add(child_);
		}
		
		public void clear() {
			childV.clear();
		}
	}
}
