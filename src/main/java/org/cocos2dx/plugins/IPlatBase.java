/*
 * Base for platform plugins. It adds login, exit, user-centre, account, sharing and feedback hooks
 * on top of the payment base. Each hook here does nothing and getPlatformId returns null, so
 * subclasses override only the hooks their platform supports.
 */
package org.cocos2dx.plugins;

import org.json.JSONObject;

public abstract class IPlatBase extends IPayBase {

    /**
     * 获取平台ID
     */
    public String getPlatformId() {
        return null;
    }

    /**
     * SDK登入
     */
    public void loginUseSdk(JSONObject json, CompleteCallback cbLogin, CompleteCallback cbLogout) {
    }


    /**
     * 显示退出界面
     */
    public void showExitView(CompleteCallback cbEnd) {

    }

    /**
     * 显示用户中心
     */
    public void showUserCenter() {
    }
	/**
	 * 提交玩家等级
	 */
	public void submitGameInfo(String accountid, String level) {
	}

    /**
     * 分享
     */
    public void sharedMessage(int shareType, String title, String text, CompleteCallback cbEnd) {
    }

    /**
     * 切换帐号
     */
    public void changeAccount() {
    }

    /**
     * 返回登录
     */
    public void returnToLogin() {
    }

    /**
     * 游戏问题反馈
     */
    public void submitGameProblem(String problem) {
    }
}
