/*
 * Holds one touch-driven axis change for a channel, where type is X_Scale, X_Offset, Y_Offset or
 * Y_Scale. The first constructor carries an offset. The second carries a scale step with before
 * and after indexes, which default to -1.
 */
package ui.listener.touch;

public class VariableBean {
	public static final int X_Scale = 0, X_Offset = 1, Y_Offset = 2,
			Y_Scale = 3;
	public static final int Type_Offset_Done = 2;
	public int type = 0;// 类型 横轴缩放，纵轴缩放,横轴偏移,纵轴偏移
	public float offset;
	public int scaleDelta;// 正负表示放大和缩小
	public int preIndex = -1;
	public int afterIndex = -1;
	public double scaleMultiple;
	public int channel;

	public VariableBean(int channel, int type, float vpoffset) {
		this.channel = channel;
		this.type = type;
		this.offset = vpoffset;
	}

	public VariableBean(int channel, int type, int scaleDelta, int preIndex,
			int afterIndex) {
		this.channel = channel;
		this.type = type;
		this.scaleDelta = scaleDelta;
		this.preIndex = preIndex;
		this.afterIndex = afterIndex;
	}
}
