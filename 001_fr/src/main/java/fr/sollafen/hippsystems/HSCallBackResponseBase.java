package fr.sollafen.hippsystems;

/**
 * What a task tells its HSCallBack: the task, its progress (in %) and why it failed.
 */
public class HSCallBackResponseBase {

	private final Object source;
	private double progress = 0;
	private String failReason = null;

	public HSCallBackResponseBase(Object source) {
		this.source = source;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
}
