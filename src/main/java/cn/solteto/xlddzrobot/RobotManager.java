/*
 * Keeps one shared registry of robots keyed by player id in a concurrent map. getInstance logs in
 * two robots whenever it finds the map empty, and loginRobot stores each new robot under the id it
 * reports after login.
 */
package cn.solteto.xlddzrobot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RobotManager {
	private static final RobotManager manager = new RobotManager();
	private static Map<Integer, Robot> robotMap = new ConcurrentHashMap();

	private RobotManager(){
	}
	public static final RobotManager getInstance(){
		if(robotMap.size()==0){
			manager.loginRobot(2);
		}
		return manager;
	}
	
	
	public Robot getRobotById(int robotId){
		return robotMap.get(robotId);
	}
	
	public Map<Integer, Robot>  getRobotMap(){
		return robotMap;
	}
	
	public void deleteRobot(Robot robot){
		
		if(robotMap.get(robot.getPlayerId())!=null){
			robotMap.remove(robot.getPlayerId());
		}
	}
	
	public void desoty(){
		
		for (Map.Entry<Integer, Robot> entry : robotMap.entrySet()) {
			  entry.getValue().destory();
			}
		robotMap = null;
	}	
	/***
	 * 创建机器人
	 * ***/
	public void loginRobot(int cnt){
		for(int n=1; n<=cnt; n++){
			Robot robot = new Robot();
			robot.init("1", 1, null, 3, (byte)1);
			robot.setRoomId((byte)1);
			robot.setNackName("Nick");
			robot.login(n, n+"");
			// Stored under getPlayerId() as read after login; a later robot with the same id
			// replaces the earlier one in the map.
			manager.getRobotMap().put(robot.getPlayerId(), robot);
		}
	}
	
}
