package org.cocos2dx.sdk;

/**
 * Marks the pay helpers whose results reach Lua as error codes (1000 paid, 1001 to 1006 the
 * failures, see DKSingleHelp.ErrorCheck).
 */
public interface ErrCode {
}
