/*
 * Holds one tracked face's results as float arrays and ids, written through setters and read
 * through getters. YMDetector creates an empty one and passes it to a native tracking call to be
 * filled. Fields stay null or 0 until set.
 */
package mobile.ReadFace;

public class YMFace {
	private float[] rect; // 人脸框
	private float[] landmarks; // 关键点
	private float[] emotions; // 表情
	private float[] aus; // AU
	private float[] headpose; // 头部姿态
	
    private int trackId; // 跟踪 id

    private int personId; // reserved
    private int confidence; // reserved
	private float[] headOrientations; // 人脸的三维姿态
	
	private float[] facialActions; // 人脸属性
	
	/**
	 * Changes only the id and leaves confidence as it was, while setIdentifiedPerson sets both
	 * together.
	 */
	public void setPersonId(int personId)
	{
		this.personId = personId;
	}
	public int getTrackId() {
		return trackId;
	}
	public void setTrackId(int _trackId) {
		this.trackId = _trackId;
	}

    /**
     * 设置当前用户
     * @param personId
     * @param confidence
     */
    public void setIdentifiedPerson(int personId, int confidence){
        this.personId = personId;
        this.confidence = confidence;
    }

	/**
	 * Setters keep the caller's array reference and getters return that same array, so changes
	 * made to a returned array show up in this object.
	 */
	public void setRect(float[] rect) {
		this.rect = rect;
	}

	public void setLandmarks(float[] landmarks) {
		this.landmarks = landmarks;
	}

	public void setEmotions(float[] emotions) {
		this.emotions = emotions;
	}

	public void setAUs(float[] aus) {
		this.aus = aus;
	}

	public void setHeadPose(float[] headpose) {
		this.headpose = headpose;
	}

	public void setHeadOrientations(float[] headOrientations) {
		this.headOrientations = headOrientations;
	}
	
	public void setFacialAction(float[] facialActions) {
		this.facialActions = facialActions;
	}
	
	public float[] getLandmarks() {
		return landmarks;
	}

	public float[] getRect() {
		return rect;
	}

	public float[] getEmotions() {
		return emotions;
	}

	public float[] getAus() {
		return aus;
	}

	public float[] getHeadpose() {
		return headpose;
	}

	public int getPersonId() {
		return personId;
	}

	public int getConfidence() {
		return confidence;
	}
	
	public float[] getHeadOrientations() {
		return headOrientations;
	}
	
	public float[] getFacialActions() {
		return facialActions;
	}
}
