/*
 * Builds every combination a sorted hand can play. generateAllCardCombs first splits the cards
 * into groups of equal value and turns each group into base combos. It then derives kicker types,
 * the joker pair, and runs of singles, pairs and triples from those base combos. Finally it sorts
 * the whole list. The private generators each take base combos or a run of cards and return new
 * ALCardComb lists, and fetchAllCombs supplies the k-of-n choice of kickers for triple runs. No
 * state is kept between calls.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ALUtil {

	/**
	 * 生成所有牌型
	 */
	public ALCardCombList generateAllCardCombs(List _i_cards) {
		// Equal values are grouped only when adjacent, and the joker check reads the last two
		// cards, so the input must already be sorted by value. An empty list returns an empty
		// result.
		ALCardCombList cccl = new ALCardCombList();
		int length = _i_cards.size();
		if( length<=0 ){
			return cccl;
		}
		
		// 基本牌型(单、对、三、炸)
		ALCard curCard = (ALCard) _i_cards.get(0);
		int startPos = 0;
		// Each time the value changes, the finished group from startPos up to i is turned into
		// base combos; the last group is flushed after the loop.
		for (int i = 1; i < length; i++) {
			ALCard tempCard = (ALCard) _i_cards.get(i);
			if (tempCard.getValue() != curCard.getValue()) {
				List list = new LinkedList();
				for (int j = startPos; j < i; j++) {
					list.add(_i_cards.get(j));
				}
				startPos = i;
				curCard = tempCard;
				cccl.addAll(generateBase(list));
			}
		}
		List list = new LinkedList();
		for (int j = startPos; j < length; j++) {
			list.add(_i_cards.get(j));
		}
		cccl.addAll(generateBase(list));

		ArrayList triples = cccl.getByType(ALConst.TYPE_TRIANGLE);
		ArrayList singles = cccl.getByType(ALConst.TYPE_SINGLE);
		ArrayList doubles = cccl.getByType(ALConst.TYPE_PAIR);

		// 三条带一张(三顺不算在内)
		if( triples.size()>0 && singles.size()>0 ){
			ArrayList a = getnerateTriangle_1(triples, singles);
			cccl.addAll(a);
		}
		
		// 三条带一对(三顺不算在内)
		if( triples.size()>0 && doubles.size()>0 ){
			ArrayList b = getnerateTriangle_2(triples, doubles);
			cccl.addAll(b);
		}

		// 四条带两张(四炸不算在内)
		ArrayList test = cccl.getByType(ALConst.TYPE_BOMB);
		// Four-with-two needs at least two kicker entries; kickers with the four's own value are
		// skipped inside the generator.
		if( test.size()>0 && singles.size()>1 ){
			ArrayList c = getnerateTetrad_1(test,singles);
			cccl.addAll(c);
		}
		
		// 四条带两对(四炸不算在内)
		if( test.size()>0 && doubles.size()>1 ){
			ArrayList d = getnerateTetrad_2(test,doubles);
			cccl.addAll(d);
		}
		
		// 王炸
		if (length > 1) {
			ALCard a = (ALCard) _i_cards.get(length - 2);
			if (a.getValue() == ALConst.VALUE_W1) {
				ArrayList l = new ArrayList();
				l.add(_i_cards.get(length - 2));
				l.add(_i_cards.get(length - 1));
				cccl.add(new ALCardComb(ALConst.TYPE_JBOMB, ALConst.VALUE_W2, l));
			}
		}
		
		// 单张顺子
		if (singles.size() >= 5) {
			// Walks singles in list order. The run grows while each value is exactly one above the
			// previous, and the walk stops at the first value of VALUE_2 or more. A broken run of
			// five or more is expanded before restarting. Example: values v to v+4 followed by v+6
			// flush one 5-card run when v+6 breaks it.
			int seriesLength = 1;
			list = new LinkedList();
			ALCardComb temp = (ALCardComb) singles.get(0);
			list.addAll(temp.getCards());
			byte value = temp.getValue();
			for (int i = 1; i < singles.size(); i++) {
				temp = (ALCardComb) singles.get(i);
				if( temp.getValue()>=ALConst.VALUE_2){
					break;
				}
				if (temp.getValue() == value + 1) {
					seriesLength++;
					value = temp.getValue();
					list.addAll(temp.getCards());
				} else {
					if (seriesLength >= 5) {
						ArrayList l = generateSeries(list);
						cccl.addAll(l);
					}
					value = temp.getValue();
					list.clear();
					list.addAll(temp.getCards());
					seriesLength = 1;
				}
			}
			if (seriesLength >= 5) {
				ArrayList l = generateSeries(list);
				cccl.addAll(l);
			}
		}

		// 对子顺子
		doubles = cccl.getByType(ALConst.TYPE_PAIR);
		if (doubles.size() >= 3) {
			int series = 1;
			list = new LinkedList();
			ALCardComb temp = (ALCardComb) doubles.get(0);
			list.addAll(temp.getCards());
			byte value = temp.getValue();
			for (int i = 0; i < doubles.size(); i++) {
				temp = (ALCardComb) doubles.get(i);
				if( temp.getValue()>=ALConst.VALUE_2)
					break;
				if (temp.getValue() == value + 1) {
					series++;
					value = temp.getValue();
					list.addAll(temp.getCards());
				} else {
					if (series >= 3) {
						ArrayList l = generatePairs(list);
						cccl.addAll(l);
					}
					value = temp.getValue();
					list.clear();
					list.addAll(temp.getCards());
					series = 1;
				}
			}
			if (series >= 3) {
				ArrayList l = generatePairs(list);
				cccl.addAll(l);
			}
		}
		
		// 三顺及带牌
		triples = cccl.getByType(ALConst.TYPE_TRIANGLE);
		if (triples.size() >= 2) {
			int series = 1;
			list = new LinkedList();
			ALCardComb temp = (ALCardComb) triples.get(0);
			list.addAll(temp.getCards());
			byte value = temp.getValue();
			for (int i = 0; i < triples.size(); i++) {
				temp = (ALCardComb) triples.get(i);
				if( temp.getValue()>=ALConst.VALUE_2)// 顺子不能含2及以上
					break;
				if (temp.getValue() == value + 1) {
					series++;
					value = temp.getValue();
					list.addAll(temp.getCards());
				} else {
					if (series >= 2) {
						ArrayList l = generateTriangles(list, singles, doubles);
						cccl.addAll(l);
					}
					value = temp.getValue();
					list.clear();
					list.addAll(temp.getCards());
					series = 1;
				}
			}
			if (series >= 2) {
				ArrayList l = generateTriangles(list, singles, doubles);
				cccl.addAll(l);
			}
		}

		// Orders the result by ALCardComb's natural ordering.
		Collections.sort(cccl);

		return cccl;
	}

	/** 生成单张顺子 */
	private ArrayList generateSeries(List _i_cards) {
		// Expands a run of consecutive single cards into every contiguous window of five or more
		// cards, each valued by its last card. Example: seven cards give three 5-card, two 6-card
		// and one 7-card window, six combos in all.
		ArrayList a = new ArrayList();
		int length = _i_cards.size();
		for (int i = 5; i <= length; i++) {
			for (int j = 0; j <= length - i; j++) {
				ArrayList list = new ArrayList();
				for (int k = 0; k < i; k++) {
					list.add(_i_cards.get(j + k));
				}
				byte value = ((ALCard) list.get(i - 1)).getValue();
				ALCardComb cc = new ALCardComb(ALConst.TYPE_SERIES, value,
						list);
				a.add(cc);
			}
		}
		return a;
	}

	/** 生成对子顺子 */
	private ArrayList generatePairs(List _i_cards) {
		ArrayList a = new ArrayList();
		// Reads the list as pairs in order, so length counts pairs. It emits every window of three
		// or more consecutive pairs, valued by its last card. Example: four pairs give two 3-pair
		// windows and one 4-pair window.
		int length = _i_cards.size() / 2;
		for (int i = 3; i <= length; i++) {
			for (int j = 0; j <= length - i; j++) {
				ArrayList list = new ArrayList();
				for (int k = 0; k < i * 2; k++) {
					list.add(_i_cards.get(j * 2 + k));
				}
				byte value = ((ALCard) list.get(i * 2 - 1)).getValue();
				ALCardComb cc = new ALCardComb(ALConst.TYPE_PAIRS, value,
						list);
				a.add(cc);
			}
		}
		return a;
	}

	/** 生成三顺 */
	private ArrayList generateTriangles(List _i_cards, ArrayList _i_singles,
			ArrayList _i_doubles) {
		ArrayList a = new ArrayList();
		// Windows of two or more consecutive triples; each window is added bare, then with single
		// kickers, then with pair kickers.
		int length = _i_cards.size() / 3;
		for (int i = 2; i <= length; i++) {
			for (int j = 0; j <= length - i; j++) {
				ArrayList list = new ArrayList();
				for (int k = 0; k < i * 3; k++) {
					list.add(_i_cards.get(j * 3 + k));
				}
				byte value = ((ALCard) list.get(i * 3 - 1)).getValue();
				ALCardComb cc = new ALCardComb(ALConst.TYPE_TRIANGLES, value,
						list);
				a.add(cc);
				ArrayList a1 = generateTriangles_1(cc, _i_singles);
				a.addAll(a1);
				ArrayList b1 = generateTriangles_2(cc, _i_doubles);
				a.addAll(b1);
			}
		}
		return a;
	}

	/** 生成三顺带单张 */
	private ArrayList generateTriangles_1(ALCardComb _i_comb,
			ArrayList _i_singles) {
		// Works on a copy and removes every single whose value lies inside the run: the run's
		// value, one below it, and so on for count values. --i keeps the index on the element that
		// slid down. Example: a run valued 6 with count 2 drops singles valued 6 and 5.
		_i_singles = new ArrayList(_i_singles);
		for (int i = 0; i < _i_singles.size(); i++) {
			byte value = ((ALCardComb) _i_singles.get(i)).getValue();
			int count = _i_comb.getLength() / 3;
			byte a = _i_comb.getValue();
			int j = 0;
			for (; j < count; j++) {
				if (a - j == value) {
					break;
				}
			}
			if (j < count) {
				_i_singles.remove(i);
				--i;
			}
		}

		ArrayList a = new ArrayList();
		int count = _i_comb.getLength() / 3;
		// One kicker per triple: count kickers are chosen in every k-of-n way, and the run's cards
		// are placed in front of each chosen set.
		if (_i_singles.size() >= count) {
			ArrayList list = new ArrayList();
			fetchAllCombs(_i_singles, 0, new ArrayList(), count, list);
			for (int i = 0; i < list.size(); i++) {
				ArrayList l = (ArrayList) list.get(i);
				l.addAll(0, _i_comb.getCards());
				ALCardComb cc = new ALCardComb(ALConst.TYPE_TRIANGLES_1,
						_i_comb.getValue(), l);
				a.add(cc);
			}
		}
		return a;
	}

	/** 生成三顺带对子 */
	private ArrayList generateTriangles_2(ALCardComb _i_comb,
			ArrayList _i_doubles) {
		// Same filtering and choice as the single-kicker variant, but with pairs, so each triple
		// brings two kicker cards.
		_i_doubles = new ArrayList(_i_doubles);
		for (int i = 0; i < _i_doubles.size(); i++) {
			byte value = ((ALCardComb) _i_doubles.get(i)).getValue();
			int count = _i_comb.getLength() / 3;
			byte a = _i_comb.getValue();
			int j = 0;
			for (; j < count; j++) {
				if (a - j == value) {
					break;
				}
			}
			if (j < count) {
				_i_doubles.remove(i);
				--i;
			}
		}

		ArrayList a = new ArrayList();
		int count = _i_comb.getLength() / 3;
		if (_i_doubles.size() >= count) {
			ArrayList list = new ArrayList();
			fetchAllCombs(_i_doubles, 0, new ArrayList(), count, list);
			for (int i = 0; i < list.size(); i++) {
				ArrayList l = (ArrayList) list.get(i);
				l.addAll(0, _i_comb.getCards());
				ALCardComb cc = new ALCardComb(ALConst.TYPE_TRIANGLES_2,
						_i_comb.getValue(), l);
				a.add(cc);
			}
		}
		return a;
	}

	/** 遍历获取所有牌型组合 */
	private void fetchAllCombs(ArrayList _i_here, int _i_index,
			ArrayList _i_selectComb, int _i_NumOfComb, ArrayList _o_result) {
		// Recursive k-of-n chooser. The upper bound leaves enough later entries to fill the
		// remaining slots, and _i_index is bumped each pass so the recursion starts just after i.
		// Example: entries A, B, C with k of 2 yield AB, AC and BC.
		for (int i = _i_index; i < _i_here.size() - (_i_NumOfComb - _i_selectComb.size()) + 1; i++) {
			_i_selectComb.add((ALCardComb) _i_here.get(i));
			if (_i_selectComb.size() == _i_NumOfComb) {
				// output
				ArrayList result = new ArrayList();
				for (int j = 0; j < _i_selectComb.size(); j++) {
					result.addAll(((ALCardComb) _i_selectComb.get(j)).getCards());
				}
				_o_result.add(result);
			} else {
				_i_index++;
				fetchAllCombs(_i_here, _i_index, _i_selectComb, _i_NumOfComb,
						_o_result);
			}
			// Undoes this choice before the next entry is tried, so _i_selectComb is back to its
			// entry state on return.
			_i_selectComb.remove(_i_here.get(i));
		}
	}

	/** 生成基本牌型(单、对、三、炸) */
	private ArrayList generateBase(List _i_cards) {
		// Given one group of equal cards, emits its prefixes of length 1 through n. Lengths 1, 2
		// and 3 get types 1, 2 and 3, any longer prefix gets type 13, and every combo takes the
		// group's value. Example: three equal cards give a one-, two- and three-card combo.
		ArrayList a = new ArrayList();
		int length = _i_cards.size();
		ALCard curCard = (ALCard) _i_cards.get(length - 1);
		for (int i = 0; i < length; i++) {
			byte cardType = 13;
			if (i == 0) {
				cardType = 1;
			} else if( i == 1 ){
				cardType = 2;
			} else if( i==2 ){
				cardType = 3;
			} 

			ArrayList c = new ArrayList();
			for (int j = 0; j <= i; j++) {
				c.add(_i_cards.get(j));
			}
			ALCardComb k = new ALCardComb(cardType, curCard.getValue(), c);
			a.add(k);
		}
		return a;
	}

	/** 生成三带一 */
	private ArrayList getnerateTriangle_1(ArrayList triples, ArrayList singles) {
		// Combines every triple with every single of a different value, so a kicker may come from
		// a value that also forms a pair or triple.
		ArrayList a = new ArrayList();
		for (int i = 0; i < triples.size(); i++) {
			ALCardComb t = (ALCardComb) triples.get(i);
			for (int j = 0; j < singles.size(); j++) {
				ALCardComb tt = (ALCardComb) singles.get(j);
				if (t.getValue() != tt.getValue()) {
					ArrayList l = new ArrayList();
					l.addAll(t.getCards());
					l.addAll(tt.getCards());
					ALCardComb c = new ALCardComb(ALConst.TYPE_TRIANGLE_1,
							t.getValue(), l);
					a.add(c);
				}
			}
		}
		return a;
	}

	/** 生成三带一对 */
	private ArrayList getnerateTriangle_2(ArrayList triples, ArrayList doubles) {
		// Combines every triple with every pair of a different value, one combo per such pairing.
		ArrayList a = new ArrayList();
		for (int i = 0; i < triples.size(); i++) {
			ALCardComb t = (ALCardComb) triples.get(i);
			for (int j = 0; j < doubles.size(); j++) {
				ALCardComb tt = (ALCardComb) doubles.get(j);
				if (t.getValue() != tt.getValue()) {
					ArrayList l = new ArrayList();
					l.addAll(t.getCards());
					l.addAll(tt.getCards());
					ALCardComb c = new ALCardComb(ALConst.TYPE_TRIANGLE_2,
							t.getValue(), l);	
					a.add(c);
				}
			}
		}
		return a;
	}

	/** 四个带两张 */
	private ArrayList getnerateTetrad_1(ArrayList fours, ArrayList singles) {
		// Takes each unordered pair of single entries j < k, skipping any with the four's value,
		// so n usable singles give n(n-1)/2 combos per four.
		ArrayList a = new ArrayList();
		for (int i = 0; i < fours.size(); i++) {
			ALCardComb t = (ALCardComb) fours.get(i);
			for (int j = 0; j < singles.size() - 1; j++) {
				ALCardComb tt = (ALCardComb) singles.get(j);
				if (t.getValue() == tt.getValue()) {
					continue;
				}
				for (int k = j + 1; k < singles.size(); k++) {
					ALCardComb a1 = (ALCardComb) singles.get(k);
					if (t.getValue() == a1.getValue()) {
						continue;
					}
					ArrayList l = new ArrayList();
					l.addAll(t.getCards());
					l.addAll(tt.getCards());
					l.addAll(a1.getCards());
					ALCardComb c = new ALCardComb(ALConst.TYPE_TETRAD_1,
							t.getValue(), l);
					a.add(c);
				}
			}
		}
		return a;
	}

	/** 四个带两个对子 */
	private ArrayList getnerateTetrad_2(ArrayList fours, ArrayList doubles) {
		// Same pairing over pair entries, so each combo holds four cards plus two pairs, eight
		// cards in all.
		ArrayList a = new ArrayList();
		for (int i = 0; i < fours.size(); i++) {
			ALCardComb t = (ALCardComb) fours.get(i);
			for (int j = 0; j < doubles.size() - 1; j++) {
				ALCardComb tt = (ALCardComb) doubles.get(j);
				if (t.getValue() == tt.getValue()) {
					continue;
				}
				for (int k = j + 1; k < doubles.size(); k++) {
					ALCardComb a1 = (ALCardComb) doubles.get(k);
					if (t.getValue() == a1.getValue()) {
						continue;
					}
					ArrayList l = new ArrayList();
					l.addAll(t.getCards());
					l.addAll(tt.getCards());
					l.addAll(a1.getCards());
					ALCardComb c = new ALCardComb(ALConst.TYPE_TETRAD_2,
							t.getValue(), l);
					a.add(c);
				}
			}
		}
		return a;
	}

}
