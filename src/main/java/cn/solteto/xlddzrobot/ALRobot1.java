/*
 * Answers each bidding and play request of the robot by polling a fixed chain of executors and
 * taking the first usable answer. Both constructors fill the chain with SureWinExecutor,
 * PossibleWinExecutor and GeneralExecutor in that order, so an earlier executor's answer always
 * wins over a later one. Each executor is built with this robot, after the superclass constructor
 * has assigned the card stores. When no executor answers, the lead-off methods fall back to a
 * combination from my own store, while the follow-up methods return null.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;

public class ALRobot1 extends ALRobotAbs{
	
	/**
	 * Raw list of ALExecutor instances; every method below casts its entries, so only ALExecutor
	 * objects may be added.
	 */
	protected ArrayList executorChain = new ArrayList();
	
	public ALRobot1(){
		this.executorChain.add(new SureWinExecutor(this));
		this.executorChain.add( new PossibleWinExecutor(this));
		this.executorChain.add( new GeneralExecutor(this));
	}
	
	public ALRobot1(ALCardStore _i_myCardstore, ALCardStore _i_preCardstore, ALCardStore _i_nextCardstore) {
		super(_i_myCardstore, _i_preCardstore, _i_nextCardstore);
		this.executorChain.add( new SureWinExecutor(this));
		this.executorChain.add( new PossibleWinExecutor(this));
		this.executorChain.add( new GeneralExecutor(this));
	}

	/**
	 * A score counts only if it is greater than zero; zero or negative results move on to the next
	 * executor, and 0 is returned if none bids.
	 */
	protected int callBaseScore() {
		int score;
		for(int i=0;i<this.executorChain.size();i++){
			ALExecutor executor = (ALExecutor)this.executorChain.get(i);
			score = executor.callBaseScore();
			if( score>0 ){
				return score;
			}
		}
		return 0;
	}

	protected ALCardComb lordNewRun() {
		for(int i=0;i<this.executorChain.size();i++){
			ALExecutor executor = (ALExecutor)this.executorChain.get(i);
			ALCardComb outCardComb = executor.lordNewRun();
			if( outCardComb != null ){
				return outCardComb;
			}
		}
		// 没有执行器给出结果时,出第一个可出的牌型
        ALCardCombList all = myCardstore.getAllCardCombs();
        if (all != null && all.size() > 0) {
            return all.get(0);
        }
        return null;
	}

	
	/**
	 * If every executor returns null, the null reaches playCard, which returns it unchanged.
	 */
	protected ALCardComb lordContinueRun(int _i_lastPlayPos,ALCardComb _i_lastComb) {
		for(int i=0;i<this.executorChain.size();i++){
			ALExecutor executor = (ALExecutor)this.executorChain.get(i);
			ALCardComb outCardComb = executor.lordContinueRun(_i_lastPlayPos,_i_lastComb);
			if( outCardComb != null ){
				return outCardComb;
			}
		}
		return null;
	}
	
	protected ALCardComb nextLordContinueRun(int _i_lastPlayPos,ALCardComb _i_lastComb) {
		for(int i=0;i<this.executorChain.size();i++){
			ALExecutor executor = (ALExecutor)this.executorChain.get(i);
			ALCardComb outCardComb = executor.nextLordContinueRun(_i_lastPlayPos,_i_lastComb);
			if( outCardComb != null ){
				return outCardComb;
			}
		}
		return null;
	}

	protected ALCardComb nextLordNewRun() {
		for(int i=0;i<this.executorChain.size();i++){
			ALExecutor executor = (ALExecutor)this.executorChain.get(i);
			ALCardComb outCardComb = executor.nextLordNewRun();
			if( outCardComb != null ){
				return outCardComb;
			}
		}
		// 没有执行器给出结果时,出第一个可出的牌型
        ALCardCombList all = myCardstore.getAllCardCombs();
        if (all != null && all.size() > 0) {
            return all.get(0);
        }
        return null;
    }

	
	protected ALCardComb preLordContinueRun(int _i_lastPlayPos,ALCardComb _i_lastComb) {
		for(int i=0;i<this.executorChain.size();i++){
			ALExecutor executor = (ALExecutor)this.executorChain.get(i);
			ALCardComb outCardComb = executor.preLordContinueRun(_i_lastPlayPos,_i_lastComb);
			if( outCardComb != null ){
				return outCardComb;
			}
		}
		return null;
	}


	protected ALCardComb preLordNewRun() {
		for(int i=0;i<this.executorChain.size();i++){
			ALExecutor executor = (ALExecutor)this.executorChain.get(i);
			ALCardComb outCardComb = executor.preLordNewRun();
			if( outCardComb != null ){
				return outCardComb;
			}
		}
		// 没有执行器给出结果时,出第一个可出的牌型
        ALCardCombList all = myCardstore.getAllCardCombs();
        if (all != null && all.size() > 0) {
            return all.get(0);
        }
        return null;
    }

}
