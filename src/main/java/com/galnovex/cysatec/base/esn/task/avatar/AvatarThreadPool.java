/*
 * Lazily creates one shared pool, sized from the CPU count, for background avatar work such as
 * AvatarTask building default bitmaps. getInstance checks the instance, then checks again while
 * holding INSTANCE_LOCK so only one instance is built; execute hands runnables straight to the
 * pool.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import com.galnovex.cysatec.base.esn.util.ThreadPoolManager;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 头像线程池
 *
 */
public class AvatarThreadPool {
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	/**
	 * With 4 processors: core size 5, maximum 9.
	 */
	private static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;
	private final ThreadPoolExecutor mThreadPool = ThreadPoolManager.newThreadPool(AvatarThreadPool.class.getSimpleName(), CORE_POOL_SIZE, MAX_POOL_SIZE);
    
	private static final byte[] INSTANCE_LOCK = new byte[0];
	private static  AvatarThreadPool sInstance;
	
	private AvatarThreadPool(){
		
	}
	
	public static AvatarThreadPool getInstance(){
		if(sInstance == null){
			synchronized(INSTANCE_LOCK){
				if(sInstance == null){
					sInstance = new AvatarThreadPool();
				}
			}
		}
		
		return sInstance;
	}
	
    public ThreadPoolExecutor getThreadPoolExecutor(){
    	return mThreadPool;
    }

	public void execute(Runnable runnable) {
		mThreadPool.execute(runnable);
	}

}
