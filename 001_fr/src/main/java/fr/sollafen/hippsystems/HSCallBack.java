package fr.sollafen.hippsystems;

/**
 * Told of the steps of a long task: its start, its progress, its end with success or failure.
 */
public interface HSCallBack<T> {

	void onStart(T response);

	void onProgress(T response);

	void onSuccess(T response);

	void onFail(T response);
}
