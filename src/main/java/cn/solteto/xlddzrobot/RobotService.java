/*
 * Drives two robot handlers from "#"-separated text commands, and main replays a fixed scripted
 * game through them twice. The first robotHandle call builds three shared ALCardStore objects and
 * both handlers, and later calls reuse them. Each command parses its fields, turns comma lists
 * into int arrays and sends numbered messages to one or both handlers. Some commands pass one
 * handler's reply on to the other or back to itself. Command "1" must run before "2", because "2"
 * builds its seats from the user id that "1" stores.
 */
package cn.solteto.xlddzrobot;

public class RobotService {
	/**
	 * Built together on the first robotHandle call and reused afterwards; rh1 is addressed as
	 * player 1 and rh2 as player 2.
	 */
	private static RobotHandler rh1;
	private static RobotHandler rh2;
	/**
	 * Set by command "1"; while it is still empty, Integer.valueOf("") in command "2" throws
	 * NumberFormatException.
	 */
	private static String userPid = "";

	/**
	 * Each reply is printed, with timestamp markers between steps to show how long the handlers
	 * take.
	 */
	public static void main(String[] args) {
		System.out.println("1------------"+System.currentTimeMillis());
		System.out.println(robotHandle("1#2222"));
		System.out.println(robotHandle("2#34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50#0,1,2,3,4,13,14,15,16,17,10,32,12,23,26,25,33#5,6,7,8,9,18,19,20,21,22,24,27,28,29,30,31,11#51,52,53"));
		System.out.println("1------------"+System.currentTimeMillis());
		System.out.println(robotHandle("3#1")); 
		System.out.println("3------------"+System.currentTimeMillis());
		System.out.println(robotHandle("5#1#51,52,53"));
		System.out.println("4------------"+System.currentTimeMillis());
		System.out.println(robotHandle("6#1"));
		System.out.println("5------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#2#0,13,26,32"));
		System.out.println("6------------"+System.currentTimeMillis());
		System.out.println(robotHandle("7#"));
		System.out.println("7------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#1#"));
		System.out.println("8------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#2#33,12,25,51"));
		System.out.println("9------------"+System.currentTimeMillis());
		System.out.println(robotHandle("7#"));
		System.out.println("10------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#1#"));
		System.out.println("11------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#2#10,23"));
		System.out.println("12------------"+System.currentTimeMillis());
		System.out.println(robotHandle("7#"));
		System.out.println("13------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#1#"));
		System.out.println("14------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#2#52,53"));
		System.out.println(robotHandle("7#"));
		System.out.println(robotHandle("8#1#"));
		System.out.println("15------------"+System.currentTimeMillis());
		System.out.println(robotHandle("2#34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50#0,1,2,3,4,13,14,15,16,17,10,32,12,23,26,25,33#5,6,7,8,9,18,19,20,21,22,24,27,28,29,30,31,11#51,52,53"));
		System.out.println("1------------"+System.currentTimeMillis());
		System.out.println(robotHandle("3#1")); 
		System.out.println(robotHandle("5#1#51,52,53"));
		System.out.println("4------------"+System.currentTimeMillis());
		System.out.println(robotHandle("6#1"));
		System.out.println("5------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#2#0,13,26,32"));
		System.out.println("6------------"+System.currentTimeMillis());
		System.out.println(robotHandle("7#"));
		System.out.println("7------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#1#"));
		System.out.println("8------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#2#33,12,25,51"));
		System.out.println("9------------"+System.currentTimeMillis());
		System.out.println(robotHandle("7#"));
		System.out.println("10------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#1#"));
		System.out.println("11------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#2#10,23"));
		System.out.println("12------------"+System.currentTimeMillis());
		System.out.println(robotHandle("7#"));
		System.out.println("13------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#1#"));
		System.out.println("14------------"+System.currentTimeMillis());
		System.out.println(robotHandle("8#2#52,53"));
		System.out.println(robotHandle("7#"));
		System.out.println(robotHandle("8#1#"));
		
	}

	
	/**
	 * Example: "51,52,53" gives {51,52,53}, and "1,2," gives {1,2} because split drops trailing
	 * empty items. Null or "" gives an empty array, and a blank inner item such as in "1,,2"
	 * throws NumberFormatException.
	 */
	private static int[] getIntFromString(String str){
		if(str==null||"".equals(str)){
			return new int[0];
		}
		String[] ar = str.split(",");
		int[] in = new int[ar.length];
		for(int i=0;i<ar.length;i++){
			in[i] = Integer.parseInt(ar[i]);
		}
		return in;
	}
	
	// Messages are "#"-separated; the first field selects the action.
	public static String robotHandle(String str){
		// Both fields are null only before the first call, so setup runs once; rh2 gets the same
		// three stores as rh1, rotated by one position.
		if(rh1==null&&rh2==null){
			ALCardStore s0 = new ALCardStore();
			ALCardStore s1 = new ALCardStore();
			ALCardStore s2 = new ALCardStore();
			rh1 = new RobotHandler(s0, s1, s2);
			rh2 = new RobotHandler(s2, s0, s1);
		}
		// split drops trailing empty fields, so "7#" yields {"7"} and "8#1#" yields {"8","1"}.
		// This is why commands "7" and "8" check s.length before reading later fields.
		String[] s = str.split("#");
		if(s[0].equals("1")){
			userPid = s[1];
			// Example: "1#2222" gives seats {2222,1,2}.
			int[] seats = new int[]{Integer.valueOf(userPid),1,2};
			rh1.messageHandling(1, 1, -1, seats, -1, null, null, null, null);
			rh2.messageHandling(1, 2, -1, seats, -1, null, null, null, null);
			return "0";
		}else if(s[0].equals("2")){
			int[] ar1 = getIntFromString(s[1]);
			int[] ar2 = getIntFromString(s[2]);
			int[] ar3 = getIntFromString(s[3]);
			int[] ar4 = getIntFromString(s[4]);
			int[] seats = new int[]{Integer.valueOf(userPid),1,2};
			// The first three card lists are rotated per handler: rh1 receives fields 2,3,1 and
			// rh2 receives fields 3,1,2, while field 4 goes unchanged to both.
			rh1.messageHandling(3, 1, 1, seats, -1, ar2, ar3, ar1, ar4);
			rh2.messageHandling(3, 2, 2, seats, -1, ar3, ar1, ar2, ar4);
			return "0";
		}else if(s[0].equals("3")){
			int pid = Integer.valueOf(s[1]);
			if(pid==1){
				// Only pid 1 goes to rh1 and any other pid goes to rh2, whereas command "4"
				// answers "-1" for ids other than 1 and 2.
				return rh1.messageHandling(2,pid,pid,null,1,null,null,null,null);				
			}else{
				return rh2.messageHandling(2,pid,pid,null,1,null,null,null,null);				
			}
		}else if(s[0].equals("4")){
			int pid = Integer.valueOf(s[1]);
			if(pid==1)
				return rh1.messageHandling(2,pid,pid,null,2,null,null,null,null);
			else if(pid==2)
				return rh2.messageHandling(2,pid,pid,null,2,null,null,null,null);
			else
				return "-1";
		}else if(s[0].equals("5")){
			// The single number in s[1] and the cards parsed from s[2] are sent to both handlers
			// alike.
			int seats = Integer.valueOf(s[1]);
			int[] ar = getIntFromString(s[2]);
			rh1.messageHandling(4, 1, seats, null, -1, null, null, null, ar);
			rh2.messageHandling(4, 2, seats, null, -1, null, null, null, ar);
			return "0";
		}else if(s[0].equals("6")){
			int pid = Integer.valueOf(s[1]);
			String res = "";
			// For pid 2 the reply is parsed and also sent to rh1 as message 5 with third argument
			// 2. Any pid other than 1 or 2 returns "".
			if(pid==1){
				res = rh1.messageHandling(2,pid,pid,null,3,null,null,null,null);
			}else if(pid==2){
				res = rh2.messageHandling(2,pid,pid,null,3,null,null,null,null);
				int[] ar = getIntFromString(res);
				rh1.messageHandling(5, 1, pid, null, -1, ar, null, null, null);
			}
			return res;
		}else if(s[0].equals("7")){
			// A bare "7#" sends nothing and falls through to echo the input. Otherwise the list
			// goes to rh2 with third argument 0.
			if(s.length>1){
				int[] ar = getIntFromString(s[1]);
				rh2.messageHandling(5, 2, 0, null, -1, ar, null, null, null);
			}
		}else if(s[0].equals("8")){
			int pid = Integer.valueOf(s[1]);
			String res = "";
			if(pid==1){
				int[] ar; 
				// With no third field, as in "8#1#", an empty array is sent.
				if(s.length>2){
					ar = getIntFromString(s[2]);
				}else{
					ar = new int[0];
				}
				
				res = rh1.messageHandling(5, 1, 0, null, -1, ar, null, null, null);
				// rh1's own reply is parsed and sent back to it with third argument 1; the reply
				// must be empty or a comma list of integers, or parsing throws.
				rh1.messageHandling(5, 1, 1, null, -1, getIntFromString(res), null, null, null);
			}else if(pid==2){
				int[] ar1; 
				if(s.length>2){
					ar1 = getIntFromString(s[2]);
				}else{
					ar1 = new int[0];
				}

				// rh2 gets the input with third argument 1, then its reply goes to rh2 and to rh1,
				// each with third argument 2.
				res = rh2.messageHandling(5, 2, 1, null, -1, ar1, null, null, null);
				rh2.messageHandling(5, 2, 2, null, -1, getIntFromString(res), null, null, null);
				rh1.messageHandling(5, 1, 2, null, -1, getIntFromString(res), null, null, null);
			}
			return res;
		}
		// Unknown commands and command "7" echo the input string.
		return str;
	}	
}
