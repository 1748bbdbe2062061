/*
 * Hook for rewriting an avatar address before it is loaded.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

/**
 * 头像URL拦截器，当有任何情况需要对头像地址做处理时可以实现
 *
 */
public interface AvatarUrlIntercept {
	/**
	 * Returns the address to use in place of avatarURL.
	 */
	String process(String avatarURL);
}
