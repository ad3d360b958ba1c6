/*
 * Text-command adapter that drives two robot players of a three-seat card game through
 * RobotHandler. robotHandle splits each message on '#': the first field is a command code and the
 * rest are seat ids and comma-separated card lists, and each command goes to one or both handlers
 * with a message type. Both handlers are built on the first call and share three ALCardStore
 * objects in rotated order. userPid, set by command 1, is parsed by command 2, so command 1 must
 * run first. main replays a scripted game twice on the console.
 */
package cn.solteto.xlddz;

import cn.solteto.xlddzrobot.ALCardStore;
import cn.solteto.xlddzrobot.RobotHandler;

public class RobotService {
	/**
	 * Robot for seat 1, built with stores in order (acs, lcs, rcs).
	 */
	private static RobotHandler rh1;
	/**
	 * Robot for seat 2, built with the same three stores rotated to (rcs, acs, lcs).
	 */
	private static RobotHandler rh2;
	/**
	 * Human player id from command 1; while it is still empty, Integer.valueOf in command 2 throws
	 * NumberFormatException.
	 */
	private static String userPid = "";

	public static void main(String[] args) {
		// Console script: start with player 2222, deal, bid, set the landlord, double, then
		// alternate plays and passes, printing each reply between timestamps.
		System.out.println("1------------"+System.currentTimeMillis());
		//startGame()
		System.out.println(robotHandle("1#2222"));
		//shuffleRequest()
		System.out.println(robotHandle("2#34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50#0,1,2,3,4,13,14,15,16,17,10,32,12,23,26,25,33#5,6,7,8,9,18,19,20,21,22,24,27,28,29,30,31,11#51,52,53"));
		System.out.println("1------------"+System.currentTimeMillis());
		//decideLandlord()
		System.out.println(robotHandle("3#1"));
		System.out.println("3------------"+System.currentTimeMillis());
		//setLandlord()
		System.out.println(robotHandle("5#1#51,52,53"));
		System.out.println("4------------"+System.currentTimeMillis());
		//decideDouble()
		System.out.println(robotHandle("6#1"));
		System.out.println("5------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#2#0,13,26,32"));
		// The "7#" below splits to a single field, so command 7 forwards no cards and only echoes
		// its input.
		System.out.println("6------------"+System.currentTimeMillis());
		//passCard()
		System.out.println(robotHandle("7#"));
		// "8#1#" splits to two fields because split drops the trailing empty string, so seat 1
		// gets an empty card array to answer.
		System.out.println("7------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#1#"));
		System.out.println("8------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#2#33,12,25,51"));
		System.out.println("9------------"+System.currentTimeMillis());
		//passCard()
		System.out.println(robotHandle("7#"));
		System.out.println("10------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#1#"));
		System.out.println("11------------"+System.currentTimeMillis());
		//showCard
		System.out.println(robotHandle("8#2#10,23"));
		System.out.println("12------------"+System.currentTimeMillis());
		//passCard()
		System.out.println(robotHandle("7#"));
		System.out.println("13------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#1#"));
		System.out.println("14------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#2#52,53"));
		//anyPlayerPass()
		System.out.println(robotHandle("7#"));
		//showcard()
		System.out.println(robotHandle("8#1#"));
		
		
		// The second round redeals the same hands without command 1, so the handlers and userPid
		// from the first round are reused.
		System.out.println("15------------"+System.currentTimeMillis());
		//shuffleRequest()
		System.out.println(robotHandle("2#34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50#0,1,2,3,4,13,14,15,16,17,10,32,12,23,26,25,33#5,6,7,8,9,18,19,20,21,22,24,27,28,29,30,31,11#51,52,53"));
		System.out.println("1------------"+System.currentTimeMillis());
		//decideLandlord()
		System.out.println(robotHandle("3#1"));
		//setLandlord()
		System.out.println(robotHandle("5#1#51,52,53"));
		System.out.println("4------------"+System.currentTimeMillis());
		//decideDouble()
		System.out.println(robotHandle("6#1"));
		System.out.println("5------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#2#0,13,26,32"));
		System.out.println("6------------"+System.currentTimeMillis());
		//passCard()
		System.out.println(robotHandle("7#"));
		System.out.println("7------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#1#"));
		System.out.println("8------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#2#33,12,25,51"));
		System.out.println("9------------"+System.currentTimeMillis());
		//passCard()
		System.out.println(robotHandle("7#"));
		System.out.println("10------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#1#"));
		System.out.println("11------------"+System.currentTimeMillis());
		//showCard
		System.out.println(robotHandle("8#2#10,23"));
		System.out.println("12------------"+System.currentTimeMillis());
		//passCard()
		System.out.println(robotHandle("7#"));
		System.out.println("13------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#1#"));
		System.out.println("14------------"+System.currentTimeMillis());
		//showCard()
		System.out.println(robotHandle("8#2#52,53"));
		//anyPlayerPass()
		System.out.println(robotHandle("7#"));
		//showcard()
		System.out.println(robotHandle("8#1#"));
		

	}

	/**
	 * Parses a comma list, for example "51,52,53" into {51,52,53}; null or "" gives an empty
	 * array, and an empty item as in "1,,2" throws NumberFormatException.
	 */
	private static int[] getIntFromString(String sourceString) {
		if (sourceString == null || "".equals(sourceString))
			return new int[0];
		String[] source = sourceString.split(",");
		int[] res = new int[source.length];
		for (int i = 0; i < source.length; i++) {
			res[i] = Integer.parseInt(source[i]);
		}
		return res;
	}

	/**
	 * Returns the robot's reply for query commands, "0" for setup commands and the input itself
	 * for passes or unknown codes; bad numbers in the fields throw and are not caught here.
	 */
	public static String robotHandle(String str) {

		// Built on the first message and kept for every later game.
		if (rh1 == null && rh2 == null) {
			// init robot

			ALCardStore acs = new ALCardStore();
			ALCardStore lcs = new ALCardStore();
			ALCardStore rcs = new ALCardStore();
			rh1 = new RobotHandler(acs, lcs, rcs);
			rh2 = new RobotHandler(rcs, acs, lcs);
		}

		// Trailing empty fields are dropped, so a command that reads a fixed index, such as "5#1#"
		// reading message[2], throws ArrayIndexOutOfBoundsException.
		String[] message = str.split("#");

		if (message[0].equals("1")) {// startGame
			
			userPid = message[1];

			
			
			// Seat list: the human id in slot 0 and the robots as 1 and 2.
			int[] personMessage = new int[3];
			
			personMessage[0] = Integer.valueOf(userPid);
			personMessage[1] = 1;
			personMessage[2] = 2;
			
			// Message type 1 tells each robot its own seat id.
			rh1.messageHandling(1, 1, -1, personMessage, -1, null, null, null,
					null);
			rh2.messageHandling(1, 2, -1, personMessage, -1, null, null, null,
					null);

			return "0";
		} else if (message[0].equals("2")) {// shuffleRequest
			int[] acard = getIntFromString(message[1]);
			int[] lcard = getIntFromString(message[2]);
			int[] rcard = getIntFromString(message[3]);
			int[] bcard = getIntFromString(message[4]);
			
			int[] personMessage = new int[3];
			
			personMessage[0] = Integer.valueOf(userPid);
			personMessage[1] = 1;
			personMessage[2] = 2;
			
			// rh1 gets hands in order l, r, a and rh2 in order r, a, l; both also get the bottom
			// cards under type 3.
			rh1.messageHandling(3, 1, 1,  personMessage, -1,
					lcard, rcard, acard, bcard);
			rh2.messageHandling(3, 2,2, personMessage, -1, rcard, acard,
					lcard, bcard);
			return "0";
		} else if (message[0].equals("3")) {// decideLandlord
			// Type 2 with sub-code 1 asks the seat's robot to decide; any pid other than 1 goes to
			// rh2, while command 4 returns "-1" for unknown seats.
			int pid = Integer.valueOf(message[1]);
			if (pid == 1) {
				return rh1.messageHandling(2, pid, pid, null, 1, null, null,
						null, null);

			} else {
				return rh2.messageHandling(2, pid, pid, null, 1, null, null,
						null, null);
			}
		} else if (message[0].equals("4")) {// decideDouble
			// Sub-code 2 is the doubling decision.
			int pid = Integer.valueOf(message[1]);
			if (pid == 1) {
				return rh1.messageHandling(2, pid, pid, null, 2, null, null,
						null, null);
			} else if (pid == 2) {
				return rh2.messageHandling(2, pid, pid, null, 2, null, null,
						null, null);
			}
			return "-1";
		} else if (message[0].equals("5")) {// setLandlord
			// Both robots learn the landlord seat and the bottom cards under type 4.
			int pid = Integer.valueOf(message[1]);
			int[] cards = getIntFromString(message[2]);
			rh1.messageHandling(4, 1, pid, null, -1, null, null, null, cards);
			rh2.messageHandling(4, 2, pid, null, -1, null, null, null, cards);
			return "0";
		} else if (message[0].equals("6")) {// showcard
			// Sub-code 3 asks a robot to play; a play by seat 2 is also fed to rh1 as type 5, and
			// any other pid returns "".
			int pid = Integer.valueOf(message[1]);
			String res = "";
			if (pid == 1) {
				res = rh1.messageHandling(2, pid, pid, null, 3, null, null,
						null, null);
			} else if (pid == 2) {
				res = rh2.messageHandling(2, pid, pid, null, 3, null, null,
						null, null);
				// The reply must be a comma list or empty, or parsing throws.
				int[] cards = getIntFromString(res);
				rh1.messageHandling(5, 1, pid, null, -1, cards, null, null,
						null);
			}
			return res;
		} else if (message[0].equals("7")) {// anyplayerpass
			// A card list after '#' is passed to rh2 with third argument 0; the input string is
			// echoed back either way.
			if (message.length > 1) {
				int[] cards = getIntFromString(message[1]);
				rh2.messageHandling(5, 2, 0, null, -1, cards, null, null, null);
			}

			return str;
		} else if (message[0].equals("8")) {// showcard
			// Seat 1's answer is fed back only to rh1 with third argument 1, while seat 2's answer
			// goes to both robots with third argument 2.
			int ind = Integer.valueOf(message[1]);
			String res = "";
			if (ind == 1) {
				int[] plast = null;
				if (message.length > 2) {
					plast = getIntFromString(message[2]);
				} else {
					plast = new int[0];
				}

				res = rh1.messageHandling(5, 1, 0, null, -1, plast, null, null,
						null);
				// An empty reply parses to an empty array, which is still forwarded.
				int[] pb = getIntFromString(res);
				rh1.messageHandling(5, 1, 1, null, -1, pb, null,
						null, null);
			} else if (ind == 2) {
				int[] plast = null;
				if (message.length > 2) {
					plast = getIntFromString(message[2]);
				} else {
					plast = new int[0];
				}
				res = rh2.messageHandling(5, 2, 1, null, -1, plast, null, null,
						null);
				
				int[] pb = getIntFromString(res);
				rh2.messageHandling(5, 2, 2, null, -1, pb, null,
						null, null);
				rh1.messageHandling(5, 1, 2, null, -1, pb, null,
						null, null);
			}
			return res;
		}

		// Unknown command codes echo the input unchanged.
		return str;
	}

}
