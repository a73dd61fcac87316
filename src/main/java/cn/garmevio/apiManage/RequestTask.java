package cn.garmevio.apiManage;

/**
 * One asynchronous request, run on its own thread. A stopped task sends nothing more and delivers
 * no result.
 */
public abstract class RequestTask implements Runnable {
	private volatile boolean mStop = false;

	public boolean isStop() {
		return mStop;
	}

	public void stop() {
		mStop = true;
	}
}
