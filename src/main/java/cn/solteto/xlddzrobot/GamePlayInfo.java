/*
 * Serializable base class holding shared state for one game round: up to four seat user IDs and
 * types, per-seat play times, status, banker and turn user IDs, and the seats around the current
 * user. getUserIndex maps a user ID to seat 1 to 4, and getUserID and getUserType map a seat back,
 * with 0 standing for no match in both directions. It also has helpers that turn strings such as
 * "1,2:3" into int arrays and back. Being abstract, it is used through subclasses.
 */
package cn.solteto.xlddzrobot;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * 游戏基本信息抽象类，存储用户ID等等公共基本信息。
 * 
 * 由于ddz中数据比较简单，本类可表达
 * 
 *
 */
@SuppressWarnings("serial")
public abstract class GamePlayInfo implements Serializable{
	/* 游戏id */
	private int gameplayid;
	/* 游戏属于哪个大区 */
	private int gameZoneID;
	/* geme.id */
	private int gameID;
	/* 坐在1号位置的玩家ID组 */
	private int userid1;
	/**
	 * Read by seat number through getUserType(1); userType2 to userType4 are read the same way.
	 */
	private int userType1;
	/* 坐在2号位置的玩家ID组 */
	private int userid2;
	private int userType2;
	/* 坐在3号位置的玩家ID组 */
	private int userid3;
	private int userType3;
	/* 坐在4号位置的玩家ID组 */
	private int userid4;
	private int userType4;
	/* 牌局目前的状态 */
	private int status;
	/* 上次（1号位置）出牌时间，null则是发牌完成时间 */
	private Timestamp lastTime1;
	/* 上次（2号位置）出牌时间，null则是发牌完成时间 */
	private Timestamp lastTime2;
	/* 上次（3号位置）出牌时间，null则是发牌完成时间 */
	private Timestamp lastTime3;
	/* 上次（4号位置）出牌时间，null则是发牌完成时间 */
	private Timestamp lastTime4;
	/* 牌局开始时间 */
	private Timestamp startTime;
	// 上一次打出牌时间
	private long lastPlayTime = System.currentTimeMillis();
	// 当前状态为观看状态
	private boolean watchGame = false;
	// 庄家用户ID
	private int bankerUserID;
	// 当前出牌用户ID
	private int nextPlayUserID;
	/**
	 * Set from a long by setLastPlayUserID and kept as an int.
	 */
	private int lastPlayUserID;
	
	/* 当前用户顺时针下一个用户 */
	private byte nextSeat;
	/* 当前用户顺时针前一个用户 */
	private byte preSeat;
	/* 当前用户自身 */
	private byte meSeat;
	
	public byte getMeSeat() {
		return meSeat;
	}

	public void setMeSeat(byte meSeat) {
		this.meSeat = meSeat;
	}

	public byte getPreSeat() {
		return preSeat;
	}

	public void setPreSeat(byte preSeat) {
		this.preSeat = preSeat;
	}

	public byte getNextSeat() {
		return nextSeat;
	}

	public void setNextSeat(byte nextSeat) {
		this.nextSeat = nextSeat;
	}

	public int getBankerUserID() {
		return bankerUserID;
	}

	public int getGameID() {
		return gameID;
	}

	public int getGameplayid() {
		return gameplayid;
	}

	public int getGameZoneID() {
		return gameZoneID;
	}

	public int getLastPlayUserID() {
		return lastPlayUserID;
	}

	public int getNextPlayUserID() {
		return nextPlayUserID;
	}

	public int getUserid1() {
		return userid1;
	}

	public int getUserid2() {
		return userid2;
	}

	public int getUserid3() {
		return userid3;
	}

	public int getUserid4() {
		return userid4;
	}

	public int getUserType1() {
		return userType1;
	}

	public int getUserType2() {
		return userType2;
	}

	public int getUserType3() {
		return userType3;
	}

	public int getUserType4() {
		return userType4;
	}

	public int getStatus() {
		return status;
	}

	public Timestamp getLastTime1() {
		return lastTime1;
	}

	public Timestamp getLastTime2() {
		return lastTime2;
	}

	public Timestamp getLastTime3() {
		return lastTime3;
	}

	public Timestamp getLastTime4() {
		return lastTime4;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public long getLastPlayTime() {
		return lastPlayTime;
	}

	public boolean isWatchGame() {
		return watchGame;
	}

	/**
	 * Setters that take a long keep only the low 32 bits, so IDs outside the int range change;
	 * e.g. 4294967297L becomes 1.
	 */
	public void setBankerUserID(long bankerUserID) {
		this.bankerUserID = (int)bankerUserID;
	}

	public void setGameID(int gameID) {
		this.gameID = gameID;
	}

	public void setGameplayid(int gameplayid) {
		this.gameplayid = gameplayid;
	}

	public void setGameZoneID(int gameZoneID) {
		this.gameZoneID = gameZoneID;
	}

	public void setLastPlayUserID(long lastPlayUserID) {
		this.lastPlayUserID = (int)lastPlayUserID;
	}

	public void setNextPlayUserID(long nextPlayUserID) {
		this.nextPlayUserID = (int)nextPlayUserID;
	}

	public void setUserid1(long userid1) {
		this.userid1 = (int)userid1;
	}

	public void setUserid2(long userid2) {
		this.userid2 = (int)userid2;
	}

	public void setUserid3(long userid3) {
		this.userid3 = (int)userid3;
	}

	public void setUserid4(long userid4) {
		this.userid4 = (int)userid4;
	}

	public void setUserType1(int userType1) {
		this.userType1 = userType1;
	}

	public void setUserType2(int userType2) {
		this.userType2 = userType2;
	}

	public void setUserType3(int userType3) {
		this.userType3 = userType3;
	}

	public void setUserType4(int userType4) {
		this.userType4 = userType4;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLastTime1(Timestamp lastTime1) {
		this.lastTime1 = lastTime1;
	}

	public void setLastTime2(Timestamp lastTime2) {
		this.lastTime2 = lastTime2;
	}

	public void setLastTime3(Timestamp lastTime3) {
		this.lastTime3 = lastTime3;
	}

	public void setLastTime4(Timestamp lastTime4) {
		this.lastTime4 = lastTime4;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public void setWatchGame(boolean watchGame) {
		this.watchGame = watchGame;
	}
	
	public String printBytes(byte[] d) {
		// Writes bytes as signed decimals inside brackets, e.g. {3,-1} becomes "[3,-1]"; null or
		// empty gives "[]".
		if (d == null || d.length == 0) {
			return "[]";
		} else {
			int count = d.length;
			StringBuffer sb = new StringBuffer(count*2+1);
			sb.append('[');
			for (int i = 0; i < count; i++) {
				sb.append(d[i]);
				if(i < count-1) {
					sb.append(',');
				}
			}
			sb.append(']');
			return sb.toString();
		}
	}
	
	public String printIntegers(int[] d) {
		// Same as printBytes but without brackets, and null or empty gives "" instead.
		if (d == null || d.length == 0) {
			return "";
		} else {
			int count = d.length;
			StringBuffer sb = new StringBuffer(count*2-1);
			for (int i = 0; i < count; i++) {
				sb.append(d[i]);
				if(i < count-1) {
					sb.append(',');
				}
			}
			return sb.toString();
		}
	}
	
	/**
	 * 将整数数字的字符串1,2,3,4,5...转成整型数组
	 * @param s
	 * @return
	 */
	public int[] StringToIntArray(String s) {
		int[] ret = null;
		// A null or blank string gives null rather than an empty array.
		if (s == null || s.trim().length() == 0) {
			return ret;
		}
		// Only the whole string is trimmed, so Integer.parseInt sees " 2" in "1, 2" and throws
		// NumberFormatException; trailing empty parts are dropped by split, so "1,2," gives [1,2].
		String[] ar = s.trim().split(",");
		if (ar != null) {
			int count = ar.length;
			ret = new int[count];
			int num = 0;
			for (int i = 0; i < count; i++) {
				num = Integer.parseInt(ar[i]);
				ret[i] = num;
			}
		}
		return ret;
	}
	
	/**
	 * 将字符串"1,2,3,4:5:6"（行之间用":"分隔，元素之间用","分隔）转成二维数组，行数须等于count
	 * @param count
	 * @param s
	 * @return
	 */
	public int[][] stringToIntArray2(int count, String s) {
		int[][] d = null;
		// Logs to System.err and returns null when count is 0 or the text is blank, and again when
		// the number of ':' rows differs from count. Example: count 2 and "1,2:3" give
		// {{1,2},{3}}.
		if (count == 0 || s == null || s.trim().length() == 0) {
			System.err.println("data error:count="+count+",data="+s);
			return d;
		}
		String reg1 = ":";
		String reg2 = ",";
		s = s.trim();
		d = new int[count][];
		String[] ar = s.split(reg1);
		if (ar.length != count) {
			System.err.println("data is error("+s+") ("+ar.length+"|"+count+")");
			return null;
		}
		for (int i = 0; i < count; i++) {
			// A row written as "0" for an empty row by intArray2ToString comes back as {0}, not as
			// an empty row.
			String[] array = ar[i].split(reg2);
			int[] cur = new int[array.length];
			for (int ii = 0; ii < array.length; ii++) {
				cur[ii] = Integer.parseInt(array[ii]);
			}
			d[i] = cur;
		}
		return d;
	}
	
	/**
	 * 使用regex作为分割符，将字符串str,转成整形数组,str中是等数字构成的字符串，用regex区隔开。
	 * 如：1,2 则用","作为分割符，转成长度为2的整形数组[1,2]
	 * @param str 例如1,2
	 * @param regex 例如 ","
	 * @return 例如[1,2]
	 */
	public int[] split(String str, String regex) {
		int[] ret = null;
		if (str == null || str.trim().length() == 0) {
			return ret;
		}
		// regex is a regular expression, so characters such as '|' or '.' must be escaped to split
		// on them literally.
		String[] ar = str.trim().split(regex);
		if (ar != null) {
			int count = ar.length;
			ret = new int[count];
			int num = 0;
			for (int i = 0; i < count; i++) {
				num = Integer.parseInt(ar[i]);
				ret[i] = num;
			}
		}
		return ret;
	}
	
	public long[] splitToLongArrays(String str, String regex) {
		long[] ret = null;
		if (str == null || str.trim().length() == 0) {
			return ret;
		}
		String[] ar = str.trim().split(regex);
		if (ar != null) {
			int count = ar.length;
			ret = new long[count];
			long num = 0;
			for (int i = 0; i < count; i++) {
				// Same parsing as split, but each part goes through Long.parseLong.
				num = Long.parseLong(ar[i]);
				ret[i] = num;
			}
		}
		return ret;
	}
	
	public int[] splitToIntArrays(String str, String regex) {
		int[] ret = null;
		if (str == null || str.trim().length() == 0) {
			return ret;
		}
		String[] ar = str.trim().split(regex);
		if (ar != null) {
			int count = ar.length;
			ret = new int[count];
			int num = 0;
			for (int i = 0; i < count; i++) {
				num = Integer.parseInt(ar[i]);
				ret[i] = num;
			}
		}
		return ret;
	}
	
	/**
	 * 将int[][]转成"1,1:2,3,4"，行之间用":"分隔，元素之间用","分隔，空行记为"0"
	 * @param d
	 * @return
	 */
	public String intArray2ToString(int[][] d) {
		// Null input gives ""; a null row inside d throws when its length is read. Example:
		// {{1,1},{2,3,4}} gives "1,1:2,3,4" and {{},{5}} gives "0:5".
		StringBuffer sb = new StringBuffer();
		if (d != null) {
			int s = d.length;
			for (int i = 0; i < s; i++) {
				int[] t = d[i];
				int tsize = t.length;
				if(tsize == 0) {
					sb.append("0");
				}
				for (int tt = 0; tt < tsize; tt++) {
					sb.append(t[tt]);
					if (tt < tsize - 1) {
						try {
							sb.append(',');
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if(i < s - 1) {
					try {
						sb.append(':');
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 将int[]转成"1,2,3,4"的字符串，用","逗号分隔.
	 * @param d
	 * @return
	 */
	public String intArrayToString(int[] d) {
		// Null input gives ""; e.g. {1,2,3} gives "1,2,3".
		StringBuffer sb = new StringBuffer("");
		if (d != null) {
			int s = d.length;
			for (int i = 0; i < s; i++) {
				sb.append(d[i]);
				if (i < s - 1) {
					try {
						sb.append(',');
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 根据用户ID取得座位顺序
	 * @param userID
	 * @return
	 * <li>1:<li>2:<li>3:<li>4:
	 */
	public int getUserIndex(long userID) {
		// The long is widened to compare with the int fields. Unset seats hold 0, so a userID of 0
		// matches the first unset seat; any other unknown ID returns 0.
		if(userID == userid1) {
			return 1;
		} else if(userID == userid2) {
			return 2;
		} else if(userID == userid3) {
			return 3;
		} else if(userID == userid4) {
			return 4;
		} else {
			return 0;
		}
	}
	
	/**
	 * 根据位置取得玩家ID
	 * @param index 由上面的getUserIndex取得
	 * @return
	 */
	public int getUserID(int index) {
		// Any index outside 1 to 4, including the 0 that getUserIndex returns for an unknown user,
		// gives 0.
		switch (index) {
			case 1: return getUserid1();
			case 2: return getUserid2();
			case 3: return getUserid3();
			case 4: return getUserid4();
		}
		return 0;
	}
	
	public int getUserType(int index) {
		switch (index) {
			case 1: return getUserType1();
			case 2: return getUserType2();
			case 3: return getUserType3();
			case 4: return getUserType4();
		}
		return 0;
	}
	
	/**
	 * Java serialization calls these hooks, and they only do the default field copy; on reading,
	 * the lastPlayTime field initializer does not run, so the value comes from the stream.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
	}
	
	public static void main(String[] args) {
		// Prints the current time in milliseconds read two ways, from System.currentTimeMillis and
		// from a new Date.
		long t1 = System.currentTimeMillis();
		long t2 = new Date().getTime();
		
		System.out.println(t1 + "," + t2);
	}
}
