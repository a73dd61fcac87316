package cn.garmevio.apiManage;

/**
 * Receives the decoded answer of an asynchronous request; info is null when the request failed or
 * the answer could not be read.
 */
public interface RequestCallback<T> {
	void callback(T info);
}
